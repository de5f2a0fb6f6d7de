/*
 * Sums and empties the app's internal and external cache directories through FileUtils. A null
 * external cache directory counts as zero size and is skipped when cleaning.
 */
package org.lorsanex.footstone.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import org.lorsanex.footstone.App;

/**
 * 应用缓存 (内部与外部缓存目录) 的大小与清理
 */
public class CacheUtils {

    /**
     * 缓存总大小, 如 "0K"、"12.50KB"、"3.20MB"
     */
    public static String getTotalCacheSize() {
        Context context = App.app();
        long size = FileUtils.getFileSize(context.getCacheDir()) + FileUtils.getFileSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * 删除缓存目录中的所有内容
     */
    public static void cleanTotalCache() {
        Context context = App.app();
        cleanDir(context.getCacheDir());
        cleanDir(context.getExternalCacheDir());
    }

    private static void cleanDir(File dir) {
        // Only the contents are deleted; the cache directories themselves stay. A null or
        // unreadable directory is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) FileUtils.deleteFile(child);
        }
    }

    /**
     * Example: 500 bytes gives "0K", 12800 gives 12.5 KB, shown as "12.50KB", and 3355443 gives
     * "3.20MB". Locale.US keeps the decimal point a dot.
     */
    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) return "0K";
        if (kb < 1024) return String.format(Locale.US, "%.2fKB", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb);
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
