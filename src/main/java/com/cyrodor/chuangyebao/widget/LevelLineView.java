/*
 * Draws a horizontal step indicator: markers spaced evenly across the view width, each with a
 * title and a second line of text below it, joined by line segments colored by whether the current
 * step has reached them. The current step is a float. Its whole part decides which markers count
 * as reached, and its fraction splits one segment into a reached part and an unreached part.
 * Settings come from layout attributes, the direct setters, or the inner Builder, which writes the
 * same fields. The setters invalidate at once; the Builder invalidates only in load(). Each draw
 * recomputes positions, then draws segments and markers from left to right.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyrodor.chuangyebao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LevelLineView extends View {

    /**
     * Marker centre x positions, rebuilt on every draw by initCalc.
     */
    private int[] mXpoints;
    private int markerRadius;
    /**
     * Entry i is the x where the reached part of the segment from marker i-1 to marker i ends. 0
     * means that segment is drawn in one color.
     */
    private float[] fXpoints;

    private Paint mPaint;
    private int mPreLineColor;
    private int mStartedLineColor;
    private int mPreCircleColor;
    private int mUnderwayCircleColor;
    private int mStartedCircleColor;
    private int mPreStringColor;
    private int mUnderwayStringColor;
    private int mStartedStringColor;
    /**
     * 1-based count of reached markers. Setters clamp it to at most the label count but do not
     * raise it above zero.
     */
    private float mStep = 1;
    /**
     * Sets marker size and vertical layout: marker bounds run from mRadius to 3*mRadius, so lines
     * drawn at 2*mRadius pass through marker centres.
     */
    private int mRadius = 10;
    private float mTextSize = 20;
    private float mLineWidth = 5;
    /**
     * Paired by index: marker i shows mPointTxt[i] as its title and mNumTxt[i] beneath it, so
     * mNumTxt needs at least as many entries as mPointTxt.
     */
    private List<String> mPointTxt, mNumTxt;
    /**
     * Indexed by marker position minus one, so each list needs one drawable per label.
     */
    private List<Drawable> selectedDrawable;
    private List<Drawable> normalDrawable;
    private OnStepChangedListener mOnStepChangedListener;
    private Builder mBuilder;

    public LevelLineView(Context context) {
        this(context, null);
    }

    public LevelLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs first so that attribute values override its defaults. Without attrs the init
     * colors stay (blue and gray), not the green fallbacks used in initAttrs.
     */
    public LevelLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(attrs);
    }

    private void initAttrs(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by numeric index into this styleable array, so the indices
            // depend on its declared order.
            TypedArray mAttr = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView);
            mStartedLineColor = mAttr.getColor(7, Color.GREEN);
            mPreLineColor = mAttr.getColor(4, Color.GRAY);
            mStartedCircleColor = mAttr.getColor(6, Color.GREEN);
            mUnderwayCircleColor = mAttr.getColor(12,
                            Color.GREEN);

            mPreCircleColor = mAttr.getColor(3, Color.GRAY);
            mStartedStringColor = mAttr.getColor(8,
                            Color.GREEN);
            mUnderwayStringColor = mAttr.getColor(13,
                            Color.GREEN);

            mPreStringColor = mAttr.getColor(5, Color.GRAY);
            mTextSize = mAttr.getDimension(9, 20);
            mRadius = (int) mAttr.getDimension(10, 10);
            mLineWidth = mAttr.getDimension(0, 5);
            markerRadius = (int) mAttr.getDimension(1, 12);
            mAttr.recycle();
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mStartedLineColor = mStartedCircleColor = mUnderwayCircleColor = mStartedStringColor = mUnderwayStringColor = Color.BLUE;
        mPreLineColor = mPreStringColor = mPreCircleColor = Color.GRAY;
        mPointTxt = new ArrayList<>();
        selectedDrawable = new ArrayList<>();
        mNumTxt = new ArrayList<>();
        normalDrawable = new ArrayList<>();
        // Placeholder labels. mNumTxt starts empty, so nothing is drawn until number strings are
        // set.
        mPointTxt.add("0");
        mPointTxt.add("1000");
        mPointTxt.add("2000");
        mPointTxt.add("step 1");
        mPointTxt.add("step 2");
        mPointTxt.add("step 3");
        mBuilder = new Builder();
    }

    public Builder builder() {
        return mBuilder;
    }
    /**
     * A null or empty list clears the labels and sets the step to 0. Otherwise the list is copied
     * and the step is capped at its size, e.g. 3 labels and pointStep 5 give step 3.
     */
    public void setPointStrings(@NonNull List<String> pointTxt, float pointStep) {
        if (pointTxt == null || pointTxt.isEmpty()) {
            mPointTxt.clear();
            mStep = 0f;
        } else {
            mPointTxt = new ArrayList<String>(pointTxt);
            mStep = Math.min(pointStep, mPointTxt.size());
        }
        invalidate();
    }

    public void setPointStrings(@NonNull String[] pointTxt, float pointStep) {
        if (pointTxt == null) {
            mPointTxt.clear();
            mStep = 0f;
            invalidate();
            return;
        }
        setPointStrings(new ArrayList<String>(Arrays.asList(pointTxt)), pointStep);
    }
    /**
     * Copies a non-empty list, so later edits by the caller do not reach the view.
     */
    public void setNumStrings(@NonNull List<String> numTxt) {
        if (numTxt == null || numTxt.isEmpty()) {
            mNumTxt.clear();
        } else {
            mNumTxt = new ArrayList<String>(numTxt);
        }
        invalidate();
    }
    /**
     * Appends to the existing list rather than replacing it and does not invalidate, so calling it
     * twice leaves duplicate entries at later positions.
     */
    public void setListMarker(List<Integer> listMarker){
        for (Integer id:listMarker) {
            normalDrawable.add(getDrawable(id));
        }
    }
    public void setSelectedMarekr(List<Integer> selectedMarkers) {
        for (Integer id:selectedMarkers) {
            selectedDrawable.add(getDrawable(id));
        }
    }

    private Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * Only the upper bound is enforced; a step below 1 is stored as given.
     */
    public void setStep(@IntRange(from = 1) int step) {
        mStep = Math.min(step, mPointTxt.size());
        invalidate();
    }

    /**
     * Refuses to pass the label count. With 3 labels, step 2 becomes 3, but step 2.5 stays because
     * 3.5 > 3.
     */
    public boolean nextStep() {
        if (mStep + 1 > mPointTxt.size()) {
            return false;
        } else {
            mStep++;
            invalidate();
            return true;
        }
    }

    public float getStep() {
        return mStep;
    }

    public void setOnStepChangedListener(OnStepChangedListener listener) {
        mOnStepChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both label lists must be non-empty, since each marker reads one entry from each.
        if (mPointTxt.isEmpty() || mNumTxt.isEmpty()) {
            return;
        }
        // Recomputed on every draw because both the width and the step can change between draws.
        initCalc();
        boolean isBeforeUnderway = false;
        drawMarker(canvas, normalDrawable, 1, mPointTxt.get(0), mNumTxt.get(0), mXpoints[0]);
        if (mOnStepChangedListener != null) {
            // Called on every draw, not only when the step changes. The casts truncate toward
            // zero. mStep 2.5 and mStep 2 report step 2 and label index 1. mStep below 2 reports
            // label index 0.
            mOnStepChangedListener.onchanged(this, (int) mStep, mPointTxt.get(Math.max(0, (int) mStep - 1)));
        }
        // Segment i joins marker i-1 to marker i. If it is not split, it gets a single color,
        // reached when mStep > i. If it is split, the reached part runs to fXpoints[i], and the
        // next unsplit segment draws the unreached remainder starting just before the split point.
        // With 4 labels and mStep 2.5, segment 1 is reached, segment 2 is reached up to its
        // midpoint, and the rest through marker 3 is unreached.
        for (int i = 1; i < mPointTxt.size(); i++) {
            if (fXpoints[i] == 0 || mStep == 1f) {
                if (isBeforeUnderway) {
                    isBeforeUnderway = false;
                    drawLine(canvas, mStep > i, (int) fXpoints[i - 1] - mRadius, mXpoints[i]);
                } else {
                    drawLine(canvas, mStep > i, mXpoints[i - 1], mXpoints[i]);
                }
            } else {
                isBeforeUnderway = true;
                drawLine(canvas, true, mXpoints[i - 1], fXpoints[i]);
                // The last segment has no following segment to draw its unreached remainder, so
                // the remainder is drawn here.
                if (i == mPointTxt.size() - 1) {
                    drawLine(canvas, false, (int) fXpoints[i] - mRadius, mXpoints[i]);
                }
            }
            drawMarker(canvas, normalDrawable, i + 1, mPointTxt.get(i), mNumTxt.get(i), mXpoints[i]);
        }
    }

    /**
     * Worked example: width 1000, text size 20, radius 10, 6 labels "0" … "step 3". The first x is
     * max(0.25*20, 10) = 10 and the last is 1000 - 30 = 970. shift = 960/5 = 192, so x_i = 10 +
     * 192i. With one label, both arrays hold a single 0.
     */
    private void initCalc() {
        int num = mPointTxt.size();
        mXpoints = new int[num];
        fXpoints = new float[num];
        if (num > 1) {
            int mXpoint0 = (int) (mTextSize * getWordCount(mPointTxt.get(0)));
            mXpoints[0] = Math.max(mXpoint0, mRadius);
            fXpoints[0] = Math.max(mXpoint0, mRadius);
            int mXpointLast = (int) (mTextSize * getWordCount(mPointTxt.get(num - 1)));
            mXpoints[num - 1] = getWidth() - Math.max(mXpointLast, mRadius);
            // Integer division, so any remainder pixels are left at the right end.
            int shift = (mXpoints[num - 1] - mXpoints[0]) / (num - 1);
            float decimal = mStep % 1;
            // Splits the last segment when the whole part of the step is num-1 and there is a
            // fraction. For num 6 and mStep 5.5, fXpoints[5] = 10 + 192*4 + 96 = 874.
            if (mStep - decimal == num - 1 && mStep != num - 1) {
                fXpoints[num - 1] = (int) (mXpoints[0] + shift * (num - 2) + shift * decimal);
            }
            for (int i = 1; i < mXpoints.length - 1; i++) {
                // Only the segment ending at the step's whole part gets a split point, at
                // (i-1+fraction) shifts from the first marker. Every other segment gets 0.
                if (i == (int) (mStep - decimal) && mStep > i) {
                    fXpoints[i] = (int) (mXpoints[0] + shift * (i - 1) + shift * decimal);
                } else {
                    fXpoints[i] = 0;
                }
                mXpoints[i] = mXpoints[0] + shift * i;
            }
        }
    }

    /**
     * Rough width in text-size units. Each character outside 0x00–0xFF counts as two, and the
     * total is divided by 4, so "step 3" gives 1.5. Returns 0 for null or empty text.
     */
    private float getWordCount(String s) {
        if(TextUtils.isEmpty(s)){
            return  0;
        }
        s = s.replaceAll("[^\\x00-\\xff]", "**");
        int length = s.length();
        return  length / 4.0f;
    }

    /**
     * The drawable argument is only null-checked; the picture is chosen from selectedDrawable when
     * mStep >= pos and from normalDrawable otherwise.
     */
    private void drawMarker(Canvas canvas, List<Drawable> drawable, int pos, String title, String desc, int mXPoint) {
        if (title == null || desc == null || drawable == null) {
            return;
        }
        if (pos >= 1) {
            Drawable drawable1;
            if (mStep == pos || mStep > pos) {
                drawable1 = selectedDrawable.get(pos - 1);

            } else {
                drawable1 = normalDrawable.get(pos - 1);
            }
            // A 2*mRadius square centred on the marker x, with its top at mRadius.
            drawable1.setBounds(mXPoint - mRadius, mRadius, mXPoint + mRadius, mRadius * 3);
            drawable1.draw(canvas);
        }
        float titleLength = Math.max(getWordCount(title),getWordCount(desc));
        // Text box centred near mid-height and sized by the wider of the two strings' estimated
        // widths.
        RectF rectf = new RectF(mXPoint - titleLength * mTextSize *1.1f, getHeight() / 2 - mRadius, mXPoint + titleLength *  mTextSize, getHeight() / 2 + mRadius * 2);
        mPaint.setColor(getResources().getColor(R.color.transparent));
        canvas.drawRoundRect(rectf, 0, 0, mPaint);
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics font_r = mPaint.getFontMetrics();
        // Top plus bottom minus the font ascent and descent, halved, gives a baseline that centres
        // the title vertically in the box.
        float h = rectf.bottom + rectf.top - font_r.bottom - font_r.top;
        float y_title = h / 2;
        // Exactly at the step uses the underway color, past it the started color, otherwise the
        // pre color. A fractional step matches no marker exactly.
        mPaint.setColor(mStep == pos ? mUnderwayStringColor : mStep > pos ? mStartedStringColor : mPreStringColor);
        mPaint.setTextSize(mTextSize);
        // Shifts each string left by its estimated width from the box centre.
        canvas.drawText(title, rectf.centerX() - getWordCount(title) * mTextSize, y_title, mPaint);
        canvas.drawText(desc, rectf.centerX() - getWordCount(desc) * mTextSize, y_title + mRadius * 1.5f, mPaint);
    }

    /**
     * Runs at y = 2*mRadius. The start is moved 0.8*mRadius right of the first x, and the end is
     * moved 0.8*mRadius left and then 18 pixels right.
     */
    private void drawLine(Canvas canvas, boolean isStarted, int mXpoint, float mXPoint2) {
        mPaint.setColor(isStarted ? mStartedLineColor : mPreLineColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineWidth);
        canvas.drawLine(mXpoint + mRadius * 0.8f, mRadius * 2, mXPoint2 - mRadius * .8f + 18, mRadius * 2, mPaint);
    }



    /**
     * Called from onDraw with the truncated step and the label for that step.
     */
    public interface OnStepChangedListener {
        void onchanged(LevelLineView view, int step, String currStep);
    }

    /**
     * Inner class that writes the enclosing view's fields directly. Its constructor is private, so
     * the only instance is the one returned by builder().
     */
    public class Builder {

        private Builder() {
        }

        /**
         * Same clamping and copying as setPointStrings, but it does not redraw.
         */
        public Builder pointStrings(@NonNull List<String> pointTxt, @IntRange(from = 1) int pointStep) {
            if (pointTxt == null || pointTxt.isEmpty()) {
                mPointTxt.clear();
                mStep = 0f;
            } else {
                mPointTxt = new ArrayList<String>(pointTxt);
                mStep = Math.min(pointStep, mPointTxt.size());
            }
            return this;
        }
        public Builder numStrings(@NonNull List<String> numTxt) {
            if (numTxt == null || numTxt.isEmpty()) {
                mNumTxt.clear();
            } else {
                mNumTxt = new ArrayList<String>(numTxt);
            }
            return this;
        }

        public Builder pointStrings(@NonNull String[] pointTxt, @IntRange(from = 1) int pointStep) {
            if (pointTxt == null) {
                mPointTxt.clear();
                mStep = 0f;
                return this;
            }
            return pointStrings(new ArrayList<String>(Arrays.asList(pointTxt)), pointStep);
        }
        /**
         * A null array clears the number strings; an empty array reaches the list overload, which
         * also clears them.
         */
        public Builder numStrings(@NonNull String[] numTxt) {
            if (numTxt == null) {
                mNumTxt.clear();
                return this;
            }
            return numStrings(new ArrayList<String>(Arrays.asList(numTxt)));
        }

        /**
         * Appends like setListMarker, so repeated calls grow the list.
         */
        public Builder listMarker(List<Integer> listMarker) {
            for (Integer id:listMarker) {
                normalDrawable.add(getDrawable(id));
            }
            return this;
        }
        public Builder selectedMarekr(List<Integer> selectedMarkers) {
            for (Integer id:selectedMarkers) {
                selectedDrawable.add(getDrawable(id));
            }
            return this;
        }

        public Builder textSize(float textSize) {
            mTextSize = textSize;
            return this;
        }

        public Builder preLineColor(@ColorInt int color) {
            mPreLineColor = color;
            return this;
        }

        public Builder startedLineColor(@ColorInt int color) {
            mStartedLineColor = color;
            return this;
        }

        public Builder preCircleColor(@ColorInt int color) {
            mPreCircleColor = color;
            return this;
        }

        public Builder underwayCircleColor(@ColorInt int color) {
            mUnderwayCircleColor = color;
            return this;
        }

        public Builder startedCircleColor(@ColorInt int color) {
            mStartedCircleColor = color;
            return this;
        }

        public Builder preStringColor(@ColorInt int color) {
            mPreStringColor = color;
            return this;
        }

        public Builder underwayStringColor(@ColorInt int color) {
            mUnderwayStringColor = color;
            return this;
        }

        public Builder startedStringColor(@ColorInt int color) {
            mStartedStringColor = color;
            return this;
        }

        /**
         * Changes marker size, text offsets and line height, since all of them scale with the
         * radius.
         */
        public Builder radius(int radius) {
            mRadius = radius;
            return this;
        }

        public Builder lineWidth(float width) {
            mLineWidth = width;
            return this;
        }

        /**
         * Redraws once after a chain of Builder calls; nothing before it triggers a redraw.
         */
        public void load() {
            invalidate();
        }
    }
}
