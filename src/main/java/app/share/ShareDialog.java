/*
 * Bottom share sheet that shows dialog_share at full width along the screen's bottom and turns a
 * tap on one of five platform entries into the matching OnShareListener call. Every click, the
 * cancel entry included, first dismisses the dialog and only then looks at the listener, so with
 * no listener set a tap just closes the sheet. The listener can be set or replaced before or after
 * the dialog is shown, because it is read on each click.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eldavik.gmp.zhxy.R;

/**
 * 底部分享面板：微信、朋友圈、QQ、QQ空间、新浪微博
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public interface OnShareListener {
        void onWeixinCircle();

        void onWeixin();

        void onSinaWeibo();

        void onQzone();

        void onQQ();
    }

    private OnShareListener onShareListener;

    public ShareDialog(Context context) {
        super(context, R.style.ShareDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        // getWindow may return null; the size and gravity are then left as the style gives them.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        findViewById(R.id.tv_share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_share_sina).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before dispatch closes the sheet whichever entry was tapped, before any share
        // flow the listener starts.
        dismiss();
        if (onShareListener == null) {
            return;
        }
        // The cancel entry matches none of the ids below, so for it the dialog only closes.
        int id = v.getId();
        if (id == R.id.tv_share_weixin) {
            onShareListener.onWeixin();
        } else if (id == R.id.tv_share_weixin_circle) {
            onShareListener.onWeixinCircle();
        } else if (id == R.id.tv_share_qq) {
            onShareListener.onQQ();
        } else if (id == R.id.tv_share_qzone) {
            onShareListener.onQzone();
        } else if (id == R.id.tv_share_sina) {
            onShareListener.onSinaWeibo();
        }
    }
}
