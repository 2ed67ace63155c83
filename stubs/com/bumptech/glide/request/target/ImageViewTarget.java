// Stand-in for Glide's ImageViewTarget<Z>: where a load of the plain loader (see
// com.bumptech.glide.Glide) ends up.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageViewTarget<Z> {
    protected final ImageView view;

    public ImageViewTarget(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    protected abstract void setResource(Z resource);

    public void onLoadFailed(Drawable errorDrawable) {
        if (view != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    public void onLoadStarted(Drawable placeholder) {
        if (view != null) {
            view.setImageDrawable(placeholder);
        }
    }

    /** Called by the loader with the decoded result (Glide's also takes a transition). */
    @SuppressWarnings("unchecked")
    public void onResourceReady(Object resource) {
        setResource((Z) resource);
    }
}
