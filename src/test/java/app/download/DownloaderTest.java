/*
 * Runs Downloader under Robolectric against a TestBackend HTTP server in a temporary folder, and
 * against a raw socket server. One test checks a DownloadTask's success callbacks, and checks that
 * a missing file reaches both onFailure and onError with the same message. The other checks that
 * download reports a null path when the body is cut short. Callbacks arrive through the main
 * looper, so each wait goes through TestBackend.await.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * A file download to a folder through the one DownloadTask (as the photo viewer and web screens
 * run it), against the stand-in back end's /files/.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server on a free port; its constructor also points the app's URLs
        // at it and stores a token.
        backend = new TestBackend(tmp.newFolder("backend"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping also clears AppConfig's settings and instance, so the next test starts from the
        // real config.
        backend.stop();
    }

    @Test
    public void downloadTask_savesIntoFolder_andReportsFailureInEachCallerForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] image = new byte[5000];
        for (int i = 0; i < image.length; i++) {
            // Byte i wraps every 256 (255 then 0), so the file has varied content and a wrong
            // offset would fail the comparison.
            image[i] = (byte) i;
        }
        backend.write("pics/photo.jpg", image);
        String dir = tmp.newFolder("saved").getPath();
        final StringBuilder log = new StringBuilder();
        final File[] saved = new File[1];
        Downloader.execute(new Downloader.DownloadTask(context, backend.base + "/files/pics/photo.jpg", dir, "copy.jpg",
                new Downloader.DownloadListener() {
                    public void onStart() {
                        log.append("start;");
                    }

                    public void onProgress(int percent) {
                        // Only 100 is logged, since the number of intermediate percents can vary.
                        log.append(percent == 100 ? "100;" : "");
                    }

                    public void onSuccess(File file) {
                        saved[0] = file;
                    }
                }));
        TestBackend.await(() -> saved[0] != null);
        assertEquals("start;100;", log.toString());
        // The listener gets the file under the given folder with the given name.
        assertEquals(new File(dir, "copy.jpg"), saved[0]);
        assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));

        // A missing file: the photo viewer's form (onFailure) and the web wrapper's (onError).
        String missing = backend.base + "/files/pics/none.jpg";
        final String[] failures = new String[2];
        // Each listener overrides only the failure method its caller uses; both must be called for
        // the same missing URL.
        Downloader.execute(new Downloader.DownloadTask(context, missing, dir, "a.jpg", new Downloader.DownloadListener() {
            public void onSuccess(File file) {
                fail();
            }

            public void onFailure(String msg) {
                failures[0] = msg;
            }
        }));
        Downloader.execute(new Downloader.DownloadTask(context, missing, dir, "b.jpg", new Downloader.DownloadListener() {
            public void onSuccess(File file) {
                fail();
            }

            public void onError(String msg) {
                failures[1] = msg;
            }
        }));
        TestBackend.await(() -> failures[0] != null && failures[1] != null);
        assertTrue(failures[0].contains("none.jpg"));
        // Both forms carry the same message, which names the missing file.
        assertEquals(failures[0], failures[1]);
    }

    @Test
    public void download_connectionDropsMidBody_callbackGetsNoPath() throws Exception {
        // Port 0 lets the system choose a free port, read back with getLocalPort.
        final ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                socket.getInputStream().read(new byte[4096]);
                // The chunk header promises 0x1000 = 4096 bytes, but only 4 are sent before the
                // socket closes, so the body ends early.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\npart".getBytes("UTF-8"));
            } catch (IOException ignored) {
            }
        }).start();
        // The sentinel differs from null, so the wait can tell that the callback ran with null.
        final String[] path = {"none yet"};
        Downloader.download(tmp.newFolder("splash").getPath(), "a.jpg", p -> path[0] = p,
                "http://localhost:" + server.getLocalPort() + "/a.jpg");
        TestBackend.await(() -> !"none yet".equals(path[0]));
        server.close();
        assertNull(path[0]);
    }
}
