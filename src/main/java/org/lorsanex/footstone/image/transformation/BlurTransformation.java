/*
 * Blurs a bitmap for Glide. The source is copied into a pooled ARGB_8888 bitmap and its pixels are
 * read into an array. Three pairs of box blurs then run on that array, each horizontal pass
 * writing into a buffer and each vertical pass writing back. boxBlur handles one direction with
 * running per-channel window sums, and index maps a line and position to an array slot for either
 * direction. equals, hashCode and the disk cache key depend only on radius, so equal radii share
 * cache entries.
 */
package org.lorsanex.footstone.image.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 模糊：横竖各做三遍半径为 radius 像素的均值模糊，接近高斯模糊
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "org.lorsanex.footstone.image.transformation.BlurTransformation";

    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size; outWidth and outHeight are not used.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, 0, 0, null);
        canvas.setBitmap(null);

        int[] pixels = new int[width * height];
        // The two arrays ping-pong: each pass pair leaves its result back in pixels, which
        // setPixels then reads.
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 沿一个方向的均值模糊，边缘取最近的像素
     */
    private void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Number of samples in every sum; radius 2 gives 5.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums for position 0 with clamped samples: with radius 2, indices -2..2 map
            // to 0,0,0,1,2, so the edge pixel counts three times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                // Alpha is shifted with >>> so it reads as 0–255 instead of being sign-extended.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is the integer mean of the window. The sums then slide by one,
                // adding the sample radius+1 ahead and dropping the one radius behind, both
                // clamped to the line.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                int remove = in[index(line, clamp(i - radius, length), width, horizontal)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The digest input is ID followed by the decimal radius; radius 5 appends "5".
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
