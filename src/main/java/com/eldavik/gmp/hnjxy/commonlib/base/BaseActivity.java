/*
 * Gives activities a fixed start order: the layout from getLayoutId is set first, then initView,
 * then initData. It also shows toasts and one progress dialog that is reused.
 */
package com.eldavik.gmp.hnjxy.commonlib.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.toast.ToastUtil;

/**
 * 页面基类：布局、初始化视图、初始化数据，以及提示与加载框
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(savedInstanceState));
        initView();
        initData(savedInstanceState);
    }

    public abstract int getLayoutId(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    public void showProgressDialog(String loadingMessage) {
        if (mProgressDialog == null) {
            // The dialog is created once; it is indeterminate and can be cancelled with back but
            // not by outside touches. Later calls reshow the same dialog, so a new loadingMessage
            // is ignored after the first.
            mProgressDialog = ProgressDialog.show(this, null, loadingMessage, true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Posted to the UI thread so background callbacks can call it; it does nothing if the
        // dialog was never shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
