package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import app.device.FileUtil;
import app.device.ImageUtil;
import app.webview.bridge2.BaseJsExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务前缀：selectImage
 *
 */
public class SelectImageJsExecutor extends BaseJsExecutor {

    public static final String METHOD_GET_SELECT_IMAGE = "selectImage";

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
			if (requestCode == 99 && data != null && data.hasExtra("picturePath")) {
				List<String> list=new ArrayList<String>();
				JSONArray arr= JSONArray.parseArray(data.getStringExtra("picturePath"));
				for(int i=0;i<arr.size();i++){
					String path=arr.getJSONObject(i).getString("path");
					list.add(path);
				}
				if (list.size() > 0) {
					String encodeUrl=FileUtil.encodeFile(ImageUtil.compress(list.get(0),700));
					executeJsMethod(callbackName, encodeUrl);
				}
			}
		}
		
	}
	
	
	private void selectPhoto(){
	}
	


	@Override
	public String getBinderName() {
		return "wanxiao_selectImage";
	}


		
}
