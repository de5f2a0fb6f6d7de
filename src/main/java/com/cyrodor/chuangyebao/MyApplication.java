package com.cyrodor.chuangyebao;

import org.lorsanex.footstone.App;

/**
 * 应用的 Application. 全局配置 (lifecycle/GlobalConfiguration) 由 AndroidManifest.xml 中值为
 * "ConfigModule" 的 meta-data 声明, 由 App 的 AppDelegate 读取
 */
public class MyApplication extends App {

    public static MyApplication getInstance() {
        return (MyApplication) app();
    }
}
