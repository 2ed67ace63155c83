/*
 * Shows one image page of the photo viewer, choosing a loader from the path: a remote GIF, a local
 * GIF, a local static image (decoded inline or loaded through the shared ImageCache), or a remote
 * static bitmap. Whichever view the chosen branch does not need is removed from rootView, so
 * photoView and gifView are not both left to display content. The load callbacks share the
 * loadDone, gifLocal and cancelled flags. cancelLoading stops later UI updates, and retryLoad
 * reads the flags to decide whether to load again. The hosting PhotoActivity is asked to run the
 * exit animation on tap, on transform-out, and from finishPhoto.
 */
package photo.viewer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.GlideException;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.image.PhotoActivity;
import com.eldavik.gmp.zhxy.image.SmoothImageView;
import com.eldavik.gmp.zhxy.widget.ProgressView;

import app.support.util.ImageCache;
import app.ui.fragment.CrashHandlerInitializer;
import app.ui.fragment.image.ImageLoadCallbacks;
import app.device.FileUtil;
import app.device.ImageUtil;
import app.device.Logger;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.IOException;

/**
 * 展示单张图的viewpager-item对应的fragment
 *
 */
public class PhotoPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the KEY_PATH argument in initData; loadImage reads it, so it must be set before
     * any load runs.
     */
    private String path;
    private SmoothImageView photoView;
    private ImageView gifView;
    private FrameLayout rootView;
    private ProgressView loadingView;
    public static final String KEY_START_BOUNDS = "startBounds";
    public static final String KEY_PATH = "key_path";
    public static final String KEY_TRANS_PHOTO = "is_trans_photo";
    public static final String KEY_SIZE = "key_size";
    /**
     * Shared instance from getInstance; onDestroy calls release on it.
     */
    private ImageCache imageCache = ImageCache.getInstance();

    private boolean gifLoading = false;
    /**
     * Set once any load finishes, whether it succeeded or failed; retryLoad needs it true.
     */
    private boolean loadDone = false;
    /**
     * True after a successful load of any kind, static bitmaps included, and false after a
     * failure; retryLoad reloads only when it is false.
     */
    private boolean gifLocal = false;
    /**
     * Only ever set to true, by cancelLoading; callbacks that see it skip their view updates.
     */
    private boolean cancelled = false;
    /**
     * Lets setUserVisibleHint act only between initViews and onDestroyView.
     */
    private boolean viewAttached;

    /**
     * Callback target for ImageCache.loadBitmap; a null bitmap leaves the spinner as it is, and
     * the bitmap is kept so setUserVisibleHint can reuse it.
     */
    private void showBitmap(Bitmap bitmap, String path){
        if(bitmap == null){
            return;
        }
        if(photoView != null) {
            this.bitmap = bitmap;
            photoView.setImageBitmap(bitmap);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored once cancelled; the spinner is hidden only when the loader reports finished.
     */
    private void onLoadProgress(int percent, boolean finished, GlideException e){
        if(cancelled) {
            return;
        }
        Logger.debug(" progress="+percent);
        loadingView.setProgress(percent);
        if (finished) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Branches on the Uri host and a case-sensitive "gif" suffix. A host with the suffix is a
     * remote GIF, no host with the suffix is a local GIF, no host without it is a local static
     * image, and a host without the suffix goes to loadUrlImage.
     */
    private void loadImage(){
        if(path.endsWith("gif") && !TextUtils.isEmpty(Uri.parse(path).getHost())){ // 网络图片
            rootView.removeView(photoView);
            loadGifFromUrl();

        }else if(TextUtils.isEmpty(Uri.parse(path).getHost())){ // 本地图
            if(!path.endsWith("gif")) // 本地图
            {
                rootView.removeView(gifView);
                // Encoded images are decoded synchronously here, so no progress is shown.
                if(imageCache.isEncodedImage(path)){
                    loadingView.setVisibility(View.GONE);
                    // Decodes everything after the first comma; for "data:image/png;base64,AAAA"
                    // that is "AAAA", and with no comma indexOf gives -1, so the whole path is
                    // passed.
                    bitmap = imageCache.decodeBitmap((path.substring(path.indexOf(",") + 1)));
                    photoView.setImageBitmap(bitmap);

                }else{
                    imageCache.loadBitmap(path, (bitmap, modelUrl) -> showBitmap(bitmap, modelUrl));
                }

            }else{ // 本地gif图
                rootView.removeView(photoView);
                loadLocalGif(path);
            }

        }else{
            loadUrlImage();
        }
    }

    /**
     * Last decoded static bitmap, reused by setUserVisibleHint to avoid loading again.
     */
    private Bitmap bitmap;

    private int initialIndex;

    private void loadUrlImage() {
        Logger.debug("loadUrlImage");
        rootView.removeView(gifView);
        // With no activity nothing is requested, so loadDone stays false and retryLoad will not
        // reload this page.
        if(getActivity() != null)
        CrashHandlerInitializer.with(getActivity()).load(path)
                .listenProgress((percent, finished, e) -> onLoadProgress(percent, finished, e))
                .fetchBitmap(new ImageLoadCallbacks.ImageLoadListener() {
                    @Override
                    public void onFailed() {
                        Logger.debug("网络图片--下载失败");
                        if(cancelled) {
                            return;
                        }
                        loadDone = true;
                        gifLocal = false;
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        Logger.debug("网络图片--下载完成");
                        if(cancelled) {
                            return;
                        }
                        PhotoPageFragment.this.bitmap = bitmap;
                        photoView.setStatus(SmoothImageView.Status.STATE_NORMAL);
                        photoView.setImageBitmap(bitmap);
                        loadingView.setVisibility(View.GONE);
                        // gifLocal is set to true here as well, which marks this static load as
                        // successful for retryLoad.
                        loadDone = true;
                        gifLocal = true;
                    }

                    @Override
                    public void onStart() {
                        Logger.debug("加载网络图片----onStart");
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Sets gifLoading before the request; the activity check only guards starting it, and each
     * callback checks the activity again before touching views.
     */
    private void loadGifFromUrl(){
        Logger.debug("--gif开始加载");
        gifLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        if(getActivity() != null   && !getActivity().isFinishing())
        CrashHandlerInitializer.with(getActivity()).load(path).fetchFile(new ImageLoadCallbacks.GifLoadListener(){

            @Override
            public void onFailed() {
                // The flags are recorded before the cancelled check, so retryLoad still sees a
                // failed state after cancelLoading.
                loadDone = true;
                gifLocal = false;
                if(cancelled) {
                    return;
                }
                Logger.debug("--gif下载失败：");
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }

                // View changes from this listener are posted with runOnUiThread, unlike the bitmap
                // listener in loadUrlImage.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess(final File resource) {

                Logger.debug("--gif下载成功："+resource.getAbsolutePath());
                try {
                    // The file is decoded before the cancelled check, so an IOException here takes
                    // the failure path even on a cancelled page.
                    GifDrawable drawable = new GifDrawable(resource);
                    if(cancelled){
                        return;
                    }
                    if(getActivity() == null || getActivity().isFinishing()){
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setImageDrawable(drawable);
                            loadingView.setVisibility(View.GONE);
                            loadDone = true;
                            gifLocal = true;
                        }
                    });

                } catch (IOException e) {
                    loadDone = true;
                    gifLocal = false;
                    if(cancelled) {
                        return;
                    }

                    Logger.debug("--gif下载失败："+ e.getMessage());
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

    }

    /**
     * 显示并且播放本地的gif图
     */
    private void loadLocalGif(String path) {
        Logger.debug("showLocalGifImageView");
        gifLoading = true;
        // If the file does not exist nothing changes, so loadDone stays false and the spinner
        // keeps its current visibility.
        if(!TextUtils.isEmpty(path) && ImageUtil.fileExists(this.path)){

            try {
                GifDrawable drawable = new GifDrawable(path);
                gifView.setImageDrawable(drawable);
                loadingView.setVisibility(View.GONE);
                loadDone = true;
                gifLocal = true;

            } catch (Exception e) {
                Logger.error("loadGif---exception----->"+e.getMessage());
                loadDone = true;
                gifLocal = false;
            } finally {
                // Runs after both success and failure, so the spinner is hidden even when decoding
                // throws.
                System.gc();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 用给定透明度(0~1)替换颜色的alpha通道
     */
    public static int alphaColor(float alpha, int color) {
        // Alpha is scaled to 0..255 and clamped, then shifted into the top byte: alpha 0.5 gives
        // (int)127.5 = 127, so with black the result is 0x7F000000; alpha 1.2 gives 306, which is
        // clamped to 0xFF.
        return (Math.min(0xFF, Math.max(0, (int) (alpha * 0xFF))) << 24) | (color & 0xFFFFFF);
    }

    /**
     * Starts the load only when arguments exist, but always registers the photoView and gifView
     * listeners.
     */
    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            path = data.getString(KEY_PATH);
            // A max value of 0 is set before any load starts. onLoadProgress later feeds percentages
            // to setProgress.
            loadingView.setMaxValue(0);
            Rect mRect = data.getParcelable(KEY_START_BOUNDS);
            if(mRect != null)
            photoView.setThumbRect(mRect);
            loadImage();

        }
        photoView.setOnViewTapListener(PhotoPageFragment.this::onViewTap);
        photoView.setAlphaChangeListener(
                PhotoPageFragment.this::onAlphaChanged);
        photoView.setTransformOutListener(() -> {
            PhotoPageFragment.this.onTransformOut();
        });
        photoView.setOnLongClickListener(PhotoPageFragment.this::onPhotoLongClick);
        gifView.setOnLongClickListener(PhotoPageFragment.this::onGifLongClick);

    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loading);
        photoView = view.findViewById(R.id.photoView);
        gifView = view.findViewById(R.id.imageView_gif);
        rootView = view.findViewById(R.id.rootView);

        gifView.setOnClickListener(this);
        viewAttached = true;
    }


    private void onViewTap(View view, float x, float y) {
        ((PhotoActivity) getActivity()).exitWithAnimation();
    }

    private void onAlphaChanged(int alpha) {
        // Maps an int alpha from 0 to 255 onto a black background; 255 gives 1.0 and so opaque
        // 0xFF000000.
        rootView.setBackgroundColor(alphaColor((float) alpha / 255, 0xff000000));
    }

    private void onTransformOut() {
        ((PhotoActivity) getActivity()).exitWithAnimation();
    }

    /**
     * Always returns true, so the long press is consumed even when canLongClick refuses it.
     */
    private boolean onPhotoLongClick(View view) {
        if (photoView.canLongClick()) {
            PhotoActivity activity = (PhotoActivity) getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.showSaveDialog();
            }
        }
        return true;
    }

    private boolean onGifLongClick(View view) {
        PhotoActivity activity = (PhotoActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.showSaveDialog();
        }
        return true;
    }

    /**
     * Reloads only after a finished load that left gifLocal false, such as a failure; a page still
     * loading is left alone.
     */
    public void retryLoad(boolean retry) {
        if (retry && loadDone && !gifLocal) {
            loadImage();
        }
    }

    public void setTransformInListener(SmoothImageView.TransformListener transformInListener) {
        if(loadingView.getVisibility() == View.VISIBLE){
            loadingView.setVisibility(View.GONE);
        }
        // Hides a visible spinner first so it does not sit over the animation.
        photoView.transformOut(transformInListener);
    }

    public void setBgColor(int color) {
        rootView.setBackgroundColor(color);
    }

    /**
     * When a GIF drawable is showing, it is converted to a bitmap and moved into photoView so the
     * exit animation runs on photoView. If conversion returns null, the activity finishes without
     * a transition. With no GIF drawable, the exit animation runs directly.
     */
    public void finishPhoto(){
        loadingView.setVisibility(View.GONE);
        Drawable gifDrawable = gifView.getDrawable();
        if (gifDrawable != null) {
            Bitmap bitmap = FileUtil.drawableToBitmap(gifDrawable);
            if(bitmap != null) {
                rootView.removeView(gifView);

                photoView.setImageBitmap(bitmap);
                // photoView may have been removed by a GIF branch of loadImage, so it is added
                // back before animating.
                if (photoView.getParent() == null) {
                    rootView.addView(photoView);
                }
                ((PhotoActivity) getActivity()).exitWithAnimation();

            }else{
                getActivity().finish();
                getActivity().overridePendingTransition(0,0);
            }

        }else{
            ((PhotoActivity) getActivity()).exitWithAnimation();
        }
    }

    /**
     * Safe to call before onCreateView; the null check covers the spinner not yet being bound.
     */
    public void cancelLoading(){
        cancelled = true;
        if(loadingView!= null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        finishPhoto();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbs_fragment_image_photo_layout, container, false);
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(imageCache != null) {
            imageCache.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewAttached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isGifLoading() {
        return gifLoading;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a page becomes visible with its view bound but photoView empty, the stored bitmap
        // is shown, or loadImage runs if none is stored.
        if (isVisibleToUser && viewAttached && !photoView.hasImage()) {
            if(bitmap != null){
                photoView.setImageBitmap(bitmap);

            }else {
                loadImage();
            }
        }

    }
}
