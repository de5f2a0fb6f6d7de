package com.cyrodor.chuangyebao.lifecycle;

import android.app.Application;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.AppDelegate;

/**
 * app 生命周期管理类
 */
public class AppLifecycle implements AppDelegate.Lifecycle {
    @Override
    public void onCreate(Application application) {
        Logger.e(application + " LorsanexLifecycleCallback onCreate");

    }

    @Override
    public void onTerminate(Application application) {
        Logger.e(application + " LorsanexLifecycleCallback onTerminate");

    }
}
