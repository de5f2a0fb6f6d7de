package org.lorsanex.footstone;

import com.cyrodor.chuangyebao.core.AppManager;

/**
 * 全局的组件, 由 AppDelegate 创建, 通过 IApp.getAppComponent() 取得
 */
public class AppComponent {

    private final AppManager mAppManager;

    public AppComponent(AppManager appManager) {
        this.mAppManager = appManager;
    }

    /**
     * 管理所有 Activity 的 AppManager
     */
    public AppManager appManager() {
        return mAppManager;
    }
}
