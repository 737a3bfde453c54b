/*
 * Measures and clears two cache locations: the image_manager_disk_cache folder inside the app's
 * internal cache directory, and the whole external cache directory. Sizes come from
 * FileUtils.getFileSize and deletion goes through FileUtils.deleteFiles.
 */
package cn.tordarex.sc.dwk.utils;

import android.content.Context;

import java.io.File;

public class DiskCacheUtil {


    /**
     * 获取当前缓存总大小
     */
    public static String getCurrentCacheSize(Context context) {
        File internalFile = new File(context.getCacheDir().getPath() + File.separator + "image_manager_disk_cache");
        File externalFile = context.getExternalCacheDir();
        String currentSize = "0KB";
        // The external directory is only counted when the internal folder exists; otherwise, or if
        // sizing throws, the result stays "0KB".
        if (internalFile.exists() && internalFile.isDirectory()) {
            try {
                long internalFileSize = FileUtils.getFileSize(internalFile);
                long externalFileSize = 0;
                if (externalFile != null && externalFile.exists() && externalFile.isDirectory()) {
                    externalFileSize = FileUtils.getFileSize(externalFile);
                }
                long totalSize = internalFileSize + externalFileSize;
                currentSize = FileUtils.formatFileSize(totalSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentSize;
    }

    /**
     * 清空缓存
     */
    public static void clearCache(Context context) {
        File internalFile = new File(context.getCacheDir().getPath() + File.separator + "image_manager_disk_cache");
        File externalFile = context.getExternalCacheDir();
        if (internalFile.exists() && internalFile.isDirectory()) {
            FileUtils.deleteFiles(internalFile);
        }
        // getExternalCacheDir can return null when external storage is unavailable, hence the
        // check; deleteFiles also removes each directory itself.
        if (externalFile != null && externalFile.exists() && externalFile.isDirectory()) {
            FileUtils.deleteFiles(externalFile);
        }
    }


}
