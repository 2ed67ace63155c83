package app.compress;

import top.zibin.luban.OnCompressListener;

/**
 * Hears of one compression of {@link ImageCompressor}: the same three calls as Luban's listener,
 * on the main thread.
 */
public interface ImageCompressListener extends OnCompressListener {
}
