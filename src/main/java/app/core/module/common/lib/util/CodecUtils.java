package app.core.module.common.lib.util;

import android.util.Base64;

public class CodecUtils {

    /**
     * Base64 text (one line) of the bytes.
     */
    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line, without the line breaks that DEFAULT inserts.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
