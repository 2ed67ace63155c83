// Stand-in for Glide's RequestManager: starts requests of the plain loader (see Glide).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager {
    protected final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /** The result is a pl.droidsonroids.gif.GifDrawable. */
    public RequestBuilder<Drawable> asGif() {
        return new RequestBuilder<>(context, RequestBuilder.GIF);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, RequestBuilder.BITMAP);
    }

    /** The result is a BitmapDrawable. */
    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<Drawable>(context, RequestBuilder.DRAWABLE).load(url);
    }
}
