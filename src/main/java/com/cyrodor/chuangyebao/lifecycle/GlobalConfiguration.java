/*
 * Hands the framework's ConfigModule its lifecycle hooks: an AppLifecycle for application creation
 * and termination, which sets up the database and relays table changes over RxBus, and an
 * ActivityTracker for activity callbacks; no fragment callbacks are added.
 */
package com.cyrodor.chuangyebao.lifecycle;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.lorsanex.footstone.integration.ConfigModule;
import org.lorsanex.footstone.mvp.AppDelegate;

/**
 * 局部和全部的全局配置类
 */
public class GlobalConfiguration implements ConfigModule {

    @Override
    public void injectAppLifecycle(Context context, List<AppDelegate.Lifecycle> lifecycles) {
        lifecycles.add(new AppLifecycle()); //Application 生命周期管理类
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityTracker());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
    }
}
