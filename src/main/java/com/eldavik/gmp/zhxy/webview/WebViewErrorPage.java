/*
 * Error page for a web view, inflated from webview_widget_error_page, shown and hidden by toggling
 * its own visibility. showError and setOnRefreshClickListener use the views found in initViews, so
 * initViews must have run first.
 */
package com.eldavik.gmp.zhxy.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.hnjxy.commonlib.widget.AbsLinearLayout;
import com.eldavik.gmp.zhxy.R;

/**
 * 文件描述：
 * WebView 的错误页面
 */

public class WebViewErrorPage extends AbsLinearLayout {

    private TextView messageView;

    private TextView refreshButton;

    public WebViewErrorPage(Context context) {
        super(context);
    }

    public WebViewErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        messageView = (TextView) findView(R.id.tv_msg);
        refreshButton = (TextView) findView(R.id.btn_refresh);
    }

    public String errorText;

    public void hideError() {
        setVisibility(GONE);
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both return false.
     */
    public boolean isErrorShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Sets the text before making the page visible, so the old message is not shown first.
     */
    public void showError(String message) {
        messageView.setText(message);
        setVisibility(VISIBLE);
    }

    public void setOnRefreshClickListener(View.OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.webview_widget_error_page;
    }
}
