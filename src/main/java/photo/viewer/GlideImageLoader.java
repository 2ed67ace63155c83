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

import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.eldavik.gmp.zhxy.R;

import e.d.a.t.k.j_2;
import e.l.a.a.d1.g.e_2;
import e.l.a.a.r0.c_2;
import e.l.a.a.v0.f_2;

public class GlideImageLoader implements c_2 {
    private static GlideImageLoader instance;

    private GlideImageLoader() {
    }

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
    public void a(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .y()
                .b(url)
                .k1(imageView);
    }

    @Override
    public void b(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .v()
                .b(url)
                .v0(180, 180)
                .d()
                .F0(0.5f)
                .w0(R.drawable.picture_image_placeholder)
                .h1(new e.d.a.t.k.c_2(imageView) {
                    @Override
                    public void u(Bitmap resource) {
                        RoundedBitmapDrawable roundedDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        roundedDrawable.setCornerRadius(8.0f);
                        imageView.setImageDrawable(roundedDrawable);
                    }
                });
    }

    @Override
    public void c(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .b(url)
                .k1(imageView);
    }

    @Override
    public void d(@NonNull Context context, @NonNull String url,
                  @NonNull final ImageView imageView,
                  final SubsamplingScaleImageView longImageView,
                  final f_2 callback) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .v()
                .b(url)
                .h1(new j_2<Bitmap>(imageView) {
                    @Override
                    public void u(@Nullable final Bitmap resource) {
                        if (callback != null) {
                            callback.b();
                        }

                        if (resource != null) {
                            boolean isLongImage = e.l.a.a.c1.h_2.n(resource.getWidth(),
                                    resource.getHeight());
                            longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(!isLongImage ? View.VISIBLE : View.GONE);

                            if (isLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.Q0(e_2.c(resource),
                                        new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }

                    @Override
                    public void l(@Nullable Drawable placeholder) {
                        super.l(placeholder);
                        if (callback != null) {
                            callback.b();
                        }
                    }

                    @Override
                    public void p(@Nullable Drawable errorDrawable) {
                        super.p(errorDrawable);
                        if (callback != null) {
                            callback.a();
                        }
                    }
                });

    }

    @Override
    public void e(@NonNull Context context, @NonNull String url,
                  @NonNull final ImageView imageView,
                  final SubsamplingScaleImageView longImageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .v()
                .b(url)
                .h1(new j_2<Bitmap>(imageView) {
                    @Override
                    public void u(@Nullable final Bitmap resource) {
                        if (resource != null) {
                            boolean isLongImage = e.l.a.a.c1.h_2.n(resource.getWidth(),
                                    resource.getHeight());
                            longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(!isLongImage ? View.VISIBLE : View.GONE);

                            if (isLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.Q0(e_2.c(resource),
                                        new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });

    }

    @Override
    public void f(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .b(url)
                .v0(200, 200)
                .d()
                .w0(R.drawable.picture_image_placeholder)
                .k1(imageView);
    }
}
