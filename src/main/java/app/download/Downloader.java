package app.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    public static class DownloadTask extends AsyncTask<String, Integer, String> {

        private String savePath;
        private String fileName;
        private DownloadCallback callback;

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
            // An empty URL or unmounted external storage returns null before any connection is
            // made.
            if (TextUtils.isEmpty(strings[0]) || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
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
                // is still returned.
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
                callback.onComplete(result);
            }
        }

        private DownloadTask(String dirPath, String fileName, DownloadCallback callback) {
            this.savePath = dirPath;
            this.fileName = fileName;
            this.callback = callback;
        }
    }

    public interface DownloadCallback {
        void onComplete(String resultPath);
    }
}
