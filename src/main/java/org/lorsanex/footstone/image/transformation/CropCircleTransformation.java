/*
 * Crops a bitmap to a circle with Glide's TransformationUtils.circleCrop. When the border width is
 * positive, it then strokes a ring over the circle's edge. The width is converted from dp to
 * pixels once, in the constructor. equals, hashCode and the disk cache key use that pixel width
 * and the colour.
 */
package org.lorsanex.footstone.image.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 裁成圆形，外圈描一道 borderWidth dp 宽、borderColor 颜色的边
 */
public class CropCircleTransformation extends BitmapTransformation {

    private static final String ID = "org.lorsanex.footstone.image.transformation.CropCircleTransformation";

    private final float borderWidth;
    private final int borderColor;

    public CropCircleTransformation(Context context, float borderWidthDp, int borderColor) {
        // With density 3.0, 2 dp becomes 6 px. Because the pixel value is what gets stored, the
        // same dp yields different cache keys on screens of different density.
        this.borderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (borderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            float size = Math.min(circle.getWidth(), circle.getHeight());
            Canvas canvas = new Canvas(circle);
            // Radius (size - borderWidth)/2 keeps the stroke inside the bitmap. For a 300 px
            // circle with a 6 px border, the radius is 147 and the stroke spans 144 to 150 from
            // the centre.
            canvas.drawCircle(size / 2f, size / 2f, (size - borderWidth) / 2f, paint);
            canvas.setBitmap(null);
        }
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation
                && ((CropCircleTransformation) o).borderWidth == borderWidth
                && ((CropCircleTransformation) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Scaling the width by 100 before truncation lets fractional widths such as 1.5 px still
        // change the hash.
        return ID.hashCode() + (int) (borderWidth * 100) + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
