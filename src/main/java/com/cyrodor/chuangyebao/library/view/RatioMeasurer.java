/*
 * Shared measuring for ratio-sized views: readAttributes loads the two ratios once, at
 * construction. After that the view's onMeasure passes its specs through measure and hands the
 * result to the superclass.
 */
package com.cyrodor.chuangyebao.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.cyrodor.chuangyebao.library.R;

/**
 * 按比例定尺寸的控件共用的测量：由量出的一边乘比例得出另一边。两个比例只能设一个，-1 为未设
 */
class RatioMeasurer {
    float widthRatio = -1;
    float heightRatio = -1;

    void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
            // The current -1 is passed as the default, so an attribute left out of the layout
            // stays unset.
            heightRatio = typedArray.getFloat(R.styleable.RatioView_height_to_width_ratio, heightRatio);
            widthRatio = typedArray.getFloat(R.styleable.RatioView_width_to_height_ratio, widthRatio);
            typedArray.recycle();
        }
    }

    /**
     * 按比例换算后的宽高 MeasureSpec；没有设比例时原样返回
     */
    int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is checked on every measure, not when the attributes are read, so a layout with
        // both ratios throws at its first measure pass.
        if (heightRatio > 0 && widthRatio > 0) {
            throw new RuntimeException("高度和宽度不能同时设置百分比！！");
        }
        if (widthRatio > 0) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // The width comes from the height's size. For example, height 200 with widthRatio 1.5
            // gives 300; the cast truncates, and both specs become EXACTLY.
            int width = (int) (widthRatio * height);
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        } else if (heightRatio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (heightRatio * width);
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        }
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }
}
