/*
 * The application class keeps a static reference to itself and forwards onCreate, onTerminate and
 * component lookup to an AppDelegate.
 */
package org.lorsanex.footstone;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

import org.lorsanex.footstone.mvp.AppDelegate;
import org.lorsanex.footstone.mvp.IApp;

/**
 * 框架的 Application, 把生命周期交给 AppDelegate
 */
public class App extends Application implements IApp {

    private static App sApp;
    private AppDelegate mAppDelegate;

    /**
     * 当前的 Application
     */
    public static App app() {
        return sApp;
    }

    /**
     * 应用是否为可调试版本 (android:debuggable)
     */
    public static boolean isDebug() {
        return sApp != null && (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This is set in attachBaseContext, before onCreate, so app() and isDebug() work from here
        // on; before this point, app() returns null and isDebug() returns false.
        sApp = this;
        // The delegate is created here so that it already exists when onCreate forwards to it.
        mAppDelegate = new AppDelegate(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppDelegate.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mAppDelegate.onTerminate(this);
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        return mAppDelegate.getAppComponent();
    }
}
