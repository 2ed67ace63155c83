/*
 * Wraps a web view with a title bar and a progress bar, and routes page events back to the host
 * screen. The constructor inflates the layout and wires the clients. Page start and finish flip
 * the pageLoaded flag, and touch handling and link routing both read that flag. A page URL that
 * carries the share query parameter turns the right side of the title bar into a share button. The
 * JS bridge helper can recolour the title bar and toggle its menu, and title changes go to a
 * single listener or out as a React Native event.
 */
package com.eldavik.gmp.zhxy.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.share.SocialShareBean;
import com.eldavik.gmp.zhxy.webview.jsBridge.jsapi.JsApiHelper;
import com.eldavik.gmp.zhxy.widget.TitleView;

import app.ui.fragment.CrashHandlerInitializer;
import app.download.Downloader.DownloadTask;
import app.download.Downloader.DownloadListener;
import app.toast.ToastUtil;
import app.device.FileUtil;
import app.device.Logger;
import app.web.WebNavBar;
import app.webview.FileChooserWebChromeClient;
import app.webview.ThirdPartyWebViewClient;
import app.share.ShareDialog;
import app.share.ShareFactory;
import app.share.ShareCallback;
import app.support.util.SdkInitializer;

import java.io.File;
import java.util.Set;
import java.util.UUID;

/**
 * Construct it only with an Activity context: initView casts the context to Activity, so any other
 * context fails with a ClassCastException.
 */
public class WebViewWrapper extends FrameLayout {

    /**
     * 网页 url 中带有这个参数时显示分享按钮
     */
    public static final String SHARE_BUTTON_PARAM = "ncpsharebutton";

    /**
     * 可选参数，分享的标题
     */
    public static final String TITLE_PARAM = "ncptitle";

    /**
     * 可选参数，分享的内容
     */
    public static final String CONTENT_PARAM = "ncpcontent";

    /**
     * Hosts the back button, the page title and the right-hand menu or share slot that the page
     * and the bridge drive.
     */
    private TitleView titleView;

    /**
     * Typed as WXWebView rather than WebView because loadUrlInternal calls its two-argument
     * loadUrl.
     */
    private WXWebView webView;

    private ProgressBar progressBar;

    /**
     * 页面加载完毕后使用者触摸过网页则为 true，
     * 此时 shouldOverrideUrlLoading 会在新页面中打开 http 链接
     */
    public boolean userTouched = false;


    private final Context context;

    private TitleChangedListener titleListener;

    public interface TitleChangedListener {

        void onTitleChanged(String title);
    }

    public WebViewWrapper(Context context) {
        this(context, null);
    }

    public WebViewWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private JsApiHelper jsApiHelper;


    /**
     * 表示当前页面是否加载完毕
     */
    public boolean pageLoaded = false;


    /**
     * Last theme passed to applyTheme; setMultiMenu reads it to pick the menu icon colour, and it
     * starts as "normal".
     */
    private String titleStyle = "normal";

    public WebView getWebView() {
        return webView;
    }

    /**
     * Runs from the constructor, so every view field and client is set before any public method
     * can load a page.
     */
    public void initView() {
        View view = View.inflate(context, R.layout.layout_webview, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The casts require the layout to hold views of these exact types under these ids.
        webView = (WXWebView) view.findViewById(R.id.webViewExpert);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        titleView = (TitleView) view.findViewById(R.id.titleView);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitle("主页");
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button only steps back in history; when there is nothing to
                // go back to it does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        titleView.getLeftLayout().setVisibility(View.VISIBLE);
        setupImageLongClick(webView);

        webView.setWebViewClient(new ThirdPartyWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Set before configureShareButton so the flag is already true once the finished
                // page is shown.
                pageLoaded = true;

                // The back arrow is hidden on the first page of the history and shown once there
                // is somewhere to go back to.
                if (webView.canGoBack()) {
                    titleView.getLeftLayout().setVisibility(View.VISIBLE);
                } else {
                    titleView.getLeftLayout().setVisibility(View.GONE);
                }
                // Uri.getQueryParameterNames throws for non-hierarchical URIs such as
                // "about:blank", so this guard keeps the rest of the callback running for them.
                try {
                    configureShareButton(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at every navigation start, so touches are swallowed and link clicks stay
                // in place until the new page finishes.
                pageLoaded = false;
                jsApiHelper.hideMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The result is true for every branch except the in-place http case, so the
                    // WebView itself loads only that case. Exceptions such as a missing handler
                    // app are printed and the URL is still consumed.
                    if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } else if (!url.startsWith("http")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.getContext().startActivity(intent);
                    } else if (!pageLoaded || !userTouched) {
                        return false;
                    } else {
                        WebViewActivity.open(getActivity(), "", url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning !pageLoaded consumes every touch while a page is loading, so the page
                // gets no input until onPageFinished. After that, touches reach the page and mark
                // userTouched.
                if (pageLoaded) {
                    userTouched = true;
                }
                return !pageLoaded;
            }
        });

        webView.setWebChromeClient(new FileChooserWebChromeClient(getActivity()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is shown for every value below 100 and hidden only at exactly 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Only the one listener set through addOnTitleChangedListener is told; it may be
                // null.
                if (titleListener != null) {
                    titleListener.onTitleChanged(title);
                }
            }
        });

        // The onPageStarted callback uses this helper; it is assigned here, before any page can
        // load. The WebNavBar gives the bridge direct access to the title bar views.
        jsApiHelper = new JsApiHelper(getActivity(), webView, new WebNavBar() {
            @Override
            public void onTitleBarStyleChanged(int color, String theme) {
                applyTheme(color, theme);
            }

            @Override
            public void setMultiMenu(boolean visible) {
                // The label is cleared when hidden, but the icon is only swapped when visible, and
                // only for the "normal" and "light" styles; any other style keeps the current
                // icon.
                titleView.getRightWordView().setText(visible ? getContext().getString(R.string.title_menu) : "");
                if (visible) {
                    if ("normal".equals(titleStyle)) {
                        titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_black);
                    } else if ("light".equals(titleStyle)) {
                        titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
                    }
                }
            }

            @Override
            public TextView getMenuTitle() {
                return titleView.getRightTextView();
            }

            @Override
            public ImageView getMenuIcon() {
                return titleView.getRightImageView();
            }

            @Override
            public TextView getTitleView() {
                return titleView.getTitleTextView();
            }

            @Override
            public ViewGroup getMenuLayout() {
                return titleView.getRightLayout();
            }
        });

        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 返回键退回
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Offers to save an image when the user long-presses one. The positive button downloads the
     * URL reported by the hit test.
     */
    private void setupImageLongClick(WebView webView) {
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A null hit test lets the long press fall through. Any non-null result is
                // consumed, even when no dialog opens because the target is not an image.
                if (((WebView) view).getHitTestResult() == null) {
                    return false;
                }
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For both image hit types, getExtra carries the image source URL,
                            // which is passed unchanged to downloadImage.
                            String extra = hitTestResult.getExtra();
                            downloadImage(extra);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
                return true;
            }
        });
    }

    private Activity getActivity() {
        return (Activity) context;
    }

    /**
     * Only the presence of the share parameter counts, not its value. Without it the method
     * returns and leaves the title bar as it is.
     */
    private void configureShareButton(String url) {
        Uri uri = Uri.parse(url);

        // Captured once here; the click handler below reuses this set and uri, so the share data
        // is fixed at page-finish time.
        final Set<String> queryNames = uri.getQueryParameterNames();

        if (!queryNames.contains(SHARE_BUTTON_PARAM)) {
            return;
        }

        titleView.getRightImageView().setImageResource(R.drawable.common_icon_share_black);
        titleView.getRightWordView().setText(R.string.title_share);
        titleView.getRightLayout().setVisibility(VISIBLE);
        titleView.getRightLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享图标
                Integer icon = R.drawable.icon_default_picture;

                String shareTitle = "";
                if (queryNames.contains(TITLE_PARAM)) {
                    shareTitle = uri.getQueryParameter(TITLE_PARAM);
                }

                String shareContent = "";
                if (queryNames.contains(CONTENT_PARAM)) {
                    shareContent = uri.getQueryParameter(CONTENT_PARAM);
                }

                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = "嗨，我在青禾学苑发现了一个好东西，你也来看看吧";
                }

                if (TextUtils.isEmpty(shareContent)) {
                    shareContent = "来自青禾学苑的分享";
                }

                // The share link is the full page URL, including the ncp parameters.
                SocialShareBean bean = new SocialShareBean(shareTitle, shareContent, icon, url);
                showShareDialog(bean);
            }
        });
    }

    /**
     * Saves to the SDK save directory under a random UUID plus the extension that FileUtil derives
     * from the URL, so repeated saves of one image never overwrite each other.
     */
    private void downloadImage(String url) {

        String ext = FileUtil.getFileExtension(url);

        final String dir = SdkInitializer.getSaveDir();

        final String newName = UUID.randomUUID().toString() + ext;

        DownloadTask task = new DownloadTask(context, url, dir, newName, new DownloadListener() {
            @Override
            public void onError(String e) {
                ToastUtil.show(context, "保存错误：" + e);
            }

            @Override
            public void onSuccess(File fileName) {
                Logger.debug("文件下载成功，路径为：" + fileName.getAbsolutePath());
                // The toast joins dir and newName directly without adding a separator, while the
                // log line prints the path from the downloaded File.
                ToastUtil.show(context, "已保存到：" + dir + newName);
            }
        });

        // The task runs through CrashHandlerInitializer.execute. The listener callbacks show
        // toasts with the wrapper's context.
        CrashHandlerInitializer.execute(task);
    }

    /**
     * A ShapeDrawable with no shape paints a plain rectangle over its bounds, so this fills the
     * whole title bar with the colour.
     */
    private Drawable createColorDrawable(final int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * Called by the JS bridge. The background always changes, while icons and text colours change
     * only for "normal" (dark on light) and "light" (white); titleStyle is stored first so later
     * setMultiMenu calls match it.
     */
    private void applyTheme(final int color, String theme) {
        titleStyle = theme;

        titleView.setBackground(createColorDrawable(color));

        if ("normal".equals(theme)) {
            titleView.getLeftImageView().setImageResource(R.drawable.common_icon_back_black);
            titleView.getRightTextView().setTextColor(Color.BLACK);
            titleView.getTitleTextView().setTextColor(Color.BLACK);
            titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_black);
        } else if ("light".equals(theme)) {
            titleView.getLeftImageView().setImageResource(R.drawable.common_icon_back_white);
            titleView.getRightTextView().setTextColor(Color.WHITE);
            titleView.getTitleTextView().setTextColor(Color.WHITE);
            titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
        }
    }

    /**
     * The listener is attached right after show; each handler builds a sharer from ShareFactory
     * with the Activity and passes the same bean and the shared shareListener.
     */
    private void showShareDialog(final SocialShareBean bean) {
        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.show();
        dialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onWeixinCircle() {
                ShareFactory.createWeixinCircle(getActivity()).share(bean, shareListener);
            }

            @Override
            public void onWeixin() {
                ShareFactory.createWeixin(getActivity()).share(bean, shareListener);
            }

            @Override
            public void onSinaWeibo() {

            }

            @Override
            public void onQzone() {
                ShareFactory.createQzone(getActivity()).share(bean, shareListener);
            }

            @Override
            public void onQQ() {
                ShareFactory.createQQ(getActivity()).share(bean, shareListener);
            }
        });
    }

    /**
     * Shared by every share target. Only cancellation gives the user feedback, with a toast.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(String error) {

        }

        @Override
        public void onCancel() {
            showToast("取消分享");
        }
    };

    private void showToast(String title) {
        ToastUtil.show(getActivity(), title);
    }

    /**
     * Despite the name, this keeps a single listener and replaces any previous one.
     */
    public void addOnTitleChangedListener(TitleChangedListener listener) {
        this.titleListener = listener;
    }

    /**
     * Public entry point; it always passes false for the title-update flag of WXWebView.loadUrl.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            loadUrlInternal(url, false);
        }
    }

    public void loadUrlInternal(String url, boolean updateTitle) {
        if (webView != null) {
            webView.loadUrl(url, updateTitle);
        }
    }

    /**
     * Emits an "onTitleChange" event carrying a map {"title": title} to JavaScript, addressed by
     * this view's id.
     */
    public void sendTitleChange(String title) {
        // 参数是个 WritableMap
        WritableMap newTitle = Arguments.createMap();
        newTitle.putString("title", title);

        // context is the host Activity; the event goes through React Native's current context
        ReactContext reactContext = ((ReactApplication) context.getApplicationContext()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onTitleChange", newTitle);
        }
    }
}
