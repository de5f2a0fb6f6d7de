/*
 * Draws a horizontal level progress track: a row of icons from a list of level beans, joined by
 * bar segments, with each level's title and integral number under its icon. setStepNum supplies
 * the beans, and onSizeChanged turns them and the view width into icon centre x positions spaced
 * evenly between 16dp side margins. onDraw reads those cached centres and the cached bar band.
 * startSign sets a position, possibly fractional, that decides which icons show their selected
 * image and how much of each segment is drawn in the completed colour.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserLevelViewBean;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.utils.ScreenUtils;

public class CustomerLevelView extends View {

    private Paint mUnCompletedPaint;
    private Paint mCompletedPaint;
    private Paint mTextPaint;
    private float mLineWidth;
    private int mUnCompleteLineColor;
    private int mCompleteLineColor;
    private int mTextColor;
    private float mLineHeight;
    private float mTextSize;
    private float mIconWidth;
    private float mIconHeight;
    private List<UserLevelViewBean> userLevelViewBeanList;
    /**
     * Icon centre x positions, one per bean, filled by onSizeChanged; onDraw loops over this list,
     * so while it is empty nothing is drawn.
     */
    private List<Float> mCenterPointList;
    private float mCenterY;
    /**
     * mLeftY and mRightY are the top and bottom of the connecting bar, a band mLineHeight tall
     * centred on the icon middle line mCenterY.
     */
    private float mLeftY;
    private float mRightY;
    /**
     * Shared with drawText, which overwrites it with each text baseline; onDraw relies on that to
     * place the number below the title.
     */
    private float centerY;
    /**
     * Count of reached levels starting at 1; a fractional part fills that share of the following
     * segment.
     */
    private float mPosition;

    public CustomerLevelView(Context context) {
        this(context, null, 0);
    }

    public CustomerLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init so the paints pick up the resolved colours and text
        // size.
        initAttrs(attrs);
        init();
    }

    private void init() {
        userLevelViewBeanList = new ArrayList<>();
        mCenterPointList = new ArrayList<>();
        mUnCompletedPaint = new Paint();
        mUnCompletedPaint.setAntiAlias(true);
        mUnCompletedPaint.setColor(mUnCompleteLineColor);
        mUnCompletedPaint.setStrokeWidth(2);
        mUnCompletedPaint.setStyle(Paint.Style.FILL);

        mCompletedPaint = new Paint();
        mCompletedPaint.setAntiAlias(true);
        mCompletedPaint.setColor(mCompleteLineColor);
        mCompletedPaint.setStrokeWidth(2);
        mCompletedPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StepsView);
        // Values are read by index from the StepsView styleable, falling back to app colours, a
        // 2dp bar height and 12dp text when an attribute is unset.
        mUnCompleteLineColor = typedArray.getColor(8, ContextCompat.getColor(getContext(), R.color.colorLine));
        mCompleteLineColor = typedArray.getColor(3, ContextCompat.getColor(getContext(), R.color.colorLevelLine));
        mLineHeight = typedArray.getDimension(5, ScreenUtils.dp2px(2));
        mTextSize = typedArray.getDimension(7, ScreenUtils.dp2px(12));
        mTextColor = typedArray.getColor(6, ContextCompat.getColor(getContext(), R.color.colorGray));
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so wrap_content gets all the space the parent
        // offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (userLevelViewBeanList.isEmpty()) {
            mCenterPointList.clear();
            return;
        }
        mLineWidth = setLineWidth(w);
        // Every icon is laid out at the first bean's normal icon size. With no beans yet, nothing
        // is laid out until setStepNum supplies them.
        mIconHeight = getDrawableHeight(getDrawable(userLevelViewBeanList.get(0).getNormalResId()));
        mIconWidth = getDrawableWidth(getDrawable(userLevelViewBeanList.get(0).getNormalResId()));
        // Icons start 8dp below the top, and the bar band is centred on the icon's vertical
        // middle.
        mCenterY = (ScreenUtils.dp2px(8) + (mIconHeight / 2));
        mLeftY = (ScreenUtils.dp2px(8) +mIconHeight / 2) - mLineHeight / 2;
        mRightY = (ScreenUtils.dp2px(8) +mIconHeight / 2) + mLineHeight / 2;
        mCenterPointList.clear();
        // Example: width 1000px, three 100px icons and dp2px(16) of 48px give a line width of
        // (1000 - 300 - 96) / 2 = 302, so centres are 98, 500 and 902, and the last icon's right
        // edge lands at 952, 48px from the edge.
        float startX = ScreenUtils.dp2px(16) + mIconWidth / 2;
        mCenterPointList.add(startX);
        for (int i = 1; i < userLevelViewBeanList.size(); i++) {
            startX = startX + mIconWidth +  mLineWidth;
            mCenterPointList.add(startX);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mCenterPointList.size(); i++) {
            // The last icon has no segment after it.
            if (i != mCenterPointList.size() - 1){
                float drawLineStartX = mCenterPointList.get(i) + mIconWidth/2;
                // Example: with mPosition 2.5, segment 0 gets min(1.5, 1) = 1 and is fully
                // completed, segment 1 gets 0.5 and is half completed, and segment 2 falls to the
                // else branch.
                if (i <=  mPosition - 1){
                    canvas.drawRect(drawLineStartX, mLeftY, drawLineStartX + mLineWidth * Math.min(mPosition - 1 - i, 1f), mRightY, mCompletedPaint);
                    canvas.drawRect(drawLineStartX + mLineWidth * Math.min(mPosition - 1 - i, 1f), mLeftY, drawLineStartX + mLineWidth, mRightY, mUnCompletedPaint);
                }else {
                    canvas.drawRect(drawLineStartX, mLeftY, drawLineStartX + mLineWidth, mRightY, mUnCompletedPaint);
                }
            }

            UserLevelViewBean levelViewBean = userLevelViewBeanList.get(i);
            float drawstartX = mCenterPointList.get(i);
            Drawable drawable;
            // The cast truncates, so with 2.5 only icons 0 and 1 show their selected image; at 0
            // every icon is normal.
            if (((int) mPosition - 1) >= i){
                drawable = getDrawable(levelViewBean.getSelectResId());
            }else {
                drawable = getDrawable(levelViewBean.getNormalResId());
            }
            drawable.setBounds(new Rect((int) (drawstartX - mIconWidth / 2), (int) (mCenterY - mIconHeight / 2), (int) (drawstartX + mIconWidth / 2), (int) (mCenterY + mIconHeight / 2)));
            drawable.draw(canvas);

            mTextPaint.setColor(ContextCompat.getColor(getContext(),R.color.colorGray));
            // The title baseline goes 16dp below the icon middle plus the title's own height,
            // which drawText adds.
            centerY = mCenterY + ScreenUtils.dp2px(16);
            drawText(canvas, levelViewBean.getUserTitle(), drawstartX, centerY);
            mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.myTextBlack));
            // centerY now holds the title baseline set by drawText, so the number sits 8dp plus
            // its own height below the title.
            drawText(canvas, levelViewBean.getIntegralNum() + "", drawstartX, centerY + ScreenUtils.dp2px(8));
        }
    }

    private void drawText(Canvas canvas, String text, float startX, float startY) {
        Rect rect = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(mTextSize);
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // Adding the text height turns startY into the top of the text rather than its baseline.
        centerY = startY + rect.height();
        canvas.drawText(text, startX, centerY, mTextPaint);
    }

    private Drawable getDrawable(int drawable) {
        return ContextCompat.getDrawable(getContext(), drawable);
    }

    private float getDrawableWidth(Drawable drawable) {
        // Icon resources must be bitmap drawables, since the cast throws for any other kind.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap b = bd.getBitmap();
        return b.getWidth();
    }

    private float getDrawableHeight(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap b = bd.getBitmap();
        return b.getHeight();
    }

    private float setLineWidth(int width) {
        float iconSumWidth = 0;
        for (UserLevelViewBean levelViewBean : userLevelViewBeanList) {
            iconSumWidth = iconSumWidth + getDrawableWidth(getDrawable(levelViewBean.getNormalResId()));
        }
        // What is left after the icons and both 16dp margins is split evenly across the size - 1
        // gaps, summing each bean's own icon width.
        mLineWidth = ((width) - iconSumWidth - ScreenUtils.dp2px(16)*2) / (userLevelViewBeanList.size() - 1);
        return mLineWidth;
    }

    /**
     * Centres are computed in onSizeChanged, and recomputed here once the view has a size.
     */
    public void setStepNum(List<UserLevelViewBean> userLevelViewBeans) {
        if (userLevelViewBeans == null) {
            return;
        }
        // The caller's list is kept as is; a null list is ignored and the previous beans stay.
        userLevelViewBeanList = userLevelViewBeans;
        // Before the first layout the width is 0, and the framework's own onSizeChanged call will
        // lay out the stored list then.
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        postInvalidate();
    }

    public void startSign(float position) {
        mPosition = position;
        postInvalidate();
    }
}
