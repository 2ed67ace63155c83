package app.compress;

import m.a.a.f_2;

/**
 * Hears of one compression of {@link ImageCompressor}: the same three calls as Luban's listener,
 * on the main thread.
 */
public interface ImageCompressListener extends f_2 {
}
