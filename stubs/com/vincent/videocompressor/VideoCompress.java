// Stand-in for VideoCompressor's VideoCompress: the real one re-encodes with MediaCodec. This one
// makes a plain copy of the video to the destination on a worker thread; the listener hears of it
// on the main thread.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VideoCompress() {
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        listener.onStart();
        new Thread(() -> {
            boolean ok;
            File src = new File(srcPath);
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                long total = Math.max(1, src.length());
                long done = 0;
                int shown = -1;
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is the share of source bytes copied, not of re-encoding. It is
                    // posted only when its whole part changes, giving at most 101 calls.
                    final float percent = done * 100f / total;
                    if ((int) percent != shown) {
                        shown = (int) percent;
                        MAIN.post(() -> listener.onProgress(percent));
                    }
                }
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            final boolean success = ok;
            MAIN.post(() -> {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            });
        }, "VideoCompress").start();
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
