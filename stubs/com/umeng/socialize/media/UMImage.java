// Stand-in for Umeng socialize's UMImage: a share thumbnail given as an image URL or a drawable id
// (the stand-in share sends text only).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
