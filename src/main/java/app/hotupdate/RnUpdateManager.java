/*
 * Checks a remote server for a newer React Native bundle and, when one exists, downloads the zip
 * and passes it to HotUpdateManager to install. Control moves from checkForUpdate to
 * handleUpdateResult, then to an optional dialog, requestStoragePermission, downloadBundle,
 * installZip and finally a restart prompt. Each step starts from the previous step's callback. The
 * shared forceUpdate flag is set from each check result. It decides whether declining ends the
 * process and whether progress toasts, failure toasts and the restart prompt are shown. The static
 * appContext is replaced on every getInstance call and backs all dialogs, toasts and permission
 * requests.
 */
package app.hotupdate;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.hnjxy.commonlib.permissions.utils.PermissionsUtil;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.hotupdate.entity.RNUpdateReqData;
import com.eldavik.gmp.zhxy.hotupdate.entity.RnUpdaterResponseData;
import com.eldavik.gmp.zhxy.hotupdate.entity.RnUpdaterResult;
import com.eldavik.gmp.zhxy.net.NetRequestBusinessImpl;
import com.eldavik.gmp.zhxy.net.ResponseData;

import app.permission.PermissionCallback;
import app.device.DeviceUtils;
import app.device.Logger;
import app.config2.FilePaths;
import app.config2.SessionStore;
import app.download.Downloader.DownloadListener;
import app.download.Downloader.DownloadTask;
import app.download.ResponseCallback;
import app.toast.ToastUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogHelper;

import java.io.File;

/**
 * <p>RN bundle 热更新管理。</p>
 */
public class RnUpdateManager {
    /**
     * One shared manager, created lazily by getInstance; appContext is static too, so every caller
     * shares the context supplied most recently.
     */
    private static RnUpdateManager instance = null;
    /**
     * True only for updateType 2; dialog buttons and download callbacks read it to choose between
     * silent background handling and user-facing prompts or exit.
     */
    private boolean forceUpdate;
    /**
     * Set true when a download starts and false when it succeeds or fails; nothing in this class
     * reads it.
     */
    private boolean updating;
    private static Context appContext;
    /**
     * Kept in a field so the button handlers can dismiss the dialog that created them.
     */
    private CustomDialog updateDialog;
    //网络访问模块
    private NetRequestBusinessImpl requestBusiness;

    public RnUpdateManager() {
        this.requestBusiness = new NetRequestBusinessImpl(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * synchronized stops two threads from both seeing null and building two managers. The context
     * is stored before the null check, so a later call with another context also changes
     * appContext for the existing instance.
     */
    public static synchronized RnUpdateManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new RnUpdateManager();
        }
        return instance;
    }

    /**
     * 检查版本更新。
     */
    public void checkForUpdate() {
        RNUpdateReqData reqData = new RNUpdateReqData();
        // Sends the installed bundle version and the native app version code, so the server can
        // judge whether an update applies to this build.
        reqData.setRnVersionCode(SessionStore.getRnVersionCode());
        reqData.setAppVersionCode(String.valueOf(DeviceUtils.getVersionCode(appContext)));
        Logger.debug("--检查更新请求参数：" + reqData.toJsonString());

        // Uses the pre-login request path, so the check can run before a user session exists;
        // errors and failures are only logged and nothing is retried.
        requestBusiness.requestBeforeLogin(reqData, new ResponseCallback<RnUpdaterResult>() {
            @Override
            public void onError(Exception e) {
                Logger.error("检查版本更新错误：" + e.getMessage());
            }

            @Override
            public ResponseData<RnUpdaterResult> getResponseData() {
                // Supplies the response wrapper that the request helper parses the reply into.
                return new RnUpdaterResponseData();
            }

            @Override
            public void onSuccess(RnUpdaterResult result) {
                // A null result is logged and ignored, leaving forceUpdate unchanged.
                if (result == null) {
                    Logger.info("RN 更新检查结果：null");
                    return;
                }

                Logger.info("RN 更新检查结果：" + JSON.toJSONString(result));
                RnUpdateManager.this.handleUpdateResult(result);
            }

            @Override
            public void onFailure(String msg) {
                Logger.error("检查版本更新失败：" + msg);
            }
        });
    }

    /**
     * 处理版本更新结果。
     * @param result 检查版本更新结果。
     */
    private void handleUpdateResult(RnUpdaterResult result) {
        // getUpdate is compared with the string "true", so any other value, null included, counts
        // as no update.
        if ("true".equals(result.getUpdate())) {
            // Type 1 is silent: no dialog, straight to the permission request and download. Type 2
            // is forced and shows the content dialog first. Any other type with update "true" does
            // nothing.
            if (result.getUpdateType() == 1) {
                forceUpdate = false;
                Logger.info("远程存在RN bundle更新包");
                requestStoragePermission(result);
            } else if (result.getUpdateType() == 2) {
                forceUpdate = true;
                showUpdateDialog(result);
            }
        } else {
            Logger.info("RN bundle包没有版本更新");
        }
    }

    /**
     * 显示更新内容弹出框。
     */
    private void showUpdateDialog(RnUpdaterResult result) {
        // Outside taps and the back key are blocked, so only the two buttons close this dialog.
        updateDialog = new CustomDialog.Builder(appContext)
                .setTheme(R.style.Custom_Dialog)
                .setWidthDp(415).setHeightDp(300)
                .setCancelOutside(false)
                .setBackKeyBlocked(true)
                .setContentLayout(R.layout.dialog_update_version_layout)
                .setText(R.id.tv_title, "更新内容：")
                .setScrollableText(R.id.tv_update_content, result.getDescription())
                .setOnClickListener(R.id.tv_go, (v) -> {
                    onConfirmUpdate(result, v);
                })
                .setOnClickListener(R.id.tv_no, (v) -> {
                    onCancelUpdate(v);
                })
                .create();
        updateDialog.show();
    }

    /**
     * 取消更新按钮处理。
     */
    private void onCancelUpdate(View v) {
        updateDialog.dismiss();
        // When the update is forced, refusing it ends the process, so the app cannot go on with
        // the old bundle.
        if (forceUpdate) {
            System.exit(0);
        }
    }

    /**
     * 开始更新处理。
     */
    private void onConfirmUpdate(RnUpdaterResult result, View v) {
        updateDialog.dismiss();

        requestStoragePermission(result);
    }

    /**
     * 请求存储权限。
     */
    private void requestStoragePermission(RnUpdaterResult result) {
        // The cast needs appContext to be an Activity; an application context here throws
        // ClassCastException. The download starts only once both storage permissions are granted,
        // and denial only shows a toast.
        PermissionsUtil.requestPermission((Activity) appContext, new PermissionCallback() {
            @Override
            public void permissionGranted(String[] permissionName) {
                RnUpdateManager.this.downloadBundle(result);
            }

            @Override
            public void permissionDenied(String[] permissionName) {
                ToastUtil.showToast(appContext, "读写权限拒绝");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 显示wifi未连接提示信息框。
     */
    private void showWifiWarningDialog(RnUpdaterResult result) {
        // Left button cancels, ending the process when the update is forced; right button
        // dismisses and continues with the download.
        ConfirmDialog dialog = DialogHelper.showMessageTwoButtonDialog(appContext, appContext.getResources().getString(R.string.no_wifi_continue),
                appContext.getResources().getString(R.string.update_msg_cancle_download),
                appContext.getResources().getString(R.string.update_msg_continue_download));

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
                downloadBundle(result);
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 下载更新包
     */
    private void downloadBundle(RnUpdaterResult result) {
        Logger.info("bundle包 开始后台下载...............");
        updating = true;

        // Downloads the package URL from the result to the fixed zip path, which is the same for
        // every update.
        new DownloadTask(result.getResourcePackageUrl(), FilePaths.ANDROID_ZIP_PATH, new DownloadListener() {

            @Override
            public void onSuccess(File file) {
                Logger.info("bundle包 下载成功 " + file.getAbsolutePath());
                updating = false;
                //解压更新包
                HotUpdateManager.installZip(RnUpdateManager.getAppContext(), result.getRnVersionCode(), new HotUpdateManager.UpdateCallback() {
                    @Override
                    public void onFailure() {
                        // When installation fails, only forced updates show a toast; silent ones
                        // fail without notice.
                        if (forceUpdate) {
                            ToastUtil.showToast(appContext, "更新包下载失败");
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Logger.info("更新包解压成功---------------");
                        if (forceUpdate) {
                            showRestartDialog();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(File file, String msg) {
                // Deletes the partly written file when the downloader hands one back.
                if (file != null) {
                    file.delete();
                }

                updating = false;
                Logger.info("bundle包下载失败----" + msg);

                // Only forced updates tell the user; a silent update's failure is just logged.
                if (forceUpdate) {
                    ToastUtil.showToast(appContext, "更新包下载失败," + msg);
                }
            }

            @Override
            public void onStart() {
                // The progress toast appears only for forced updates, as silent ones download in
                // the background.
                if (forceUpdate) {
                    ToastUtil.showToast(appContext, "更新包下载中...");
                }

                Logger.info("bundle包 开始下载...");
            }
        }).execute();
    }

    private void showRestartDialog(){
        // Not cancelable, so the user must pick restart or exit.
        ConfirmDialog confirmDialog = new ConfirmDialog(this.appContext, "提 示","更新包下载完成，重启后生效");
        confirmDialog.setCancelable(false);
        confirmDialog.setRightButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Right button restarts the app; the left one exits through
                // SystemApplication.exitApp without restarting.
                RnUpdateManager.this.restartApp(RnUpdateManager.getAppContext());
            }
        });
        confirmDialog.setLeftButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SystemApplication.exitApp();
            }
        });
        confirmDialog.show();
    }

    public void restartApp(Context context) {
        // Schedules this package's launch intent with AlarmManager one second ahead, then ends the
        // process. With the clock at 1,000,000 ms, the alarm fires at 1,001,000 ms, after the
        // process is gone, and launches the app again.
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ONE_SHOT lets the pending intent be used only once; request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, pendingIntent);
        System.exit(0);
    }
}
