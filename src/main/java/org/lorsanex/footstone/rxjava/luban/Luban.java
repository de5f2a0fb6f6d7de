/*
 * load collects paths and launch compresses them in order on a new thread. onStart is called
 * directly on the calling thread before the worker starts. The worker posts onSuccess with the
 * result list, or onError with the first failure, to the main looper. compress skips small files,
 * picks a power-of-two sample size from the bounds, decodes, rotates by EXIF and writes a JPEG
 * into the cache directory.
 */
package org.lorsanex.footstone.rxjava.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传前压缩图片：按长边缩小采样、按 EXIF 转正，再以 JPEG 质量 {@link #QUALITY} 存到缓存目录。
 * 不大于 {@link #IGNORE_SIZE} 的文件原样返回。在子线程压缩，回调回到主线程。
 */
public class Luban {

    private static final String CACHE_DIR = "luban_disk_cache";
    /** 不压缩的大小上限（字节） */
    static final long IGNORE_SIZE = 100 * 1024;
    /** 采样后长边不超过的像素 */
    static final int MAX_SIDE = 1664;
    static final int QUALITY = 60;

    private final Context context;
    /**
     * Paths accumulate across load calls and are never cleared, so a second launch compresses the
     * earlier paths again.
     */
    private final List<String> paths = new ArrayList<>();
    private OnCompressListener listener;

    private Luban(Context context) {
        // Only the application context is kept; it supplies the cache directory.
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public Luban load(List<?> list) {
        for (Object path : list) {
            // Each element goes through String.valueOf, so a File gives its path and a null
            // element becomes the text "null".
            paths.add(String.valueOf(path));
        }
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 开始压缩
     */
    public void launch() {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> files = new ArrayList<>();
                    for (String path : paths) {
                        // The first failure ends the loop; files already written stay in the cache
                        // and onSuccess is not called.
                        files.add(compress(new File(path)));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(files);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    File compress(File source) throws IOException {
        if (!source.isFile()) {
            throw new IOException("no such file: " + source);
        }
        // Files of 102,400 bytes or less come back as the same File, neither compressed nor
        // rotated.
        if (source.length() <= IGNORE_SIZE) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are decoded. Width or height of zero or less means the
        // header could not be read.
        options.inJustDecodeBounds = true;
        decode(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles until the long side fits. For 4000 px, size 2 gives 2000, still over 1664, and
        // size 4 gives 1000, so sampleSize ends at 4.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // The same options object is reused, so bounds-only mode has to be switched off before the
        // real decode.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        // The orientation is read from the original file's EXIF, since the decoded bitmap does not
        // carry it.
        int degree = rotation(source);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotating by 90 or 270 swaps width and height; the unrotated bitmap is recycled right
            // after.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = rotated;
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name is the current milliseconds, an underscore and a number from 0 to 999, with a
        // .jpg suffix.
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Only the three plain rotations map to degrees; flipped or other orientations return 0 and
     * are left as decoded.
     */
    private static int rotation(File file) throws IOException {
        switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
