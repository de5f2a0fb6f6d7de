/*
 * Prepares images for upload and sharing. decodeScaled reads a file downsampled through ExifUtils.
 * compressBitmap then re-encodes it as JPEG at falling quality until it fits a kilobyte limit, and
 * decodes the data back to a bitmap. saveToFile writes a bitmap to a temporary JPEG file.
 */
package com.cyrodor.chuangyebao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传和分享前的图片处理：按大小压缩，存成临时的 jpg 文件
 */
public class BitmapUtils {

    /**
     * 压成不超过 maxKb 的 jpg 数据：质量从 100 起每次降 10，最低 10
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Stops when the data fits or quality reaches 10, so the result can still exceed maxKb.
        // With maxKb 100, a 300 KB first encoding is retried at 90, 80 and so on, at most ten
        // encodings in all.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // reset discards the previous attempt so the stream holds only the latest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 压到不超过 maxKb 后再解回图片
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) return null;
        byte[] data = bmpToByteArray(bitmap, maxKb);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 读图片文件，缩小到长边不超过 1280 后压到不超过 maxKb
     */
    public static Bitmap decodeScaled(String path, int maxKb) {
        // A null from decoding passes through, and compressBitmap returns null for it.
        return compressBitmap(ExifUtils.decodeSampledBitmap(path, 1280, 1280), maxKb);
    }

    /**
     * 存成临时目录里的 jpg 文件；失败时为 null
     */
    public static File saveToFile(Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            // The file goes in the default temp directory, and nothing here deletes it later.
            File file = File.createTempFile("img_", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality is fixed at 90 here, independent of any size limit; try-with-resources
                // closes the stream even if writing fails.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static File saveBitmap(Bitmap bitmap) {
        return saveToFile(bitmap);
    }
}
