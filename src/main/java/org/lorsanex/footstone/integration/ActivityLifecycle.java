/*
 * Registered on the Application. It creates an ActivityDelegate for each IActivity at creation,
 * keeps it keyed by the activity, forwards each later callback to it and drops it at destroy.
 * Activities that are not IActivity have no entry, so their later callbacks do nothing here. Every
 * FragmentActivity also gets the shared FragmentLifecycle and the injected fragment callbacks
 * registered on its support FragmentManager.
 */
package org.lorsanex.footstone.integration;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.mvp.ActivityDelegate;
import org.lorsanex.footstone.mvp.IActivity;
import org.lorsanex.footstone.mvp.impl.ActivityDelegateImpl;

/**
 * 框架的 Activity 生命周期回调: 把实现了 IActivity 的 Activity 的生命周期交给 ActivityDelegate,
 * 并给每个 FragmentActivity 的 FragmentManager 注册 Fragment 生命周期回调
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds one delegate per IActivity, from onActivityCreated until onActivityDestroyed removes
     * it.
     */
    private final Map<Activity, ActivityDelegate> mDelegates = new HashMap<>();
    /**
     * One FragmentLifecycle instance is registered on every FragmentManager, so its map holds
     * delegates of fragments from all activities.
     */
    private final FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycle = new FragmentLifecycle();
    private final List<FragmentManager.FragmentLifecycleCallbacks> mFragmentLifecycles;

    /**
     * The list is kept by reference, so entries present when an activity is created are the ones
     * registered for it.
     */
    public ActivityLifecycle(List<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycles) {
        this.mFragmentLifecycles = fragmentLifecycles;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof IActivity) {
            ActivityDelegate delegate = new ActivityDelegateImpl(activity);
            mDelegates.put(activity, delegate);
            // 设置布局, 之后 Activity 自己的 onCreate 才调用 initView
            delegate.onCreate(savedInstanceState);
        }
        // Checked separately from IActivity: a FragmentActivity that is not an IActivity still
        // gets fragment callbacks.
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // 框架的回调在前, 注入的回调在后; 嵌套的子 Fragment 也会回调
            fm.registerFragmentLifecycleCallbacks(mFragmentLifecycle, true);
            for (FragmentManager.FragmentLifecycleCallbacks callbacks : mFragmentLifecycles) {
                fm.registerFragmentLifecycleCallbacks(callbacks, true);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities without a delegate get null here and are skipped; the other forwarding
        // methods follow the same pattern.
        ActivityDelegate delegate = mDelegates.get(activity);
        if (delegate != null) delegate.onStart();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityDelegate delegate = mDelegates.get(activity);
        if (delegate != null) delegate.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityDelegate delegate = mDelegates.get(activity);
        if (delegate != null) delegate.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityDelegate delegate = mDelegates.get(activity);
        if (delegate != null) delegate.onStop();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityDelegate delegate = mDelegates.get(activity);
        if (delegate != null) delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Fragment 的回调不注销: FragmentActivity 在此之后才销毁其中的 Fragment, FragmentManager 随 Activity 一起释放
        ActivityDelegate delegate = mDelegates.remove(activity);
        // remove fetches and drops the delegate in one step, so onDestroy runs at most once per
        // created delegate.
        if (delegate != null) delegate.onDestroy();
    }
}
