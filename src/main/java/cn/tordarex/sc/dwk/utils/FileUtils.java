/*
 * Recursively sizes and deletes files and folders, and formats byte counts either as a string with
 * a unit suffix or as a rounded double in a chosen unit. Both formatters divide by powers of 1024
 * and use the "#.00" pattern, which always shows two decimals.
 */
package cn.tordarex.sc.dwk.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {

    /**
     * These are the unit selectors for the two-argument formatFileSize; any other value makes it
     * return 0.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * 删除指定文件或文件夹
     */
    public static void deleteFiles(File f) {
        try {
            if (!f.exists())
                return;

            if (f.isFile()) {
                f.delete();
                return;
            }

            // Children are deleted first because a directory is only removed once it is empty;
            // failed deletes are not reported, and any exception stops the walk with a stack
            // trace.
            File[] files = f.listFiles();
            for (File file : files) {
                deleteFiles(file);
            }
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getFileSize(File f) throws Exception {
        if (!f.exists()) {
            return 0;
        }
        long size = 0;
        if (f.isFile()) {
            return f.length();
        }
        // listFiles returns null for an unreadable directory or an I/O error, which is counted as
        // 0 bytes.
        File[] files = f.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size = size + getFileSize(file);
            } else {
                if (file.exists()) {
                    size = size + file.length();
                }
            }
        }
        return size;
    }


    public static String formatFileSize(long length) {
        String result;
        DecimalFormat df = new DecimalFormat("#.00");
        if (length == 0) {
            result = "0B";
            return result;
        }
        // The thresholds are 1024, 1024² and 1024³ bytes; for example 1536 gives 1536/1024 = 1.5,
        // printed as "1.50KB", and 500 gives "500.00B". The decimal separator follows the default
        // locale.
        if (length < 1024) {
            result = df.format((double) length) + "B";
        } else if (length < 1048576) {
            result = df.format(length / 1024d) + "KB";
        } else if (length < 1073741824) {
            result = df.format(length / 1048576d) + "MB";
        } else {
            result = df.format(length / 1073741824d) + "GB";
        }
        return result;
    }


    /**
     * 转换文件大小,指定转换的类型
     */
    public static double formatFileSize(long fileS, int sizeType) {
        // a decimal point in every locale, as Double.valueOf reads it
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double fileSize = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSize = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                // For example, 1536 with SIZETYPE_KB gives 1.5, which formats to "1.50" and parses
                // back to 1.5; this round trip limits the result to two decimals.
                fileSize = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSize = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSize = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSize;
    }


}
