/*
 * IntentService that refreshes the splash image. startSplashDownload sends an intent, and
 * onHandleIntent, on the service's worker thread, requests splash data only for
 * ACTION_DOWNLOAD_SPLASH. On success, the image URL is compared with the id stored in
 * SessionStore, and the local file is checked. A changed URL or a missing file makes downloadImage
 * replace splash_image.jpg in the internal files directory. The new URL and target link are saved
 * only after a successful download; request errors are dropped.
 */
package com.eldavik.gmp.zhxy.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.eldavik.gmp.zhxy.entity.SplashBean;
import com.eldavik.gmp.zhxy.entity.SplashRequestData;
import com.eldavik.gmp.zhxy.entity.SplashResponseData;
import com.eldavik.gmp.zhxy.net.NetRequestBusinessImpl;
import com.eldavik.gmp.zhxy.net.ResponseData;

import app.device.Logger;
import app.config2.FilePaths;
import app.config2.SessionStore;
import app.download.Downloader;
import app.download.ResponseCallback;

import java.io.File;

public class SplashDownLoadService extends IntentService {
    /**
     * The only action onHandleIntent acts on.
     */
    public static final String ACTION_DOWNLOAD_SPLASH = "action_download_splash";

    /**
     * The system instantiates the service through this no-argument constructor; the name labels
     * the worker thread.
     */
    public SplashDownLoadService() {
        super("SplashDownLoad");
    }

    /**
     * 请求闪屏数据，需要时下载闪屏图片
     **/
    private void requestSplash() {
        NetRequestBusinessImpl netRequestBusiness = new NetRequestBusinessImpl();
        netRequestBusiness.requestAsync(new SplashRequestData(), new ResponseCallback<SplashBean>() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(SplashBean data) {
                Logger.log("onSuccess: SplashBean=" + (data == null ? "null" : data.toString()));
                if (isNeedDownload(data)) {
                    // The fixed name matches the file that isNeedDownload checks.
                    downloadImage(FilePaths.INTERNAL_FILES_DIR, "splash_image.jpg", data);
                }
            }

            @Override
            public ResponseData<SplashBean> getResponseData() {
                return new SplashResponseData();
            }
        });
    }

    /**
     * 获取不含扩展名的文件名
     * @param filePath
     * @return
     */
    private String getFileNameWithoutExtension(String filePath) {
        // Example: "a/b/img.v2.jpg" gives "img"; null or empty input gives "".
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String[] parts = filePath.split("/");
        String fileName = parts[parts.length - 1];

        String[] fileNameParts = fileName.split("\\.");
        return fileNameParts[0];
    }

    /**
     * 判断是否需要下载闪屏图片: 图片地址变化或本地文件不存在时需要下载
     *
     * @param data
     * @return
     */
    private boolean isNeedDownload(SplashBean data) {
        if (data == null) {
            Logger.log("isNeedDownLoad--false-data为null");
            return false;
        }
        // The stored id is the image URL saved by downloadImage, so a different URL means a new
        // image.
        String imageId = SessionStore.getSplashImageId();
        String imageUrl = data.getImage();
        if (!imageId.equals(imageUrl)) {
            Logger.log("isNeedDownLoad--true-id不一致");
            return true;
        }

        // 检查本地文件是否存在
        File file = new File(FilePaths.INTERNAL_FILES_DIR, "splash_image.jpg");
        if (!file.exists()) {
            Logger.log("isNeedDownLoad--true- 本地文件不存在");
            return true;
        }
        Logger.log("Splash isNeedDownLoad--false- 不需要下载");
        return false;
    }

    /**
     * 开始下载图片
     *
     * @param fileDirPath
     * @param fileName
     * @param data
     */
    private void downloadImage(String fileDirPath, String fileName, SplashBean data) {
        //删除已有的文件
        File targetFile = new File(fileDirPath, fileName);
        if (targetFile.exists()) {
            // Removing the old file first leaves no stale image; after a failure the id is
            // unchanged, so the missing file triggers another download on the next run.
            targetFile.delete();
        }
        //开始下载，下载完成后，更新配置数据
        Downloader.download(fileDirPath, fileName, downloadPath -> {
            if (!TextUtils.isEmpty(downloadPath)) {
                Logger.log("闪屏页面下载完成:" + downloadPath);
                //保存到session 用于下次校验
                SessionStore.setSplashImageId(data.getImage());
                SessionStore.setSplashToUrl(data.getToUrl());
            } else {
                Logger.log("闪屏页面下载失败");
            }
        }, data.getImage());
    }


    public static void startSplashDownload(Context context, String action) {
        Logger.log("---------------downloadSplashImage------------------");
        Intent intent = new Intent(context, SplashDownLoadService.class);
        // Any action is passed through, but only ACTION_DOWNLOAD_SPLASH does anything.
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // IntentService can deliver a null intent, which is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_DOWNLOAD_SPLASH.equals(action)) {
            requestSplash();
        }
    }

    public SplashDownLoadService(String name) {
        // The name argument is ignored, and the worker thread is always named "SplashDownLoad".
        super("SplashDownLoad");
    }
}
