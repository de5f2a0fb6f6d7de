/*
 * Always draws the current month. monthInfo gives the weekday of day 1 and the number of days, and
 * onMeasure turns these into rows. onDraw places day d in cell offset + d − 1 of a seven-column
 * grid below the weekday row.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到日历：本月的月历，首行为星期，已签到的日子画红圈，今天的数字为红色。
 */
public class CalendarView extends View {
	private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> checkInDays = new ArrayList<Integer>();
	/**
	 * Each row is 40dp high; the text is 14sp.
	 */
	private final int mRowHeight;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRowHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 本月已签到的日子（几号） */
	public void initCheckInDate(List<Integer> days) {
		checkInDays.clear();
		checkInDays.addAll(days);
		// This only redraws: the row count depends on the month alone, not on these days.
		invalidate();
	}

	/** 本月第一天是星期几（0 为星期日）和本月天数 */
	private static int[] monthInfo(Calendar today) {
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one.
		return new int[]{first.get(Calendar.DAY_OF_WEEK) - 1, today.getActualMaximum(Calendar.DAY_OF_MONTH)};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] info = monthInfo(Calendar.getInstance());
		// Week rows are rounded up, plus one header row. A month starting on Wednesday (3) with 31
		// days gives (3+31+6)/7 + 1 = 6.
		int rows = (info[0] + info[1] + 6) / 7 + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(rows * mRowHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Calendar today = Calendar.getInstance();
		int[] info = monthInfo(today);
		float cellWidth = getWidth() / 7f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Shifts the baseline so the text is vertically centered on y.
		float textOffset = -(fm.ascent + fm.descent) / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEKS[i], cellWidth * (i + 0.5f), mRowHeight / 2f + textOffset, mPaint);
		}
		for (int day = 1; day <= info[1]; day++) {
			int cell = info[0] + day - 1;
			float cx = cellWidth * (cell % 7 + 0.5f);
			// The 1.5 skips the header row and centers the text within its row.
			float cy = mRowHeight * (cell / 7 + 1.5f);
			if (checkInDays.contains(day)) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(Color.RED);
				canvas.drawCircle(cx, cy, Math.min(cellWidth, mRowHeight) * 0.4f, mPaint);
				// Set back to FILL so the day number is drawn solid.
				mPaint.setStyle(Paint.Style.FILL);
			}
			mPaint.setColor(day == today.get(Calendar.DAY_OF_MONTH) ? Color.RED : Color.BLACK);
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, mPaint);
		}
	}
}
