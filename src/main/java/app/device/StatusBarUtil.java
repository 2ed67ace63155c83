package app.device;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, translucency and icon (font) colour. Before API 21/23 the calls that the
 * system lacks do nothing.
 */
@SuppressWarnings("deprecation")
public class StatusBarUtil {

    /**
     * Lets the content draw under a transparent status bar (true) or gives the bar back (false).
     */
    public static void setTranslucent(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starts from the current flags, so other system UI bits such as the light status bar
        // survive.
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            // With FLAG_TRANSLUCENT_STATUS set, the system draws its own dimmed bar and the
            // transparent colour would not show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lays the content under the bar. LAYOUT_STABLE keeps insets steady
            // when bars show or hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Only the layout bits are removed. The bar stays transparent until a colour is set.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void applyTranslucent(Activity activity) {
        setTranslucent(activity, true);
    }

    /**
     * Dark status bar icons and text when darkFont is true, light ones otherwise.
     */
    public static void setDarkFont(Activity activity, boolean darkFont) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * A light status bar is one with dark icons: same as {@link #setDarkFont(Activity, boolean)}.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        setDarkFont(activity, light);
    }

    /**
     * Colours the status bar, or makes it transparent over the content when transparent is true,
     * and sets the icon colour.
     */
    public static void setStatusBarMode(Activity activity, boolean transparent, boolean darkFont, int color) {
        // In transparent mode color is ignored.
        if (transparent) {
            setTranslucent(activity, true);
        } else {
            setColor(activity, color);
        }
        setDarkFont(activity, darkFont);
    }

    /**
     * Shows the status bar (leaves full screen) when show is true and colours it unless color is
     * -1, which keeps the current colour.
     */
    public static void applyStatusBar(Activity activity, boolean show, int color) {
        if (show) {
            // When show is false the bar is not hidden; the full-screen flag is left as it is.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (color != -1) {
            setColor(activity, color);
        }
    }

    /**
     * Colours the status bar with color darkened by alpha (0 = the colour itself, 255 = black),
     * or makes it translucent, and sets the icon colour.
     */
    public static void setStatusBar(Activity activity, int alpha, boolean translucent, int color, boolean darkFont) {
        if (translucent) {
            setTranslucent(activity, true);
        } else {
            // With alpha 51, a = 0.8, so red 201 becomes (int)(160.8 + 0.5) = 161; the +0.5 rounds
            // to nearest. Color.rgb makes the result opaque, so color's own alpha is dropped.
            float a = 1 - alpha / 255f;
            int red = (int) (Color.red(color) * a + 0.5);
            int green = (int) (Color.green(color) * a + 0.5);
            int blue = (int) (Color.blue(color) * a + 0.5);
            setColor(activity, Color.rgb(red, green, blue));
        }
        setDarkFont(activity, darkFont);
    }

    private static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Same reason as in setTranslucent: the translucent flag would hide the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
