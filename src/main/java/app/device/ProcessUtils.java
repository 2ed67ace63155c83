package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

/**
 * Process and task checks, and launching the app from outside an activity (e.g. a receiver).
 */
public class ProcessUtils {

    /**
     * processName must not be null. The match is exact and case sensitive, and a null process list
     * counts as not alive.
     */
    public static boolean isAppAlive(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (processName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the app has no task left (all its activities are gone).
     */
    public static boolean isTaskEmpty(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's own tasks.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        return tasks == null || tasks.isEmpty();
    }

    /**
     * Starts the app's launcher activity in a new task, with the params as string extras.
     */
    public static void launchApp(Context context, Map<String, String> params) {
        // Null when the package has no launcher activity, in which case nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a context that is not an activity, such as a receiver, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        putExtras(intent, params);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> activityClass, Map<String, String> params) {
        Intent intent = new Intent(context, activityClass);
        // Added every time, so any kind of context can be passed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putExtras(intent, params);
        context.startActivity(intent);
    }

    /**
     * A null map adds nothing. A null value is stored as a null String extra.
     */
    private static void putExtras(Intent intent, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
    }
}
