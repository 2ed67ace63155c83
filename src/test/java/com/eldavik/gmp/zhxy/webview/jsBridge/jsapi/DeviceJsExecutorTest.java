/*
 * Drives the JS objects of WebViewActivity that reach the device: camera and album photos, image
 * pickers and crops, location, and BLE scanning and connecting. Each test calls a binder's method
 * through WebBridge.executeBindMethod as a page would, plays the part of the system activity or
 * radio, and then reads what reached the page. Answers are read from the WebView's last loaded
 * URL, because the screen answers the page with javascript: URLs. Photo answers come back from a
 * worker thread, so they are polled for until they arrive.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.hnjxy.commonlib.permissions.PermissionActivity;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.webview.bridge2.WebBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The device-facing JS objects (camera and album, location, BLE) inside WebViewActivity, called as a
 * page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJsExecutorTest {

    private Application app;
    private WebViewActivity activity;
    private ShadowActivity shadow;
    private WebView webView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built straight from an intent with EXTRA_WEB_PATH instead of through open, since only
        // the bridge objects matter here.
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_WEB_PATH, "http://campus.example/device");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadow = shadowOf(activity);
        webView = activity.findViewById(R.id.webViewExpert);
    }

    private String call(String binder, String method, String params) {
        // Looks up the object the screen registered under the binder name and calls the named
        // method with the raw params string. The looper is then idled so that any answer posted to
        // the main thread has been delivered. The synchronous return value is passed back.
        String answer = ((WebBridge) shadowOf(webView).getJavascriptInterface(binder)).executeBindMethod(method, params);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private String lastJs() {
        // Each answer to the page is a loadUrl of a javascript: URL, so the last loaded URL is the
        // latest callback script.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Drops the prefix and the two closing characters "')". For example
     * "javascript:wanxiao._x('{\"a\":1}')" parses to {"a":1}.
     */
    private JSONObject callbackJson(String prefix) {
        String js = lastJs();
        assertTrue(js, js != null && js.startsWith(prefix));
        return JSON.parseObject(js.substring(prefix.length(), js.length() - 2));
    }

    /** The compression runs on a worker thread and answers on the main thread. */
    private byte[] awaitPhoto(String before) throws InterruptedException {
        String prefix = "javascript:wanxiao.cameraPhotoCallBack('";
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = lastJs();
            if (js != null && js.startsWith(prefix) && !js.equals(before)) {
                return Base64.decode(js.substring(prefix.length(), js.length() - 2), Base64.DEFAULT);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no photo came back, last js: " + lastJs());
    }

    @Test
    public void cameraAndAlbumPhotosComeBackAsBase64() throws Exception {
        // blank parameters: answered, nothing opened
        JSONObject answer = JSON.parseObject(call("wanxiao_camera", "getCameraPhoto", " "));
        assertEquals(0, answer.getIntValue("code_"));
        assertNull(shadow.getNextStartedActivityForResult());

        // no camera permission yet: it is asked for, and a refusal opens nothing
        call("wanxiao_camera", "getCameraPhoto", "{\"action\":2}");
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).create().get();
        // The denied result is delivered to the permission screen, which must then finish.
        asking.onRequestPermissionsResult(64, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(asking.isFinishing());
        // only the permission screen and its system prompt were started, no camera
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        }

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        call("wanxiao_camera", "getCameraPhoto", "{\"action\":2}");
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 96 is the request code for the camera. 95 is used for the album below.
        assertEquals(96, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app: it writes a large picture to the file named in EXTRA_OUTPUT before
        // the result arrives.
        File photo = bigPicture(new File(output.getPath()), 600);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertReencoded(awaitPhoto(null), photo, 600);
        // Kept so the album answer is told apart from this camera answer, since both use the same
        // callback prefix.
        String first = lastJs();

        call("wanxiao_camera", "getCameraPhoto", "{\"action\":1}");
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        assertEquals(95, album.requestCode);
        File picked = bigPicture(new File(app.getCacheDir(), "picked.png"), 640);
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertReencoded(awaitPhoto(first), picked, 640);
    }

    /** Asks for an album photo to crop, picks the picture and answers the crop screen. */
    private void albumCrop(File picture, int cropResult) {
        // action 1 with isCrop 1 asks for an album picture and then a crop. The album result is
        // answered with the given file, after which the crop screen must be started with request
        // code 94.
        call("wanxiao_camera", "getCameraPhoto", "{\"action\":1,\"isCrop\":1}");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(94, crop.requestCode);
        shadow.receiveResult(crop.intent, cropResult, null);
    }

    @Test
    public void cameraCropsOnlyWhenAskedAndAFailedCropSendsNothing() throws Exception {
        File picked = bigPicture(new File(app.getCacheDir(), "picked.png"), 600);
        // The script already present. Neither failed crop may replace it.
        String before = lastJs();
        // the user backs out of the crop screen
        albumCrop(picked, Activity.RESULT_CANCELED);
        assertEquals(before, lastJs());
        // the cropped picture cannot be saved: the photo folder is taken by a file
        File photoDir = new File(app.getExternalFilesDir(null), "campus/photo");
        // Only the parent is created, so that "photo" can be made as a plain file. The assertion
        // confirms it did not already exist as a folder, which is what blocks the cropped
        // picture's folder.
        photoDir.getParentFile().mkdirs();
        assertTrue(photoDir.createNewFile());
        albumCrop(picked, Activity.RESULT_OK);
        assertEquals(before, lastJs());

        // a later request without isCrop sends the picture itself
        call("wanxiao_camera", "getCameraPhoto", "{\"action\":1}");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertReencoded(awaitPhoto(before), picked, 600);
    }

    /** A noise picture saved as PNG: over 700 KB, so the compression of each picker re-encodes it. */
    private static File bigPicture(File file, int width) throws IOException {
        // 600 rows of random opaque colors, seeded with the width so each size gives the same
        // picture on every run. Noise compresses badly, so a 600 × 600 PNG stays over 700 KB.
        int[] pixels = new int[width * 600];
        java.util.Random random = new java.util.Random(width);
        for (int i = 0; i < pixels.length; i++) {
            // The high byte forces alpha to fully opaque, so only the color channels are random.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 700 * 1024);
        return file;
    }

    /** What reached the page is the picture, re-encoded as a smaller JPEG. */
    private static void assertReencoded(byte[] sent, File original, int width) {
        // The answer must be smaller than the source file, start with the JPEG start-of-image
        // marker FF D8, and keep the source width.
        assertTrue(sent.length < original.length());
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
        assertEquals(width, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    /** Starts the page's picker, checks it is the gallery for requestCode, answers with the files. */
    private void pick(String binder, String method, String params, int requestCode, File... files) {
        call(binder, method, params);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals(requestCode, gallery.requestCode);
        Intent answer = null;
        // With files, the result is RESULT_OK with ClipData: the first URI becomes the clip (with
        // an empty label) and the rest are added as items. Without files, it is RESULT_CANCELED
        // with no data.
        if (files.length > 0) {
            answer = new Intent();
            answer.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
            for (int i = 1; i < files.length; i++) {
                answer.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
        }
        shadow.receiveResult(gallery.intent, files.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectImagePickersSendTheFirstPickedImageCompressedOrCropped() throws Exception {
        File first = bigPicture(new File(app.getCacheDir(), "first.png"), 600);
        File second = bigPicture(new File(app.getCacheDir(), "second.png"), 640);
        // For selectImage the params are the JS callback name, and its picker uses request code
        // 99. Of the two picked images only the first is answered.
        pick("wanxiao_selectImage", "selectImage", "wanxiao._picked", 99, first, second);
        String js = lastJs();
        assertTrue(js, js.startsWith("javascript:wanxiao._picked('"));
        assertReencoded(Base64.decode(js.substring("javascript:wanxiao._picked('".length(), js.length() - 2), Base64.DEFAULT), first, 600);

        // a cancelled pick answers nothing
        pick("wanxiao_selectImage", "selectImage", "wanxiao._again", 99);
        // A cancelled pick leaves the previous answer as the last script.
        assertEquals(js, lastJs());

        // selectImage1 uses request code 98. With isCrop 0, the first picked image (second, 640
        // wide) is compressed and sent.
        pick("wanxiao_selectImage1", "selectImage1", "{\"isCrop\":0}", 98, second, first);
        String prefix = "javascript:wanxiao._selectImage1Callback('";
        String uncropped = lastJs();
        assertReencoded(Base64.decode(uncropped.substring(prefix.length(), uncropped.length() - 2), Base64.DEFAULT), second, 640);

        // isCrop 1 with ratio 2 starts the crop activity with request code 97 on the picked file's
        // URI, with aspectY 200.
        pick("wanxiao_selectImage1", "selectImage1", "{\"isCrop\":1,\"ratio\":2}", 98, first);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(97, crop.requestCode);
        assertEquals(Uri.fromFile(first), crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("aspectY", 0));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)));
        String cropped = lastJs();
        assertTrue(cropped.startsWith(prefix) && !cropped.equals(uncropped));
        byte[] sent = Base64.decode(cropped.substring(prefix.length(), cropped.length() - 2), Base64.DEFAULT);
        assertEquals(400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getHeight());

        // a later crop without a ratio is square again
        pick("wanxiao_selectImage1", "selectImage1", "{\"isCrop\":1}", 98, first);
        // Without a ratio, aspectY is 100 again, so the earlier ratio was not kept.
        assertEquals(100, shadow.getNextStartedActivityForResult().intent.getIntExtra("aspectY", 0));
    }

    @Test
    public void locationFixComesBackAsLatLng() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both providers are switched off, so no fix can arrive.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // no location source: the page still hears back, with empty values
        assertEquals("", call("wanxiao_Location", "getLocaltionPosition", "wanxiao._locationCallback"));
        JSONObject none = callbackJson("javascript:wanxiao._locationCallback('");
        assertEquals("", none.getString("lat"));
        assertEquals("", none.getString("lng"));

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Two fixes in turn show that each request gets its own newest fix rather than a cached
        // one.
        double[][] places = {{30.5, 114.3}, {39.9, 116.4}};
        for (double[] place : places) {
            call("wanxiao_Location", "getLocaltionPosition", "wanxiao._whereAmI");
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(place[0]);
            fix.setLongitude(place[1]);
            fix.setAccuracy(25f);
            fix.setTime(System.currentTimeMillis());
            // The fix is stamped with both current clocks.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject pos = callbackJson("javascript:wanxiao._whereAmI('");
            double lat = Double.parseDouble(pos.getString("lat"));
            double lng = Double.parseDouble(pos.getString("lng"));
            // Baidu (bd09ll) coordinates: shifted from the WGS-84 fix by well under 0.02 degrees
            assertEquals(place[0], lat, 0.02);
            assertEquals(place[1], lng, 0.02);
            // The returned coordinates must differ from the raw fix, so a conversion was applied.
            assertNotEquals(place[0], lat, 1e-5);
        }
    }

    /** What the radio would do: hand a heard advertisement to the running scans. */
    private static void radio(BluetoothLeScanner scanner, ScanResult result) {
        // Delivers the advertisement to every registered scan callback, then idles so the answers
        // posted to the page run.
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bleScanAsksToEnableThenReportsMatchingDevices() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth starts switched off, so a scan request must ask the user to enable it first.
        shadowOf(adapter).setEnabled(false);

        call("wanxiao_ble", "BLEIsBluetoothPowerOn", null);
        assertEquals("javascript:wanxiao._bLEIsBluetoothPowerOn('{\"isPowerOn\":false}')", lastJs());
        call("wanxiao_ble", "BLEDidUpdateState", null);

        // With the adapter off, BLEStartScan returns null and starts the system enable request
        // with request code 5 instead of scanning.
        assertNull(call("wanxiao_ble", "BLEStartScan", "{\"stopTime\":10,\"filter\":\"Band\"}"));
        ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(5, enable.requestCode);

        // the user switched bluetooth on: the scan starts by itself
        shadowOf(adapter).setEnabled(true);
        // The state-change broadcast alone starts the pending scan, with the same parameters as
        // before.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());

        BluetoothDevice band = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(band).setName("Band-2");
        radio(scanner, new ScanResult(band, null, -60, 0L));
        JSONObject found = callbackJson("javascript:wanxiao._bleScanCallback('");
        assertEquals("Band-2", found.getString("peripheralName"));
        // peripheralUUID is the last three bytes of the MAC without separators: AA:BB:CC:DD:EE:FF
        // gives DDEEFF.
        assertEquals("DDEEFF", found.getString("peripheralUUID"));

        // a device whose name does not match the filter is not reported
        BluetoothDevice watch = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(watch).setName("Watch");
        radio(scanner, new ScanResult(watch, null, -50, 0L));
        // The last scan answer is still the band's, so no callback was sent for the watch.
        assertEquals("DDEEFF", callbackJson("javascript:wanxiao._bleScanCallback('").getString("peripheralUUID"));

        assertEquals("{\"result\":true}", call("wanxiao_ble", "BLEStopScan", null));
        // Stopping answers {"result":true} at once, reports status code 2 and unregisters every
        // scan callback.
        assertEquals(2, callbackJson("javascript:wanxiao._bleStatusChange('").getIntValue("code"));
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());

        // connecting to a device that no scan reported fails back to the page
        call("wanxiao_ble", "BLEConnectPeripheral", "{\"peripheralUUID\":\"000000\"}");
        // "000000" matches no device seen by a scan, so the connect fails straight back to the
        // page.
        assertEquals("javascript:wanxiao._bleConnectCallback('{\"result\":false}')", lastJs());
    }

    /** What the radio would do: end the device's latest connection attempt or link. */
    private void link(BluetoothDevice device, int status, int state) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest GATT the device created, which is the most recent connection attempt.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, status, state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bleConnectRetriesOneAttemptAtATimeAndReportsALostLink() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice band = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(band).setName("Band-2");
        // The scan names the device by its MAC, so the connect below finds it without any
        // advertisement being reported.
        call("wanxiao_ble", "BLEStartScan", "{\"mac\":\"AABBCCDDEEFF\"}");
        call("wanxiao_ble", "BLEConnectPeripheral", "{\"peripheralUUID\":\"DDEEFF\"}");
        assertEquals(1, shadowOf(band).getBluetoothGatts().size());
        String before = lastJs();

        // a failed attempt makes one new attempt; the page hears nothing yet
        link(band, 133, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(2, shadowOf(band).getBluetoothGatts().size());
        assertEquals(before, lastJs());

        // the link comes up and is lost later: the page is told
        link(band, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        link(band, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // A link that came up and then dropped is reported to the page with status code 4.
        assertEquals(4, callbackJson("javascript:wanxiao._bleStatusChange('").getIntValue("code"));

        // a new connection that fails is retried again
        call("wanxiao_ble", "BLEConnectPeripheral", "{\"peripheralUUID\":\"DDEEFF\"}");
        link(band, 133, BluetoothProfile.STATE_DISCONNECTED);
        // The new connect makes a third GATT and its failure a fourth, so the retry logic also
        // runs for a later connection.
        assertEquals(4, shadowOf(band).getBluetoothGatts().size());
    }
}
