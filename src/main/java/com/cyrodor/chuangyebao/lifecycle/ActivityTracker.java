/*
 * Tracks foreground and background through activity lifecycle callbacks and attaches per-activity
 * helpers. Starts and stops adjust a count of visible activities, skipping the stop/start pair of
 * a configuration change. The count reaching zero marks background, and a later start followed by
 * a resume with the screen interactive marks foreground. Creation binds ButterKnife and keeps the
 * Unbinder in an ActivityBean inside the activity's intent for destruction to release; opted-in
 * IActivity instances stay registered on RxBus between those same two callbacks. Pause-to-resume
 * gaps of one instance longer than one second are summed.
 */
package com.cyrodor.chuangyebao.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrodor.chuangyebao.bean.ActivityBean;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IActivity;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * activity生命周期管理
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private long pausedAtMillis;
    private int foregroundActivityCount = 0;
    /**
     * Set when an activity stops for a configuration change so the recreated instance's start is
     * not counted; rotating with one visible activity keeps the count at 1 instead of dropping to
     * 0 and rising again.
     */
    private boolean configChanging = false;
    /**
     * Turns into inForeground only on a resume with the screen interactive; if the screen is off
     * it stays set until a later resume.
     */
    private boolean pendingForeground = false;
    private boolean inForeground = false;
    private long totalPauseTime   = 0;

    private int lastActivityHash;      // 上一个Activity的hash值
    private String lastActivityName;   // 上一个Activity的名称

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.e(activity + " LorsanexLifecycleCallback onActivityCreated");

        ActivityBean bean = new ActivityBean();

        bean.setUnbinder(ButterKnife.bind(activity));

        activity.getIntent().putExtra("ActivityBean", bean);

        if (activity instanceof IActivity && ((IActivity) activity).useRxBus()) {
            RxBus.get().register(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.e(activity + " LorsanexLifecycleCallback onActivityStarted");
        // 当应用从后台切到前台，或者app第一次启动时
        if (foregroundActivityCount == 0 || !inForeground) {
            // Raised before the configuration-change return, so the start of a recreated activity
            // can raise it too.
            pendingForeground = true;
        }

        // 屏幕方向等配置改变引起的activity的Start-Stop没有计数
        if (configChanging) {
            configChanging = false;
            return;
        }

        foregroundActivityCount++;
        Logger.e(activity + " LorsanexLifecycleCallback onActivityStarted foregroundActivityCount："+foregroundActivityCount);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.e(activity + " LorsanexLifecycleCallback onActivityResumed");

        accumulatePauseTime(activity);

        if (pendingForeground && isScreenOn(activity)) {
            inForeground = true;
            Logger.e(activity + " LorsanexLifecycleCallback switch to foreground");
        }

        if (inForeground) {
            pendingForeground = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.e(activity + " LorsanexLifecycleCallback onActivityPaused");
        lastActivityName = getActivityName(activity);  //last paused activity
        lastActivityHash = activity.hashCode();
        pausedAtMillis = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.e(activity + " LorsanexLifecycleCallback onActivityStopped");

        // onActivityStarted clears this flag when the recreated instance starts, without
        // incrementing.
        if (activity.isChangingConfigurations()) {
            configChanging = true;
            return;
        }

        foregroundActivityCount--;
        //当foregroundActivityCount为0时说明所有activity都已停止，app切到后台
        if (foregroundActivityCount == 0) {
            inForeground = false;
            Logger.e(activity + " LorsanexLifecycleCallback switch to background");
        }

        Logger.e(activity + " LorsanexLifecycleCallback onActivityStopped foregroundActivityCount："+foregroundActivityCount);

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.e(activity + " LorsanexLifecycleCallback onActivitySaveInstanceState");

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.e(activity + " LorsanexLifecycleCallback onActivityDestroyed");


        // Reads back the bean stored at creation; a null bean or the no-op Unbinder.EMPTY leaves
        // nothing to unbind.
        ActivityBean bean = (ActivityBean) activity.getIntent().getSerializableExtra("ActivityBean");

        Unbinder unbinder = bean != null ? bean.getUnbinder() : null;
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }

        if (activity instanceof IActivity && ((IActivity) activity).useRxBus()) {
            RxBus.get().unregister(activity);
        }
        Logger.e(activity + " LorsanexLifecycleCallback onActivityDestroyed foregroundActivityCount："+foregroundActivityCount);

        if(totalPauseTime>0){
            Logger.e(activity +"LorsanexLifecycleCallback 应用暂停时间总计："+totalPauseTime);
        }
    }

    /**
     * Adds time only when the resumed activity matches the last paused one by class name and
     * hashCode: a pause at 10,000 ms and a resume at 13,500 ms add 3,500, while an 800 ms gap is
     * not over 1000 and is ignored.
     */
    private void accumulatePauseTime(Activity activity){
        if (getActivityName(activity).equals(lastActivityName) &&  activity.hashCode() == lastActivityHash) {
            long duration = System.currentTimeMillis() - pausedAtMillis;
            if(duration>1000){
                Logger.e(activity +"LorsanexLifecycleCallback 应用暂停时间："+duration);
                totalPauseTime+=duration;
            }
        }

        // Clearing on every resume stops a second resume without a pause, or a resume of another
        // activity, from adding time.
        lastActivityHash = -1;
        lastActivityName = null;
        pausedAtMillis = 0;
    }

    private boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }
    }

    private String getActivityName(Activity activity)
    {
        return activity.getClass().getCanonicalName();
    }

}
