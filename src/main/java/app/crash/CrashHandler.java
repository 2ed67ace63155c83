/*
 * Installs one shared handler for uncaught exceptions that shows a toast, writes a crash log and
 * then ends the app, scheduling a restart first if asked. init or initWithRestart must run before
 * any crash, because they store the Context and register the handler while keeping the previous
 * default one. On a crash, uncaughtException calls handleException. That starts a toast thread
 * that uses buildErrorMessage, fills the shared deviceInfo map through collectDeviceInfo and
 * passes the result to saveCrashLog. The handler then waits two seconds, sets a restart alarm when
 * enabled and calls SystemApplication.exitApp.
 */
package app.crash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.eldavik.gmp.hnjxy.commonlib.permissions.utils.PermissionsUtil;
import com.eldavik.gmp.zhxy.app.SystemApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
    private Map<String, String> deviceInfo = new HashMap<>();// 用来存储设备信息和异常信息
    /**
     * Formats local time to the second for log file names, joined by dashes so the name has no
     * spaces or colons.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    // 当程序crash的时候
    private boolean restartOnCrash;
    private long restartDelay;
    private Class restartActivity;
    /**
     * Toast text; init sets the general message and buildErrorMessage may replace it.
     */
    private String errorMessage;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * Only a SecurityException replaces the message, and the replacement then stays for later
     * calls; other exceptions return the last message set. A SecurityException with a null message
     * gets the general one.
     */
    private String buildErrorMessage(Throwable e) {
        if (e instanceof SecurityException) {
            // String.valueOf turns a null message into the text "null", so the checks below never
            // see null. They run in order, so a message naming both camera and microphone gets the
            // camera text.
            String message = String.valueOf(e.getMessage());
            //这里给出错误的反馈
            if (message.contains(Manifest.permission.CAMERA)) {
                errorMessage = "请授予应用相机权限，程序出现异常，即将退出.";
            } else if (message.contains(Manifest.permission.RECORD_AUDIO)) {
                errorMessage = "请授予应用麦克风权限，程序出现异常，即将退出。";
            } else if (message.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                errorMessage = "请授予应用存储权限，程序出现异常，即将退出。";
            } else if (message.contains(Manifest.permission.READ_PHONE_STATE)) {
                errorMessage = "请授予应用电话权限，程序出现异常，即将退出。";
            } else if (message.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || message.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                errorMessage = "请授予应用位置信息权，很抱歉，程序出现异常，即将退出。";
            } else {
                errorMessage = "很抱歉，程序出现异常，即将退出，请检查应用权限设置。";
            }
        }
        return errorMessage;
    }

    /**
     * Returns false only for a null throwable, which leaves it to the previous handler. For any
     * other throwable it returns true, whether or not the log was written.
     */
    private boolean handleException(final Throwable e) {
        if (e == null) {
            return false;
        }
        //使用Toast来订制自己的错误信息
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a thread with a Looper, so this new thread prepares one, and
                // loop() keeps the thread alive to show the toast while the crashing thread
                // carries on.
                Looper.prepare();
                Toast.makeText(context, buildErrorMessage(e), Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        // Runs on the crashing thread while the toast thread starts, so deviceInfo is filled
        // before saveCrashLog reads it.
        collectDeviceInfo(context);
        // The log goes to the app's own external files dir, which needs no storage permission
        // from API 19 (and from API 33 those permissions are never granted); below that both
        // storage permissions must be held, otherwise nothing is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || PermissionsUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            saveCrashLog(e);
        }
        return true;
    }

    /**
     * Joins the deviceInfo lines and the stack traces, then writes them to a crash folder under
     * the app's external Documents files dir. It returns the file name even when storage is not
     * mounted and nothing is written. It returns an empty string if the folder cannot be made, and
     * null after logging if any step throws.
     */
    private String saveCrashLog(Throwable e) {
        try {
            //使用StringBuffer来存储设备信息和错误异常信息
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
            }

            //将堆栈信息存入文件中
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            // Each cause in the chain is printed again as its own full trace after the top-level
            // one.
            Throwable cause = e.getCause();
            // 循环着把所有的异常信息写入writer中
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            sb.append(writer.toString());

            //将堆栈信息写入文件中
            long timeStamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Names take the form crash-<date-time to the second>-<epoch millis>.log, and the
            // millisecond part keeps two crashes in the same second from sharing a name.
            String fileName = "crash-" + time + "-" + timeStamp + ".log";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    boolean mkdirs = dir.mkdirs();
                    if (!mkdirs) {
                        return "";
                    }
                }
                Log.d(TAG, "saveCrashInfo2File: " + path);
                // The finally block closes the stream even if write throws; that exception then
                // reaches the outer catch, so the method returns null.
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e1) {
            Log.e(TAG, "an error occured while writing file...", e1);
        }
        return null;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        // Writes into the shared deviceInfo map, so repeated calls overwrite the same keys. A
        // missing package is only logged, and the Build fields are still read.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // 反射机制
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * Must run before any crash. It sets the context used by the toast, storage and restart code,
     * resets the message to the general one and keeps the earlier default handler as the fallback.
     */
    public void init(Context ctx) {
        errorMessage = "很抱歉，程序出现异常，即将退出...";
        this.context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void initWithRestart(Context ctx, boolean restartOnCrash, long restartDelay, Class restartActivity) {
        this.restartOnCrash = restartOnCrash;
        this.restartDelay = restartDelay;
        this.restartActivity = restartActivity;
        init(ctx);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The previous handler is used only when handleException declines, which happens just for
        // a null throwable. If no previous handler exists, the code goes on to the delay and exit.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
            return;
        }
        try {
            // The two-second pause keeps the process alive long enough for the toast from the
            // other thread to be seen.
            Thread.sleep(2000);
        } catch (InterruptedException ie) {
            Log.e(TAG, "error : ", ie);
        }

        if (restartOnCrash) {
            // restartActivity has to be set whenever restartOnCrash is true, which initWithRestart
            // does; init alone leaves restartOnCrash false.
            Intent launchIntent = new Intent(context.getApplicationContext(), restartActivity);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 31 a PendingIntent must also say whether it is mutable.
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int sdkVersion = Build.VERSION.SDK_INT;
            // The restart alarm fires one second later; on API 23 and up it is allowed to fire
            // even while the device is idle. From API 31 an exact alarm needs the user's grant;
            // without it the alarm is set inexact.
            if (sdkVersion >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            } else if (sdkVersion >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            } else {
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            }
        }
        SystemApplication.exitApp();
    }
}
