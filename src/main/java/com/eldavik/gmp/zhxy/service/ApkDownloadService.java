/*
 * Bound service that downloads an update APK through the system DownloadManager and installs it.
 * onBind reads the URL, version and force flag from the bind intent and starts the download; if
 * the system download provider is disabled, a dialog offers its settings page instead. A content
 * observer on the downloads URI starts polling every 2 seconds on a scheduler thread, and each
 * poll posts a message to progressHandler, which passes the downloaded fraction to the listener. A
 * completion broadcast triggers a status check: success installs the APK once its package name and
 * signature match this app, and failure opens the URL in a browser. onUnbind and onDestroy drop
 * the receiver and observer.
 */
package com.eldavik.gmp.zhxy.service;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.R;

import app.device.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ApkDownloadService extends Service {

    /**
     * Extra keys read from the bind intent in onBind.
     */
    public static final String DOWNLOAD_URL_KEY = "download_url";
    public static final String DOWNLOAD_VERSION_KEY = "download_version";
    /**
     * Boolean extra; when true the download notification is hidden and cancelling the
     * disabled-manager dialog exits the process.
     */
    public static final String DOWNLOAD_FORCE_KEY = "download_froce";
    /**
     * Assigned only in startDownload's download branch; the query methods use it, so they rely on
     * a download having been started.
     */
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver; // 下载广播监听
    private DownloadBinder downloadBinder;
    /**
     * Absolute path where the APK will land; installApk reads it after a successful download.
     */
    private String downloadPath;
    private DownloadObserver downloadObserver;
    /**
     * Kept from onBind so both failure paths can open the URL in a browser.
     */
    private String downloadUrl;


    public static final int MSG_PROGRESS = 1; // 下载进度通知
    /**
     * Lies outside the 0 to 1 range of the fractions sent from handleMessage, so a listener can
     * tell the end of a download, successful or failed, apart from progress.
     */
    public static final float PROGRESS_RESET = 2.0f;


    /**
     * Id returned by enqueue; every status and progress query filters on it.
     */
    private long downloadId;
    /**
     * Lets onUnbind unregister completeReceiver only when it was registered, since unregistering
     * an unregistered receiver throws IllegalArgumentException.
     */
    private boolean completeReceiverRegistered;
    /**
     * Created in the DownloadObserver constructor and shut down in stopProgressPolling.
     */
    private ScheduledExecutorService scheduler;

    public class DownloadObserver extends ContentObserver {

        // // 主线程Handler，用于在主线程更新UI
        public DownloadObserver() {
            // Passing progressHandler makes onChange run on that handler's thread.
            super(progressHandler);
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // 启动轮询任务，每2秒查询一次
            scheduler.scheduleAtFixedRate(progressRunnable, 0, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * service.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressListener != null && MSG_PROGRESS == msg.what) {
                // Skips the -1 defaults of queryDownloadProgress and an unknown total; for
                // example, 512000 of 2048000 bytes reports 0.25.
                if (msg.arg1 >= 0 && msg.arg2 > 0)
                    progressListener.onProgress((float) msg.arg1 / msg.arg2);
            }
        }
    };

    /**
     * Runs on the scheduler thread; sendProgress only queries and posts a message, so the listener
     * itself is called on the handler's thread.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            sendProgress();
        }
    };

    /**
     * Both registered actions, download complete and notification click, lead to the same status
     * check.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();

        }
    };

    /**
     * 检查下载状态
     */
    private void checkDownloadStatus() {
        // Filtering by downloadId ignores broadcasts for other downloads; if no row matches,
        // nothing happens.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Logger.log("下载暂停");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Logger.log("下载延时");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Logger.log("正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Logger.log("下载成功");
                    // Install is attempted first, then polling stops, then the listener gets the
                    // reset value.
                    installApk(); // 下载成功后安装 APK
                    stopProgressPolling(); // 停止轮询任务
                    if (null != progressListener) {
                        progressListener.onProgress(PROGRESS_RESET);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logger.log("下载失败");
                    if (null != progressListener) {
                        progressListener.onProgress(PROGRESS_RESET);
                    }
                    stopProgressPolling(); // 停止轮询任务
                    // Lets the user fetch the APK manually after the system download fails.
                    openUrl(this, downloadUrl);
                    break;
            }
        }
        cursor.close();
    }

    /**
     * 停止查询下载进度
     */
    private void stopProgressPolling() {
        // shutdown stops future runs; removeCallbacksAndMessages(null) drops progress messages
        // already queued.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown(); // Stop polling when download is complete
        }
        if (progressHandler != null) { //全部结束handle调用
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始下载
     *
     * @param downloadUrl
     */
    private void startDownload(String downloadUrl, String version, boolean isforce) {
        // Checks whether the system download provider is enabled; the default and enabled states
        // go on to the download branch.
        int enabledSetting = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED ||
                enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            //系统下载管理器被禁止，需手动打开
            // Built on the activity that bound the service: a dialog needs an activity's window.
            new AlertDialog.Builder(BaseApplication.getTopActivity())
                    .setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri
                                        .parse("package:com.android.providers.downloads"));
                                // Started from the service, so it needs a task of its own.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Falls back to the general application settings list if no
                                // activity handles the details screen.
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(
                                        Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (isforce) {//强制升级点击消失需要退出程序
                                System.exit(0);
                            }
                        }
                    }).create().show();
        } else {
            try {
                // The observer is registered before enqueue, so change notifications for the new
                // download are seen from the start.
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                downloadObserver = new DownloadObserver();
                registerDownloadObserver();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                // Mobile or Wi-Fi, but never while roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setAllowedOverRoaming(false);
                request.allowScanningByMediaScanner();
                request.setMimeType("application/vnd.android.package-archive");
                request.setVisibleInDownloadsUi(true);
                request.setTitle(getString(R.string.app_name) + "APP_" + version);
                request.setDescription("Apk Downloading");
                if (isforce) {//强制下载，不显示下载进度框
                    // VISIBILITY_HIDDEN needs the DOWNLOAD_WITHOUT_NOTIFICATION permission; if
                    // enqueue rejects it, the catch below opens the URL instead.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                }
                // A random UUID name gives each download a fresh file, so an earlier APK in the
                // folder is never reused.
                String fileName = UUID.randomUUID() + ".apk";
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getPackageName() + (File.separator) + fileName);//设置下载文件路径
                // Built from the same parts as the destination above,
                // Downloads/<package>/<uuid>.apk; if the two differ, installApk looks at the wrong
                // file.
                downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + getPackageName() + File.separator + fileName;
                Logger.log("downloadPath:" + downloadPath);
                downloadId = downloadManager.enqueue(request);
                Logger.log("下载ID: " + downloadId);
                // Registered only after enqueue succeeds, so completeReceiverRegistered stays
                // false when an earlier step throws.
                registerCompleteReceiver();


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while setting up or enqueueing falls back to opening the download
                // URL in a browser.
                openUrl(this, downloadUrl);
            }
        }

    }

    /**
     * @return 查询下载进度，[已下载长度，文件总长度，下载状态]
     */
    private int[] queryDownloadProgress(long downloadId) {
        // The -1 defaults remain when no row matches, and handleMessage then skips the message.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The reason and status strings are only logged.
                String columnReason = c.getString(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                Logger.log("reason==" + columnReason);
                Logger.log("status==" + c.getString(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }


    /**
     * 安装应用
     */
    private void installApk() {
        // Null when this instance never started a download; then nothing is installed.
        if (downloadPath != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            File file = new File(downloadPath);
            // An archive from another package or signer is not installed.
            if (!hasMatchingSignature(file)) {
                Logger.log("安装包签名校验失败");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在24以上
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                //provider authorities
                Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                //Granting temporary permissions to the URI
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // setFlags above replaces all flags, so NEW_TASK is added afterwards with
                // addFlags.
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                //如果SDK版本<24，即：Build.VERSION.SDK_INT < 24
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // Starting an activity from a service context requires a new task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean hasMatchingSignature(File file) {
        // Returns false if the archive can't be parsed, names another package or carries no
        // signatures; otherwise Arrays.equals demands the same count and order of equal signatures
        // as the installed app.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // This app's own package can't be found, so there is nothing to compare against.
            return false;
        }
    }


    private void registerCompleteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A click on the download notification also triggers a status check.
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // 注册广播，监听APK是否下载完成
        registerReceiver(completeReceiver, filter);
        completeReceiverRegistered = true;
    }


    /**
     * 注册 DownloadObserver 监听
     */
    private void registerDownloadObserver() {
        // Null until startDownload creates the observer.
        if (downloadObserver != null) {
            // Observes this URI and the per-download URIs under it (notifyForDescendants is true).
            Uri uri = Uri.parse("content://downloads/my_downloads");
            getContentResolver().registerContentObserver(uri, true, downloadObserver);
        }
    }

    /**
     * 注销广播
     */
    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * 注销 DownloadObserver
     */
    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * Runs on the scheduler thread; bytes and total travel as arg1 and arg2, while the status goes
     * in obj, which the handler doesn't read.
     */
    private void sendProgress() {
        int[] bytesAndStatus = queryDownloadProgress(downloadId);
        Logger.log("download status = " + bytesAndStatus[2]);
        progressHandler.sendMessage(progressHandler.obtainMessage(MSG_PROGRESS, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    @Override
    public boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete(); // 删除文件
    }


    /**
     * NEW_TASK is needed because the context passed in is this service.
     */
    public void openUrl(Context context, String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 绑定该服务传送动态
     *
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The system calls onBind once per distinct bind intent and reuses the binder for later
        // clients, so each such intent starts one download.
        downloadUrl = intent.getStringExtra(DOWNLOAD_URL_KEY);
        String downloadVersion = intent.getStringExtra(DOWNLOAD_VERSION_KEY);
        boolean downloadForce = intent.getBooleanExtra(DOWNLOAD_FORCE_KEY, false);
        Logger.log("Apk下载路径：" + downloadUrl + "\nApk版本号： " + downloadVersion + "\n是否强制更新： " + downloadForce);
        startDownload(downloadUrl, downloadVersion, downloadForce);
        // Created in onCreate, which runs before onBind.
        return downloadBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadBinder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver(); // 注销监听器
        unregisterDownloadObserver();
        Logger.log("下载任务服务销毁");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called when the last client unbinds; completion broadcasts and change notifications stop
        // here.
        if (completeReceiverRegistered) {
            unregisterReceiver(completeReceiver);
            completeReceiverRegistered = false;
        }
        unregisterDownloadObserver();
        return super.onUnbind(intent);

    }

    /**
     * Gives clients in the same process the service instance, so they can call
     * setProgressListener.
     */
    public class DownloadBinder extends Binder {
        /**
         * 获取下载服务的实例
         *
         * @return 下载服务的实例
         */
        public ApkDownloadService getService() {
            return ApkDownloadService.this;
        }
    }

    /**
     * 下载进度监听
     */
    private ProgressListener progressListener;

    /**
     * 下载进度回调
     */
    public interface ProgressListener {
        /**
         * Receives fractions from 0 to 1 while polling, or PROGRESS_RESET when the download ends.
         */
        void onProgress(float progress);
    }

    /**
     * 下载进度监听设置
     *
     * @param progressListener 下载进度监听
     */
    public void setProgressListener(ProgressListener progressListener) {
        // Passing null stops callbacks; both the progress and the reset paths check for null.
        this.progressListener = progressListener;
    }
}
