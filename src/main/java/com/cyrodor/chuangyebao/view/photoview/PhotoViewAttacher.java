/*
 * Drives an ImageView through a matrix built from two parts. The base matrix fits the drawable,
 * centred, inside the view; the supplementary matrix collects the user's zoom and pan. Touch
 * events go to a ScaleGestureDetector and a GestureDetector, whose callbacks edit the
 * supplementary matrix and then call checkAndDisplayMatrix. That method re-centres or clamps the
 * image, then applies base followed by supplementary to the view. update resets both matrices, so
 * it must run again once the view has a size or the drawable changes.
 */
package com.cyrodor.chuangyebao.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放：图片先居中完整显示，双指缩放、拖动、双击放大/还原，单击图片回调
 * OnPhotoTapListener（x、y 为点在图片上的相对位置，0 到 1）。换图后调用 update。
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * Zoom limits, relative to the fitted size; a double tap toggles between 2x and 1x.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Holds only the user's zoom and pan; getScale reads its X scale.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused output of base followed by supplementary, rebuilt by getDrawMatrix on every read.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Scaling is allowed unless it pushes further past a limit: at 3x only a zoom-out
                // (factor below 1) passes, and at 1x only a zoom-in.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // The factor is clamped so the result stays within 1 to 3. At scale 2.5 with
                    // factor 1.5, MAX/scale is 1.2, so the factor becomes 1.2 and the scale ends
                    // at exactly 3.
                    factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                    // Scaling about the pinch focus keeps the content under the fingers in place,
                    // before checkAndDisplayMatrix shifts it.
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is ignored during a pinch. The distances are the previous position
                // minus the current one, so they are negated to move the image with the finger.
                if (!mScaleDetector.isInProgress()) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    checkAndDisplayMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x the tap zooms to 2x; at 2x or more, including 3x, it returns to 1x.
                float scale = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                // setScale replaces any earlier zoom and pan and scales about the tap point.
                mSuppMatrix.setScale(scale, scale, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // The coordinates are relative to the displayed image, so a tap on its centre
                    // gives (0.5, 0.5) at any zoom. Taps on empty space outside the image are not
                    // reported.
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }
        });
        // If the view has no size yet at this point, the base matrix stays identity until update
        // is called again.
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable, the touch is left to the view.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // 放大后拖动时不让 ViewPager 抢走事件
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // With a drawable, every event is consumed, so the view's own touch handling never sees
        // these events.
        return true;
    }

    /** 当前的缩放倍数（相对居中完整显示时） */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Only the X scale is read. Every path above scales both axes equally, and translations
        // leave this entry unchanged.
        return values[Matrix.MSCALE_X];
    }

    /** 图片或控件大小变了以后重新居中完整显示 */
    public void update() {
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        Drawable d = mImageView.getDrawable();
        // The usable drawing area excludes padding.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // If the view is not yet measured or the drawable has no intrinsic size, base stays
        // identity and the image shows at its natural size.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            // CENTER scales uniformly and centres. For example, a 400x200 image in a 1000x1000
            // view scales by 2.5 to 1000x500 and is offset 250 px down.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        // Base comes first and supplementary after, so the user's zoom and pan act in view
        // coordinates on the already fitted image.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** 图片当前显示的区域，无图时为 null */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable bounds through the full matrix to get the on-screen rectangle. The
        // returned RectF is a shared field that the next call overwrites.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** 限制拖动范围：图片比控件小时居中，比控件大时不露出边 */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = mImageView.getWidth();
            float height = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // If the image is no taller than the view, it is centred: with view height 1000, image
            // height 600 and top 100, dy = 200 - 100 = 100. If it is taller, whichever edge has
            // moved inside the view is pulled back to the view's edge.
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The same rule on the horizontal axis: centre the image when it is narrower,
            // otherwise close any gap at the left or right edge.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            // The correction goes into the supplementary matrix, so later gestures start from the
            // clamped position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** 单击图片 */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
