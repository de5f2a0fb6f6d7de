/*
 * Maps entity classes onto SQLite tables through a process-wide instance. Each public operation
 * first calls table(), which builds and caches an EntityTable per class and creates the table or
 * adds missing columns. It then runs the statement with values passed as bound arguments, and
 * after each write or delete it calls notifyChange with the table name. Collection writes go
 * through eachInTransaction, so all rows commit together and each touched table is notified once
 * afterwards.
 */
package org.lorsanex.footstone.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lorsanex.footstone.App;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.db.assit.SQLiteHelper;
import org.lorsanex.footstone.db.assit.WhereBuilder;
import org.lorsanex.footstone.db.model.ColumnsValue;
import org.lorsanex.footstone.db.model.ConflictAlgorithm;

/**
 * 注解实体的增删改查。表在实体第一次使用时建立，实体新增的列自动补到表上。
 * 所有值都以参数绑定，不拼进 SQL。
 */
public class DbManager {

    /**
     * The single shared manager; init replaces it and getInstance creates it on demand.
     */
    private static DbManager instance;

    private final int type;
    private final DataBaseConfig config;
    private final SQLiteHelper helper;
    /**
     * Per-class metadata cache. An entry exists only after its table was created and missing
     * columns were added, so that work runs once per class per manager.
     */
    private final Map<Class<?>, EntityTable> tables = new HashMap<>();

    private DbManager(int type, DataBaseConfig config) {
        this.type = type;
        this.config = config;
        this.helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
    }

    /**
     * 用给定配置打开数据库，替换之前的实例
     *
     * @param type   实例类型，1 为单表实例（不做级联）
     * @param config 数据库配置
     */
    public static synchronized DbManager init(int type, DataBaseConfig config) {
        if (instance != null) {
            // The old helper is closed before the instance is replaced, so its database connection
            // is released.
            instance.helper.close();
        }
        instance = new DbManager(type, config);
        return instance;
    }

    /**
     * 未初始化时用应用的包名建库（版本 1）
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            // The fallback configuration uses a database file named after the package plus ".db",
            // version 1, and no upgrade or change listener.
            instance = new DbManager(1, new DataBaseConfig(App.app(), App.app().getPackageName() + ".db", 1, null));
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads touching a new class at the same time cannot both run the DDL
     * and race on the cache.
     */
    private synchronized EntityTable table(Class<?> entityClass) {
        EntityTable table = tables.get(entityClass);
        if (table == null) {
            table = new EntityTable(entityClass);
            SQLiteDatabase db = db();
            db.execSQL(table.createSql());
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + EntityTable.quote(table.name) + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            } finally {
                cursor.close();
            }
            // Columns the table lacks are appended with ALTER TABLE ADD COLUMN; table columns the
            // entity no longer has are never dropped.
            for (int i = 0; i < table.columns.size(); i++) {
                if (!existing.contains(table.columns.get(i))) {
                    db.execSQL("ALTER TABLE " + EntityTable.quote(table.name) + " ADD COLUMN " + table.columnDefinition(i));
                }
            }
            tables.put(entityClass, table);
        }
        return table;
    }

    private void notifyChange(EntityTable table) {
        if (config.onDataChangeListener != null) {
            config.onDataChangeListener.onDataChange(table.name);
        }
    }

    /* ---------------- 查询 ---------------- */

    public <T> ArrayList<T> query(Class<T> entityClass) {
        return query(new QueryBuilder<>(entityClass));
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        EntityTable table = table(builder.getQueryClass());
        WhereBuilder<T> where = builder.getWhereBuilder();
        ArrayList<T> list = new ArrayList<>();
        // Null columns selects every column. The where clause, its arguments and the order come
        // from the builder, and fromCursor turns each row into an entity.
        Cursor cursor = db().query(EntityTable.quote(table.name), null, where.getWhere(), where.getWhereArgs(),
                null, null, builder.getOrderBy());
        try {
            while (cursor.moveToNext()) {
                list.add((T) table.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 按主键查一条，没有时返回 null
     */
    public <T> T queryById(Object id, Class<T> entityClass) {
        EntityTable table = table(entityClass);
        ArrayList<T> list = query(new QueryBuilder<>(entityClass)
                .where(EntityTable.quote(table.keyColumn) + " = ?", id));
        return list.isEmpty() ? null : list.get(0);
    }

    public long queryCount(Class<?> entityClass) {
        return DatabaseUtils.queryNumEntries(db(), EntityTable.quote(table(entityClass).name));
    }

    /* ---------------- 写入 ---------------- */

    /**
     * 有同主键的行时替换，否则插入；返回行号，失败为 -1
     */
    public long save(Object entity) {
        EntityTable table = table(entity.getClass());
        long rowId = write(table, entity, SQLiteDatabase.CONFLICT_REPLACE);
        // Listeners are notified even when the write returned -1.
        notifyChange(table);
        return rowId;
    }

    public int save(Collection<?> entities) {
        return writeAll(entities, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 只插入，主键已存在时不写并返回 -1
     */
    public long insert(Object entity) {
        EntityTable table = table(entity.getClass());
        long rowId = write(table, entity, SQLiteDatabase.CONFLICT_IGNORE);
        notifyChange(table);
        return rowId;
    }

    public int insert(Collection<?> entities) {
        return writeAll(entities, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private long write(EntityTable table, Object entity, int conflictAlgorithm) {
        // When the entity needs a generated key, toValues is called with false. After a successful
        // insert, the returned rowId is written back into the entity so it can later be updated or
        // deleted by key.
        boolean generated = table.needsGeneratedKey(entity);
        long rowId = db().insertWithOnConflict(EntityTable.quote(table.name), null,
                table.toValues(entity, !generated), conflictAlgorithm);
        if (generated && rowId != -1) {
            table.setGeneratedKey(entity, rowId);
        }
        return rowId;
    }

    private int writeAll(Collection<?> entities, final int conflictAlgorithm) {
        return eachInTransaction(entities, new RowOperation() {
            @Override
            public int apply(EntityTable table, Object entity) {
                // Each row counts 1 unless the insert returned -1; for example, three entities
                // inserted with IGNORE where one key already exists give 2.
                return write(table, entity, conflictAlgorithm) != -1 ? 1 : 0;
            }
        });
    }

    private interface RowOperation {
        int apply(EntityTable table, Object entity);
    }

    /**
     * 在一个事务里对每个实体做 operation，提交后按表通知变化；返回 operation 结果之和
     */
    private int eachInTransaction(Collection<?> entities, RowOperation operation) {
        // Null or empty input returns 0 without opening the database or notifying anyone.
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        // A set, so a table touched by many rows is notified only once.
        Set<EntityTable> changed = new HashSet<>();
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                // Entities of different classes may be mixed; each one resolves its own table.
                EntityTable table = table(entity.getClass());
                count += operation.apply(table, entity);
                changed.add(table);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example when apply throws, endTransaction
            // rolls every row back, and the exception also skips the notifications.
            db.endTransaction();
        }
        // Notifications run after the commit, so a listener that queries sees the new rows.
        for (EntityTable table : changed) {
            notifyChange(table);
        }
        return count;
    }

    /* ---------------- 更新 ---------------- */

    /**
     * 按主键更新所有列，返回受影响的行数
     */
    public int update(Object entity) {
        return update(entity, null, ConflictAlgorithm.None);
    }

    /**
     * 按主键更新 columnsValue 里的列（为 null 时更新所有列）
     */
    public int update(Object entity, ColumnsValue columnsValue, ConflictAlgorithm conflictAlgorithm) {
        EntityTable table = table(entity.getClass());
        int count = updateRow(table, entity, columnsValue, conflictAlgorithm);
        notifyChange(table);
        return count;
    }

    public int update(Collection<?> entities, final ColumnsValue columnsValue, final ConflictAlgorithm conflictAlgorithm) {
        return eachInTransaction(entities, new RowOperation() {
            @Override
            public int apply(EntityTable table, Object entity) {
                return updateRow(table, entity, columnsValue, conflictAlgorithm);
            }
        });
    }

    private int updateRow(EntityTable table, Object entity, ColumnsValue columnsValue, ConflictAlgorithm conflictAlgorithm) {
        ContentValues values;
        if (columnsValue == null) {
            // With no column list, every entity column is written via toValues(entity, false).
            values = table.toValues(entity, false);
        } else {
            values = new ContentValues();
            for (int i = 0; i < columnsValue.columns.length; i++) {
                String column = columnsValue.columns[i];
                // If columnsValue carries values, the i-th value goes to the i-th column.
                // Otherwise the value is read from the entity for that column, and an unknown
                // column name throws.
                if (columnsValue.hasValues()) {
                    EntityTable.putValue(values, column, columnsValue.getValue(i));
                } else if (!table.putColumnValue(values, column, entity)) {
                    throw new IllegalArgumentException("no column " + column + " in " + table.name);
                }
            }
        }
        // The row is matched by its key, bound as String.valueOf(getKey). The algorithm constant
        // decides how a constraint clash is handled, and the number of affected rows is returned.
        return db().updateWithOnConflict(EntityTable.quote(table.name), values,
                EntityTable.quote(table.keyColumn) + " = ?", new String[]{String.valueOf(table.getKey(entity))},
                conflictAlgorithm.getAlgorithm());
    }

    /* ---------------- 删除 ---------------- */

    /**
     * 按主键删除一条
     */
    public int delete(Object entity) {
        EntityTable table = table(entity.getClass());
        // Deletes by key, bound as text; when no row has that key the count is 0, and listeners
        // are still notified.
        int count = db().delete(EntityTable.quote(table.name), EntityTable.quote(table.keyColumn) + " = ?",
                new String[]{String.valueOf(table.getKey(entity))});
        notifyChange(table);
        return count;
    }

    /**
     * 删除表里所有行
     */
    public int delete(Class<?> entityClass) {
        return deleteAll(entityClass);
    }

    public int deleteAll(Class<?> entityClass) {
        EntityTable table = table(entityClass);
        // A null where clause removes every row in the table.
        int count = db().delete(EntityTable.quote(table.name), null, null);
        notifyChange(table);
        return count;
    }

    public int delete(WhereBuilder<?> where) {
        // The table comes from the builder's entity class, and the builder's where clause and
        // arguments are passed through unchanged.
        EntityTable table = table(where.getTableClass());
        int count = db().delete(EntityTable.quote(table.name), where.getWhere(), where.getWhereArgs());
        notifyChange(table);
        return count;
    }
}
