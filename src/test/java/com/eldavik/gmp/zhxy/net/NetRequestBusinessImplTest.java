/*
 * Exercises NetRequestBusinessImpl's four request kinds (synchronous, async JSON, async form, and
 * before-login) against a TestBackend serving a temporary folder. startServer fills that folder
 * with two APK releases, a release note for the newer one, a forced RN bundle zip and a splash
 * image with its target URL. stopServer shuts the backend down after each test. Async answers land
 * in Recorder, which keeps the result or the failure text and the looper the callback ran on;
 * await pumps the main looper until the callback has been called. The failure tests stop the
 * backend and point the app at raw ServerSocket listeners through TestBackend.pointAppAt, to
 * inspect request headers, a refused connection and cancellation.
 */
package com.eldavik.gmp.zhxy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.zhxy.MainActivity;
import com.eldavik.gmp.zhxy.entity.SplashBean;
import com.eldavik.gmp.zhxy.entity.SplashRequestData;
import com.eldavik.gmp.zhxy.entity.SplashResponseData;
import com.eldavik.gmp.zhxy.hotupdate.entity.RNUpdateReqData;
import com.eldavik.gmp.zhxy.push.jpush.JPushReceiverTest;
import com.eldavik.gmp.zhxy.hotupdate.entity.RnUpdaterResponseData;
import com.eldavik.gmp.zhxy.hotupdate.entity.RnUpdaterResult;
import com.eldavik.gmp.zhxy.update.entity.UpdaterReqData;
import com.eldavik.gmp.zhxy.update.entity.UpdaterResponseData;
import com.eldavik.gmp.zhxy.update.entity.UpdaterResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import app.config2.AppConfig;
import app.config2.SessionStore;
import app.download.ResponseCallback;
import app.download.TestBackend;
import server.CampusServer;

/**
 * The request jobs against the stand-in back end, started on a free port over a folder holding
 * two APK releases, one RN bundle and one splash image.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRequestBusinessImplTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so every test
     * starts from the same backend files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestBackend backend;
    private CampusServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Which files go into the folder decides what each test sees.
        backend = new TestBackend(tmp.newFolder("backend"));
        backend.write("apk/11100101_1.1.0.apk", "old apk".getBytes("UTF-8"));
        // "new apk bytes" is 13 bytes long, which is the "13" the update test expects as fileSize.
        backend.write("apk/11300101_1.3.0.apk", "new apk bytes".getBytes("UTF-8"));
        // The .txt file beside the newer APK is what comes back as updateDesc.
        backend.write("apk/11300101_1.3.0.txt", "faster start".getBytes("UTF-8"));
        backend.write("rn/10001105_1.0.5_force.zip", "zip".getBytes("UTF-8"));
        backend.write("splash/autumn.png", "png".getBytes("UTF-8"));
        // The trailing newline is in the file, yet the splash tests expect toUrl without it.
        backend.write("splash/autumn.url", "http://campus/news/1\n".getBytes("UTF-8"));
        // Kept so the failure tests can stop the server; base is the root URL the expected file
        // links are built from.
        server = backend.server;
        base = backend.base;
    }

    @After
    public void stopServer() throws Exception {
        // Back to the settings that ship in the assets.
        backend.stop();
    }

    /** Records what reaches the callback and on which thread. */
    private static class Recorder<T> implements ResponseCallback<T> {
        /**
         * Handed to the client through getResponseData, so it decides how the raw answer is parsed
         * into T.
         */
        final ResponseData<T> responseData;
        /**
         * Volatile because await polls it in a loop while the callback may set it from another
         * thread.
         */
        volatile boolean done;
        T result;
        String failure;
        Looper looper;

        Recorder(ResponseData<T> responseData) {
            this.responseData = responseData;
        }

        @Override
        public ResponseData<T> getResponseData() {
            return responseData;
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
            finish();
        }

        @Override
        public void onFailure(String errorCode) {
            this.failure = errorCode;
            finish();
        }

        @Override
        public void onError(Exception error) {
            // Exceptions are folded into failure as "error " plus their text, so the tests see one
            // failure field for both onFailure and onError.
            this.failure = "error " + error;
            finish();
        }

        private void finish() {
            // looper is written before the volatile write to done, so once await sees done it also
            // sees the looper the callback ran on.
            looper = Looper.myLooper();
            done = true;
        }

        /** Runs the main looper until the callback has been called. */
        Recorder<T> await() throws InterruptedException {
            // After a 15-second deadline the loop stops, and the assertion below then fails with
            // "callback not called".
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                // idle runs whatever the request thread posted to the main looper; the short sleep
                // gives that thread real time to progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("callback not called", done);
            assertSame("callbacks arrive on the main thread", Looper.getMainLooper(), looper);
            return this;
        }
    }

    // ---- the four kinds of request ----

    @Test
    public void syncRequest_returnsParsedSplash() throws Exception {
        // executeRequest blocks and returns the parsed bean directly, with no callback.
        SplashBean bean = new NetRequestBusinessImpl().executeRequest(new SplashRequestData(), new SplashResponseData());
        assertNotNull(bean);
        // The id is the splash file name without its extension, and the image URL is served under
        // base + "/files/".
        assertEquals("autumn", bean.getId());
        assertEquals(base + "/files/splash/autumn.png", bean.getImage());
        assertEquals("http://campus/news/1", bean.getToUrl());
    }

    @Test
    public void asyncJsonRequest_deliversSplashOnMainThread() throws Exception {
        Recorder<SplashBean> r = new Recorder<>(new SplashResponseData());
        new NetRequestBusinessImpl().requestAsync(new SplashRequestData(), r);
        r.await();
        assertNull(r.failure);
        assertEquals(base + "/files/splash/autumn.png", r.result.getImage());
    }

    @Test
    public void asyncFormRequest_getsToken() throws Exception {
        Map<String, Object> form = new HashMap<>();
        // Both values come from AppConfig; the form is sent to the empty path "".
        form.put("clientId", AppConfig.getInstance().apiKey);
        form.put("clientSecret", AppConfig.getInstance().apiSecret);
        Recorder<String> r = new Recorder<>(new BaseResponseData());
        new NetRequestBusinessImpl().requestUrlAsync("", form, r);
        r.await();
        // Only the length of the returned accessToken is checked: it must be 32 characters.
        assertEquals(32, JSON.parseObject(r.result).getString("accessToken").length());
    }

    @Test
    public void requestBeforeLogin_sendsAuthorizationAndParsesUpdates() throws Exception {
        // The access token must be stored before requestBeforeLogin; with an empty token the same
        // call fails with 401.
        SessionStore.setAccessToken("token-1");
        Recorder<UpdaterResult> app = new Recorder<>(new UpdaterResponseData());
        // Version code 11100101 matches the older APK, so the server offers 11300101 as an
        // optional update: update "true" and mustUpdate "0".
        new NetRequestBusinessImpl().requestBeforeLogin(new UpdaterReqData().setAppVersionCode(11100101), app);
        app.await();
        assertEquals("true", app.result.getUpdate());
        assertEquals("0", app.result.getMustUpdate());
        assertEquals("1.3.0", app.result.getAppVersionName());
        assertEquals("faster start", app.result.getUpdateDesc());
        assertEquals("11300101_1.3.0.apk", app.result.getFileName());
        assertEquals("13", app.result.getFileSize());

        // The RN bundle on the server, 10001105 with the "_force" suffix, is newer than the
        // 10001101 sent here.
        RNUpdateReqData rnRequest = new RNUpdateReqData().setAppVersionCode("11100101");
        rnRequest.setRnVersionCode("10001101");
        Recorder<RnUpdaterResult> rn = new Recorder<>(new RnUpdaterResponseData());
        new NetRequestBusinessImpl().requestBeforeLogin(rnRequest, rn);
        rn.await();
        assertEquals("true", rn.result.getUpdate());
        assertEquals("forced bundle asks for the prompted update", 2, rn.result.getUpdateType());
        assertEquals(base + "/files/rn/10001105_1.0.5_force.zip", rn.result.getResourcePackageUrl());
    }

    // ---- failures ----

    @Test
    public void requestBeforeLogin_withoutTokenFails() throws Exception {
        SessionStore.setAccessToken("");
        Recorder<UpdaterResult> r = new Recorder<>(new UpdaterResponseData());
        new NetRequestBusinessImpl().requestBeforeLogin(new UpdaterReqData().setAppVersionCode(1), r);
        r.await();
        assertNull(r.result);
        // The failure text is passed as the assertion message, so a wrong failure is shown in the
        // test output.
        assertTrue(r.failure, r.failure.contains("401"));
    }

    @Test
    public void falseResultReachesOnFailureWithServerMessage() throws Exception {
        // The base request names no service, which the server refuses with result_ false.
        Recorder<String> r = new Recorder<>(new BaseResponseData());
        new NetRequestBusinessImpl().requestAsync(new BaseLoginServiceRequest(), r);
        r.await();
        // The failure is the server's message passed through unchanged; it ends in ": " because
        // the service name is empty.
        assertEquals("unknown service: ", r.failure);

        // A form the server refuses (the token request without its fields) fails the same way.
        Recorder<String> form = new Recorder<>(new BaseResponseData());
        new NetRequestBusinessImpl().requestUrlAsync("", new HashMap<String, Object>(), form);
        form.await();
        assertNull(form.result);
        assertEquals("clientId and clientSecret are required", form.failure);
    }

    @Test
    public void sessionExpiredCodeTellsJsToLogOut() {
        // MainActivity is built so a React context exists for lastNotice to read the emitted event
        // from.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Parsing an answer with result_ false and code_ 1038 is enough to send JS a "logout"
        // notice; no request is made.
        new BaseResponseData().toObjectFromJson("{\"result_\":false,\"code_\":1038,\"message_\":\"会话过期\"}");
        assertEquals("logout", JPushReceiverTest.lastNotice().getString("action"));
    }

    @Test
    public void asyncJsonRequestSendsItsHeaders() throws Exception {
        server.stop();
        // Port 0 picks a free port; this listener reads the raw request instead of answering it.
        ServerSocket listener = new ServerSocket(0);
        try {
            TestBackend.pointAppAt("http://localhost:" + listener.getLocalPort());
            // The tag ties the request to this client, so cancel below ends it.
            NetRequestBusinessImpl client = new NetRequestBusinessImpl("headers");
            client.requestAsync(new SplashRequestData(), new Recorder<>(new SplashResponseData()));
            Socket accepted = listener.accept();
            BufferedReader head = new BufferedReader(new InputStreamReader(accepted.getInputStream(), "UTF-8"));
            StringBuilder lines = new StringBuilder();
            // Reads the request head up to the blank line that ends it, lowercased so the header
            // match ignores case.
            for (String line = head.readLine(); line != null && !line.isEmpty(); line = head.readLine()) {
                lines.append(line.toLowerCase()).append('\n');
            }
            // The listener never replies, so the request is cancelled before the socket is closed.
            client.cancel();
            accepted.close();
            assertTrue(lines.toString(), lines.toString().contains("x-deepcloud-from: client\n"));
        } finally {
            listener.close();
        }
    }

    @Test
    public void stoppedServer_reachesOnFailure() throws Exception {
        server.stop();
        Recorder<SplashBean> r = new Recorder<>(new SplashResponseData());
        // With nothing listening the connection is refused. Whether that reaches onFailure or
        // onError, Recorder stores failure text, so the non-null check holds either way.
        new NetRequestBusinessImpl().requestAsync(new SplashRequestData(), r);
        r.await();
        assertNull(r.result);
        assertNotNull(r.failure);
    }

    @Test
    public void cancel_stopsRequestsOfTheTag() throws Exception {
        server.stop();
        // A listening socket that never answers keeps the request running until cancelled.
        ServerSocket silent = new ServerSocket(0);
        try {
            TestBackend.pointAppAt("http://localhost:" + silent.getLocalPort());
            NetRequestBusinessImpl client = new NetRequestBusinessImpl("screen");
            Recorder<SplashBean> r = new Recorder<>(new SplashResponseData());
            client.requestAsync(new SplashRequestData(), r);
            // accept blocks until the request has connected, so cancel runs while the request is
            // waiting for an answer.
            Socket accepted = silent.accept();
            client.cancel();
            r.await();
            // The failure text is checked for "Canceled", and is also passed as the assertion
            // message.
            assertTrue(r.failure, r.failure.contains("Canceled"));
            accepted.close();
        } finally {
            silent.close();
        }
    }
}
