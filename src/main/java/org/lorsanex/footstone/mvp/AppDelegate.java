/*
 * Works in three phases. The constructor reads the manifest, instantiates each ConfigModule and
 * lets it fill the app, activity and fragment callback lists. onCreate builds the AppComponent,
 * registers the framework ActivityLifecycle and then the injected activity callbacks, and runs the
 * app callbacks. onTerminate unregisters those callbacks, releases the app manager and runs the
 * app terminate callbacks. onTerminate and getAppComponent rely on fields that only onCreate sets.
 */
package org.lorsanex.footstone.mvp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.cyrodor.chuangyebao.core.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.AppComponent;
import org.lorsanex.footstone.integration.ActivityLifecycle;
import org.lorsanex.footstone.integration.ConfigModule;

/**
 * Application 的代理: 读取 AndroidManifest.xml 中值为 "ConfigModule" 的 meta-data, 实例化这些
 * ConfigModule, 收集并注册它们注入的 Application / Activity / Fragment 生命周期回调
 */
public class AppDelegate implements IApp {

    /**
     * meta-data 的值为此字符串时, 它的 name 就是一个 ConfigModule 实现类的全名
     */
    public static final String CONFIG_MODULE_VALUE = "ConfigModule";

    /**
     * Application 的生命周期回调
     */
    public interface Lifecycle {
        void onCreate(Application application);

        void onTerminate(Application application);
    }

    /**
     * Filled only by the modules in the constructor; later phases walk the lists in the order
     * entries were added.
     */
    private final List<Lifecycle> mAppLifecycles = new ArrayList<>();
    private final List<Application.ActivityLifecycleCallbacks> mActivityLifecycles = new ArrayList<>();
    /**
     * Handed by reference to ActivityLifecycle, which registers these on each FragmentActivity's
     * manager.
     */
    private final List<FragmentManager.FragmentLifecycleCallbacks> mFragmentLifecycles = new ArrayList<>();
    private Application.ActivityLifecycleCallbacks mActivityLifecycle;
    /**
     * Null until onCreate runs.
     */
    private AppComponent mAppComponent;

    public AppDelegate(Context context) {
        // Modules run in list order, so each later module sees the entries added by earlier ones.
        for (ConfigModule module : parseModules(context)) {
            module.injectAppLifecycle(context, mAppLifecycles);
            module.injectActivityLifecycle(context, mActivityLifecycles);
            module.injectFragmentLifecycle(context, mFragmentLifecycles);
        }
    }

    public void onCreate(Application application) {
        // AppManager 先注册, 之后的回调里即可取到当前页面
        mAppComponent = new AppComponent(new AppManager(application));
        // 框架的回调先于注入的回调: 布局在 ButterKnife 绑定等之前设置好
        mActivityLifecycle = new ActivityLifecycle(mFragmentLifecycles);
        application.registerActivityLifecycleCallbacks(mActivityLifecycle);
        for (Application.ActivityLifecycleCallbacks callbacks : mActivityLifecycles) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
        // App callbacks run last, after all activity callbacks are registered.
        for (Lifecycle lifecycle : mAppLifecycles) {
            lifecycle.onCreate(application);
        }
    }

    public void onTerminate(Application application) {
        application.unregisterActivityLifecycleCallbacks(mActivityLifecycle);
        for (Application.ActivityLifecycleCallbacks callbacks : mActivityLifecycles) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        // The app manager is released before the app terminate callbacks run.
        mAppComponent.appManager().release();
        for (Lifecycle lifecycle : mAppLifecycles) {
            lifecycle.onTerminate(application);
        }
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    /**
     * 按 meta-data 的声明顺序实例化 ConfigModule. 声明的类找不到、不能实例化或不是 ConfigModule 时抛出异常
     */
    private static List<ConfigModule> parseModules(Context context) {
        // Stays empty when there is no meta-data or no entry has the ConfigModule value.
        List<ConfigModule> modules = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    // The key is taken as the fully qualified class name.
                    if (CONFIG_MODULE_VALUE.equals(info.metaData.get(key))) {
                        // newInstance needs a public no-argument constructor; a class that is not
                        // a ConfigModule fails the cast here.
                        modules.add((ConfigModule) Class.forName(key).newInstance());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | ClassCastException e) {
            // Package, reflection and cast errors all become one unchecked exception, so a bad
            // declaration stops the constructor.
            throw new RuntimeException("Unable to load ConfigModule", e);
        }
        return modules;
    }
}
