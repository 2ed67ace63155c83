/*
 * Reports screen width and height in pixels: the Context forms read the resources' display
 * metrics, while the Window form fills a fresh DisplayMetrics from the window manager's default
 * display.
 */
package app.device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Window window) {
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
