/*
 * Opens the named database at the given version. onCreate does nothing, and onUpgrade hands the
 * old and new version numbers to the listener when one was supplied.
 */
package org.lorsanex.footstone.db.assit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开数据库；表在实体第一次使用时创建，版本升级交给 {@link OnUpdateListener}
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private final OnUpdateListener onUpdateListener;

    public SQLiteHelper(Context context, String name, int version, OnUpdateListener onUpdateListener) {
        super(context, name, null, version);
        this.onUpdateListener = onUpdateListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without a listener an upgrade leaves the schema as it was, while SQLiteOpenHelper still
        // records the new version.
        if (onUpdateListener != null) {
            onUpdateListener.onUpdate(db, oldVersion, newVersion);
        }
    }

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
