package org.lorsanex.footstone.integration;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.lorsanex.footstone.mvp.AppDelegate;

/**
 * 全局配置模块. 在 AndroidManifest.xml 的 application 中声明
 * {@code <meta-data android:name="实现类的全名" android:value="ConfigModule" />},
 * AppDelegate 启动时读取并实例化它, 收集它注入的各类生命周期回调
 */
public interface ConfigModule {

    /**
     * 注入 Application 的生命周期回调
     */
    void injectAppLifecycle(Context context, List<AppDelegate.Lifecycle> lifecycles);

    /**
     * 注入 Activity 的生命周期回调, 注册到 Application 上
     */
    void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles);

    /**
     * 注入 Fragment 的生命周期回调, 注册到每个 FragmentActivity 的 FragmentManager 上
     */
    void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles);
}
