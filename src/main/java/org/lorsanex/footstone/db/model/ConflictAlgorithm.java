/*
 * Wraps two of SQLiteDatabase's conflict constants; getAlgorithm supplies the int flag to insert
 * or update calls that take one.
 */
package org.lorsanex.footstone.db.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * 插入、更新遇到约束冲突时的处理方式，对应 SQLite 的 ON CONFLICT
 */
public enum ConflictAlgorithm {
    None(SQLiteDatabase.CONFLICT_NONE),
    Fail(SQLiteDatabase.CONFLICT_FAIL);

    private final int algorithm;

    ConflictAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public int getAlgorithm() {
        return algorithm;
    }
}
