/*
 * Drives the photo viewer end to end through NativeApiModule's callNative. The test builds an
 * openPhotoBrower JSON request, catches the Intent the module starts, and launches PhotoActivity
 * from that Intent under Robolectric. setUp writes three solid-colour PNGs into the app's files
 * dir and stores their file URIs in images. Some tests overwrite entries with a data URI, HTTP
 * URLs or a GIF path before calling openBrowser. Work finished on background threads is waited for
 * with settle. The assertions then read the pager, the page fragments and their views.
 */
package com.eldavik.gmp.zhxy.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.reactnative.NativeApiModule;
import com.eldavik.gmp.zhxy.widget.HackyViewPager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import app.support.util.SdkInitializer;
import photo.viewer.PhotoPageFragment;

/**
 * The photo viewer as NativeApiModule's openPhotoBrower opens it: paging, saving, closing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    /** The smallest GIF: one pixel. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0,
            0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
    /**
     * Set per test by setUp; it is the source of the files dir and the started-activity record
     * that openBrowser reads.
     */
    private Application app;
    /**
     * One entry per pager page: openBrowser joins these in order into imageArray, so index i here
     * is page i of the viewer.
     */
    private final String[] images = new String[3];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The external storage state is forced to mounted, as on a device with storage, before the
        // viewer saves a picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(app.getFilesDir(), "pictures");
        dir.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // Widths are 40, 50 and 60 px at 30 px tall, so the three files differ and the
            // saved-copy length check can tell image 2 from the others.
            Bitmap bitmap = Bitmap.createBitmap(40 + i * 10, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(dir, "image" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images[i] = Uri.fromFile(file).toString();
        }
    }

    /** Lets the decode/download threads finish and the main looper run their results. */
    private void settle() throws InterruptedException {
        // Each of the 15 rounds sleeps 20 ms of real time, so worker threads can post their
        // results, then runs 100 ms of main-looper time. That totals about 300 ms of wall time and
        // 1.5 s of simulated time, enough for posted results and delayed animations.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private PhotoActivity openBrowser(int clickIndex) throws Exception {
        // ReactApplicationContext needs a host Activity, and it reports that activity as current
        // only after onHostResume, so the host is built and resumed first.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(host);
        context.onHostResume(host);
        StringBuilder locations = new StringBuilder();
        for (int i = 0; i < images.length; i++) {
            // Rectangles step 60 px to the right, each 50x50 at y=100: i=0 gives {"x":10,...}, i=1
            // gives x 70, i=2 gives x 130. The comma is added only before the second and later
            // items.
            locations.append(i == 0 ? "" : ",").append("{\"x\":").append(10 + i * 60)
                    .append(",\"y\":100,\"width\":50,\"height\":50}");
        }
        // For clickIndex 1 this yields
        // {"action":"openPhotoBrower","data":{"clickIndex":1,"imageArray":["u0","u1","u2"],"imageLocationArray":[...]}}.
        String json = "{\"action\":\"openPhotoBrower\",\"data\":{\"clickIndex\":" + clickIndex
                + ",\"imageArray\":[\"" + String.join("\",\"", images) + "\"],"
                + "\"imageLocationArray\":[" + locations + "]}}";
        // The answer callback is ignored; only the activity start it causes is checked.
        new NativeApiModule(context).callNative(json, args -> { });

        // Robolectric records started activities but does not launch them, so the recorded Intent
        // is checked and then used to build PhotoActivity by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
        // The pages decode their images off the main thread, so the first page is not ready until
        // settle has run.
        settle();
        return activity;
    }

    private static PhotoPageFragment page(PhotoActivity activity, int index) {
        HackyViewPager pager = activity.findViewById(R.id.viewPager);
        // Goes through the pager's own adapter, so the fragment returned is the one the pager
        // shows for that index.
        return (PhotoPageFragment) ((PhotoActivity.PhotoPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static SmoothImageView photoView(PhotoActivity activity, int index) {
        // getView is non-null only once the pager has created that page's view, so callers may ask
        // only for the current page or pages the pager has already built.
        return page(activity, index).getView().findViewById(R.id.photoView);
    }

    @Test
    public void opensAtClickedImage_pagesOn_savesOnLongPress_andBackCloses() throws Exception {
        PhotoActivity activity = openBrowser(1);
        HackyViewPager pager = activity.findViewById(R.id.viewPager);
        TextView counter = activity.findViewById(R.id.textView1);

        // clickIndex 1 selects page 1, and the counter shows it one-based over the total, "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", counter.getText().toString());
        assertTrue("the clicked image is shown", photoView(activity, 1).hasImage());
        // The loading view is hidden once the clicked image has been decoded.
        assertEquals(View.GONE, page(activity, 1).getView().findViewById(R.id.loading).getVisibility());

        // Swipe to the next image.
        pager.setCurrentItem(2);
        settle();
        assertEquals("3/3", counter.getText().toString());
        SmoothImageView third = photoView(activity, 2);
        assertTrue(third.hasImage());

        // Long press offers saving; "save" copies the image into the download folder.
        String[] before = new File(SdkInitializer.getDownloadPath()).list();
        // File.list returns null when the download folder does not exist yet, which counts as zero
        // files.
        int filesBefore = before == null ? 0 : before.length;
        assertTrue(third.performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_save).performClick();
        assertFalse(dialog.isShowing());
        settle();
        // The success toast appears only after the copy finishes on another thread, hence the
        // settle before this check.
        assertEquals("图片下载成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(SdkInitializer.getDownloadPath()).listFiles();
        assertEquals(filesBefore + 1, saved.length);
        // The newest file is picked by lastModified. Because of >=, a tie goes to the later entry
        // in the listing.
        File newest = saved[0];
        for (File f : saved) {
            newest = f.lastModified() >= newest.lastModified() ? f : newest;
        }
        assertTrue(newest.getName().endsWith(".png"));
        // The saved copy must have the same byte length as the PNG behind page 2, which no other
        // page's file shares.
        assertEquals(new File(Uri.parse(images[2]).getPath()).length(), newest.length());

        // Back shrinks the image away and closes the viewer.
        activity.onBackPressed();
        // Closing runs through an animation, so isFinishing is true only after the looper has
        // advanced.
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnImageClosesViewer() throws Exception {
        PhotoActivity activity = openBrowser(0);
        SmoothImageView photo = photoView(activity, 0);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make a single tap, not a drag or a long
        // press.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingImageListEndsScreen() {
        // An Intent with no "imageInfo" bundle ends the screen during setup.
        PhotoActivity noBundle = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(app, PhotoActivity.class)).setup().get();
        assertTrue(noBundle.isFinishing());

        // A bundle with "currentIndex" but no image list also ends the screen.
        Intent noImages = new Intent(app, PhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("currentIndex", 0);
        noImages.putExtra("imageInfo", bundle);
        PhotoActivity withoutList = Robolectric.buildActivity(PhotoActivity.class, noImages).setup().get();
        assertTrue(withoutList.isFinishing());
    }

    @Test
    public void base64AndNetworkImagesAndGifsAreShown() throws Exception {
        byte[] png = pngBytes();
        // Binding port 0 on loopback lets the system choose a free port, which is read back to
        // build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths ending ".gif" get the one-pixel GIF and every other path gets the PNG, sent
            // with an exact Content-Length.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".gif") ? GIF : png;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // NO_WRAP keeps the Base64 text on one line, so the data URI holds no line breaks.
            images[0] = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
            images[1] = base + "/b.png";
            images[2] = base + "/c.gif";

            PhotoActivity activity = openBrowser(0);
            assertTrue(photoView(activity, 0).hasImage());
            // Page 1 is loaded while page 0 is selected, because a ViewPager keeps the
            // neighbouring page created by default.
            assertTrue("network image of the next page", photoView(activity, 1).hasImage());

            ((HackyViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
            settle();
            ImageView gifView = page(activity, 2).getView().findViewById(R.id.imageView_gif);
            // The GIF page shows its drawable in the separate imageView_gif view, not in the
            // photoView the PNG pages use.
            assertTrue(gifView.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);
            assertTrue(page(activity, 2).isGifLoading());
            assertEquals(View.GONE, page(activity, 2).getView().findViewById(R.id.loading).getVisibility());
        } finally {
            // stop(0) closes at once and runs in finally, so the port is freed even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void localGifIsShownInItsPage() throws Exception {
        File file = new File(app.getFilesDir(), "local.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(GIF);
        }
        // A plain absolute path with no scheme, unlike the file URIs setUp uses.
        images[0] = file.getAbsolutePath();

        View page = page(openBrowser(0), 0).getView();
        ImageView gifView = page.findViewById(R.id.imageView_gif);
        assertNotNull("the gif view stays on the page", gifView);
        assertTrue(gifView.isAttachedToWindow());
        assertTrue(gifView.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);
    }

    private static byte[] pngBytes() {
        // An 8x8 blank bitmap keeps the PNG small; the same bytes serve both as the data URI
        // payload and as the HTTP body.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
