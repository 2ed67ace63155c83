/*
 * Checks CountdownButton in a live activity: it shows a three-second countdown in its tv_time
 * text, calls the end listener when time runs out and calls the jump listener on a click. The main
 * looper is advanced by hand, so the seconds pass without real waiting.
 */
package com.eldavik.gmp.hnjxy.commonlib.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.hnjxy.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountdownButtonTest {

    /** The button counts the seconds down and calls the end listener after three seconds; a click jumps. */
    @Test
    public void showsTimeLeftAndCallsEndListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownButton button = new CountdownButton(activity);
        activity.setContentView(button);
        final int[] ended = {0};
        final int[] jumped = {0};
        button.setJumpListener(() -> jumped[0]++);
        // The button is set to GONE before the end listener is attached; the next assertion shows
        // that attaching the listener makes it visible again.
        button.setVisibility(View.GONE);
        button.setTimeEndListener(() -> ended[0]++);

        TextView time = button.findViewById(R.id.tv_time);
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // "3" appears only after an idle, so the first tick is posted rather than set at once.
        assertEquals("3", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2", time.getText().toString());
        assertEquals(0, ended[0]);
        // 1000 plus 2000 ms reaches the three-second end, which fires the end listener once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, ended[0]);

        button.performClick();
        assertEquals(1, jumped[0]);
    }
}
