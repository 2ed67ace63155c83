/*
 * Downloads a URL to a file with a conditional GET. The Last-Modified value from the last 200
 * response stays in the instance and is sent back as If-Modified-Since, so a 304 leaves the
 * existing file untouched. The body goes to a .temp file first and is renamed over the target only
 * after the copy finishes. Any failure deletes the temp file and rethrows.
 */
package app.download;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.device.Logger;

/**
 * @Description: 带条件的下载器
 */
public class ConditionalDownloader {
    /**
     * A null or empty value sends no condition. setLastModified can seed it from a value kept
     * elsewhere.
     */
    private String lastModified;

    /**
     * 下载文件，带有条件
     * 当lastModified对应日期未修改情况下不需要下载了
     * 当lastModified替换时去下载覆盖原有的
     *
     * @param path    远程path
     * @param outPath 输出路径
     */
    public void download(String path, String outPath) throws Exception {
        // 先将下载的文件暂存到本地后缀为.temp
        File outTempFile = new File(outPath + ".temp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(5 * 1000);
            // 设置请求方法
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // 传递lastModified
            if(!TextUtils.isEmpty(lastModified)){
                conn.setRequestProperty("If-Modified-Since", lastModified);
            }
            if (!outTempFile.getParentFile().exists()) {
                // 创建父文件夹
                outTempFile.getParentFile().mkdirs();
            }
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                // 将流真正的转变为本地文件
                try (InputStream is = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(outTempFile)) {
                    byte[] buf = new byte[1024];
                    int len = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                }

                // 保存lastModified
                lastModified = conn.getHeaderField("Last-Modified");
                // 将下载成功的temp文件重命名为真正的文件格式
                outTempFile.renameTo(new File(outPath));
            } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // 数据并没有发生更新
                Logger.info("文件无更新，服务端返回代码：" + responseCode);
            } else {
                // 抛出异常后在catch中删除临时文件
                Logger.info("下载文件失败，服务端返回代码：" + responseCode);
                throw new Exception("下载文件失败，服务端返回代码：" + responseCode);
            }
        } catch (Exception e) {
            // This also runs when connecting or reading fails, so a half-written .temp file does
            // not linger. The file at outPath is not touched here.
            outTempFile.delete();
            e.printStackTrace();
            throw e;
        }
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
