package app.compress;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;

/**
 * Image compression for the JS bridge: the app's name for {@link Luban}, which does the work.
 */
public class ImageCompressor {
    /**
     * One Luban builder per instance; each setter changes it and returns this, so calls chain.
     */
    private final Luban.Builder builder;

    private ImageCompressor(Context context) {
        this.builder = Luban.with(context);
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        builder.load(file);
        return this;
    }

    /**
     * Files no bigger than this many KB are handed back as they are.
     */
    public ImageCompressor setMinSize(int kb) {
        builder.ignoreBy(kb);
        return this;
    }

    public ImageCompressor setListener(ImageCompressListener listener) {
        builder.setCompressListener(listener);
        return this;
    }

    public void start() {
        // Results arrive only through the listener, so set it before this call.
        builder.launch();
    }
}
