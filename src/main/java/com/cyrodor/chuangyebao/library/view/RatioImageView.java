package com.cyrodor.chuangyebao.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.view.View;

import com.cyrodor.chuangyebao.library.R;

/**
 * ImageView sized from one measured side times a ratio. Only one of the two ratios may be
 * positive.
 */
public class RatioImageView extends ImageView {
    /**
     * -1 means unset. Any value of zero or below disables that ratio.
     */
    private float mWidthRatio = -1;
    private float mHeightRatio = -1;

    /**
     * This constructor reads no attributes, so both ratios stay -1 until a setter is called.
     */
    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioView);
            mHeightRatio = typedArray.getFloat(R.styleable.RatioView_height_to_width_ratio, mHeightRatio);
            mWidthRatio = typedArray.getFloat(R.styleable.RatioView_width_to_height_ratio, mWidthRatio);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Setting both ratios is rejected here at measure time, not in the setters.
        if (mHeightRatio > 0 && mWidthRatio > 0) {
            throw new RuntimeException("高度和宽度不能同时设置百分比！！");
        }
        if (mWidthRatio > 0) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Width follows height, e.g. height 400 with width ratio 0.75 gives width 300. The
            // cast truncates.
            int width = (int) (mWidthRatio * height);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else if (mHeightRatio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height follows width, e.g. width 1080 with height ratio 0.5625 gives 607.5,
            // truncated to 607.
            int height = (int) (mHeightRatio * width);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * @param ratio 高/宽比例，如高/宽=1.5，则设置heightRatio为1.5
     */
    public void setHeightRatio(float ratio) {
        mHeightRatio = ratio;
    }

    public float getHeightRatio() {
        return mHeightRatio;
    }

    public void setWidthRatio(float ratio) {
        this.mWidthRatio = ratio;
    }

    public float getWidthRatio() {
        return mWidthRatio;
    }
}
