/*
 * Implements the picture selector's ImageEngine with Glide, so grids, folder covers, GIFs and
 * previews all load through one shared instance. Every method returns without loading when
 * ActivityAliveUtil reports the context's Activity finishing or destroyed. Preview loads decode to
 * a Bitmap and use its dimensions to pick the plain ImageView or the SubsamplingScaleImageView.
 * Exactly one of those two views is left visible.
 */
package photo.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.eldavik.gmp.zhxy.R;

public class GlideImageLoader implements ImageEngine {
    private static GlideImageLoader instance;

    /**
     * Private, so getInstance is the only way to obtain the loader.
     */
    private GlideImageLoader() {
    }

    /**
     * Checks for null outside the lock for the common case and again inside it, so threads racing
     * past the first check still create one instance.
     */
    public static GlideImageLoader getInstance(){
        if(instance ==null){
            synchronized (GlideImageLoader.class){
                if(instance == null){
                    instance = new GlideImageLoader();
                }
            }
        }

        return instance;
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Skips quietly instead of handing Glide.with a finished or destroyed Activity.
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        // Targets 180x180 center-cropped, and sizeMultiplier 0.5 halves that, so folder covers
        // load at about 90x90 pixels.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap resource) {
                        // Wraps the bitmap in a drawable with 8-pixel rounded corners instead of
                        // setting it directly.
                        RoundedBitmapDrawable roundedDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        roundedDrawable.setCornerRadius(8.0f);
                        imageView.setImageDrawable(roundedDrawable);
                    }
                });
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url,
                  @NonNull final ImageView imageView,
                  final SubsamplingScaleImageView longImageView,
                  final OnImageCompleteCallback callback) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        // Loads as a Bitmap, not a Drawable, so its width and height can decide the long-image
        // display.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void setResource(@Nullable final Bitmap resource) {
                        // The loading indicator is hidden on both success and failure, so it never
                        // outlasts the request.
                        if (callback != null) {
                            callback.onHideLoading();
                        }

                        if (resource != null) {
                            // MediaUtils decides from the dimensions alone whether the picture
                            // counts as a long image.
                            boolean isLongImage = MediaUtils.isLongImg(resource.getWidth(),
                                    resource.getHeight());
                            // Both views are toggled every time, so a reused pair shows only the
                            // view that fits the current image; longImageView must therefore be
                            // non-null whenever a bitmap arrives.
                            longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(!isLongImage ? View.VISIBLE : View.GONE);

                            if (isLongImage) {
                                // Long images get quick scale, zoom, a 100 ms double-tap zoom,
                                // minimum scale type 2 and double-tap DPI 2. They start from an
                                // ImageViewState of scale 0, center (0,0), orientation 0.
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource),
                                        new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // super keeps ImageViewTarget's default error-drawable handling before the
                        // callback hides the loader.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // super sets the placeholder first, then the callback shows the loader.
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }
                });

    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url,
                  @NonNull final ImageView imageView,
                  final SubsamplingScaleImageView longImageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        // Same long-image handling as the callback variant but without loading callbacks; a null
        // bitmap leaves both views untouched.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void setResource(@Nullable final Bitmap resource) {
                        if (resource != null) {
                            boolean isLongImage = MediaUtils.isLongImg(resource.getWidth(),
                                    resource.getHeight());
                            longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(!isLongImage ? View.VISIBLE : View.GONE);

                            if (isLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource),
                                        new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });

    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        // Grid cells load at 200x200 center-cropped, with the placeholder shown until the image
        // arrives.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }
}
