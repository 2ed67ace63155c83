package edu.campus.client.common.lib.util;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /**
     * Deletes everything in the app's internal and external cache dirs (the dirs themselves stay).
     */
    public static void clear(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // getExternalCacheDir can be null when external storage is unavailable, and listFiles
        // gives null for an unreadable dir; both end here.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory. Emptying
                // it lets the delete below succeed.
                deleteContents(file);
            }
            // The result is ignored, so a file that cannot be deleted is left in place silently.
            file.delete();
        }
    }
}
