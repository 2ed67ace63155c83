/*
 * Shows the outcome of a scan in one of several layouts chosen by the ARG_TYPE extra, with the
 * text or URL in ARG_URL; newIntent builds that intent. The blacklist layout is a notice whose two
 * buttons both close the screen. The content layout shows scrollable text with a copy button. The
 * web type opens WebViewActivity and closes at once. The warning layout shows the text and lets
 * the user continue to it as a web page.
 */
package com.eldavik.gmp.zhxy.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseActivity;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;
import com.eldavik.gmp.zhxy.widget.TitleView;

public class ScanBracodeResultActivity extends BaseActivity {

    public static final String ARG_URL = "arg_url";

    public static final String ARG_TYPE = "arg_type";

    private TitleView mTitleView;

    public static final int TYPE_BLACKLIST = -1;

    public static final int TYPE_CONTENT = 0;

    public static final int TYPE_WEB = 1;

    public static final int TYPE_WARNING = 2;


    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing type defaults to 0, which is TYPE_CONTENT. A value matching no constant shows
        // no layout, only the title bar.
        int type = getIntent().getIntExtra(ARG_TYPE, 0);
        // The same extra carries a URL or plain text depending on the type.
        String content = getIntent().getStringExtra(ARG_URL);
        // The checks are independent, but the constants are distinct, so at most one branch runs.
        if (TYPE_BLACKLIST == type) {
            showBlacklistLayout();
        }
        if (type == TYPE_CONTENT) {
            showContentLayout(content);
        }
        if(TYPE_WEB==type){
            openWebView(content);
        }
        if(TYPE_WARNING==type){
            showWarningLayout(content);
        }
    }

    @Override
    public void initView() {
        mTitleView = (TitleView) findViewById(R.id.scan_title_view);
        mTitleView.setTitle("扫描结果");
        mTitleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_scan_bracode_result;
    }

    /**
     * The same content is shown as the warning text and opened as the URL when the user continues.
     * Cancel only closes.
     */
    private void showWarningLayout(String content) {
        LinearLayout wrapper = (LinearLayout) findViewById(R.id.layout_warning);

        TextView tvWarning = (TextView) findViewById(R.id.tv_warnning);
        tvWarning.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvCancel = (TextView) findViewById(R.id.btn_warnning_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvGoon = (TextView) findViewById(R.id.btn_goon);
        tvGoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(content);
            }
        });
        tvWarning.setText(content);
        wrapper.setVisibility(View.VISIBLE);
    }

    /**
     * The content extra is not used here, and both buttons just close the screen.
     */
    private void showBlacklistLayout() {
        LinearLayout wrapper = (LinearLayout) findViewById(R.id.layout_black);
        TextView tvContent = (TextView) findViewById(R.id.tv_black);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvCancel = (TextView) findViewById(R.id.btn_black_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvok = (TextView) findViewById(R.id.btn_black_ok);
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wrapper.setVisibility(View.VISIBLE);
    }

    private void showContentLayout(String content) {
        LinearLayout wrapper = (LinearLayout) findViewById(R.id.layout_content);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvCancel = (TextView) findViewById(R.id.btn_content_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvCopy = (TextView) findViewById(R.id.btn_copy);
        // Copying leaves the screen open; only cancel closes it.
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyText(content);
            }
        });
        tvContent.setText(content);
        wrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Uses android.text.ClipboardManager, which stores the text as a plain-text clip, then
     * confirms with a toast.
     */
    private void copyText(String content) {
        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clip.setText(content);
        showToast("内容已复制");
    }

    /**
     * The type should be one of the TYPE_ constants. For TYPE_WEB and TYPE_WARNING the content
     * must be a URL that WebViewActivity can open.
     */
    public static Intent newIntent(Context context, int type, String content) {
        Intent intent = new Intent(context, ScanBracodeResultActivity.class);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_URL, content);
        return intent;
    }

    /**
     * Closes this screen after launching the page, so going back from the page skips it.
     */
    private void openWebView(String result) {
        WebViewActivity.open(this, "", result);
        finish();
    }

}
