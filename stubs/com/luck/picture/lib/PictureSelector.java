// Stand-in for PictureSelector's entry class: starts the picker and reads what it picked. The
// picker is the system's (ACTION_GET_CONTENT, or the camera); this side turns what came back into
// LocalMedia items with file paths, copying content the app cannot read by path.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /** Set when the picker is started: the app context, the camera's output, the most to keep. */
    private static Context appContext;
    private static Uri captureOutput;
    private static int maxSelectNum = Integer.MAX_VALUE;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    Activity activity() {
        return activity;
    }

    void start(Intent intent, int requestCode, Uri output, int max) {
        captureOutput = output;
        maxSelectNum = max;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the library, which reads back the selection it stored in the result Intent, this
     * reads the system picker's answer in order: the ClipData items, else the single data Uri,
     * else the camera output kept by start. That output is cleared here, so it is used only once.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (captureOutput != null) {
            uris.add(captureOutput);
        }
        captureOutput = null;
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            // The limit is applied here because ACTION_GET_CONTENT sets no cap on how many items
            // the user may pick.
            if (result.size() >= maxSelectNum) {
                break;
            }
            String path = toPath(uri);
            if (path != null) {
                result.add(new LocalMedia(path, mimeOf(uri, path)));
            }
        }
        return result;
    }

    private static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        try (Cursor cursor = appContext.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
            // no DATA column: copy the content below
        }
        File dir = new File(appContext.getCacheDir(), "PictureSelector");
        dir.mkdirs();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + (ext != null ? "." + ext : ""));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private static String mimeOf(Uri uri, String path) {
        String mime = appContext != null && "content".equals(uri.getScheme())
                ? appContext.getContentResolver().getType(uri) : null;
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString()).toLowerCase());
        }
        return mime != null ? mime : "image/jpeg";
    }
}
