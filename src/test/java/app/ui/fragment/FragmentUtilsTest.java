/*
 * Checks that each FragmentUtils.getManager overload returns a RequestManager that decodes a PNG
 * file into an ImageView inside a running activity. The overloads take an Activity, a platform
 * Fragment, a Context, a View, a support Fragment or a FragmentActivity. Both fragments are
 * attached before any manager is requested.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FragmentUtilsTest {

    /** Every getManager overload hands out a RequestManager that loads a picture into an ImageView. */
    @SuppressWarnings("deprecation")
    @Test
    public void everyGetManagerLoadsAPictureIntoAView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already added when getManager
        // receives it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "x").commitNow();
        android.app.Fragment platformFragment = new android.app.Fragment();
        activity.getFragmentManager().beginTransaction().add(platformFragment, "y").commitNow();
        File png = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The casts choose the overload: the same activity goes in as an Activity, a Context and a
        // FragmentActivity.
        RequestManager[] managers = {FragmentUtils.getManager((Activity) activity), FragmentUtils.getManager(platformFragment),
                FragmentUtils.getManager((Context) activity), FragmentUtils.getManager(new View(activity)),
                FragmentUtils.getManager(fragment), FragmentUtils.getManager(activity)};
        for (RequestManager manager : managers) {
            ImageView view = new ImageView(activity);
            // Each new view replaces the whole content at a fixed 20 by 10 size, which gives the
            // load a measured target.
            activity.setContentView(view, new ViewGroup.LayoutParams(20, 10));
            manager.load(png.getPath()).into(view);
            // Decoding finishes off the main thread. Polling up to 250 times at 20 ms waits at
            // most about five seconds, and each idle lets the posted result reach the view.
            for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A width of 20 matches the source bitmap.
            assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        }
    }
}
