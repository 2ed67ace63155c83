/*
 * Checks a backend for a newer app version, reports the outcome to registered listeners and to the
 * React Native side, and drives the user through an update dialog, a storage permission request
 * and a bound download service. checkUpdate starts the chain: its network callback goes either to
 * processResult or straight to showUpdateState, and only a found update shows the dialog. The
 * forceUpdate flag, set from the server reply, is shared by every later step: it decides whether a
 * progress dialog is shown and whether declining ends the process. The downloading flag is set by
 * the service bind and cleared when the service reports its end value, so the connection is
 * unbound once.
 */
package app.update.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.eldavik.gmp.hnjxy.commonlib.permissions.utils.PermissionsUtil;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.net.NetRequestBusinessImpl;
import com.eldavik.gmp.zhxy.net.ResponseData;
import com.eldavik.gmp.zhxy.service.ApkDownloadService;
import com.eldavik.gmp.zhxy.update.entity.UpdaterReqData;
import com.eldavik.gmp.zhxy.update.entity.UpdaterResponseData;
import com.eldavik.gmp.zhxy.update.entity.UpdaterResult;
import com.umeng.R;

import app.device.DeviceUtils;
import app.device.Logger;
import app.download.ResponseCallback;
import app.permission.PermissionCallback;
import app.toast.ToastUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogHelper;

/**
 * 应用更新核心类
 */
public class AppUpdater {

    /**
     * Runs after bindService in startDownloadService succeeds; it only attaches a progress
     * listener, and the download itself is started by the service from the intent extras.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ApkDownloadService.DownloadBinder downloadBinder = (ApkDownloadService.DownloadBinder) service;
            ApkDownloadService mService = downloadBinder.getService();
            mService.setProgressListener(new ApkDownloadService.ProgressListener() {
                @Override
                public void onProgress(float progress) {
                    Logger.debug("下载进度：" + progress);
                    // Progress is scaled by 100 for the dialog, so 0.37 becomes 37; the dialog
                    // exists only for forced updates.
                    if (progressDialog != null && forceUpdate) {
                        progressDialog.setProgress((int) (progress * 100));
                    }
                    // 进度为2表示下载结束（完成或失败）
                    if (progress == ApkDownloadService.PROGRESS_RESET && downloading) {
                        Logger.debug("下载完成或者下载失败了");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Guarded by downloading, so repeated end values after the first do not
                        // unbind a connection that is already released.
                        activity.unbindService(serviceConnection);
                        downloading = false;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Holds its previous value when mustUpdate is neither "0" nor "1".
     */
    private boolean forceUpdate;
    /**
     * True only between a successful bindService call and the service's end-of-download report.
     */
    private boolean downloading;
    /**
     * May be null; every call through it is null-checked.
     */
    private UpdateListener listener;

    /**
     * Reassigned on each showUpdateDialog call, so decline and go handlers act on the latest
     * dialog.
     */
    private CustomDialog updateDialog;

    /**
     * 更新回调监听器
     */
    public interface UpdateListener {
        /**
         * Called before the update dialog is shown, including when the activity is finishing and
         * no dialog appears.
         */
        void onUpdateFound();

        void onNoUpdate();

        /**
         * Called on a forced update just before the process exits, so work done here must be
         * synchronous.
         */
        void onDeclined();
    }

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取当前更新结果
     *
     * @param listener
     */
    public void checkUpdate(final UpdateListener listener) {
        // Kept in a field because the network callbacks and dialog handlers report through it
        // later.
        this.listener = listener;

        UpdaterReqData request = new UpdaterReqData();
        // The server compares this version code to decide mustUpdate and update.
        request.setAppVersionCode(DeviceUtils.getVersionCode(activity));//获取用户当前版本号
        Logger.info("--检查更新请求参数：" + request.toJsonString());
        // onError, onFailure and a null success all end as "no update", so the caller always
        // receives one of the listener outcomes for these paths.
        new NetRequestBusinessImpl().requestBeforeLogin(request, new ResponseCallback<UpdaterResult>() {
            @Override
            public void onError(Exception e) {
                Logger.debug("onError:" + e.getMessage());
                showUpdateState(false, null);
            }

            @Override
            public ResponseData<UpdaterResult> getResponseData() {
                return new UpdaterResponseData();
            }

            @Override
            public void onSuccess(UpdaterResult updaterResult) {
                if (updaterResult != null) {
                    processResult(updaterResult);
                } else {
                    showUpdateState(false, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.debug("onFailure:" + msg);
                showUpdateState(false, null);
            }
        });
    }

    /**
     * mustUpdate takes priority: "1" shows a forced update regardless of update, while "0" only
     * clears the flag and falls through to the update field.
     */
    private void processResult(UpdaterResult updaterResult) {
        String mustUpdate = updaterResult.getMustUpdate();
        String update = updaterResult.getUpdate();
        if ("0".equals(mustUpdate)) {
            forceUpdate = false;
        } else if ("1".equals(mustUpdate)) {
            forceUpdate = true;
            showUpdateState(true, updaterResult);
            return;
        }

        // If update is neither "true" nor "false", neither showUpdateState branch runs and the
        // listener receives no call.
        if ("true".equals(update)) {
            showUpdateState(true, updaterResult);
        } else if ("false".equals(update)) {
            showUpdateState(false, null);
        }

    }


    /**
     * 显示更新结果
     *
     * @param resultUpdate   是否更新
     * @param updaterResult  结果对象
     */
    private void showUpdateState(boolean resultUpdate, final UpdaterResult updaterResult) {
        //#上报更新结果
        if (resultUpdate && updaterResult != null) {
            // The JS side is told first, then the listener, so both learn the result before any
            // dialog opens.
            sendUpdateEvent(true);
            if (listener != null) {
                listener.onUpdateFound();
            }
            // Showing a dialog on a finishing activity would fail, so the dialog is skipped while
            // the listener has still been told an update exists.
            if (activity != null && !activity.isFinishing()) {
                showUpdateDialog(updaterResult);
            }
        } else {
            sendUpdateEvent(false);
            if (listener != null) {
                listener.onNoUpdate();
            }
        }
    }


    /**
     * 拒绝更新按钮点击
     *
     * @param v 拒绝按钮
     */
    private void onDeclineClicked(View v) {
        // Dismissed before the listener call so a listener that opens its own UI is not hidden
        // behind this dialog.
        updateDialog.dismiss();
        if (listener != null) {
            listener.onDeclined();
        }
        if (forceUpdate) {
            // A declined forced update terminates the process, leaving no way to keep using the
            // old version.
            System.exit(0);
        }
    }


    /**
     * Both read and write storage must be granted before the download service is bound.
     */
    private void requestStoragePermission(final String versionNo, final String downUrl) {
        PermissionsUtil.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void permissionGranted(String[] permission) {
                startDownloadService(versionNo, downUrl);
            }

            @Override
            public void permissionDenied(String[] permission) {
                // On denial the update dialog is already closed, so the flow stops here with only
                // a toast.
                ToastUtil.show(activity, "读写权限拒绝");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void startDownloadService(String version, String url) {
        // An empty download URL ends the flow without binding the service or showing progress.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (forceUpdate) {
            // Only a forced update gets the non-cancelable progress dialog; an optional update
            // downloads without one.
            showProgressDialog();
        }
        Intent bindIntent = new Intent(activity, ApkDownloadService.class);
        bindIntent.putExtra("download_url", url);
        bindIntent.putExtra("download_version", version);
        bindIntent.putExtra("download_froce", forceUpdate);
        // bindService returns false when binding fails, leaving downloading false so the
        // end-of-download branch never runs.
        downloading = activity.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 通知H5更新APP结果
     *
     * @param needUpdate 是否需要更新APP
     */
    private void sendUpdateEvent(boolean needUpdate) {
        // Sent for every check result, found or not, as an action named CLIENT_UPDATE with a
        // boolean result.
        WritableMap eventParams = new WritableNativeMap();
        eventParams.putString("action", "CLIENT_UPDATE");
        eventParams.putBoolean("result", needUpdate);
        SystemApplication.getInstance().sendEvent(eventParams);
    }


    private void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.app_name) + "下载中");
        // Cancel and outside-touch are both disabled so a forced download cannot be dismissed by
        // the user.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 没有连接WIFI确认是否继续下载
     *
     * @param versionNo
     * @param downUrl
     */
    private void confirmNoWifiDownload(final String versionNo, final String downUrl) {
        ConfirmDialog dialog = DialogHelper.showMessageTwoButtonDialog(activity,
                activity.getResources().getString(com.eldavik.gmp.zhxy.R.string.no_wifi_continue),
                activity.getResources().getString(com.eldavik.gmp.zhxy.R.string.update_msg_cancle_download),
                activity.getResources().getString(com.eldavik.gmp.zhxy.R.string.update_msg_continue_download));
        dialog.setLeftButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (forceUpdate) {
                    System.exit(0);
                }
            }
        });
        dialog.setRightButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startDownloadService(versionNo, downUrl);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示更新对话框
     *
     * @param result
     */

    public void showUpdateDialog(final UpdaterResult result) {
        // The dialog ignores outside touches and the back key, so the user must choose one of its
        // two buttons.
        updateDialog = new CustomDialog.Builder(activity)
                .setTheme(com.eldavik.gmp.zhxy.R.style.Custom_Dialog).setWidthDp(415).setHeightDp(300).setCancelOutside(false)
                .setBackKeyBlocked(true)
                .setContentLayout(com.eldavik.gmp.zhxy.R.layout.dialog_update_version_layout)
                .setText(com.eldavik.gmp.zhxy.R.id.tv_title, "更新内容：")
                .setScrollableText(com.eldavik.gmp.zhxy.R.id.tv_update_content, result.getUpdateDesc())
                .setOnClickListener(com.eldavik.gmp.zhxy.R.id.tv_go, v -> {
                    // The dialog closes before the permission request so the system prompt is not
                    // shown behind it.
                    updateDialog.dismiss();
                    requestStoragePermission(result.getVersionNo(), result.getDownUrl());
                })
                .setOnClickListener(com.eldavik.gmp.zhxy.R.id.tv_no, this::onDeclineClicked)
                .create();
        updateDialog.show();

    }
}
