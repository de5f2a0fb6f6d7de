/*
 * Saves a file into the gallery under a given name and deletes files, both by delegating to
 * FeedItemBinder.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件的保存和删除
 */
public class FileHelper {
    /** 复制到相册（DCIM）并通知媒体库 */
    public static void saveToGallery(Context context, File file, String name) {
        FeedItemBinder.saveFileToDcim(context, file, name);
    }

    public static boolean deleteFile(File file) {
        return FeedItemBinder.deleteFile(file);
    }
}
