/*
 * Resolves and creates the app's typed storage directories, deletes and measures files and
 * directory trees recursively, and guesses a file's type from its first bytes or its name. The
 * type passed to the path methods indexes DIRS, so it must be between 0 and 5.
 */
package org.lorsanex.footstone.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.lorsanex.footstone.App;

/**
 * 文件与应用目录工具
 */
public class FileUtils {

    /**
     * 目录类型对应的子目录名: 0 根目录, 1 缓存, 2 下载, 3 图片, 4 音频, 5 视频
     */
    private static final String[] DIRS = {"", "cache", "download", "image", "audio", "video"};

    /**
     * 应用专属的外部目录 (无外部存储时为内部目录) 下该类型的子目录, 不存在时创建
     */
    public static String getAppDefPath(int type) {
        Context context = App.app();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable.
        if (root == null) root = context.getFilesDir();
        // Type 0 maps to "", which resolves to the root directory itself.
        return mkdirs(new File(root, DIRS[type]));
    }

    /**
     * 外部存储根目录下以包名命名的目录中该类型的子目录, 不存在时创建
     */
    public static String getAppSdPath(int type) {
        File root = new File(Environment.getExternalStorageDirectory(), App.app().getPackageName());
        return mkdirs(new File(root, DIRS[type]));
    }

    private static String mkdirs(File dir) {
        // The result of mkdirs is ignored, so the path is returned even if creation failed.
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 删除文件, 目录连同其内容一起删除
     */
    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    static boolean deleteFile(File file) {
        // Children are removed first because File.delete fails on a non-empty directory; listFiles
        // is null for a plain file. The return value reflects only the top-level delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }

    /**
     * 文件大小 (字节), 目录为其中所有文件之和
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        // listFiles returns null for an unreadable directory, which then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFileSize(child);
        }
        return size;
    }

    /**
     * 文件类型 (小写扩展名, 如 "jpg"、"png"、"mp3"): 先按文件头判断, 判断不出时取文件名的扩展名
     */
    public static String getFileType(String path) {
        byte[] head = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            // A single read may return fewer than 12 bytes. If opening or reading fails, n stays 0
            // and the extension is used instead.
            n = in.read(head);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // At least 4 bytes are required; bytes that were not read stay 0, so longer signatures
        // simply fail to match.
        String type = n < 4 ? null : typeOfHead(head);
        if (type != null) return type;
        int dot = path.lastIndexOf('.');
        // Example: "/sdcard/a/Photo.JPG" with an unrecognised header gives "jpg". A path without a
        // dot gives "".
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String typeOfHead(byte[] h) {
        // Java bytes are signed, so masking with 0xff is needed before comparing against values
        // above 0x7F. Checks run top-down and the first match wins.
        if ((h[0] & 0xff) == 0xFF && (h[1] & 0xff) == 0xD8) return "jpg";
        if ((h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') return "png";
        if (h[0] == 'G' && h[1] == 'I' && h[2] == 'F') return "gif";
        if (h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F' && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') return "webp";
        if (h[0] == 'B' && h[1] == 'M') return "bmp";
        // The second form matches a first byte of 0xFF followed by a byte with its top three bits
        // set.
        if ((h[0] == 'I' && h[1] == 'D' && h[2] == '3') || ((h[0] & 0xff) == 0xFF && (h[1] & 0xE0) == 0xE0)) return "mp3";
        if (h[0] == '#' && h[1] == '!' && h[2] == 'A' && h[3] == 'M' && h[4] == 'R') return "amr";
        // Any file with "ftyp" at bytes 4 to 7 is reported as "mp4", whatever brand follows.
        if (h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p') return "mp4";
        return null;
    }
}
