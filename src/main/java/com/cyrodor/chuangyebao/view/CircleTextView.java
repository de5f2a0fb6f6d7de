/*
 * A TextView that paints a filled circle behind its text, white by default, and measures itself as
 * a square so the circle fits exactly.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CircleTextView extends TextView {
    PaintFlagsDrawFilter pfd=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    private Paint mBgPaint = new Paint();

    public CircleTextView(Context context){
        super(context);
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setAntiAlias(true);
    }

    public CircleTextView(Context context, AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setAntiAlias(true);
    }

    public CircleTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas){
    	canvas.setDrawFilter(pfd);
        // The radius is half the larger side. Because onMeasure makes both sides equal, text
        // measuring 30x20 becomes 30x30 and gets a radius-15 circle centred at 15,15.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight())/2, mBgPaint);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setGravity(Gravity.CENTER);
        setMeasuredDimension(size, size);
    }

    @Override
    public void setBackgroundColor(int color){
        // Changes only the circle colour and leaves the view's real background alone. It does not
        // invalidate, so the new colour appears on the next redraw.
        mBgPaint.setColor(color);
    }
    
    public void setNotifiText(int number){
    	// Concatenating with an empty string turns the number into text; setText(int) would
    	// instead look up a string resource with that ID.
    	setText(number + "");  
    }
}
