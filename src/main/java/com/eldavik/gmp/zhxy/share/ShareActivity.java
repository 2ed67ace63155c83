/*
 * Shows a panel of share targets and shares one piece of content to the one the user picks.
 * Callers build the launch Intent in one of two ways: createIntent passes a whole SocialShareBean,
 * and createIntentWithFields passes four strings. onCreate inflates the layout and wires five
 * buttons to onClick. Each click rebuilds the bean from the extras, picks a provider from
 * ShareFactory by button id and hands both to share, whose callback closes the activity.
 * onActivityResult forwards results to ShareSetup, so share flows that return through an activity
 * result reach that library.
 */
package com.eldavik.gmp.zhxy.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.eldavik.gmp.zhxy.R;

import app.toast.ToastUtil;
import app.share.ShareSetup;
import app.share.ShareFactory;
import app.share.ShareProvider;
import app.share.ShareCallback;

/**
 * 文件描述：
 * 自定义的分享Activity
 * 通过 static 方法构建带分享参数的 Intent，点击对应平台后进行分享。
 */

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Extra keys used by the two Intent builders for writing and by onClick for reading, so both
     * sides must keep the same names.
     */
    public static String titleExtra = "title";

    public static String contentExtra = "content";

    public static String urlExtra = "url";

    public static String iconExtra = "icon";

    public static String dataExtra = "data";

    /**
     * The bean travels as a Serializable extra. onClick prefers it over the separate string extras
     * whenever this key is present.
     */
    public static Intent createIntent(Context context, SocialShareBean bean) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(dataExtra, bean);
        return intent;
    }

    public static Intent createIntentWithFields(Context context, String title, String content, String url, String iconUrl) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(titleExtra, title);
        intent.putExtra(contentExtra, content);
        intent.putExtra(urlExtra, url);
        intent.putExtra(iconExtra, iconUrl);
        return intent;
    }


    /**
     * Every callback ends with finish, so the panel closes after cancel, failure or success. Only
     * cancel and failure show a toast, and failure uses the provider's message text.
     */
    private void share(ShareProvider shareProvider, SocialShareBean shareBean) {
        shareProvider.share(shareBean, new ShareCallback() {
            @Override
            public void onCancel() {
                ToastUtil.show(getApplicationContext(), "取消分享");
                finish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(getApplicationContext(), message);
                finish();
            }

            @Override
            public void onSuccess() {
                finish();
            }
        });
    }


    public void init() {
        findViewById(R.id.tvShareToWeixin).setOnClickListener(this);
        findViewById(R.id.tvShareToWeixinCircle).setOnClickListener(this);
        findViewById(R.id.tvShareToQQ).setOnClickListener(this);
        findViewById(R.id.tvShareToQzone).setOnClickListener(this);
        findViewById(R.id.tvShareCancel).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to ShareSetup after the normal handling, so share flows that come back
        // through an activity result are delivered to it.
        ShareSetup.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // The bean is rebuilt on every click, even for cancel. The constructor order is title,
        // content, icon, url, which differs from the argument order of createIntentWithFields.
        // Missing string extras arrive as null.
        SocialShareBean bean = null;
        if (getIntent().hasExtra(dataExtra)) {
            bean = (SocialShareBean) getIntent().getSerializableExtra(dataExtra);
        } else {
            String title = getIntent().getStringExtra(titleExtra);
            String content = getIntent().getStringExtra(contentExtra);
            String url = getIntent().getStringExtra(urlExtra);
            String icon = getIntent().getStringExtra(iconExtra);
            bean = new SocialShareBean(title, content, icon, url);
        }
        switch (v.getId()) {
            case R.id.tvShareToWeixin:
                share(ShareFactory.createWeixin(this), bean);
                break;
            case R.id.tvShareToWeixinCircle:
                share(ShareFactory.createWeixinCircle(this), bean);
                break;
            case R.id.tvShareToQQ:
                share(ShareFactory.createQQ(this), bean);
                break;
            case R.id.tvShareToQzone:
                share(ShareFactory.createQzone(this), bean);
                break;
            // Cancel closes the panel without contacting any provider.
            case R.id.tvShareCancel:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        init();
    }
}
