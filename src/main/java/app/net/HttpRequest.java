package app.net;

import com.eldavik.gmp.hnjxy.commonlib.http.exception.NetException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.callback.ResponseListener;
import app.net.response.DefaultNetResponse;
import app.net.response.NetResponse;

/**
 * One HTTP POST over HttpURLConnection, built by a RequestBuilder that keeps the url, headers and
 * tag. Synchronous calls block the caller; asynchronous ones run on a shared pool and report to a
 * ResponseListener on the worker thread. Calls started under a tag can be cancelled together.
 */
public class HttpRequest {
    /**
     * Milliseconds: 15 s to connect and 30 s to wait between reads of the answer.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

    /**
     * Daemon threads, so a pending call does not keep the process's JVM alive. They are named
     * HttpRequest-1, HttpRequest-2 and so on.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpRequest-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Running and queued asynchronous calls by tag. */
    private static final Map<Object, List<Call>> CALLS = new HashMap<>();

    private final String url;
    private final Map<String, String> headers;
    private final Object tag;

    private HttpRequest(RequestBuilder builder) {
        this.url = builder.url;
        // The headers are copied, so later changes to the caller's map do not reach this request.
        this.headers = builder.headers == null ? new HashMap<String, String>() : new HashMap<>(builder.headers);
        this.tag = builder.tag;
    }

    /**
     * Keeps what the next request is made of; url, headers and tag stay until set again, so one
     * builder serves many requests.
     */
    public static class RequestBuilder {
        private Object tag;
        private String url;
        private Map<String, String> headers;

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Changes nothing and only returns the builder.
         */
        public RequestBuilder prepare() {
            return this;
        }

        /**
         * A request with a copy of the current settings, so later changes to the builder do not
         * touch it.
         */
        public HttpRequest create() {
            return new HttpRequest(this);
        }
    }

    /**
     * Posts the JSON text and returns the answer; blocks until it arrives.
     */
    public NetResponse postSync(String json) throws NetException {
        // A synchronous call gets an untracked Call, so cancelTag cannot stop it.
        return execute(new Call(), toBytes(json), JSON_TYPE);
    }

    /**
     * Posts the fields as a form and returns the answer; blocks until it arrives.
     */
    public NetResponse form(Map<String, Object> params) throws NetException {
        return execute(new Call(), toBytes(encodeForm(params)), FORM_TYPE);
    }

    /**
     * A null body is sent as an empty body. The listener must not be null, and it is called on the
     * pool thread.
     */
    public void postAsync(String body, ResponseListener listener) {
        enqueue(toBytes(body), JSON_TYPE, listener);
    }

    public void postFormAsync(Map<String, Object> params, ResponseListener listener) {
        enqueue(toBytes(encodeForm(params)), FORM_TYPE, listener);
    }

    /**
     * Stops the asynchronous calls started under this tag: queued ones never run, running ones
     * are disconnected and report onFailure. A null tag matches nothing.
     */
    public void cancelTag(Object tag) {
        // The tag passed in is used, not this request's own tag. Tags are compared as map keys,
        // with equals and hashCode.
        if (tag == null) {
            return;
        }
        List<Call> calls;
        synchronized (CALLS) {
            // The list is taken out under the lock and cancelled outside it, so disconnecting does
            // not block calls that are starting or finishing.
            calls = CALLS.remove(tag);
        }
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    private void enqueue(final byte[] body, final String contentType, final ResponseListener listener) {
        // The call is tracked before submit, so a cancel right after enqueue still finds it.
        // future is set only afterwards, which is why Call.cancel checks it for null.
        final Call call = new Call();
        track(call);
        call.future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception thrown by the listener is not caught here, but untrack still
                    // runs.
                    NetResponse response = execute(call, body, contentType);
                    listener.onSuccess(response);
                } catch (NetException e) {
                    listener.onFailure(e);
                } finally {
                    untrack(call);
                }
            }
        });
    }

    private NetResponse execute(Call call, byte[] body, String contentType) throws NetException {
        HttpURLConnection conn = null;
        try {
            // The connection is stored before the cancelled check. A concurrent cancel therefore
            // either sees the connection and disconnects it, or is caught by this check.
            conn = (HttpURLConnection) new URL(url).openConnection();
            call.connection = conn;
            if (call.cancelled) {
                throw new IOException("Canceled");
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            // Entries with a null key or value are skipped.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The body's own type is what gets sent, whatever a caller header says.
            conn.setRequestProperty("Content-Type", contentType);
            // Sends a Content-Length and streams the body instead of buffering it inside the
            // connection.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            // A cancel while connecting may come before the socket exists to be closed.
            if (call.cancelled) {
                throw new IOException("Canceled");
            }

            // Waits here for the server's answer.
            int code = conn.getResponseCode();
            String message = conn.getResponseMessage();
            // Any status of 400 or more becomes a NetException carrying the error body. Lower
            // codes are returned as a response.
            if (code >= 400) {
                throw new NetException("HTTP " + code + " " + message + ": " + read(conn.getErrorStream()));
            }
            return new DefaultNetResponse(code, message, read(conn.getInputStream()), conn.getHeaderFields());
        } catch (IOException | RuntimeException e) {
            // A cancel while connecting can make the JDK's connection throw a NullPointerException.
            throw new NetException(call.cancelled ? "Canceled" : String.valueOf(e.getMessage()), e);
        } finally {
            // Runs on every path, success included, after the body has been read.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * CALLS is touched only under its own lock, because calls are tracked on the caller's thread
     * and untracked on pool threads.
     */
    private void track(Call call) {
        if (tag == null) {
            return;
        }
        synchronized (CALLS) {
            List<Call> calls = CALLS.get(tag);
            if (calls == null) {
                calls = new ArrayList<>();
                CALLS.put(tag, calls);
            }
            calls.add(call);
        }
    }

    /**
     * A tag's list is dropped once it is empty, so CALLS keeps no entries for finished tags.
     */
    private void untrack(Call call) {
        if (tag == null) {
            return;
        }
        synchronized (CALLS) {
            List<Call> calls = CALLS.get(tag);
            if (calls != null) {
                calls.remove(call);
                if (calls.isEmpty()) {
                    CALLS.remove(tag);
                }
            }
        }
    }

    /**
     * Reads to the end and decodes as UTF-8 whatever charset the server names. A null stream gives
     * "".
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static byte[] toBytes(String text) {
        try {
            return text == null ? new byte[0] : text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8, with a space becoming '+'. A null value is sent as
     * empty: {a=1, b=null} in that order gives "a=1&b=". The map's own iteration order is kept.
     */
    private static String encodeForm(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** One asynchronous call, so that cancelTag can reach it. */
    private static class Call {
        /**
         * Volatile because cancel runs on another thread than the one that sets these fields and
         * reads cancelled.
         */
        volatile boolean cancelled;
        volatile HttpURLConnection connection;
        volatile Future<?> future;

        void cancel() {
            cancelled = true;
            if (future != null) {
                // false means the worker is not interrupted. A running call is stopped by
                // disconnecting instead.
                future.cancel(false);
            }
            // Read once into a local, so the null check and the disconnect use the same
            // connection.
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
