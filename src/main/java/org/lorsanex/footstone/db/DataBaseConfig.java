/*
 * Settings object for DbManager: it builds its SQLiteHelper from the context, name, version and
 * upgrade listener, and calls onDataChangeListener after writes.
 */
package org.lorsanex.footstone.db;

import android.content.Context;

import org.lorsanex.footstone.db.assit.SQLiteHelper;

/**
 * 数据库配置：文件名、版本、升级回调和数据变化回调
 */
public class DataBaseConfig {

    public Context context;
    public String dbName;
    public int dbVersion;
    public SQLiteHelper.OnUpdateListener onUpdateListener;
    public OnDataChangeListener onDataChangeListener;

    public DataBaseConfig(Context context, String dbName, int dbVersion, SQLiteHelper.OnUpdateListener onUpdateListener) {
        // Only the application context is kept, so the config does not hold on to an Activity that
        // created it.
        this.context = context.getApplicationContext();
        this.dbName = dbName;
        this.dbVersion = dbVersion;
        this.onUpdateListener = onUpdateListener;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * 某张表的数据被写入、更新或删除后回调
     */
    public interface OnDataChangeListener {
        void onDataChange(String tableName);
    }
}
