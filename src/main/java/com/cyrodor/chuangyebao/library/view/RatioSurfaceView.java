/*
 * Sizes a SurfaceView by a height-to-width or width-to-height ratio. The constructors that take an
 * AttributeSet load ratio attributes from XML into a RatioMeasurer, and the setters change its
 * ratios. onMeasure lets the measurer rewrite both measure specs before the normal SurfaceView
 * measurement runs.
 */
package com.cyrodor.chuangyebao.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class RatioSurfaceView extends SurfaceView {
    private final RatioMeasurer measurer = new RatioMeasurer();

    /**
     * With no AttributeSet, the measurer keeps its own default ratios until a setter is called.
     */
    public RatioSurfaceView(Context context) {
        super(context);
    }

    public RatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        measurer.readAttributes(context, attrs);
    }

    public RatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measurer.readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Index 0 holds the width spec and index 1 the height spec passed to super.onMeasure.
        int[] specs = measurer.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs[0], specs[1]);
    }

    /**
     * @param ratio 高/宽比例，如高/宽=1.5，则设置heightRatio为1.5
     */
    public void setHeightRatio(float ratio) {
        // Only stores the value; it is applied when onMeasure next runs.
        measurer.heightRatio = ratio;
    }

    public float getHeightRatio() {
        return measurer.heightRatio;
    }

    public void setWidthRatio(float ratio) {
        measurer.widthRatio = ratio;
    }

    public float getWidthRatio() {
        return measurer.widthRatio;
    }
}
