/*
 * Registers itself for lifecycle callbacks on construction. Each created activity is appended to
 * mActivityList, each destroyed one is removed, and the last resumed one becomes mCurrentActivity.
 * The finish methods loop over a copy of the list and call finishActivity, which removes an entry
 * before finishing it.
 */
package com.cyrodor.chuangyebao.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理应用中所有的 Activity. 作为 Activity 生命周期回调注册在 Application 上, 按打开的先后记录
 * 每个 Activity, 销毁时移除; 最近一个 onResume 的是当前 Activity
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by the most recent constructor; release does not clear it.
     */
    private static AppManager sInstance;

    private final Application mApplication;
    private final List<Activity> mActivityList = new ArrayList<>();
    private Activity mCurrentActivity;

    /**
     * 由 AppDelegate 在 Application 创建时生成, 此后 getInstance() 返回它
     */
    public AppManager(Application application) {
        this.mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
        sInstance = this;
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * 不再跟踪 Activity
     */
    public void release() {
        mApplication.unregisterActivityLifecycleCallbacks(this);
        // Drops every reference at once; activities that are still open are not finished.
        mActivityList.clear();
        mCurrentActivity = null;
    }

    /**
     * 添加 Activity, 已记录的不重复添加
     */
    public void addActivity(Activity activity) {
        // The contains check means calling this for an activity that onActivityCreated already
        // added changes nothing.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
        // Clears the current activity only if it is the one being removed; another activity keeps
        // its place as current.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    /**
     * 最近一个显示出来且未销毁的 Activity, 没有时为 null
     */
    public Activity getCurrentActivity() {
        // Set only in onActivityResumed and not cleared on pause, so this can be an activity that
        // is paused but not yet destroyed.
        return mCurrentActivity;
    }

    /**
     * 所有记录的 Activity, 从先打开的到后打开的; 返回的是副本, 遍历时可以关闭其中的 Activity
     */
    public List<Activity> getActivityList() {
        return new ArrayList<>(mActivityList);
    }

    public Activity[] getActivities() {
        // Same order as the list, with the first opened activity at index 0; getActivityStack is
        // an alias.
        return mActivityList.toArray(new Activity[0]);
    }

    public Activity[] getActivityStack() {
        return getActivities();
    }

    /**
     * 关闭并移除指定的 Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing first means the later onActivityDestroyed call finds nothing to remove. The
            // isFinishing check skips calling finish on an activity that is already finishing.
            removeActivity(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭指定类的所有 Activity
     */
    public void killActivity(Class<?> activityClass) {
        for (Activity activity : getActivityList()) {
            // Exact class match, so subclasses of activityClass stay open.
            if (activity.getClass().equals(activityClass)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 关闭除 activity 之外的所有 Activity
     */
    public void exitOtherActivity(Activity activity) {
        for (Activity other : getActivityList()) {
            if (other != activity) {
                finishActivity(other);
            }
        }
    }

    /**
     * 关闭所有 Activity
     */
    public void killAll() {
        for (Activity activity : getActivityList()) {
            finishActivity(activity);
        }
    }

    public void finishAllActivity() {
        killAll();
    }

    public void finishAllActivities() {
        killAll();
    }

    public void exitApp() {
        killAll();
    }

    /**
     * 回到首页: 关闭最先打开的 Activity 之上的所有 Activity
     */
    public void backToHome(Activity activity) {
        List<Activity> list = getActivityList();
        // Starting at index 1 keeps the first opened activity. Example: [Main, List, Detail]
        // finishes List and Detail and leaves Main.
        for (int i = 1; i < list.size(); i++) {
            finishActivity(list.get(i));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }
}
