/*
 * Counts down to an end time read from the elapsed-realtime clock, so changes to the wall clock do
 * not shift it. setTimeLong sets the end time and runs the ticker at once. Each tick shows the
 * remaining whole seconds and posts itself again a second later. When no time is left, it shows
 * zero, posts the bus event once and stops. Detaching removes the pending tick.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;

import java.util.Locale;

/**
 * 限时秒杀的倒计时：setTimeLong 给出剩余秒数，每秒刷新“天 时:分:秒”，到 0 时停下并发出
 * RxBus 的 "countDown" 事件，页面据此关掉限时区块。
 */
public class CountDownTextView extends AppCompatTextView {
    private long mEndTime;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // Adding 999 rounds up: 1500 ms left shows 2 seconds, and the count reaches 0 only
            // when no time is left.
            long left = (mEndTime - SystemClock.elapsedRealtime() + 999) / 1000;
            if (left <= 0) {
                setText(format(0));
                RxBus.get().post("countDown", "countDown");
                return;
            }
            setText(format(left));
            postDelayed(this, 1000);
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 剩余秒数，开始倒计时 */
    public void setTimeLong(long seconds) {
        // Removing the pending tick first keeps a restart from running two tickers at once.
        removeCallbacks(mTicker);
        mEndTime = SystemClock.elapsedRealtime() + seconds * 1000;
        mTicker.run();
    }

    static String format(long seconds) {
        // Example: 90061 seconds gives 1天 01:01:01, and under one day the day part is dropped.
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (days > 0) {
            return String.format(Locale.CHINA, "%d天 %02d:%02d:%02d", days, hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTicker);
    }
}
