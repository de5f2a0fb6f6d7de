/*
 * Stores API response text on disk under the app cache directory, one file per key, with the file
 * named by MD5Utils.md5 of the key. getInstance keeps one shared instance, and get, put and clear
 * are synchronized on it, so reads and writes through it do not overlap. getCache, getString and
 * putCache are plain aliases.
 */
package com.cyrodor.chuangyebao.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.lorsanex.footstone.utils.MD5Utils;

/**
 * 接口应答的本地缓存：按键存文字，放在应用的缓存目录下，一个键一个文件
 */
public class CacheManager {
    private static CacheManager instance;

    private final File dir;

    private CacheManager(Context context) {
        dir = new File(context.getCacheDir(), "api_cache");
    }

    public static synchronized CacheManager getInstance(Context context) {
        // Rebuilds the instance when none exists or when its directory's parent differs from the
        // application cache directory of this context.
        if (instance == null || !instance.dir.getParentFile().equals(context.getApplicationContext().getCacheDir())) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 缓存的文字；没有缓存时为 null
     */
    public synchronized String get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            // The file length sets the buffer size. The loop handles short reads, and if the file
            // ends early only the bytes actually read are decoded as UTF-8.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public String getCache(String key) {
        return get(key);
    }

    public String getString(String key) {
        return get(key);
    }

    /**
     * 存下文字；null 时删掉这个键
     */
    public synchronized void put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        // mkdirs runs on every write, so a missing api_cache folder is recreated. A failed write
        // deletes the partial file, so a later get finds no half-written value.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    public void putCache(String key, String value) {
        put(key, value);
    }

    /** 清空全部缓存 */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    private File fileOf(String key) {
        // String.valueOf turns a null key into the text "null", so a null key and the key "null"
        // share one file.
        return new File(dir, MD5Utils.md5(String.valueOf(key)));
    }
}
