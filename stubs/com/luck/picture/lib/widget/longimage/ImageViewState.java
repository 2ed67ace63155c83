// Stand-in for PictureSelector's long-image ImageViewState: the scale to show an image at
// (0 = fit the view's width). The stand-in view always starts at the top, unrotated.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    private final float scale;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
