/*
 * An ImageView whose zoom and pan are handled by a PhotoViewAttacher, which is told to update
 * whenever the image or the view size changes, so its scaling stays matched to the current
 * picture.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyrodor.chuangyebao.view.photoview.PhotoViewAttacher;

/**
 * 可缩放的图片（图片浏览页的每一页），缩放由 mAttacher 处理，换图或改变大小后自动 update。
 */
public class PhotoImageView extends AppCompatImageView {
    /**
     * Created in the constructor for this view; outside code can reach it directly.
     */
    public PhotoViewAttacher mAttacher;

    public PhotoImageView(Context context) {
        this(context, null);
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set an image from XML before mAttacher is assigned, so the
        // null check is needed here.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // No null check is needed here, since a size change comes only after the constructor has
        // finished.
        mAttacher.update();
    }
}
