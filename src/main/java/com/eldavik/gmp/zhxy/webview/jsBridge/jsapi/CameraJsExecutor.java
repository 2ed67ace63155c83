/*
 * Lets the page pick a photo from the album or the camera, optionally crop it, and receive the
 * image file's contents through a JavaScript callback. getMethodValue reads the options from JSON
 * postdata and posts StartCameraRunnable, which shows a chooser or goes straight to the album or
 * the camera. Results return through onActivityResult keyed by the WebviewConstants request codes.
 * Camera and album images go either to the crop screen or to compressPhoto, and the final file is
 * read with FileUtil.fileToString and passed to the page through loadUrl. photoFileName,
 * photoPath, cropEnabled, zoomRatio and pickAction carry state from the launch to the result.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.hnjxy.commonlib.permissions.utils.PermissionsUtil;
import com.eldavik.gmp.hnjxy.commonlib.webview.js.JSResData;
import com.eldavik.gmp.hnjxy.commonlib.webview.js.ResultIntent;
import com.eldavik.gmp.zhxy.webview.entity.WebviewConstants;

import app.device.DeviceInfoUtil;
import app.device.FileUtil;
import app.device.ImageUtil;
import app.webview.bridge2.BaseJsExecutor;
import app.permission.PermissionCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import app.compress.ImageCompressListener;
import app.compress.ImageCompressor;

public class CameraJsExecutor extends BaseJsExecutor {
	public static final String METHOD_GET_CAMERAPHOTO = "getCameraPhoto";
	/**
	 * Bound to the looper of the creating thread. The chooser and the final loadUrl are posted
	 * here, so they run on that thread even when the compressor reports from elsewhere.
	 */
	private Handler handler = new Handler();

	public CameraJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// photoPath is rebuilt from photoFileName on every result. It gives the same large_ path
		// that createPhotoFile produced for the latest launch, which is also the path openGallery
		// stored.
		photoPath = buildPhotoPath();
		switch (requestCode) {
			case WebviewConstants.REQUEST_CAMERA://相机
				if (resultCode == Activity.RESULT_OK) {
					if (cropEnabled) {
						try {
							// The camera result is cropped from
							// FileUtil.getPhotoPath(photoFileName). If building or launching the
							// crop intent throws, that same file is compressed and sent uncropped.
							startPhotoZoom(Uri.fromFile(new File(FileUtil.getPhotoPath(photoFileName))));

						} catch (Exception e) {
							e.printStackTrace();
							// 无法裁剪时直接回传照片
							compressPhotoPath(FileUtil.getPhotoPath(photoFileName));
						}

					} else {
						compressPhotoPath(Uri.fromFile(new File(FileUtil.getPhotoPath(photoFileName))).getPath());
					}
				} else {
					// On a cancelled capture, the large_ file prepared for the camera is deleted.
					FileUtil.deleteFile(buildPhotoPath());
				}
				break;
			case WebviewConstants.REQUEST_CROP://裁剪图片
				// The crop intent wrote its output to photoPath, so that file is decoded and
				// re-saved as a JPEG at quality 80 under a photo folder with a millisecond
				// timestamp name. It is then sent directly, skipping compressPhoto.
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				// 直接将bitmap压缩
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
				FileOutputStream fos = null;
				String path = String.format("%s%sphoto%s%s.jpg", DeviceInfoUtil.getRootDir(), DeviceInfoUtil.FOLDER_NAME, File.separator, System.currentTimeMillis());
				File file = new File(path);
				// FileOutputStream cannot create missing folders, so the parent directory is
				// created first; otherwise the open would fail with FileNotFoundException.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				try {
					fos = new FileOutputStream(new File(path));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The file is sent only if it was written. Here getCameraPhoto is called on the
				// current thread, not through the handler.
				if (file.exists()) {
					getCameraPhoto(FileUtil.fileToString(path));
				}

				break;
			case WebviewConstants.REQUEST_ALBUM://相册
				if (resultCode == Activity.RESULT_OK) {
					// 打开相册 (可能是是KitKat版本)
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Uri uri = data.getData();
						String tempPath = uri.getPath();
						String[] pathStrings = tempPath.split(":");
						if (pathStrings.length < 2) {
							if (cropEnabled) {
								startPhotoZoom(data.getData());
							} else {
								compressPhotoPath(FileUtil.getPathFromUri(getContext(), uri));
							}

						} else {
							String id = tempPath.split(":")[1];
							if (cropEnabled) {
								String content = FileUtil.getPathFromId(getContext(), id);
								startPhotoZoom(Uri.fromFile(new File(content)));

							} else {
								compressPhotoPath(FileUtil.getPathFromId(getContext(), id));
							}
						}

					} else {
						Uri uri = data.getData();
						if (cropEnabled) {
							startPhotoZoom(data.getData());

						} else {
							compressPhotoPath(FileUtil.getPathFromUri(getContext(), uri));
						}

					}

				}
				break;
		}
	}

	private String photoPath;/*照片临时存放地址*/
	/**
	 * Static, so all instances share it and it survives from the camera launch to its result. Each
	 * createPhotoFile call replaces it.
	 */
	private static String photoFileName; //生成照片名称

	/**
	 * 获取原始照片存储路径
	 *
	 * @return
	 */
	private String buildPhotoPath() {
		// With photoFileName abc the path is getRootDir() + FOLDER_NAME + large_abc.jpeg, joined
		// with nothing between the parts.
		return String.format("%s%s%s%s%s", DeviceInfoUtil.getRootDir(), DeviceInfoUtil.FOLDER_NAME, "large_", photoFileName, ".jpeg");
	}

	/**
	 * 创建拍照相关文件
	 */
	private File createPhotoFile() {
		// A fresh UUID on each call gives every capture or album pick its own large_ file. Only
		// the parent directories are created here, not the file.
		photoFileName = UUID.randomUUID().toString(); //取一个随机的名字
		String path = buildPhotoPath();
		File photoFile = new File(path);
		if (!photoFile.getParentFile().exists()) {
			photoFile.getParentFile().mkdirs();
		}
		return photoFile;
	}

	public static final int action_defalut = 0;     //默认,弹窗选择
	public static final int action_albums = 1;      //从相册中获取图片
	public static final int action_camera = 2;      //从相机中获取图片
	/**
	 * Read by showChooseDialog: 0 shows the chooser, 1 opens the album, and 2 checks permission
	 * and then opens the camera. Any other value from postdata opens nothing.
	 */
	private int pickAction = action_defalut;      //0:默认.. 1:从相册中获取图片  	2:从相机中获取图片

	/**
	 * 是否剪裁
	 */
	private boolean cropEnabled = false;
	/**
	 * 剪裁时的比例(剪裁时支持的是正比 比例等于 outputY/outputX)
	 */
	private float zoomRatio = 1f;

	/**
	 * If the permission is denied, nothing is launched and the page gets no photo callback.
	 */
	private void checkPermissionAndOpenCamera() {
		if (PermissionsUtil.hasPermission(getContext(), Manifest.permission.CAMERA)) {
			openCamera();
		} else {
			PermissionsUtil.requestPermissions(getContext(), new PermissionCallback() {
						@Override
						public void permissionGranted(@NonNull String[] permissions) {
							openCamera();
						}

						@Override
						public void permissionDenied(@NonNull String[] permissions) {

						}
					},
					Manifest.permission.CAMERA);
		}
	}

	/**
	 * 显示选择对话框
	 */
	private void showChooseDialog() {
		if (pickAction == action_defalut) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("选择图片");
			// Cancelling only dismisses the dialog, so the page gets no callback. Because it is
			// not cancelable, back presses and outside taps cannot dismiss it.
			builder.setCancelable(false);
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setItems(new String[] { "选择本地图片", "拍照" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
						                    int which) {
							// which is the index into the items array: 0 opens the album and 1
							// opens the camera.
							if (which == 0) {
								openGallery();
							} else if (which == 1) {
								checkPermissionAndOpenCamera();
							}
							dialog.dismiss();
						}
					});
			builder.show();
		} else if (pickAction == action_albums) {
			openGallery();
		} else if (pickAction == action_camera) {
			checkPermissionAndOpenCamera();
		}
	}

	// 调用相机获取图片
	private void openCamera() {
		// The capture writes the full image to the new large_ file passed as EXTRA_OUTPUT.
		// onActivityResult finds that file again through photoFileName.
		Intent in = new ResultIntent(CameraJsExecutor.class, MediaStore.ACTION_IMAGE_CAPTURE);
		in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createPhotoFile()));
		getContext().startActivityForResult(in, WebviewConstants.REQUEST_CAMERA);
	}

	// 调用相册获取图片
	private void openGallery() {
		ResultIntent in = new ResultIntent(CameraJsExecutor.class);
		in.setType("image/*");
		in.setAction(Intent.ACTION_GET_CONTENT);
		// The executor's class name goes under JS_EXECUTOR_KEY. createPhotoFile sets photoFileName
		// and photoPath so that a later crop has an output file.
		in.putExtra(WebviewConstants.JS_EXECUTOR_KEY, in.getTargetClass().getName());
		photoPath = createPhotoFile().getPath();
		getContext().startActivityForResult(in, WebviewConstants.REQUEST_ALBUM);
	}

	/**
	 * 压缩图片
	 */
	private void compressPhoto(File originalFile) {
		// On success the compressed file is sent; on error the original is sent instead. Either
		// way the page still gets a photo as long as the file exists.
		ImageCompressor.with(getContext())
				.load(originalFile)
				.setMinSize(100)
				.setListener(new ImageCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						// 压缩失败时回传原图
						sendCameraPhoto(originalFile.getPath());
					}

					@Override
					public void onSuccess(File compressFile) {
						sendCameraPhoto(compressFile.getPath());
					}
				})
				.start();
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 100);
		// Example: ratio 1.5 gives aspectY 150 against aspectX 100, and outputY 300 against
		// outputX 200. The int cast truncates, so ratio 0.333 gives 33 and 66.
		intent.putExtra("aspectY", (int) (100 * zoomRatio));
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", (int) (100 * zoomRatio) * 2);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("scale", true);
		// The crop output is set only when photoPath is non-empty. The REQUEST_CROP branch later
		// decodes that file.
		if (!TextUtils.isEmpty(photoPath)) {
			intent.putExtra("output", Uri.fromFile(new File(photoPath)));
		}

		getContext().startActivityForResult(intent, WebviewConstants.REQUEST_CROP);
	}

	@Override
	public String getMethodValue(Context context, String method, final String postdata) {
		if (method.equals(METHOD_GET_CAMERAPHOTO)) {
			// Each call resets crop, ratio and action before reading the JSON, so options never
			// carry over from an earlier call. Example: {"isCrop":1,"ratio":0.5,"action":2} turns
			// crop on with aspectY 50 and outputY 100, and opens the camera directly.
			if (!TextUtils.isEmpty(postdata.trim())) {
				pickAction = action_defalut;
				setPhotoCut(false);
				zoomRatio = 1f;
				JSONObject mObject = JSON.parseObject(postdata);
				if (mObject.containsKey("isCrop") && mObject.getIntValue("isCrop") != 0) {
					setPhotoCut(true);
				}
				if (mObject.containsKey("ratio")) {
					zoomRatio = mObject.getFloatValue("ratio");
				}
				if (mObject.containsKey("action")) {
					pickAction = mObject.getIntValue("action");
				}
				// The picker starts later on the handler's thread. This call returns at once with
				// a success JSON that echoes postdata, before any photo is chosen. Whitespace-only
				// postdata skips the picker but still gets that reply.
				handler.post(new StartCameraRunnable());
			}
			JSResData mResult = new JSResData();
			mResult.setCode_(0);
			mResult.setResult_(true);
			mResult.setData(postdata);
			mResult.setMessage_("接口getCameraPhoto调用成功！");
			return mResult.toString();
		} else {

			throw new UnsupportedOperationException("not found method: " + method);
		}
	}

	/**
	 * 压缩照片异步对象
	 */
	public class CompressJPEGAsync extends AsyncTask<String, Integer, Integer> {
		//AsyncTask<Params, Progress, Result>　　

		//Params 启动任务执行的输入参数，比如HTTP请求的URL。
		//Progress 后台任务执行的百分比。
		//Result 后台执行任务最终返回的结果，比如String。

		@Override
		public Integer doInBackground(String... params) {
			String path = ImageUtil.compressImage(params[0], 700);
			sendCameraPhoto(path);
			return null;
		}

		@Override
		public void onPostExecute(Integer result) {
			closeProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("努力加载中，请稍候…", false);
		}

	}

	/**
	 * 显示选择方式
	 */
	public class StartCameraRunnable implements Runnable {
		@Override
		public void run() {
			showChooseDialog();
		}
	}

	private void compressPhotoPath(String photoPath) {
		File originalFile = new File(photoPath);
		compressPhoto(originalFile);
	}

	private void sendCameraPhoto(String photoPath) {
		File photoFile = new File(photoPath);
		// A missing file is dropped silently with no callback. The file is read on the calling
		// thread, and only the loadUrl is posted.
		if (photoFile.exists()) {
			final String content = FileUtil.fileToString(photoPath);
			handler.post(new Runnable() {
				@Override
				public void run() {
					getCameraPhoto(content);
				}
			});
		}
	}

	public void getCameraPhoto(String content) {
		// The content is embedded between single quotes as the argument of the page's
		// cameraPhotoCallBack call.
		getWebView().loadUrl(String.format("javascript:wanxiao.cameraPhotoCallBack('%s')", content));
	}

	public void setPhotoCut(boolean photoCut) {
		this.cropEnabled = photoCut;
	}

	@Override
	public String getBinderName() {
		return "wanxiao_camera";
	}
}
