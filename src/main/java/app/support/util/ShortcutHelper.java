package app.support.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.eldavik.gmp.zhxy.broadcast.ShortCutReceiver;
import com.eldavik.gmp.zhxy.entity.SubAppBean;

import app.device.Logger;

/**
 * Pins a launcher shortcut for a sub app. The shortcut opens this app with the sub app's id and
 * name as extras. On Android 8+ the launcher asks the user and, once pinned, answers through
 * {@link ShortCutReceiver}, which then calls the callback; before that the shortcut is installed by
 * broadcast and the callback runs at once.
 */
public class ShortcutHelper {

    public static final String EXTRA_SUB_APP_ID = "subAppId";
    public static final String EXTRA_SUB_APP_NAME = "subAppName";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Only one request can wait at a time. A second pin request before the launcher answers
     * replaces the earlier callback, and that earlier callback never runs.
     */
    private static Callback pendingCallback;

    public interface Callback {
        void onComplete();
    }

    public static void pinSubAppShortcut(Context context, SubAppBean bean, Callback callback) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launcher activity nothing is pinned and the callback is never called.
        if (launch == null) {
            Logger.error("pinSubAppShortcut: no launcher activity");
            return;
        }
        // An action is set because a shortcut intent must have one.
        launch.setAction(Intent.ACTION_VIEW);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch.putExtra(EXTRA_SUB_APP_ID, bean.getId());
        launch.putExtra(EXTRA_SUB_APP_NAME, bean.getName());
        // This is null when the icon file is missing or cannot be decoded, and the shortcut is
        // then made without an icon.
        Bitmap icon = BitmapFactory.decodeFile(bean.getIconPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null || !manager.isRequestPinShortcutSupported()) {
                Logger.error("pinSubAppShortcut: the launcher cannot pin shortcuts");
                return;
            }
            // The id depends only on the sub app id, so pinning the same sub app again reuses it.
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, "subapp_" + bean.getId())
                    .setShortLabel(bean.getName())
                    .setIntent(launch);
            if (icon != null) {
                builder.setIcon(Icon.createWithBitmap(icon));
            }
            Intent answer = new Intent(context, ShortCutReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every request share one PendingIntent.
            // FLAG_IMMUTABLE is required from Android 12.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, answer,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Stored before the request so the receiver finds it whenever the launcher answers.
            pendingCallback = callback;
            manager.requestPinShortcut(builder.build(), pending.getIntentSender());
        } else {
            Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, bean.getName());
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            // Asks launchers that honour this extra not to add a second identical shortcut.
            install.putExtra("duplicate", false);
            if (icon != null) {
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            context.sendBroadcast(install);
            // The broadcast gives no answer, so completion is reported at once whether or not the
            // launcher installed the shortcut.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Called by ShortCutReceiver when the launcher reports the shortcut pinned: runs the waiting
     * callback once.
     */
    public static void onShortcutPinned() {
        // The callback is read and cleared before it is called, so a repeated answer cannot run it
        // twice.
        Callback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onComplete();
        }
    }
}
