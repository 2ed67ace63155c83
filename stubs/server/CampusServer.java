// Stand-in for the campus back end (the API server behind AppConfig.apiUrl and the platform
// server behind AppConfig.mhptUrl): a small HTTP server on the JDK's com.sun.net.httpserver that
// computes every answer from the request and from the files in one folder, and serves those files.
//
// Start (after the build has compiled stubs/ into target/classes):
//     java -cp target/classes server.CampusServer 8089 <folder>
// The app's base URLs (src/main/assets/app_config.properties) point at http://localhost:8089.
// Port 0 picks a free port.
//
// Folder conventions (every file under <folder> is also served at /files/<relative path>):
//   <folder>/apk/<versionCode>_<versionName>[_force].apk   app releases, e.g. apk/11200101_1.2.0.apk;
//        the highest versionCode is the newest; "_force" marks a release that may not be skipped.
//        Optional apk/<same base name>.txt holds the update notes (updateDesc).
//   <folder>/rn/<rnVersionCode>_<rnVersionName>[_force].zip   React Native bundle packages,
//        e.g. rn/10001102_1.0.2.zip; the highest rnVersionCode is the newest; "_force" asks for the
//        prompted update (updateType 2), otherwise updateType 1 (silent).
//        Optional rn/<same base name>.txt holds the description.
//   <folder>/splash/<name>.(jpg|jpeg|png|gif|webp)   splash images; the most recently modified one
//        is offered. Optional splash/<name>.url holds the link opened from the splash (toUrl).
//
// Endpoints (POST bodies are JSON, or a form when sent as application/x-www-form-urlencoded).
// A path may start with one environment segment, as the app's test and dev base URLs add:
// "/test/api/checkVersion" is "/api/checkVersion" and "/test" is "/".
// Every answer is the envelope {"result_":bool,"code_":int,"message_":text,"data":...}.
//   POST /api/checkVersion      {appCode, appType, appVersionCode}: newest APK vs appVersionCode ->
//        data {update "true"/"false", mustUpdate "1"/"0", versionNo, appVersionName,
//        appVersionCode, updateDesc, downUrl, fileSize}. mustUpdate is "1" when any newer
//        release than the caller's is marked _force.
//   POST /api/checkRnVersion    {appCode, appVersionCode, rnType, rnVersionCode}: newest RN zip vs
//        rnVersionCode -> data {update, updateType, rnType, rnVersionCode, rnVersionName,
//        resourcePackageUrl, description}.
//        Both /api/ endpoints answer 401 when the Authorization header is missing or empty; any
//        non-empty token is accepted (tokens come from the sign-in service this does not check).
//   POST /service_iface/serviceNew   {"data":{"service":code,...},"sessionId":...}: service
//        SY_QD001 (splash) -> data {"rows":[{id, name, image, toUrl, startStamp}]}, rows empty
//        when there is no splash image; any other service -> result_ false.
//   POST /                     {clientId, clientSecret} (the token request): both non-empty ->
//        data {accessToken (new random token), tokenType "Bearer", expiresIn 7200}.
//   GET|HEAD /files/<path>     the file, with Content-Length and Last-Modified; answers 304 to an
//        If-Modified-Since that is not older than the file.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CampusServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern APK_NAME = Pattern.compile("(\\d+)_([^_]+?)(_force)?\\.apk");
    private static final Pattern RN_NAME = Pattern.compile("(\\d+)_([^_]+?)(_force)?\\.zip");
    private static final Pattern IMAGE_NAME = Pattern.compile("(?i)(.+)\\.(jpg|jpeg|png|gif|webp)");
    private static final String SPLASH_SERVICE = "SY_QD001";

    private final File folder;
    private final HttpServer httpServer;
    private final ExecutorService executor;
    private boolean stopped;

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java -cp target/classes server.CampusServer <port> <folder>");
            System.exit(2);
        }
        File folder = new File(args[1]);
        if (!folder.isDirectory()) {
            System.err.println("not a folder: " + folder);
            System.exit(2);
        }
        CampusServer server = start(Integer.parseInt(args[0]), folder);
        System.out.println("CampusServer on http://localhost:" + server.getPort() + "/ serving " + folder.getAbsolutePath());
    }

    public static CampusServer start(int port, File folder) throws IOException {
        return new CampusServer(port, folder);
    }

    private CampusServer(int port, File folder) throws IOException {
        this.folder = folder.getAbsoluteFile();
        this.httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        this.executor = Executors.newCachedThreadPool();
        httpServer.setExecutor(executor);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEnvelope(exchange, 500, false, 500, "server error: " + e, null);
                } finally {
                    exchange.close();
                }
            }
        });
        httpServer.start();
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** Stops listening; a second call does nothing. */
    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            httpServer.stop(0);
            executor.shutdownNow();
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // The request target as sent: "//api/x" would parse as a URI with an authority.
        String target = exchange.getRequestURI().toString();
        if (target.startsWith("http://") || target.startsWith("https://")) {
            target = exchange.getRequestURI().getRawPath();
        }
        int query = target.indexOf('?');
        String path = route((query < 0 ? target : target.substring(0, query)).replaceAll("/{2,}", "/"));
        System.out.println("CampusServer: " + method + " " + path);
        if (path.startsWith("/files/")) {
            if ("GET".equals(method) || "HEAD".equals(method)) {
                serveFile(exchange, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
            } else {
                sendEnvelope(exchange, 405, false, 405, "use GET for files", null);
            }
            return;
        }
        if (!"POST".equals(method)) {
            sendEnvelope(exchange, 405, false, 405, "use POST for " + path, null);
            return;
        }
        Map<String, Object> body = readBody(exchange);
        if (body == null) {
            sendEnvelope(exchange, 400, false, 400, "request body is neither JSON nor a form", null);
            return;
        }
        if (path.equals("/api/checkVersion") || path.equals("/api/checkRnVersion")) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || authorization.trim().isEmpty()) {
                sendEnvelope(exchange, 401, false, 401, "missing Authorization", null);
                return;
            }
            if (path.equals("/api/checkVersion")) {
                checkVersion(exchange, body);
            } else {
                checkRnVersion(exchange, body);
            }
        } else if (path.equals("/service_iface/serviceNew")) {
            service(exchange, body);
        } else if (path.equals("/")) {
            token(exchange, body);
        } else {
            sendEnvelope(exchange, 404, false, 404, "no such endpoint: " + path, null);
        }
    }

    /**
     * The endpoint a path names, after dropping one leading environment segment when the rest is
     * an endpoint: "/test/api/checkVersion" is "/api/checkVersion", "/test" is "/".
     */
    private static String route(String path) {
        if (isEndpoint(path)) {
            return path;
        }
        int slash = path.indexOf('/', 1);
        String rest = slash < 0 ? "/" : path.substring(slash);
        return isEndpoint(rest) ? rest : path;
    }

    private static boolean isEndpoint(String path) {
        return path.equals("/") || path.equals("/api/checkVersion") || path.equals("/api/checkRnVersion")
                || path.equals("/service_iface/serviceNew") || path.startsWith("/files/");
    }

    // ---- endpoints ----

    private void checkVersion(HttpExchange exchange, Map<String, Object> body) throws IOException {
        long current = toLong(body.get("appVersionCode"));
        List<Release> releases = releases("apk", APK_NAME);
        Map<String, Object> data = new LinkedHashMap<>();
        if (releases.isEmpty()) {
            data.put("update", "false");
            data.put("mustUpdate", "0");
            sendEnvelope(exchange, 200, true, 0, "no release available", data);
            return;
        }
        Release newest = releases.get(releases.size() - 1);
        boolean update = newest.code > current;
        data.put("update", String.valueOf(update));
        data.put("mustUpdate", update && forcedAbove(releases, current) ? "1" : "0");
        data.put("versionNo", newest.name);
        data.put("appVersionName", newest.name);
        data.put("appVersionCode", String.valueOf(newest.code));
        data.put("updateDesc", notes(newest.file));
        data.put("downUrl", fileUrl(exchange, newest.file));
        data.put("fileSize", String.valueOf(newest.file.length()));
        sendEnvelope(exchange, 200, true, 0, update ? "new version " + newest.name : "up to date", data);
    }

    private void checkRnVersion(HttpExchange exchange, Map<String, Object> body) throws IOException {
        long current = toLong(body.get("rnVersionCode"));
        List<Release> releases = releases("rn", RN_NAME);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rnType", body.get("rnType") == null ? 1 : toLong(body.get("rnType")));
        if (releases.isEmpty()) {
            data.put("update", "false");
            sendEnvelope(exchange, 200, true, 0, "no bundle available", data);
            return;
        }
        Release newest = releases.get(releases.size() - 1);
        boolean update = newest.code > current;
        data.put("update", String.valueOf(update));
        data.put("updateType", forcedAbove(releases, current) ? 2 : 1);
        data.put("rnVersionCode", String.valueOf(newest.code));
        data.put("rnVersionName", newest.name);
        data.put("resourcePackageUrl", fileUrl(exchange, newest.file));
        data.put("description", notes(newest.file));
        sendEnvelope(exchange, 200, true, 0, update ? "new bundle " + newest.name : "up to date", data);
    }

    private void service(HttpExchange exchange, Map<String, Object> body) throws IOException {
        Object payload = body.get("data");
        Object service = payload instanceof Map ? ((Map<?, ?>) payload).get("service") : body.get("service");
        if (!SPLASH_SERVICE.equals(service)) {
            sendEnvelope(exchange, 200, false, -1, "unknown service: " + service, null);
            return;
        }
        List<Object> rows = new ArrayList<>();
        File splash = newestSplash();
        if (splash != null) {
            Matcher m = IMAGE_NAME.matcher(splash.getName());
            m.matches();
            String base = m.group(1);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", base);
            row.put("name", base);
            row.put("image", fileUrl(exchange, splash));
            row.put("toUrl", readText(new File(splash.getParentFile(), base + ".url")).trim());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            row.put("startStamp", format.format(new Date(splash.lastModified())));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        sendEnvelope(exchange, 200, true, 0, rows.isEmpty() ? "no splash" : "ok", data);
    }

    private void token(HttpExchange exchange, Map<String, Object> body) throws IOException {
        Object clientId = body.get("clientId");
        Object clientSecret = body.get("clientSecret");
        if (clientId == null || String.valueOf(clientId).isEmpty()
                || clientSecret == null || String.valueOf(clientSecret).isEmpty()) {
            sendEnvelope(exchange, 200, false, -1, "clientId and clientSecret are required", null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("tokenType", "Bearer");
        data.put("expiresIn", 7200);
        sendEnvelope(exchange, 200, true, 0, "ok", data);
    }

    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        File file = new File(folder, relative).getCanonicalFile();
        if (!file.getPath().startsWith(folder.getCanonicalPath() + File.separator) || !file.isFile()) {
            sendEnvelope(exchange, 404, false, 404, "no such file: " + relative, null);
            return;
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        long modifiedSeconds = file.lastModified() / 1000;
        Headers headers = exchange.getResponseHeaders();
        headers.set("Last-Modified", http.format(new Date(modifiedSeconds * 1000)));
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null) {
            try {
                if (http.parse(since).getTime() / 1000 >= modifiedSeconds) {
                    exchange.sendResponseHeaders(304, -1);
                    return;
                }
            } catch (ParseException ignored) {
                // an unreadable date asks for the file
            }
        }
        headers.set("Content-Type", contentType(file.getName()));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            headers.set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        OutputStream os = exchange.getResponseBody();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
    }

    // ---- folder ----

    private static class Release {
        final long code;
        final String name;
        final boolean force;
        final File file;

        Release(long code, String name, boolean force, File file) {
            this.code = code;
            this.name = name;
            this.force = force;
            this.file = file;
        }
    }

    /** The releases in one sub-folder, oldest first. */
    private List<Release> releases(String dir, Pattern pattern) {
        List<Release> releases = new ArrayList<>();
        File[] files = new File(folder, dir).listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher m = pattern.matcher(file.getName());
                if (file.isFile() && m.matches()) {
                    releases.add(new Release(Long.parseLong(m.group(1)), m.group(2), m.group(3) != null, file));
                }
            }
        }
        Collections.sort(releases, (a, b) -> Long.compare(a.code, b.code));
        return releases;
    }

    private static boolean forcedAbove(List<Release> releases, long current) {
        for (Release release : releases) {
            if (release.code > current && release.force) {
                return true;
            }
        }
        return false;
    }

    private File newestSplash() {
        File newest = null;
        File[] files = new File(folder, "splash").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && IMAGE_NAME.matcher(file.getName()).matches()
                        && (newest == null || file.lastModified() > newest.lastModified()
                        || (file.lastModified() == newest.lastModified() && file.getName().compareTo(newest.getName()) > 0))) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    /** The text in the file with the same base name and ".txt", or "". */
    private static String notes(File file) throws IOException {
        String name = file.getName();
        return readText(new File(file.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".txt"));
    }

    private static String readText(File file) throws IOException {
        if (!file.isFile()) {
            return "";
        }
        InputStream in = new FileInputStream(file);
        try {
            return new String(readAll(in), UTF8);
        } finally {
            in.close();
        }
    }

    private String fileUrl(HttpExchange exchange, File file) throws UnsupportedEncodingException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "localhost:" + getPort();
        }
        String relative = folder.toURI().relativize(file.toURI()).getRawPath();
        return "http://" + host + "/files/" + relative;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".txt") || lower.endsWith(".url")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- request / response ----

    /** The body as a map: a form when sent as one, JSON otherwise; null when it is neither. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> readBody(HttpExchange exchange) throws IOException {
        String text = new String(readAll(exchange.getRequestBody()), UTF8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
            Map<String, Object> form = new LinkedHashMap<>();
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            return form;
        }
        if (text.trim().isEmpty()) {
            return new LinkedHashMap<>();
        }
        try {
            Object value = new JsonReader(text).readDocument();
            return value instanceof Map ? (Map<String, Object>) value : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void sendEnvelope(HttpExchange exchange, int status, boolean result, int code, String message,
                                     Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("result_", result);
        envelope.put("code_", code);
        envelope.put("message_", message);
        envelope.put("data", data);
        byte[] bytes = toJson(envelope).getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- JSON ----

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Boolean || value instanceof Number) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(entry.getKey()));
                sb.append(':');
                writeJson(sb, entry.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            String s = String.valueOf(value);
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }

    /** Reads JSON text into Map / List / String / Long / Double / Boolean / null. */
    static class JsonReader {
        private final String s;
        private int pos;

        JsonReader(String s) {
            this.s = s;
        }

        Object readDocument() {
            Object value = readValue();
            skipSpace();
            if (pos != s.length()) throw error();
            return value;
        }

        private Object readValue() {
            skipSpace();
            if (pos >= s.length()) throw error();
            char c = s.charAt(pos);
            if (c == '{') return readObject();
            if (c == '[') return readArray();
            if (c == '"') return readString();
            if (s.startsWith("true", pos)) { pos += 4; return Boolean.TRUE; }
            if (s.startsWith("false", pos)) { pos += 5; return Boolean.FALSE; }
            if (s.startsWith("null", pos)) { pos += 4; return null; }
            return readNumber();
        }

        private Map<String, Object> readObject() {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            skipSpace();
            if (peek() == '}') { pos++; return map; }
            while (true) {
                skipSpace();
                if (peek() != '"') throw error();
                String key = readString();
                skipSpace();
                if (peek() != ':') throw error();
                pos++;
                map.put(key, readValue());
                skipSpace();
                char c = peek();
                pos++;
                if (c == '}') return map;
                if (c != ',') throw error();
            }
        }

        private List<Object> readArray() {
            List<Object> list = new ArrayList<>();
            pos++;
            skipSpace();
            if (peek() == ']') { pos++; return list; }
            while (true) {
                list.add(readValue());
                skipSpace();
                char c = peek();
                pos++;
                if (c == ']') return list;
                if (c != ',') throw error();
            }
        }

        private String readString() {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= s.length()) throw error();
                char c = s.charAt(pos++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                if (pos >= s.length()) throw error();
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (pos + 4 > s.length()) throw error();
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        private Object readNumber() {
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) pos++;
            String n = s.substring(start, pos);
            if (n.isEmpty()) throw error();
            try {
                if (n.contains(".") || n.contains("e") || n.contains("E")) return Double.parseDouble(n);
                return Long.parseLong(n);
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private char peek() {
            if (pos >= s.length()) throw error();
            return s.charAt(pos);
        }

        private void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + pos);
        }
    }
}
