/*
 * Shows one web page in a WXWebView under a custom title bar, adding a share button, saving images
 * on long press, fullscreen video and two script bridges. Callers use open or openWithParam, which
 * start this activity for http URLs with the path, title and noParam extras. onCreate reads those
 * extras, builds the views, sets up the title bar from the URL, creates JsApiHelper and
 * JsBridgeApi, and only then loads the page. The fields mTransparentNavBar, mTitleBarStyle,
 * mTitleBarColor and mShowMenu are shared by the scroll listener, setTitleBarStyle and the page's
 * menu callback, which use them to choose black or white icons. Lifecycle callbacks are passed on
 * to the WebView, and to JsApiHelper once it has been created.
 */
package com.eldavik.gmp.zhxy.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.campus.kit.app.jsbridge.api.JsBridgeApi;
import app.share.ShareDialog;
import app.share.ShareFactory;
import app.share.ShareCallback;
import app.support.util.SdkInitializer;
import app.download.Downloader;
import app.download.Downloader.DownloadListener;
import app.download.Downloader.DownloadTask;
import app.toast.ToastUtil;
import app.device.FileUtil;
import app.device.Logger;
import app.device.StatusBarUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.share.SocialShareBean;
import com.eldavik.gmp.zhxy.webview.jsBridge.jsapi.JsApiHelper;
import com.eldavik.gmp.zhxy.widget.TitleView;

import app.crash.RuntimeFlags;
import app.web.WebNavBar;
import app.webview.FileChooserWebChromeClient;
import app.webview.ThirdPartyWebViewClient;

import java.io.File;
import java.util.Set;
import java.util.UUID;

public class WebViewActivity extends Activity {
    /**
     * Query parameter names that initShareButton reads from the finished page's URL. Only the
     * presence of ncpsharebutton matters; its value is never read.
     */
    public static final String KEY_SHARE_BUTTON = "ncpsharebutton";
    public static final String KEY_SHARE_TITLE = "ncptitle";
    public static final String KEY_SHARE_CONTENT = "ncpcontent";
    /**
     * Intent extra keys that openWithParam writes and onCreate reads back.
     */
    public static final String EXTRA_WEB_PATH = "webpath";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_NO_PARAM = "noParam";

    private FrameLayout mFrameLayout;
    private View mRootView;
    private View mSpaceView;
    private View mExtraView;
    private View mStatusView;
    private View mShadowView;
    private LinearLayout mTitleLayout;
    private TitleView mTitleView;
    private ProgressBar pb;
    private WXWebView webView;
    private JsApiHelper mJsApiHelper;
    private JsBridgeApi mJsBridge;
    private String mWebPath;
    private String mTitle;
    private boolean mNoParam;
    /**
     * Set once by initNavBar from the URL. When true, the scroll position controls the opacity of
     * the title bar and the status bar strip.
     */
    private boolean mTransparentNavBar;
    /**
     * Set by page script through setMultiMenu. The style methods swap the right-hand icon only
     * while this is true.
     */
    private boolean mShowMenu;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF (opaque white). It keeps that value until the page picks a
     * colour, and it is passed to every setStatusBarMode call.
     */
    private int mTitleBarColor = -1;
    /**
     * Only "normal" and "light" are matched anywhere in this class. Any other string leaves the
     * icons and text colours as they are.
     */
    private String mTitleBarStyle = "normal";
    /**
     * One listener shared by every share target in showShareDialog. Cancel, failure and success
     * all do nothing here.
     */
    private ShareCallback mShareListener = new ShareCallback() {
        @Override
        public void onCancel() {}

        @Override
        public void onFailure(String message) {}

        @Override
        public void onSuccess() {}
    };

    /**
     * Must run after setContentView and before initNavBar, which uses mStatusView, mTitleLayout
     * and webView. initTitleView reads mTitle, so onCreate sets mTitle before calling this.
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        mRootView = findViewById(R.id.rl_root);
        mTitleLayout = (LinearLayout) findViewById(R.id.ll_header);
        mSpaceView = findViewById(R.id.view_spance);
        mStatusView = findViewById(R.id.view_status);
        mShadowView = findViewById(R.id.iv_shadow);
        initTitleView();
        pb = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WXWebView) findViewById(R.id.webViewExpert);
        // On Lollipop and above the status strip gets a white background, and initNavBar later
        // fades it by changing that drawable's alpha. Below Lollipop the strip is hidden.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            if (sdkInt >= Build.VERSION_CODES.M) {
                mStatusView.setBackgroundColor(Color.WHITE);
            } else {
                mStatusView.setBackgroundColor(Color.WHITE);
            }
        } else {
            mStatusView.setBackgroundColor(Color.TRANSPARENT);
            mStatusView.setVisibility(View.GONE);
        }
        setImageLongClick(webView);
        // Every navigation resets the title bar. Page start hides any menu the last page set, and
        // page finish decides from the new URL whether to show the share button.
        webView.setWebViewClient(new ThirdPartyWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A malformed URL that throws while its query is parsed is only logged, so
                // super.onPageFinished still runs.
                try {
                    initShareButton(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // mJsApiHelper is assigned in onCreate before loadUrl, so it is non-null by the
                // time any page starts.
                mJsApiHelper.hideMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("shouldOverrideUrlLoading  url=" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new FullScreenChromeClient(this));
    }

    private void initTitleView() {
        (mTitleView = (TitleView) findViewById(R.id.titleView)).getMainLayout().setBackgroundColor(Color.TRANSPARENT);
        // A missing title extra shows as blank until onReceivedTitle sets the page's title.
        mTitleView.setTitle(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        mTitleView.getTitleTextView().setBackgroundColor(Color.TRANSPARENT);
        mTitleView.getTitleTextView().setTextColor(Color.BLACK);
        mTitleView.getRightTextView().setBackgroundColor(Color.TRANSPARENT);
        mTitleView.getRightTextView().setTextColor(Color.BLACK);
        mTitleView.getLeftImageView().setImageResource(R.drawable.common_icon_close_black);
        mTitleView.getLeftWordView().setText(R.string.title_close);
        // The left button always closes the activity. Stepping back through web history happens
        // only in onBackPressed.
        mTitleView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.this.finish();
            }
        });
    }

    // 长按图片时弹出保存到本地的确认框
    private void setImageLongClick(final WebView targetView) {
        targetView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only a plain image, or an image inside a link, opens the dialog. Every other
                // long press returns false, so the WebView's default handling goes on.
                if (((WebView) view).getHitTestResult() == null) {
                    return false;
                }
                final WebView.HitTestResult hitTestResult = targetView.getHitTestResult();
                if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setTitle("\u63d0\u793a");
                builder.setMessage("\u4fdd\u5b58\u56fe\u7247\u5230\u672c\u5730");
                builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The hit result was captured when the long press happened, so the
                        // download uses that target even if the page changes while the dialog is
                        // open.
                        String extra = hitTestResult.getExtra();
                        Logger.d("hitTestResult:" + extra);
                        downloadImage(extra);
                    }
                });
                builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                builder.create().show();
                // Returning true consumes the long press so no other long-press action also runs.
                return true;
            }
        });
    }

    public static void open(Context context, String title, String url) {
        openWithParam(context, title, url, false);
    }

    /**
     * A URL starting with "http" (both http and https match) opens this activity. Any other
     * scheme, e.g. "tel:123", goes to an implicit intent that carries only the data Uri. An empty
     * or null URL is only logged, and any exception from startActivity, such as no app handling
     * the scheme, is printed and swallowed.
     */
    public static void openWithParam(Context context, String title, String url, boolean noParam) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra(EXTRA_WEB_PATH, url);
                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra(EXTRA_TITLE, title);
                    }
                    intent.putExtra(EXTRA_NO_PARAM, noParam);
                    // NEW_TASK lets a non-activity context start this activity.
                    // EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            } else {
                Logger.d("---error\uff1aurl\u4e0d\u80fd\u4e3a\u7a7a---");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the colour and style so later scroll events and menu changes use them. In transparent
     * mode the new background's alpha is the scroll position capped at 255: at scrollY 120 the
     * alpha is 120 and the icons stay as they were. Icons switch only when scrollY is past 255. In
     * opaque mode the style applies at once.
     */
    private void setTitleBarStyle(int color, String style) {
        this.mTitleBarColor = color;
        this.mTitleBarStyle = style;
        if (mTransparentNavBar) {
            int scrollY = webView.getScrollY();
            mTitleLayout.setBackground(createColorDrawable(color));
            // The alpha is reapplied because the drawable was just replaced, which would otherwise
            // reset the fade to fully opaque mid-page.
            mTitleLayout.getBackground().setAlpha(scrollY > 255 ? 255 : scrollY);
            if (scrollY > 255) {
                if ("normal".equals(style)) {
                    setNormalStyle();
                } else if ("light".equals(style)) {
                    setLightStyle();
                }
            }
        } else {
            mTitleLayout.setBackground(createColorDrawable(color));
            if ("normal".equals(style)) {
                setNormalStyle();
            } else if ("light".equals(style)) {
                setLightStyle();
            }
        }
    }

    // NCPNavBarAlpha=0 时标题栏透明，随页面滚动逐渐显示
    private void initNavBar() {
        // Only the exact value "0" turns on transparent mode. "?NCPNavBarAlpha=0" gives true,
        // while "=00", any other value or a missing parameter gives false.
        String queryParameter = Uri.parse(mWebPath).getQueryParameter("NCPNavBarAlpha");
        boolean transparent;
        if (!TextUtils.isEmpty(queryParameter) && "0".equals(queryParameter)) {
            transparent = true;
        } else {
            transparent = false;
        }
        mTransparentNavBar = transparent;
        if (transparent) {
            // The window draws under a transparent status bar, and mStatusView is shown at alpha 0
            // so it can fade in with the title bar as the page scrolls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.getBackground().setAlpha(0);
                // With a layout-fullscreen window the root view is sized by hand. Its height
                // follows the bottom of the visible display frame, which shrinks when something
                // such as the soft keyboard covers the lower screen.
                getWindow().getDecorView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        WebViewActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                        if (layoutParams == null) {
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, rect.bottom);
                            mRootView.setLayoutParams(params);
                        } else if (layoutParams.height != rect.bottom) {
                            layoutParams.height = rect.bottom;
                            mRootView.requestLayout();
                        }
                    }
                });
            }
            // Starting state: the header background and the title text are invisible, the spacer
            // is gone so the page starts behind the header, and the icons are white.
            StatusBarUtil.setTranslucent(this, true);
            mTitleLayout.setBackground(createColorDrawable(Color.WHITE));
            mTitleLayout.getBackground().setAlpha(0);
            mTitleView.getTitleTextView().setAlpha(0.0F);
            mSpaceView.setVisibility(View.GONE);
            setTransparentStyle();
            // The alpha is min(scrollY, 255). The header background and status strip use it
            // directly, and the title text uses it divided by 255. At scrollY 100 the background
            // alpha is 100, the text alpha about 0.39 and the icons white. At 230 the stored
            // style's icons apply. At 600 everything is fully opaque.
            webView.setOnScrollListener(new WXWebView.OnScrollListener() {
                @Override
                public void onScroll() {
                    Logger.d("webView scroolY=" + webView.getScrollY());
                    int scrollY = webView.getScrollY();
                    if (scrollY > 255) {
                        scrollY = 255;
                    }
                    mTitleLayout.getBackground().setAlpha(scrollY);
                    mTitleView.getTitleTextView().setAlpha(scrollY / 255.0F);
                    mStatusView.getBackground().setAlpha(scrollY);
                    // Icons switch to the page's style above 200, before the background is fully
                    // opaque. At 200 or below they go back to white.
                    if (scrollY > 200) {
                        if ("normal".equals(mTitleBarStyle)) {
                            setNormalStyle();
                        } else if ("light".equals(mTitleBarStyle)) {
                            setLightStyle();
                        }
                    } else {
                        setTransparentStyle();
                    }
                }
            });
        } else {
            // Opaque mode: a white header, no shadow or status strip, and a visible spacer so the
            // page sits below the header and never under it.
            mShadowView.setVisibility(View.GONE);
            mTitleLayout.setBackground(createColorDrawable(Color.WHITE));
            mStatusView.setVisibility(View.GONE);
            mSpaceView.setVisibility(View.VISIBLE);
            setNormalStyle();
        }
    }

    /**
     * Same as setNormalStyle apart from white icons and text and the false flag passed to
     * setStatusBarMode.
     */
    private void setLightStyle() {
        mTitleView.getLeftImageView().setImageResource(R.drawable.common_icon_close_white);
        mTitleView.getRightTextView().setTextColor(Color.WHITE);
        mTitleView.getTitleTextView().setTextColor(Color.WHITE);
        if (mShowMenu) {
            mTitleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
        }
        StatusBarUtil.setStatusBarMode(this, mTransparentNavBar, false, mTitleBarColor);
    }

    private void setNormalStyle() {
        mTitleView.getLeftImageView().setImageResource(R.drawable.common_icon_close_black);
        mTitleView.getRightTextView().setTextColor(getResources().getColor(R.color.title_menu_text_color));
        mTitleView.getTitleTextView().setTextColor(getResources().getColor(R.color.title_text_color));
        if (mShowMenu) {
            mTitleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_black);
        }
        StatusBarUtil.setStatusBarMode(this, mTransparentNavBar, true, mTitleBarColor);
    }

    /**
     * White icons like setLightStyle, but it leaves the status bar mode alone. It is used while
     * the header is mostly see-through.
     */
    private void setTransparentStyle() {
        mTitleView.getLeftImageView().setImageResource(R.drawable.common_icon_close_white);
        mTitleView.getRightTextView().setTextColor(Color.WHITE);
        mTitleView.getTitleTextView().setTextColor(Color.WHITE);
        if (mShowMenu) {
            mTitleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
        }
    }

    /**
     * Each option in the dialog builds its target through ShareFactory and shares the same bean
     * with mShareListener. The listener is attached after show(), which works because options can
     * only be picked by a later tap.
     */
    private void showShareDialog(final SocialShareBean bean) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show();
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onWeixinCircle() {
                ShareFactory.createWeixinCircle(WebViewActivity.this).share(bean, mShareListener);
            }

            @Override
            public void onWeixin() {
                ShareFactory.createWeixin(WebViewActivity.this).share(bean, mShareListener);
            }

            @Override
            public void onQQ() {
                ShareFactory.createQQ(WebViewActivity.this).share(bean, mShareListener);
            }

            @Override
            public void onQzone() {
                ShareFactory.createQzone(WebViewActivity.this).share(bean, mShareListener);
            }

            @Override
            public void onSinaWeibo() {
                ShareFactory.createSinaWeibo(WebViewActivity.this).share(bean, mShareListener);
            }
        });
    }

    // 页面地址带 ncpsharebutton 参数时显示分享按钮
    private void initShareButton(final String url) {
        final Uri uri = Uri.parse(url);
        final Set<String> names = uri.getQueryParameterNames();
        // URLs without the parameter leave the right-hand layout as it is, including any menu the
        // page set. The values below are read at tap time from the Uri captured when the page
        // finished.
        if (!names.contains(KEY_SHARE_BUTTON)) {
            return;
        }
        mTitleView.getRightImageView().setImageResource(R.drawable.common_icon_share_black);
        mTitleView.getRightWordView().setText(R.string.title_share);
        mTitleView.getRightLayout().setVisibility(View.VISIBLE);
        mTitleView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share icon is always this bundled drawable, not an image from the page.
                Integer icon = R.drawable.icon_default_picture;
                boolean hasTitle = names.contains(KEY_SHARE_TITLE);
                String content = "";
                String shareTitle;
                if (hasTitle) {
                    shareTitle = uri.getQueryParameter(KEY_SHARE_TITLE);
                } else {
                    shareTitle = "";
                }
                if (names.contains(KEY_SHARE_CONTENT)) {
                    content = uri.getQueryParameter(KEY_SHARE_CONTENT);
                }
                // An absent or empty title or content falls back to a fixed string. For
                // "...?ncpsharebutton=1&ncptitle=Hi" the title is "Hi" and the text is the
                // default.
                String title = TextUtils.isEmpty(shareTitle)
                        ? "\u55e8\uff0c\u6211\u5728\u7231\u4e0a\u6821\u56ed\u53d1\u73b0\u4e86\u4e00\u4e2a\u597d\u4e1c\u897f\uff0c\u4f60\u4e5f\u6765\u770b\u770b\u5427"
                        : shareTitle;
                String text = TextUtils.isEmpty(content) ? "\u6765\u81ea\u7231\u4e0a\u6821\u56ed\u7684\u5206\u4eab" : content;
                SocialShareBean bean = new SocialShareBean(title, text, icon, url);
                showShareDialog(bean);
            }
        });
    }

    /**
     * The file keeps the URL's extension but gets a random UUID name, so saving the same image
     * twice makes two files. The success message builds its path by joining dir and fileName
     * directly.
     */
    private void downloadImage(String url) {
        Logger.d("downloadImage\uff1a" + url);
        String extension = FileUtil.getFileExtension(url);
        final String dir = SdkInitializer.getSaveDir();
        final String fileName = UUID.randomUUID().toString() + extension;
        Downloader.execute(new DownloadTask(this, url, dir, fileName, new DownloadListener() {
            @Override
            public void onFailure(String message) {
                ToastUtil.show(WebViewActivity.this, "\u4fdd\u5b58\u9519\u8bef\uff1a" + message);
            }

            @Override
            public void onSuccess(File file) {
                Logger.d("\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f\uff0c\u8def\u5f84\u4e3a\uff1a" + file.getAbsolutePath());
                ToastUtil.show(WebViewActivity.this, "\u5df2\u4fdd\u5b58\u5230\uff1a" + dir + fileName);
            }
        }));
    }

    /**
     * Physical height in pixels of the default display, read through DisplayMetrics.
     */
    private int getScreenHeight() {
        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Makes a new ShapeDrawable on each call, so setAlpha on one title background never touches
     * another. With no shape set, it fills its bounds as a rectangle.
     */
    private Drawable createColorDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * JsApiHelper is notified before the activity finishes. The null check covers a finish call
     * made before onCreate assigns it.
     */
    @Override
    public void finish() {
        if (mJsApiHelper != null) {
            mJsApiHelper.finish();
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mJsApiHelper != null) {
            mJsApiHelper.onActivityResult(requestCode, resultCode, intent);
        }
        webView.getWebChromeClientExpert().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        StatusBarUtil.applyStatusBar(this, false, getResources().getColor(R.color.white));
        StatusBarUtil.setLightStatusBar(this, true);
        mWebPath = getIntent().getStringExtra(EXTRA_WEB_PATH);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mNoParam = getIntent().getBooleanExtra(EXTRA_NO_PARAM, false);
        // 校园卡页面禁止截屏
        if (mWebPath.contains("eCard")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        initView();
        initNavBar();
        // Tells the React Native side, through the application's event channel, that a web view
        // has been created.
        WritableMap map = new WritableNativeMap();
        map.putString("action", "WEBVIEW_ONCREAT");
        SystemApplication.getInstance().sendEvent(map);
        // Lets page script restyle the title bar, toggle the menu and reach the title, menu text,
        // icon and layout views.
        mJsApiHelper = new JsApiHelper(this, webView, new WebNavBar() {
            @Override
            public void onTitleBarStyleChanged(int color, String style) {
                setTitleBarStyle(color, style);
                StatusBarUtil.applyStatusBar(WebViewActivity.this, true, -1);
            }

            @Override
            public void setMultiMenu(boolean show) {
                mShowMenu = show;
                mTitleView.getRightWordView().setText(show ? getString(R.string.title_menu) : "");
                if (mShowMenu) {
                    if (mTransparentNavBar) {
                        if (webView.getScrollY() > 200) {
                            if ("normal".equals(mTitleBarStyle)) {
                                mTitleView.getRightImageView()
                                        .setImageResource(R.drawable.common_icon_menu_black);
                            } else if ("light".equals(mTitleBarStyle)) {
                                mTitleView.getRightImageView()
                                        .setImageResource(R.drawable.common_icon_menu_while);
                            }
                        } else {
                            mTitleView.getRightImageView()
                                    .setImageResource(R.drawable.common_icon_menu_while);
                        }
                    } else if ("normal".equals(mTitleBarStyle)) {
                        mTitleView.getRightImageView()
                                .setImageResource(R.drawable.common_icon_menu_black);
                    } else if ("light".equals(mTitleBarStyle)) {
                        mTitleView.getRightImageView()
                                .setImageResource(R.drawable.common_icon_menu_while);
                    }
                }
            }

            @Override
            public TextView getMenuTitle() {
                return mTitleView.getRightTextView();
            }

            @Override
            public ImageView getMenuIcon() {
                return mTitleView.getRightImageView();
            }

            @Override
            public TextView getTitleView() {
                return mTitleView.getTitleTextView();
            }

            @Override
            public ViewGroup getMenuLayout() {
                return mTitleView.getRightLayout();
            }
        });
        mJsBridge = new JsBridgeApi(this, webView);
        // Page scripts reach mJsBridge as the TYJSBridge object. It is added before loadUrl so it
        // exists as soon as the first page runs.
        webView.addJavascriptInterface(mJsBridge, "TYJSBridge");
        webView.loadUrl(mWebPath, mNoParam);
        StatusBarUtil.applyStatusBar(this, true, -1);
    }

    @Override
    public void onDestroy() {
        if (mJsApiHelper != null) {
            mJsApiHelper.onDestroy();
        }
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mJsApiHelper != null) {
            mJsApiHelper.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        if (mJsApiHelper != null) {
            mJsApiHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        if (mJsApiHelper != null) {
            mJsApiHelper.onResume();
        }
        // A one-time event. When the app was opened from a shortcut, the user is logged in and a
        // cloud app id is waiting, the id goes to the React Native side. The id and the shortcut
        // flag are then cleared so later resumes do not send it again.
        if (RuntimeFlags.openedFromShortcut && RuntimeFlags.loggedIn && !TextUtils.isEmpty(RuntimeFlags.cloudAppId)) {
            WritableMap map = new WritableNativeMap();
            map.putString("action", "CLOUD_APP_ID");
            map.putString("data", RuntimeFlags.cloudAppId);
            SystemApplication.getInstance().sendEvent(map);
            RuntimeFlags.cloudAppId = "";
            RuntimeFlags.openedFromShortcut = false;
        }
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status bar height resource. It returns 0 if the resource is not
        // found.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    // 网页视频全屏播放时切换到自定义全屏视图
    public class FullScreenChromeClient extends FileChooserWebChromeClient {
        /**
         * Non-null exactly while a fullscreen view is shown, and onShowCustomView uses it to turn
         * away a second request.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        public FullScreenChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onHideCustomView() {
            // The page is shown again even when no custom view exists. The steps after that remove
            // the view, tell the WebView it is hidden and release rotation.
            mRootView.setVisibility(View.VISIBLE);
            if (this.mCustomView == null) {
                return;
            }
            this.mCustomView.setVisibility(View.GONE);
            mFrameLayout.removeView(this.mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            this.mCustomView = null;
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            pb.setProgress(progress);
            // The bar hides at 100 and shows again for any later load. The shadow is hidden at 100
            // and never shown again here.
            if (progress == 100) {
                pb.setVisibility(View.GONE);
                mShadowView.setVisibility(View.GONE);
            } else {
                pb.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            if (url.startsWith("http") && url.contains(title)) {
                mTitleView.setTitle("");
            } else {
                mTitleView.setTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // While one custom view is showing, a new request is refused at once by reporting it
            // hidden.
            if (this.mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            this.mCustomView = view;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                Logger.d("--webview zoom view Width\uff1a" + layoutParams.width);
                Logger.d("--webview zoom view Height\uff1a" + layoutParams.height);
            } else {
                Logger.d("--webview zoom view no layoutParams");
            }
            this.mCustomViewCallback = callback;
            mRootView.setVisibility(View.GONE);
            // Unlocking orientation lets the device rotate the video, and onConfigurationChanged
            // then applies the fullscreen flags.
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // The view is attached to mFrameLayout 200 ms later, after the root view has been
            // hidden. It fills the frame in both directions.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFrameLayout.addView(mCustomView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, 200L);
        }
    }
}
