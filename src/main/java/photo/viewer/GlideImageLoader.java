package photo.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import b.b.i0;
import b.b.j0;
import b.j.e.e0.g_2;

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
    public void a(@i0 Context context, @i0 String url, @i0 ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .y()
                .b(url)
                .k1(imageView);
    }

    @Override
    public void b(@i0 Context context, @i0 String url, @i0 ImageView imageView) {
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
                        g_2 roundedDrawable =
                                b.j.e.e0.h_2.a(context.getResources(), resource);
                        roundedDrawable.m(8.0f);
                        imageView.setImageDrawable(roundedDrawable);
                    }
                });
    }

    @Override
    public void c(@i0 Context context, @i0 String url, @i0 ImageView imageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .b(url)
                .k1(imageView);
    }

    @Override
    public void d(@i0 Context context, @i0 String url,
                  @i0 final ImageView imageView,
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
                    public void u(@j0 final Bitmap resource) {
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
                    public void l(@j0 Drawable placeholder) {
                        super.l(placeholder);
                        if (callback != null) {
                            callback.b();
                        }
                    }

                    @Override
                    public void p(@j0 Drawable errorDrawable) {
                        super.p(errorDrawable);
                        if (callback != null) {
                            callback.a();
                        }
                    }
                });

    }

    @Override
    public void e(@i0 Context context, @i0 String url,
                  @i0 final ImageView imageView,
                  final SubsamplingScaleImageView longImageView) {
        if (!ActivityAliveUtil.isContextAlive(context)) {
            return;
        }
        e.d.a.c_2.E(context)
                .v()
                .b(url)
                .h1(new j_2<Bitmap>(imageView) {
                    @Override
                    public void u(@j0 final Bitmap resource) {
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
    public void f(@i0 Context context, @i0 String url, @i0 ImageView imageView) {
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
