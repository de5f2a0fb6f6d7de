/*
 * A started service that runs the subclass's checkUpdate on every start request. Returning
 * START_NOT_STICKY means the system does not restart it after killing it, and it refuses binding
 * by returning null.
 */
package org.lorsanex.footstone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 检查更新的服务基类: 每次启动时检查新版本, 子类负责下载和通知进度
 */
public abstract class BaseUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkUpdate();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 检查新版本
     */
    public abstract void checkUpdate();

    /**
     * 下载安装包
     */
    public abstract void download(String url);

    /**
     * 通知下载进度
     */
    public abstract void postProgress(String progress);
}
