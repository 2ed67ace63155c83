/*
 * Handles selectImage, where the request text is the name of the page callback. It opens the
 * gallery picker under request code 99. On a successful result it compresses the first picked
 * image, encodes it and passes it to that callback. putPicturePath, also used by
 * SelectImage1JsExecutor, turns the picker result into a JSON "picturePath" extra that both
 * classes read.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.device.FileUtil;
import app.device.ImageUtil;
import app.webview.bridge2.BaseJsExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 业务前缀：selectImage
 *
 */
public class SelectImageJsExecutor extends BaseJsExecutor {

    public static final String METHOD_GET_SELECT_IMAGE = "selectImage";

    /**
     * Set from the request text on every call, so a result goes to the most recent callback name.
     */
    private String callbackName;

	
	public SelectImageJsExecutor(WebView webView) {
		super(webView);
	}



	@Override
	public String getMethodValue(Context ctx, String methodName, String text) {
        if(METHOD_GET_SELECT_IMAGE.equals(methodName)){
        	callbackName=text;
			//选择照片
        	selectPhoto();
			return "";
		}else{
			throw new UnsupportedOperationException("not found method: " + methodName);
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			//选择照片
			if (requestCode == 99 && putPicturePath(data) && data.hasExtra("picturePath")) {
				// Every picked path is collected from the JSON array, but only the first is
				// compressed and sent.
				List<String> list=new ArrayList<String>();
				JSONArray arr= JSONArray.parseArray(data.getStringExtra("picturePath"));
				for(int i=0;i<arr.size();i++){
					String path=arr.getJSONObject(i).getString("path");
					list.add(path);
				}
				// With no picked path, no callback runs.
				if (list.size() > 0) {
					String encodeUrl=FileUtil.encodeFile(ImageUtil.compress(list.get(0),700));
					executeJsMethod(callbackName, encodeUrl);
				}
			}
		}
		
	}
	
	
	private void selectPhoto(){
		PictureSelector.create(getContext()).openGallery(PictureMimeType.ofImage()).forResult(99);
	}

	/** Hands the images picked for 99 / 98 on as the picturePath extra ([{"path":...}]) read above. */
	static boolean putPicturePath(Intent data) {
		// The extra is filled only when absent, so an existing picturePath is kept. A null Intent
		// returns false, which stops the caller's && chain before data.hasExtra is reached.
		if (data != null && !data.hasExtra("picturePath")) {
			JSONArray paths = new JSONArray();
			for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
				// For example, two picked files a.jpg and b.jpg become
				// [{"path":"a.jpg"},{"path":"b.jpg"}].
				paths.add(Collections.singletonMap("path", media.getPath()));
			}
			data.putExtra("picturePath", paths.toJSONString());
		}
		return data != null;
	}
	


	@Override
	public String getBinderName() {
		return "wanxiao_selectImage";
	}


		
}
