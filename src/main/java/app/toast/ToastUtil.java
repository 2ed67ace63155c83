package app.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's one toast helper. Callable from any thread: off the main thread the toast is posted to
 * the main looper.
 */
public class ToastUtil {

    public static void show(final Context context, final String msg) {
        // On the main thread the toast shows at once. On any other thread it is posted and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same as show().
     */
    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
