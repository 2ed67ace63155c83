/*
 * Tells whether a Context can still be used for UI work. It looks through at most one
 * ContextWrapper layer for an Activity and checks whether that Activity is finishing or destroyed.
 */
package photo.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityAliveUtil {
    /**
     * 检查Context是否有效。
     *
     * @param context Activity或者包裹着Activity的Context
     * @return true - activity可用  false - acitivity不可用
     */
    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            return !isActivityGone((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                return !isActivityGone((Activity) wrapper.getBaseContext());
            }
        }

        // Contexts with no Activity found, such as an application context or a deeper wrapper
        // chain, are reported alive.
        return true;
    }

    private static boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }

        return activity.isFinishing() || activity.isDestroyed();
    }
}
