package com.cyrodor.chuangyebao.lifecycle;

import android.app.Application;

import org.lorsanex.footstone.db.DataBaseConfig;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.AppDelegate;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * app 生命周期管理类
 */
public class AppLifecycle implements AppDelegate.Lifecycle {
    @Override
    public void onCreate(Application application) {
        Logger.e(application + " LorsanexLifecycleCallback onCreate");
        // Each table change is posted on RxBus with the table name as tag and payload, so screens
        // that show stored rows ("UserData", "InterestIndustry", ...) redraw when they are saved.
        DataBaseConfig config = new DataBaseConfig(application, application.getPackageName() + ".db", 1, null);
        config.setOnDataChangeListener(new DataBaseConfig.OnDataChangeListener() {
            @Override
            public void onDataChange(String tableName) {
                RxBus.get().post(tableName, tableName);
            }
        });
        DbManager.init(1, config);
    }

    @Override
    public void onTerminate(Application application) {
        Logger.e(application + " LorsanexLifecycleCallback onTerminate");

    }
}
