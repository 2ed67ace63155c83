/*
 * A React Native host activity that also handles native-side work for the JavaScript app. A
 * local-broadcast receiver registered in onCreate opens native pages or logs the user out, and
 * onActivityResult turns picture-selector results into a JSON path list sent back as a local
 * broadcast, compressing a single large video first. Launch intents carry a shortcut's sub-app id
 * and notification data, which onResume forwards to JavaScript through sendNativeNotice once the
 * user is logged in. Back press exits the app when HotUpdateManager.isBundleReady is set.
 */
package com.eldavik.gmp.zhxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import app.device.Logger;
import app.device.StatusBarUtil;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import app.crash.RuntimeFlags;
import com.eldavik.gmp.zhxy.dialog.ProgressUtil;
import com.eldavik.gmp.zhxy.push.PushUtils;
import com.eldavik.gmp.zhxy.reactnative.analytics.ShareModule;
import com.eldavik.gmp.zhxy.scan.ScanBracodeActivity;
import app.hotupdate.HotUpdateManager;
import app.config2.SessionStore;
import app.support.util.ShortcutHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public class MainActivity extends ReactActivity {
    /**
     * These are extra keys and actions shared with broadcast senders. ACTION_OPEN_SELECT_PIC is
     * only sent by this class, while ACTION_OPEN_NATIVE_PAGE and ACTION_LOGIN_OUT are what its
     * receiver listens for.
     */
    public static final String KEY_NATIVE_PAGE_NAME = "key_native_page_name";
    public static final String KEY_OPEN_PAGE_TYPE = "key_open_page_type";
    public static final String ACTION_OPEN_NATIVE_PAGE = "action_open_native_page";
    public static final String ACTION_OPEN_SELECT_PIC = "action_open_select_pic";
    public static final String ACTION_LOGIN_OUT = "action_login_out";

    private BroadcastReceiver receiver = null;
    private boolean isFirstResume = true;
    private AsyncTask<String, Integer, String> task;
    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    @Nullable
    public String getMainComponentName() {
        return "GMP";
    }

    private void openPage(String pageName, String pageType) {
        Logger.log("跳转到：" + pageName + " ,type=" + pageType);
        // Only "scan" is handled, and pageType is logged but not used. The caller rejects an empty
        // name first, which matters because a switch on a null String throws NullPointerException.
        switch (pageName) {
            case "scan":
                ScanBracodeActivity.start(this);
                break;
            default:
                Logger.log("找不到对应的pageName");
                break;
        }
    }

    private void doLogout() {
        Logger.log("退出登录");
        // Clearing loggedIn also makes onResume hold back shortcut ids and notification data.
        SessionStore.setToken("");
        RuntimeFlags.loggedIn = false;
        PushUtils.getJPush(this).stop();
        BaseApplication.finishOtherActivities(MainActivity.class);
    }

    /**
     * A sub app's shortcut (ShortcutHelper) started this: its id goes where getCloudAppId and
     * onResume read it.
     */
    private void readSubAppId(Intent intent) {
        String subAppId = intent.getStringExtra(ShortcutHelper.EXTRA_SUB_APP_ID);
        // A missing or empty extra leaves the earlier flags as they are, so an ordinary launch
        // does not clear an id still waiting for onResume.
        if (!TextUtils.isEmpty(subAppId)) {
            RuntimeFlags.cloudAppId = subAppId;
            RuntimeFlags.openedFromShortcut = true;
        }
    }

    /**
     * Payload example: the extra "pathJson" holds {"paths":["/a.jpg","/b.jpg"]} for images, or
     * {"paths":[{"path":"/v_c.mp4","size":19}]} for a video.
     */
    private void broadcastSelectedPics(JSONArray pics) {
        Intent it = new Intent();
        it.setAction(ACTION_OPEN_SELECT_PIC);
        JSONObject object = new JSONObject();
        object.put("paths", pics);
        it.putExtra("pathJson", JSON.toJSONString(object));
        // LocalBroadcastManager keeps one process-wide instance, so receivers in other components
        // of this app get the broadcast, but other apps do not.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(it);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        if (HotUpdateManager.isBundleReady) {
            HotUpdateManager.isBundleReady = false;
            SystemApplication.exitApp();
        } else {
            super.invokeDefaultOnBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so that Umeng share and login flows started here get their results; this
        // runs for every request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 188: request code of the picture selector
        if (resultCode == RESULT_OK && requestCode == 188) {
            JSONArray pics = new JSONArray();
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only a selection of exactly one video takes the compression path; several items,
            // even with videos among them, go to the path loop below.
            if (selectList.size() == 1 && PictureMimeType.isHasVideo(selectList.get(0).getMimeType())) {
                String srcPath = selectList.get(0).getPath();
                // The size is counted in whole MB by integer division: 16,000,000 bytes gives
                // 15625 KB and then 15 MB, which is not over the limit, while 20,000,000 bytes
                // gives 19 MB and is compressed.
                long srcSize = new File(srcPath).length()/1024/1024;
                Logger.log("原始视频大小：" + srcSize + "MB");
                if (srcSize > 15) {      // 必须大于15MB的文件，才执行压缩
                    File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PictureSelector/compressCache");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    // The output name inserts "_c" before the extension, so /DCIM/VID_1.mp4
                    // becomes compressCache/VID_1_c.mp4; this relies on the name having a '.'
                    // after the last '/'.
                    File destFile = new File(appDir, srcPath.substring(srcPath.lastIndexOf("/") + 1, srcPath.lastIndexOf(".")) + "_c" + srcPath.substring(srcPath.lastIndexOf(".")));
                    String destPath = destFile.getAbsolutePath();
                    // desPath是输出文件保存的路径
                    VideoCompress.compressVideoLow(srcPath, destPath, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                            ProgressUtil.show(MainActivity.this);
                        }

                        @Override
                        public void onSuccess() {
                            // The size is measured again on the output file, so the broadcast
                            // reports the compressed size.
                            long destSize = new File(destPath).length()/1024/1024;
                            Logger.log(String.format("压缩后视频大小：%sMB", destSize));
                            JSONObject obj = new JSONObject();
                            obj.put("path", destPath);
                            obj.put("size", destSize);
                            pics.add(obj);
                            broadcastSelectedPics(pics);
                            ProgressUtil.dismiss();
                        }

                        @Override
                        public void onFail() {
                            // On failure, the original file and its size are reported, so the
                            // selection is still delivered.
                            JSONObject obj = new JSONObject();
                            obj.put("path", srcPath);
                            obj.put("size", srcSize);
                            pics.add(obj);
                            broadcastSelectedPics(pics);
                            ProgressUtil.dismiss();
                        }

                        @Override
                        public void onProgress(float percent) {
                            Logger.log("compress progress: " + (int)percent);
                        }
                    });
                } else {
                    // Videos of 15 MB or less, by the truncated count, are sent unchanged and
                    // without the progress dialog.
                    JSONObject obj = new JSONObject();
                    obj.put("path", srcPath);
                    obj.put("size", srcSize);
                    pics.add(obj);
                    broadcastSelectedPics(pics);
                }
            } else {
                for (LocalMedia media : selectList) {
                    Logger.log("图片选择" + media.toString());
                    String path = "";
                    // The compressed file is preferred, then the cropped one, then the real path;
                    // image entries are plain strings, unlike the video objects.
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    } else if (media.isCut()) {
                        path = media.getCutPath();
                    } else {
                        path = media.getRealPath();
                    }
                    Logger.log("图片选择路径---->" + media.toString());
                    pics.add(path);
                }
                broadcastSelectedPics(pics);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("MainActivity onCreate");
        ShareModule.initSocialSDK(this);
        StatusBarUtil.setLightStatusBar(this, true);
        readSubAppId(getIntent());

        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    Logger.log("收到广播 action=" + action);
                    // Intents without an action are dropped here, before the switch, which would
                    // throw on a null string.
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }

                    switch (action) {
                        case ACTION_OPEN_NATIVE_PAGE:
                           String nativePageName = intent.getStringExtra(KEY_NATIVE_PAGE_NAME);
                            final String pageType = intent.getStringExtra(KEY_OPEN_PAGE_TYPE);
                            Logger.log("收到打开原生页面的广播通知,nativePageName=" + nativePageName);
                            if (TextUtils.isEmpty(nativePageName)) {
                                Logger.log(" pageName is null");
                                return;
                            }

                            openPage(nativePageName, pageType);
                            break;
                        case ACTION_LOGIN_OUT:
                            doLogout();
                            break;
                        default:
                            break;
                    }
                }
        };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_OPEN_NATIVE_PAGE);
        intentFilter.addAction(ACTION_LOGIN_OUT);
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                .registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores a shortcut's sub-app id from a re-delivered intent; onResume, which follows
        // onNewIntent, forwards it.
        readSubAppId(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.log("MainActivity onDestroy");
        if (task != null) {
            task.cancel(true);
        }
        if(receiver != null) {
            // getInstance returns the same process-wide instance that onCreate registered with, so
            // this removes that registration even though a different context is passed.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // All three conditions must hold: the id is held back until the user is logged in, and it
        // is cleared after sending so later resumes do not send it again.
        if (RuntimeFlags.openedFromShortcut && RuntimeFlags.loggedIn && !TextUtils.isEmpty(RuntimeFlags.cloudAppId)) {
            WritableMap nativeMap = new WritableNativeMap();
            nativeMap.putString("action", "CLOUD_APP_ID");
            nativeMap.putString("data", RuntimeFlags.cloudAppId);
            SystemApplication.getInstance().sendNativeNotice(nativeMap);
            RuntimeFlags.cloudAppId = "";
            RuntimeFlags.openedFromShortcut = false;
        }

        if (isFirstResume && RuntimeFlags.loggedIn) {
            // Notification data comes from the launch intent's "NOTICE_DATA" extra and is sent at
            // most once per activity instance, because isFirstResume is then cleared.
            String data = getIntent().getStringExtra("NOTICE_DATA");
            if (!TextUtils.isEmpty(data)) {
                WritableMap nativeMap = new WritableNativeMap();
                nativeMap.putString("action", "scheme");
                nativeMap.putString("data", data);
                SystemApplication.getInstance().sendNativeNotice(nativeMap);
            }

            // This is cleared only inside the logged-in branch, so if the first resume happens
            // before login, a later logged-in resume still sends the data.
            isFirstResume = false;
        }
    }
}
