/*
 * Lets a web page pick one image for a file input, either from the gallery or from a new camera
 * photo, and handles JavaScript alert, confirm and prompt with native dialogs. A chooser request
 * stores the WebView's callback, checks camera and storage permissions, then shows a
 * gallery-or-camera dialog. The picked intent is started with request code 1001, and the host
 * Activity must pass its result to onActivityResult. That result is compressed with Luban and
 * returned once through deliverUri as a FileProvider content Uri. Every failure, denial or cancel
 * path delivers null instead, so the page is never left with a callback that has no answer.
 */
package app.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import androidx.annotation.NonNull;

import com.eldavik.gmp.hnjxy.commonlib.permissions.utils.PermissionsUtil;

import app.permission.PermissionCallback;
import app.toast.ToastUtil;
import app.device.Logger;
import app.device.UriResolver;
import app.ui.PhotoSelectDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * WebChromeClient
 */

public class FileChooserWebChromeClient extends WebChromeClient {
    public static final String TAG = "WebChromeClientExpert";
    /**
     * Shown as the title of the system chooser that openAlbum opens.
     */
    private String chooserTitle = "选择图片"; // 图片选择的标题
    /**
     * Legacy single-Uri callback, stored by the openFileChooser overloads and used below Lollipop.
     */
    private ValueCallback<Uri> uploadCallback;
    private Activity activity;
    /**
     * Array callback from onShowFileChooser; it holds at most one pending request, and deliverUri
     * clears it after answering.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Absolute file path and content Uri of the photo target, set by openCamera and read after the
     * camera returns.
     */
    private String cameraPath;
    private Uri cameraUri;
    /**
     * Set in handleChoice and read after the result, because the gallery and the camera both use
     * request code 1001 and only this flag tells the two apart.
     */
    private boolean fromCamera;

    public FileChooserWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Picks the callback that matches the OS level and nulls it after one call. A null uri becomes
     * an empty array on the newer path and an empty Uri on the legacy path, so the page still gets
     * an answer.
     */
    private void deliverUri(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (filePathsCallback != null) {
                // 没有选择文件时返回空数组
                filePathsCallback.onReceiveValue((uri == null) ? new Uri[0] : new Uri[]{uri});
                filePathsCallback = null;
            }
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue((uri == null) ? new Uri.Builder().build() : uri);
            uploadCallback = null;
        }
    }

    /**
     * Camera plus external storage read/write, all checked together before the photo dialog opens.
     */
    public String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 获取相机和文件读写权限
     */
    private void checkPermissionsThenOpen() {
        // If any permission is missing, all of them are requested; the dialog opens only when they
        // are granted, or right away if they are already held.
        if (!PermissionsUtil.hasPermissions(activity, permissions)) {
            PermissionsUtil.requestPermissions(activity, new PermissionCallback() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    showPhotoDialog();
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    ToastUtil.show(activity, "请开启相机和文件读写权限");
                    // Sends null so the page's pending chooser callback is released after a
                    // denial.
                    deliverUri(null);
                }
            }, permissions);
        } else {
            showPhotoDialog();
        }
    }

    /**
     * 使用luban图片压缩工具
     *
     */
    private void compressImage(Uri uri) {
        // The source path is the saved cameraPath for camera shots; for gallery picks it is
        // resolved from the content Uri. An empty path from either route is reported as no
        // selection.
        String path = "";
        if (fromCamera) {
            path = cameraPath;
        } else {
            if (uri != null) {
                path = new UriResolver().getPath(activity, uri);
            }
        }
        if (TextUtils.isEmpty(path)) {
            deliverUri(null);
            return;
        }
        // Logs the size in whole kilobytes; for example, 250000 bytes / 1024 logs 244.
        Logger.info(TAG, "Luban compress: 源文件图片大小" + (new File(path).length() / 1024));
        // ignoreBy(100) is Luban's threshold in kilobytes: smaller files are not compressed. The
        // filter returns false for empty paths and .gif files, so those are passed through without
        // compression.
        Luban.with(activity)
                .load(new File(path))
                .ignoreBy(100)
                .filter(filePath -> {
                    if (TextUtils.isEmpty(filePath) || filePath.toLowerCase().endsWith(".gif")) {
                        return false;
                    }
                    return true;
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Logger.info(TAG, "Luban onSuccess: " + (file.length() / 1024));
                        // Wraps the output file in a content Uri using the same
                        // package-name-plus-.fileprovider authority as openCamera, then hands it
                        // to the page.
                        deliverUri(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                    }

                    @Override
                    public void onError(Throwable e) {
                        deliverUri(null);
                    }
                }).launch();
    }

    public void showPhotoDialog() {
        final PhotoSelectDialog dialog = new PhotoSelectDialog(activity, "photo");
        dialog.show();
        // The dialog reports one of the SELECT_ names, which handleChoice routes.
        dialog.setOnSelectListener(name -> {
            handleChoice(name);
        });
    }

    /**
     * The fromCamera value set here decides, in onActivityResult and compressImage, whether the
     * result is read from cameraPath or from the returned intent.
     */
    private void handleChoice(String name) {
        if ("SELECT_ALBUM".equals(name)) {
            fromCamera = false;
            /*相册*/
            openAlbum();
        } else if ("SELECT_PHOTOGRAPH".equals(name)) {
            fromCamera = true;
            /*拍照*/
            openCamera();
        } else if ("SELECT_CANCEL".equals(name)) {
            fromCamera = false;
            /*取消*/
            if (filePathsCallback != null) {
                // Cancel answers the array callback with an empty array and clears it.
                filePathsCallback.onReceiveValue(new Uri[]{});
                filePathsCallback = null;
            }
        }
    }

    private void openAlbum() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        //参数：picker页面上方的标题栏
        activity.startActivityForResult(Intent.createChooser(i, chooserTitle), 1001);
    }


    private void openCamera() {
        Intent intentCamera = new Intent();
        intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to the public Pictures folder on external storage, named IMG_ plus a
        // yyyyMMdd_HHmmss timestamp and .jpg, formatted with the China locale.
        String sdk = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
        String pathname = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File file = new File(sdk, pathname);

        // Stored before launching, because the camera writes to EXTRA_OUTPUT and compressImage
        // later reads the file from this path.
        cameraPath = file.getAbsolutePath();
        cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        // Lets the camera app access the FileProvider Uri passed in EXTRA_OUTPUT.
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//增加读权限
        intentCamera.addCategory(Intent.CATEGORY_DEFAULT);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intentCamera, 1001);
    }

    /**
     * Broadcasts the saved photo's file Uri to the media scanner so it shows up in gallery apps.
     */
    private void scanMediaFile() {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(cameraPath)));
        activity.sendBroadcast(scanIntent);
    }

    /**
     * Not a WebChromeClient callback: the host Activity must forward its results here. Only
     * request code 1001 is handled; OK compresses the result and CANCELED delivers null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        Uri uri;
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    if (fromCamera) {
                        scanMediaFile();
                    }
                    // For camera shots the intent data may be null, which is harmless because
                    // compressImage reads cameraPath when fromCamera is set.
                    uri = (i == null) ? null : i.getData();
                    Logger.debug("onActivityResult result=" + uri);
                    compressImage(uri);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d("WXWebView", "用户取消");
                    deliverUri(null);
                }
                break;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton(android.R.string.ok, (dialog1, which) -> result.confirm()).create();
        // Dismissing the dialog without the button also confirms, so the page's alert() call
        // always resolves.
        dialog.setOnDismissListener(dialog12 -> result.confirm());
        dialog.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton(android.R.string.ok, (dialog1, which) -> result.confirm()).setNegativeButton(android.R.string.cancel, (dialog12, which) -> result.cancel()).create();
        // Outside taps and back presses are blocked, so only OK (confirm) or Cancel (cancel) can
        // end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Returning true claims the prompt even though no dialog can be built here.
        if (view.getContext() == null) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);
        builder.setView(et);
        // OK returns the edited text to the page's prompt(); the neutral button cancels it.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm(et.getText().toString())).setNeutralButton(android.R.string.cancel, (dialog, which) -> result.cancel());

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }

    /**
     * These overloads serve the legacy file chooser and chain down to the three-argument form,
     * which ignores acceptType and capture.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.openFileChooser(valueCallback, null);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.openFileChooser(valueCallback, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadCallback = valueCallback;
        checkPermissionsThenOpen();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Answers any still-pending earlier request with null before storing the new callback;
        // returning true tells the WebView this client will answer it.
        if (null != filePathsCallback) {
            filePathsCallback.onReceiveValue(null);
        }
        filePathsCallback = callback;
        checkPermissionsThenOpen();
        return true;
    }
}
