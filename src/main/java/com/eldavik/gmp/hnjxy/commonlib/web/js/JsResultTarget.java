/*
 * Implementers get an activity's result with its request code, result code and data.
 */
package com.eldavik.gmp.hnjxy.commonlib.web.js;

import android.content.Intent;

/**
 * 接收页面启动的 Activity 返回结果的对象（ResultIntent 记录它的类名）
 */
public interface JsResultTarget {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
