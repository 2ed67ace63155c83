// Stand-in for PictureSelector's ImageEngine (com.luck.picture.lib.engine.ImageEngine, obfuscated
// e.l.a.a.r0.c): how the picker loads its images. The stand-in picker is the system's, which
// loads its own; the app's engine (photo.viewer.GlideImageLoader) still implements this.
package e.l.a.a.r0;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import e.l.a.a.v0.f_2;

public interface c_2 {
    /** loadAsGifImage. */
    void a(Context context, String url, ImageView imageView);

    /** loadFolderImage. */
    void b(Context context, String url, ImageView imageView);

    /** loadImage. */
    void c(Context context, String url, ImageView imageView);

    /** loadImage with the long-image view and a loading callback. */
    void d(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, f_2 callback);

    /** loadImage with the long-image view. */
    void e(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView);

    /** loadGridImage. */
    void f(Context context, String url, ImageView imageView);
}
