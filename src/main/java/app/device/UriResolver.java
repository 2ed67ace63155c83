/*
 * Resolves a Uri in stages. A file Uri gives its own path. A document Uri from the external
 * storage, media or downloads provider is mapped through its document id. A plain content Uri is
 * asked for its data column. Any case that yields no path ends in copyToCache, which streams the
 * content into a new cache file. queryData is shared by the media, downloads and content branches
 * and reduces every query failure to null.
 */
package app.device;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a file, content or document Uri (as pickers return them) into a file path. Where the
 * provider gives no path, the content is copied into the app's cache dir and that copy's path is
 * returned; null when the Uri cannot be read.
 */
public class UriResolver {

    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id has the form "type:rest", e.g. "image:42" splits into ["image", "42"];
            // an id with no colon gives one element, which the length checks below reject.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                // Only the primary volume is mapped, e.g. "primary:DCIM/a.jpg" becomes the
                // external storage dir plus "/DCIM/a.jpg"; other volumes go on to the cache copy.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any type other than video or audio is looked up among images.
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // The row is selected by its numeric id, the part after the colon.
                String path = queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
            // Only an all-digit id is appended as a row id of the public downloads table; any
            // other id goes on to the cache copy.
            if ("com.android.providers.downloads.documents".equals(authority) && TextUtils.isDigitsOnly(docId)) {
                String path = queryData(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = queryData(context, uri, null, null);
            // A path is kept only when the file can be read directly; otherwise the content is
            // copied instead.
            if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                return path;
            }
        }
        // Reached by every case that produced no path, including document Uris from other
        // providers.
        return copyToCache(context, uri);
    }

    /**
     * Asks only for the DATA column and returns the first row's value. It returns null when the
     * cursor is null or empty or the column is absent, and also when the query throws, since every
     * exception is logged and swallowed.
     */
    @SuppressWarnings("deprecation")
    static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            Logger.warn("UriResolver query " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            name = "picked";
        }
        // The millisecond prefix separates copies of the same name, and new File(name).getName()
        // keeps only the last part, so "a/b.jpg" is written as "<millis>_b.jpg" inside the cache
        // dir.
        File out = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(name).getName());
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A provider can return no stream; that counts as unreadable and yields null.
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Logger.warn("UriResolver copy " + uri + ": " + e.getMessage());
            return null;
        } finally {
            FileUtil.closeQuietly(in);
            FileUtil.closeQuietly(os);
        }
    }
}
