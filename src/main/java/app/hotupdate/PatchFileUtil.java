/*
 * File helpers for the hot-update flow: unzipping with a check that entries stay inside the target
 * folder, copying single files and image folders, reading the assets bundle, on-disk bundle and
 * patch files into strings, and recursive deletion. The string readers return "" when reading
 * fails and log the stack trace instead of throwing, while copyFile and unzip pass IOException up.
 * copyPatchImages joins paths by plain string concatenation, so folder arguments there need a
 * trailing separator.
 */
package app.hotupdate;

import android.content.Context;

import app.device.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PatchFileUtil {

    /**
     * 复制单个文件
     *
     * @param srcFile  原文件
     * @param destFile 目标文件
     * @param coverlay 目标文件存在时是否覆盖
     */
    public static void copyFile(File srcFile, File destFile, Boolean coverlay) throws IOException {
        //检查原文件是否存在
        if (!srcFile.exists()){
            // Missing, non-file and unreadable sources all return silently without copying.
            return;
        }
        //检查原文件是不是文件
        if (!srcFile.isFile()){
            return;
        }
        //检查原文件是否可读
        if (!srcFile.canRead()) {
            return;
        }
        //检查目标文件的父文件夹是否存在，如果不存在则创建
        if (!destFile.getParentFile().exists()){
            // Creates every missing parent folder of the target.
            destFile.getParentFile().mkdirs();
        }
        //检查目标文件是否存在，如果存在是否需要覆盖
        if (destFile.exists()) { //如果存在
            // coverlay is unboxed here, so a null value throws when the target exists.
            if (coverlay) {

                destFile.delete();
            } else {
                return;
            }
        }

            //复制文件
        int byteread = 0; // 读取的字节数

        // Both streams close through try-with-resources; errors are logged and then rethrown.
        try (InputStream in = new FileInputStream(srcFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];

            while ((byteread = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 复制差分包中的图片
     *
     * @param srcFilePath
     * @param destFilePath
     */
    public static void copyPatchImages(String srcFilePath, String destFilePath) throws IOException {
        Logger.log("copyPatchImgs: srcFilePath=" + srcFilePath + "  destFilePath=" + destFilePath);

        File file = new File(srcFilePath);


        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 :
                        files) {
                    // Names are appended to the given paths, e.g. ".../mdpi/" + "a.png";
                    // subfolders are also listed, but copyFile skips anything that is not a file.
                    copyFile(new File(srcFilePath + file1.getName()), new File(destFilePath + file1.getName()), true);

                }
            }
        }

    }

    /**
     * 解压
     *
     * @param zipFilePath
     * @param destPath
     * @throws Exception
     */
    public static void unzip(String zipFilePath, String destPath) throws Exception {

        Logger.log("源文件=" + zipFilePath);
        Logger.log("解压到目标文件夹=" + destPath);

        File file = null;
        FileOutputStream fos = null;
        byte[] b = new byte[1024];
        int len = 0;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry ze = null;
        while ((ze = zis.getNextEntry()) != null) {
            String zeName = ze.getName();
            if (ze.isDirectory()) {
                // Strips the trailing '/' from folder entries, e.g. "a/b/" becomes "a/b".
                zeName = zeName.substring(0, zeName.length() - 1);
                // resolveEntry throws for an entry outside destPath, which stops the unzip with
                // earlier entries already written.
                file = resolveEntry(destPath, zeName);
                file.mkdirs();
            } else {
                file = resolveEntry(destPath, zeName);
                file.getParentFile().mkdirs();
                // createNewFile does nothing if the file exists, and FileOutputStream truncates it
                // anyway.
                file.createNewFile();
                fos = new FileOutputStream(file);
                // zis.read reads only the current entry and returns -1 at its end.
                while ((len = zis.read(b)) != -1) {
                    fos.write(b, 0, len);
                    fos.flush();
                }
                fos.close();
            }
        }
        zis.close();
    }

    private static File resolveEntry(String destPath, String zeName) throws IOException {
        File target = new File(destPath + File.separator + zeName);
        // Canonical paths resolve ".." and links: with destPath "/r", entry "../x" becomes "/x",
        // which lacks the "/r/" prefix and is rejected. The added separator stops "/r2" from
        // passing as inside "/r".
        String basePath = new File(destPath + File.separator).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + zeName);
        }
        return target;
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // Logs only when the delete succeeds; a missing file is ignored.
            if (file.delete()) {
                Logger.log("删除文件: " + filePath);
            }
        }
    }

    /**
     * 读取bundle 数据 (assets下的文件)
     *
     * @return
     */
    public static String readAssetBundle(Context context) {
        Logger.log("getJsBundleFromAssets: ");
        String json = "";
        try (InputStream in = context.getAssets().open("index.android.jsbundle")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded as UTF-8 only after the whole asset is read.
            json = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 读取bundle数据（sd卡下的文件）
     *
     * @return
     */
    public static String readBundleFromSdCard(String pathName) {
        Logger.log("getJsBundleFromSDCard: ");
        String json = "";
        try (InputStream in = new FileInputStream(pathName)) {
            // The buffer is sized from available(), and a single read fills it.
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 将差分包（.pat）文件转换为字符串
     *
     * @param fileName
     * @return
     */
    public static String readPatFile(String fileName) {
        Logger.log("将.pat文件转换为String ");
        FileReader in = null;
        String json = "";
        File file = new File(fileName);
        char[] tmp = new char[1024];
        try {
            in = new FileReader(file);
            StringBuilder sb = new StringBuilder();
            int len = 0;
            while ((len = in.read(tmp)) != -1) {
                sb.append(tmp, 0, len);
            }
            json = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * 删除文件夹
     *
     * @param dirPath
     */
    public static void deleteDirectory(String dirPath) {
        Logger.log("遍历删除文件夹下所有文件: " + dirPath);
        File toBeDeleteDir = new File(dirPath);
        if (toBeDeleteDir.exists()) {
            // Recurses depth-first, so each folder is already empty when its own delete runs.
            for (File file : toBeDeleteDir.listFiles()) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
            // The top folder is deleted last, after all of its contents.
            toBeDeleteDir.delete();
        }
    }


}
