// Stand-in for PictureSelector's ImageEngine: how the picker loads its images. The stand-in picker
// is the system's, which loads its own; the app's engine (photo.viewer.GlideImageLoader) still
// implements this.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public interface ImageEngine {
    void loadAsGifImage(Context context, String url, ImageView imageView);

    void loadFolderImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView);

    /** With the long-image view and a loading callback. */
    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback);

    /** With the long-image view. */
    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView);

    void loadGridImage(Context context, String url, ImageView imageView);
}
