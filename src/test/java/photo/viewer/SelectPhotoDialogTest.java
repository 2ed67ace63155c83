/*
 * Drives the photo selector through a ReactApplicationContext resumed with a Robolectric activity.
 * A JSON request goes to callNative, and the most recently shown dialog is taken as the source
 * dialog. A row in it is clicked, and the activity started for a result is read back from the
 * host's shadow. The first two tests stop there and check which rows each mediaType shows and
 * which intent each row starts. The third feeds a picker result back into a MainActivity host and
 * reads the paths the callback received.
 */
package photo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.eldavik.gmp.zhxy.MainActivity;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.reactnative.NativeApiModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NativeApiModule's openPhotoSelector: the source dialog, the picker it starts (request 188) and
 * what the picker hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoDialogTest {

    /**
     * Every request has number 2, compress 0.8 and cropping false; only mediaType varies, so the
     * rows a test sees depend on it alone.
     */
    private static String request(String mediaType) {
        return "{\"action\":\"openPhotoSelector\",\"data\":{\"config\":{\"number\":2,\"compress\":0.8,"
                + "\"cropping\":false,\"mediaType\":\"" + mediaType + "\"}}}";
    }

    private static Dialog openSelector(NativeApiModule module, String mediaType, List<Object> answers) {
        // The callback stores the first argument of each call, so the size of answers counts how
        // many times the module replied.
        module.callNative(request(mediaType), args -> answers.add(args[0]));
        // The assertion below makes a request that opened no dialog fail here instead of failing
        // later on a null view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static NativeApiModule module(Activity host) {
        // The context is resumed with host so host is its current activity; the tests then read
        // the intents it started from host's shadow.
        ReactApplicationContext context = new ReactApplicationContext(host);
        context.onHostResume(host);
        return new NativeApiModule(context);
    }

    @Test
    public void eachOfTheFourChoicesStartsThePickerFor188() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NativeApiModule module = module(host);
        // The three arrays line up by index: for example, i = 2 is tv_photograph, which must start
        // ACTION_IMAGE_CAPTURE with a null type, since the camera rows set no MIME type.
        int[] rows = {R.id.tv_album, R.id.tv_video, R.id.tv_photograph, R.id.tv_record};
        String[] actions = {Intent.ACTION_GET_CONTENT, Intent.ACTION_GET_CONTENT,
                MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE};
        String[] types = {"image/*", "video/*", null, null};
        for (int i = 0; i < rows.length; i++) {
            // A fresh dialog is opened on each pass because the click dismisses the previous one;
            // "all" must show all four rows.
            Dialog dialog = openSelector(module, "all", new ArrayList<>());
            View row = dialog.findViewById(rows[i]);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            assertFalse(dialog.isShowing());

            // getNextStartedActivityForResult removes the entry it returns, so each pass sees only
            // the intent its own click started.
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(188, started.requestCode);
            assertEquals(actions[i], started.intent.getAction());
            assertEquals(types[i], started.intent.getType());
        }
    }

    @Test
    public void photoTypeOffersAlbumAndCameraOnly_andCancelStartsNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = openSelector(module(host), "photo", new ArrayList<>());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_album).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_photograph).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_record).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_video).getVisibility());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        // A null here means the cancel row dismissed the dialog without starting any activity.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void picturesPickedInTheGalleryGoBackToJsAsPaths() {
        // A MainActivity host is used here because this test, unlike the others, delivers a result
        // back to the host.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        Dialog dialog = openSelector(module(host), "photo", answers);
        dialog.findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The album picker must allow several items to be picked, matching number 2 in the
        // request.
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // The system picker hands back two pictures.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File first = new File(dir, "first.jpg");
        File second = new File(dir, "second.png");
        // The clip is given an empty label and then a second item, so it holds first and then
        // second, in that order.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(first));
        clip.addItem(new ClipData.Item(Uri.fromFile(second)));
        Intent result = new Intent();
        result.setClipData(clip);
        // receiveResult matches started.intent and hands RESULT_OK with the clip to the host's
        // onActivityResult.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Work posted to the main looper is run here; without this the answer could still be
        // pending when answers is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // There is exactly one reply, a JSON string whose paths array lists both files in clip
        // order.
        assertEquals(1, answers.size());
        JSONArray paths = JSON.parseObject((String) answers.get(0)).getJSONArray("paths");
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), paths);
    }
}
