package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于AsyncTask的文件下载类
 */
public class Downloader {

    /**
     * Runs on the AsyncTask executor; the callback is invoked on the main thread with the saved
     * path, or null.
     */
    public static void download(String dirPath, String fileName, DownloadCallback callback, String url) {
        new DownloadTask(dirPath, fileName, callback).execute(url);
    }

    /** Tasks started through execute and not finished yet. */
    private static final List<DownloadTask> RUNNING = new ArrayList<>();

    /**
     * Runs a task on the AsyncTask pool (several at once); cancelAll stops those still running.
     */
    public static void execute(DownloadTask task) {
        RUNNING.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void cancelAll() {
        for (DownloadTask task : RUNNING) {
            task.cancel(true);
        }
        RUNNING.clear();
    }

    public static class DownloadTask extends AsyncTask<String, Integer, String> {

        private String savePath;
        private String fileName;
        private DownloadCallback callback;
        private String url;
        private DownloadListener listener;
        private Exception error;
        private int contentLength;

        /**
         * 默认执行在子线程
         *
         * @param strings 参数只有一个，是文件下载url
         * @return 存储在本机的路径
         */
        @Override
        public String doInBackground(String... strings) {
            InputStream is = null;
            FileOutputStream fos = null;
            String resultPath = null;
            if (strings.length == 0) {
                strings = new String[]{url};
            }
            // An empty URL or unmounted external storage returns null before any connection is
            // made.
            if (TextUtils.isEmpty(strings[0]) || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            try {
                URL url = new URL(strings[0]);
                // Any URL the JDK opens: http(s) and file: (a local image saved by the photo viewer).
                URLConnection conn = url.openConnection();
                conn.connect();
                contentLength = conn.getContentLength();
                is = conn.getInputStream();
                File fileDir = new File(savePath);
                if (!fileDir.exists()) {
                    //递归创建文件夹
                    fileDir.mkdirs();
                }
                if (TextUtils.isEmpty(fileName)) {
                    String[] temp = strings[0].split("/");
                    fileName = temp[temp.length - 1];
                }
                File file = new File(savePath, fileName);
                // Set before writing starts, so if copying fails partway the partial file's path
                // still reaches the listener's onFailure (the callback gets null).
                resultPath = file.getAbsolutePath();
                // false means overwrite: an existing file with this name is truncated.
                fos = new FileOutputStream(file, false);
                //每次读写1KB
                byte[] buffer = new byte[1024];
                //记录读取的实际字节数
                int count = 0;
                //总共读取的字节数，将作为进度传给publishProgress()
                int total = 0;
                //循环读取，直到没有更多的数据时返回-1
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    // total is a running byte count, not a percentage; an int caps it at about 2
                    // GB.
                    total += count;
                    //会执行onProgressUpdate()
                    publishProgress(total);
                }
                fos.flush();
            } catch (Exception e) {
                error = e;
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
            return resultPath;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != callback) {
                callback.onComplete(error == null ? result : null);
            }
            RUNNING.remove(this);
            if (null != listener) {
                if (error == null && result != null) {
                    listener.onSuccess(new File(result));
                } else {
                    listener.onFailure(result == null ? null : new File(result),
                            error == null ? "下载失败" : String.valueOf(error.getMessage()));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (null != listener) {
                listener.onStart();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the byte count; the listener gets a percentage when the size is known.
            if (null != listener) {
                listener.onProgress(contentLength > 0 ? (int) (values[0] * 100L / contentLength) : values[0]);
            }
        }

        private DownloadTask(String dirPath, String fileName, DownloadCallback callback) {
            this.savePath = dirPath;
            this.fileName = fileName;
            this.callback = callback;
        }

        /**
         * A task that saves url as dirPath/fileName and reports to listener; run it with
         * Downloader.execute(task) or execute().
         */
        public DownloadTask(Context context, String url, String dirPath, String fileName, DownloadListener listener) {
            this(dirPath, fileName, (DownloadCallback) null);
            this.url = url;
            this.listener = listener;
        }

        /**
         * A task that saves url as outFilePath (full path) and reports to listener.
         */
        public DownloadTask(String url, String outFilePath, DownloadListener listener) {
            this(null, url, new File(outFilePath).getParent(), new File(outFilePath).getName(), listener);
        }
    }

    public interface DownloadCallback {
        void onComplete(String resultPath);
    }

    /**
     * Listener of a DownloadTask, on the main thread. A failure is reported through
     * onFailure(File, String) with the partial file or null; unless overridden that hands on to
     * onFailure(String) and then to onError(String), so a caller overrides the form it uses.
     */
    public interface DownloadListener {
        default void onStart() {
        }

        default void onProgress(int progress) {
        }

        void onSuccess(File file);

        default void onFailure(File file, String msg) {
            onFailure(msg);
        }

        default void onFailure(String msg) {
            onError(msg);
        }

        default void onError(String msg) {
        }
    }
}
