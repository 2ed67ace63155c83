/*
 * Handles selectImage1 by opening the gallery picker under request code 98. On the result, it
 * either compresses the first picked image and sends it encoded to wanxiao._selectImage1Callback,
 * or, when isCrop is 1, opens the system crop intent under request code 97. The cropped bitmap is
 * saved as a JPEG in the app's photo directory, and that file is sent encoded to the same
 * callback. cropMode and ratio are set per request and read later, when the results arrive.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import app.device.DeviceInfoUtil;
import app.device.FileUtil;
import app.device.ImageUtil;
import app.webview.bridge2.BaseJsExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务前缀：selectImage1 第二个带裁剪的拍照方法
 *
 */
public class SelectImage1JsExecutor extends BaseJsExecutor {

    public static final String METHOD_GET_SELECT_IMAGE = "selectImage1";

    private String callbackName = "wanxiao._selectImage1Callback";
    
	/**
	 * cropMode 1 requests cropping, and any other value skips it. ratio multiplies the height side
	 * of the crop box.
	 */
	private int cropMode = 0;
    private int ratio = -1;
	
	
	public SelectImage1JsExecutor(WebView webView) {
		super(webView);
	}

	
	@Override
	public String getMethodValue(Context ctx, String methodName, String text) {
        if(METHOD_GET_SELECT_IMAGE.equals(methodName)){
        	// Defaults are reset before each request: no crop and ratio 1, replacing the initial
        	// -1. For example {"isCrop":1,"ratio":2} asks for a crop twice as tall as wide.
        	cropMode = 0;
        	ratio = 1;
        	if(!TextUtils.isEmpty(text)){
        		JSONObject obj = JSON.parseObject(text);
        		if(obj.containsKey("isCrop")){
        			cropMode = obj.getIntValue("isCrop");
        		}
                if(obj.containsKey("ratio")){
                    ratio = obj.getIntValue("ratio");
                }
        	}
			//选择照片
        	selectPhoto();
			return "";
		}else{
			throw new UnsupportedOperationException("not found method: " + methodName);
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class sees the result before this class's own handling.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			//选择照片
			if (requestCode == 98 && SelectImageJsExecutor.putPicturePath(data) && data.hasExtra("picturePath")) {
				// putPicturePath runs before the hasExtra test and fills picturePath from the
				// picker result. Every path is collected, but only the first is used.
				List<String> list=new ArrayList<String>();
				JSONArray arr= JSONArray.parseArray(data.getStringExtra("picturePath"));
				for(int i=0;i<arr.size();i++){
					String path=arr.getJSONObject(i).getString("path");
					list.add(path);
				}
				// An empty selection sends nothing to the page.
				if (list.size() > 0) {
					if (cropMode == 1) {
                        startPhotoZoom(Uri.fromFile(new File(list.get(0))));
                    } else {
                        String encodeUrl = FileUtil.encodeFile(ImageUtil.compress(list.get(0), 700));
						executeJsMethod(callbackName, encodeUrl);
					}
				}
				//裁剪返回
			} else if (requestCode == 97 && data != null) {
				// The "data" extra holds the bitmap because the crop intent asked for return-data.
				if (data.hasExtra("data")) {
					Bitmap photo = data.getParcelableExtra("data");
					FileOutputStream fos = null;
					// Builds root + appDirName + "photo" + separator + millis + ".jpg". For
					// example root "/r/" and dir "app/" give "/r/app/photo/1234.jpg".
					String path=String.format("%s%sphoto%s%s.jpg",
							DeviceInfoUtil.getStorageRoot(),
							DeviceInfoUtil.appDirName,
							File.separator, System.currentTimeMillis() + "");

					File file=new File(path);
					// The photo directory may not exist yet, so it and its parents are created
					// before writing.
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					try {
						 fos = new FileOutputStream(new File(path));
						 photo.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// The callback fires only when the file exists on disk. If opening the stream
					// failed, the page gets nothing.
					if(file.exists()){
						String encodeUrl=FileUtil.encodeFile(path);
						executeJsMethod(callbackName,encodeUrl);
					}

				}
			}
		}
		
	}
	
	
	//返回来照片的处理
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
        // The aspect is 100 : ratio*100 and the output is 200 × ratio*200. For example ratio 2
        // gives an aspect of 100:200 and a 200×400 output.
        intent.putExtra("aspectX", 1 * 100);
        intent.putExtra("aspectY", ratio * 100);
        intent.putExtra("outputX", 2 * 100);
        intent.putExtra("outputY", ratio * 100 * 2);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// Makes the crop activity return the bitmap in the "data" extra, which the result handler
		// reads under request code 97.
		intent.putExtra("return-data", true);
		getContext().startActivityForResult(intent, 97);
	}

	
	private void selectPhoto(){
		// The picker's result comes back through JsApiHelper.onActivityResult with request code
		// 98.
		PictureSelector.create(getContext()).openGallery(PictureMimeType.ofImage()).forResult(98);
	}



	@Override
	public String getBinderName() {
		return "wanxiao_selectImage1";
	}


	
}
