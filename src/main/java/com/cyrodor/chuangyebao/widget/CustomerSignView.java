/*
 * Draws a horizontal row of sign-in steps, each a numbered circle or a completed icon, joined by
 * bars, with an optional marker above the step that holds the largest number. setStepNum stores
 * the step list, finds that step with findMax, and reruns the size logic so onSizeChanged can
 * rebuild the circle centers from the width that setLineWidth computes. onDraw then walks those
 * centers in drawUnSign and reads each step's state to choose a bar paint and a shape. Layout and
 * drawing share the step list, the center list and the icon size fields, so layout must run after
 * each list change and before a draw.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ScreenUtils;

/**
 * 客户签到
 */

public class CustomerSignView extends View {
    private float mTextSize;
    private int mTextColor;
    private float mRadius;
    private int mUnCompleteLineColor;
    private int mCompleteLineColor;
    private Drawable mDefaultDrawable;// 默认的未完成的icon
    private Drawable mAttentionDrawable;// 当前需要被关注的icon
    private Drawable mCompleteDrawable;// 已经完成的当前签到icon
    private Drawable mUpDrawable;// 数值最大的步骤上方的icon
    private float mLineHeight;
    private Paint mUnCompletedPaint;
    private Paint mCompletedPaint;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    private float mLineWidth;
    private float mIconWidth;
    private float mIconHeight;
    /**
     * Top and bottom y of the connecting bars: mLineHeight split evenly around mCenterY.
     */
    private float mLeftY;
    private float mRightY;
    /**
     * Vertical center shared by every circle, icon and bar; onSizeChanged sets it to dp 8 plus the
     * icon half height, which is mRadius at that point.
     */
    private float mCenterY;
    private int mStepNum = 0;// 一共可以圈几次

    private List<Float> mCircleCenterPointPositionList;// 各个圆的圆心坐标点的位置
    private int mPosition = -1;
    private List<StepBean> mStepBeanList;// 存放步骤的集合
    /**
     * Holds indices, not values, from findMax; only element 0, the index of the step with the
     * largest number, is read when drawing.
     */
    private int[] mMax;

    public CustomerSignView(Context context) {
        this(context, null);
    }

    public CustomerSignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        init();
    }

    private void initAttrs(AttributeSet attrs) {
        // The numeric indices passed to the getters below are positions within
        // R.styleable.StepsView; a drawable that is not set comes back null.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StepsView);
        // 默认的圆半径Dimension
        mRadius = typedArray.getDimension(1, ScreenUtils.dp2px(8));
        // 默认未完成的颜色
        mUnCompleteLineColor = typedArray.getColor(8, ContextCompat.getColor(getContext(), R.color.colorLine));
        // Completed bars use the same default color as uncompleted ones unless this attribute is
        // set.
        mCompleteLineColor = typedArray.getColor(3, ContextCompat.getColor(getContext(), R.color.colorLine));
        // 默认的连线高度
        mLineHeight = typedArray.getDimension(5, ScreenUtils.dp2px(3));
        // 默认的未完成的icon
        mDefaultDrawable = typedArray.getDrawable(4);
        // 当前需要被关注的icon
        mAttentionDrawable = typedArray.getDrawable(0);
        // 已经完成了的icon
        mCompleteDrawable = typedArray.getDrawable(2);
        // 数值最大的步骤上方的icon
        mUpDrawable = typedArray.getDrawable(9);
        // 字体的大小
        mTextSize = typedArray.getDimension(7, ScreenUtils.dp2px(12));
        // 字体的颜色
        mTextColor = typedArray.getColor(6, ContextCompat.getColor(getContext(), R.color.textColor));
        typedArray.recycle();
    }

    private void init() {
        mStepBeanList = new ArrayList<>();
        mCircleCenterPointPositionList = new ArrayList<>();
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
        // Centered alignment lets drawText pass the circle's x straight through as the text x.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        // Circles for unfinished steps share the uncompleted line color.
        mCirclePaint.setColor(mUnCompleteLineColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes both spec sizes whatever their mode, so wrap_content fills the available space and
        // the parent must bound the view.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reads the current step list; setStepNum rebuilds the layout when the steps change.
        mIconWidth = mIconHeight = mRadius;
        // mIconWidth must be assigned first because setLineWidth reads it, so completed steps are
        // sized by the radius here even though drawing later uses the bitmap size.
        mLineWidth = setLineWidth(w);
        mCenterY = ScreenUtils.dp2px(8) + mIconHeight;
        mLeftY = mCenterY - mLineHeight / 2;
        mRightY = mCenterY + mLineHeight / 2;
        mCircleCenterPointPositionList.clear();
        float circlePosX = mIconWidth + ScreenUtils.dp2px(16);// 左边空16距离，再画一个圆
        // With zero steps the list stays empty and drawUnSign draws nothing.
        if (mStepNum > 0) {
            mCircleCenterPointPositionList.add(circlePosX);
        }
        // Positions are rebuilt on a size change and when the step list is replaced.
        for (int i = 1; i < mStepNum; i++) {
            // With radius 16, dp2px(16)=48 and a line width of 186, the centers fall at 64, 282,
            // 500, 718 and 936; the last center plus the radius plus the 48 margin reaches a width
            // of 1000.
            circlePosX += mIconWidth * 2 + mLineWidth;
            mCircleCenterPointPositionList.add(circlePosX);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 初始状态
        drawUnSign(canvas);
    }

    // 初始状态无跟进
    private void drawUnSign(Canvas canvas) {
        // Each index is also used to read mStepBeanList, so the centers must have been rebuilt
        // from the current list.
        for (int i = 0; i < mCircleCenterPointPositionList.size(); i++) {
            if (i != mCircleCenterPointPositionList.size() - 1) {// 不是最后一个点时画连线
                float startX = mCircleCenterPointPositionList.get(i) + mRadius;
                // A bar takes the completed color when the step it leads into, i+1, is in state 1.
                if (mStepBeanList.get(i + 1).getState() == 1) {
                    canvas.drawRect(startX, mLeftY, startX + mLineWidth, mRightY, mCompletedPaint);
                } else {
                    canvas.drawRect(startX, mLeftY, startX + mLineWidth, mRightY, mUnCompletedPaint);
                }
            }
            float currentCircleCenterX = mCircleCenterPointPositionList.get(i);
            // The complete icon sets the icon size for every step, so mCompleteDrawable must be
            // present whenever there is a step. These fields are reset to mRadius on the next size
            // change before setLineWidth reads them.
            mIconHeight = getDrawableHeight(mCompleteDrawable) / 2;
            mIconWidth = getDrawableWidth(mCompleteDrawable) / 2;
            // The rect is the completed bitmap's own size, centered on the step center.
            Rect rect = new Rect((int) (currentCircleCenterX - mIconWidth), (int) (mCenterY - mIconHeight), (int) (currentCircleCenterX + mIconWidth), (int) (mCenterY + mIconHeight));
            StepBean stepBean = mStepBeanList.get(i);
            // States -1 and 0 both draw a plain circle with the step number, and only state 1
            // draws the completed icon; any other state leaves the spot empty apart from its bar.
            if (stepBean.getState() == -1){
                canvas.drawCircle(currentCircleCenterX, mCenterY, mRadius, mCirclePaint);
                drawText(canvas,stepBean.getNumber() + "", currentCircleCenterX, mCenterY);
            } else if (stepBean.getState() == 0){
                Logger.e("dfd" + stepBean.getNumber());
                canvas.drawCircle(currentCircleCenterX, mCenterY, mRadius, mCirclePaint);
                drawText(canvas,stepBean.getNumber() + "", currentCircleCenterX, mCenterY);
            } else if (stepBean.getState() == 1){
                mCompleteDrawable.setBounds(rect);
                mCompleteDrawable.draw(canvas);
            }

            // The marker goes on the first step that holds the largest number; a null mUpDrawable
            // skips it.
            if (i == mMax[0]){
                if (mUpDrawable != null){
                    float upDrawableWidth = getDrawableWidth(mUpDrawable);
                    float upDrawableHeight = getDrawableHeight(mUpDrawable);
                    // The marker is bitmap-sized and centered over the step, with its bottom edge
                    // dp 8 above a point that is half of mIconHeight (now half the completed
                    // bitmap height) above the center.
                    Rect upRect = new Rect((int) (currentCircleCenterX - upDrawableWidth / 2), (int) (mCenterY -  mIconHeight /2 - ScreenUtils.dp2px(8) - upDrawableHeight), (int) (currentCircleCenterX + upDrawableWidth / 2), (int) (mCenterY -  mIconHeight /2 - ScreenUtils.dp2px(8)));
                    mUpDrawable.setBounds(upRect);
                    mUpDrawable.draw(canvas);
                }
            }
        }
    }

    private void drawText(Canvas canvas, String text, float circleX, float circleY) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(mTextSize);
        // Bounds are measured with a separate paint of the same text size; adding half their
        // height to the center y places the baseline so the glyphs sit roughly centered
        // vertically.
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, circleX, circleY + rect.height() / 2, mTextPaint);
    }

    /**
     * 设置步骤的数量
     */
    public void setStepNum(List<StepBean> stepBeanList) {
        // A null list is ignored, and the previous steps stay on screen.
        if (stepBeanList == null){
            return;
        }
        // The caller's list is kept by reference, so later edits to it are read on the next draw,
        // while the centers are rebuilt only by setStepNum or a size change.
        mStepBeanList = stepBeanList;
        mStepNum = mStepBeanList.size();
        mMax = findMax(mStepBeanList);
        // Reruns layout at the current size; before the first layout the width is 0, and the
        // framework's later onSizeChanged recomputes with the real size.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        // postInvalidate allows this to be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void startSign(int position) {
        mPosition = position;
        postInvalidate();
    }

    /**
     * 获取图片宽度
     */
    private float getDrawableWidth(Drawable drawable) {
        // Requires a BitmapDrawable, since any other drawable type makes the cast throw; the
        // result is the bitmap's pixel size, not the drawable's intrinsic size.
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    /**
     * 获取图片高度
     */
    private float getDrawableHeight(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getHeight();
    }

    /**
     * Returns the positions of the two largest numbers, with element 0 for the largest. max[1]
     * takes any number above it and is swapped into slot 0 when it overtakes max[0]. For numbers
     * 3, 7, 5 this ends with position[0]=1. Ties keep the earlier index, and an empty list or
     * numbers no greater than 0 leave position[0] at 0.
     */
    public static int[] findMax(List<StepBean> list) {
        int[] max = new int[2];
        int[] position = new int[2];
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNumber() > max[1]) {
                max[1] = list.get(i).getNumber();
                position[1] = i;
            }
            if (max[1] > max[0]){
                int temp = max[0];
                max[0] = max[1];
                max[1] = temp;
                int tempPosition = position[0];
                position[0] = position[1];
                position[1] = tempPosition;
            }
        }
        return position;
    }

    /**
     * 计算线的长度
     */
    private float setLineWidth(int width) {
        // Counts state -1 steps as circles and every other state as an icon, then splits the width
        // left after both dp 16 margins over the gaps between steps.
        int circleNum = 0;
        int completeNum = 0;
        for (StepBean bean : mStepBeanList) {
            if (bean.getState() == -1){
                circleNum ++;
            } else {
                completeNum ++;
            }
        }
            // With width 1000, radius and icon width 16, dp2px(16)=48, two circles and three
            // icons: (1000 - 64 - 96 - 96) / 4 = 186.
            mLineWidth = (width - mRadius * circleNum * 2 - mIconWidth * completeNum * 2 - ScreenUtils.dp2px(16) * 2) / (mStepBeanList.size() - 1);
        return mLineWidth;
    }
}
