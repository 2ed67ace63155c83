package app.compress;

import android.content.Context;

import java.io.File;

import m.a.a.e_2;

/**
 * Image compression for the JS bridge: the app's name for Luban ({@link e_2}), which does the work.
 */
public class ImageCompressor {
    private final e_2.b builder;

    private ImageCompressor(Context context) {
        this.builder = e_2.n(context);
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        builder.o(file);
        return this;
    }

    /**
     * Files no bigger than this many KB are handed back as they are.
     */
    public ImageCompressor setMinSize(int kb) {
        builder.l(kb);
        return this;
    }

    public ImageCompressor setListener(ImageCompressListener listener) {
        builder.t(listener);
        return this;
    }

    public void start() {
        builder.m();
    }
}
