package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小计算与清理：应用内部缓存目录和外部缓存目录
 */
public class DataClearManager {

    /**
     * Size of everything under the internal cache dir and, when external storage is mounted, the
     * external cache dir, formatted by getFormatSize (for example "0M", "12.5K", "3.27M").
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is only counted while storage is mounted. getExternalCacheDir may
        // still return null, which getFolderSize counts as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes the contents of both cache dirs; the dirs themselves are kept.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Depth first: a dir's children are emptied and deleted before the dir, because File.delete
     * does nothing on a non-empty dir. Failed deletes are ignored.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or when access is denied; such a folder adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes to text with at most two decimals (trailing zeros dropped): 0 is "0M", under 1 MB in
     * K, under 1 GB in M, otherwise in G. For example 1536 bytes is "1.5K".
     */
    public static String getFormatSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        // Very small sizes round to zero: 5 bytes is 0.0049K, which becomes "0K"; 6 bytes gives
        // "0.01K".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return scale(kb) + "K";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return scale(mb) + "M";
        }
        return scale(mb / 1024) + "G";
    }

    private static String scale(double value) {
        // toPlainString keeps 10.00 as "10" instead of the "1E+1" that stripTrailingZeros
        // produces. HALF_UP applies to the exact binary value of the double.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
