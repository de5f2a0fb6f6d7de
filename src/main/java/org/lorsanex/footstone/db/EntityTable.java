/*
 * Maps an entity class to one SQLite table by reflection. The constructor collects the annotated
 * instance fields and their column names into two parallel lists and records which field is the
 * key. createSql, toValues, putColumnValue and fromCursor then walk those lists by index to build
 * the table, write a row and read one back. The key is kept apart so that an insert can leave it
 * out when the database assigns it, and setGeneratedKey writes the new row id into the entity
 * afterwards. Building a table fails unless some field carries @PrimaryKey.
 */
package org.lorsanex.footstone.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

/**
 * 实体类与表的映射：带 {@link Column} 或 {@link PrimaryKey} 的字段是列
 */
class EntityTable {

    final Class<?> entityClass;
    final String name;
    /**
     * Parallel to columns: fields.get(i) is stored in columns.get(i), and every method pairs the
     * two lists by index, so they must always be appended together.
     */
    final List<Field> fields = new ArrayList<>();
    final List<String> columns = new ArrayList<>();
    Field keyField;
    String keyColumn;
    boolean autoIncrement;

    EntityTable(Class<?> entityClass) {
        this.entityClass = entityClass;
        Table table = entityClass.getAnnotation(Table.class);
        // Without @Table the simple class name is the table name, e.g. "User" for a class User.
        this.name = table != null ? table.value() : entityClass.getSimpleName();
        // Walks up from the entity class through its superclasses and stops before Object, so
        // annotated fields that are inherited also become columns; the subclass's own fields are
        // added first.
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                // Static fields are skipped even when they are annotated.
                if ((column == null && key == null) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Made accessible once here, so the later reflective get and set calls also work
                // on private fields.
                field.setAccessible(true);
                // A field that has only @PrimaryKey uses its field name as the column name.
                String columnName = column != null ? column.value() : field.getName();
                // If more than one field carries @PrimaryKey, the last one scanned becomes the
                // key.
                if (key != null) {
                    keyField = field;
                    keyColumn = columnName;
                    autoIncrement = key.value() == AssignType.AUTO_INCREMENT;
                }
                fields.add(field);
                columns.add(columnName);
            }
        }
        if (keyField == null) {
            throw new IllegalArgumentException(entityClass.getName() + " has no @PrimaryKey");
        }
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columnDefinition(i));
            if (fields.get(i) == keyField) {
                sb.append(" PRIMARY KEY").append(autoIncrement ? " AUTOINCREMENT" : "");
            }
        }
        return sb.append(")").toString();
    }

    String columnDefinition(int index) {
        return quote(columns.get(index)) + " " + sqlType(fields.get(index).getType());
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, so a"b becomes "a""b".
     */
    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Booleans map to INTEGER because putValue stores them as 1 or 0. Any type not listed here,
     * String included, maps to TEXT.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    Object getKey(Object entity) {
        try {
            return keyField.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 自增主键还是 0（或 null）时不写主键，由数据库分配
     */
    boolean needsGeneratedKey(Object entity) {
        Object key = getKey(entity);
        // True only for an auto-increment key that is null or numerically zero. A String key "0"
        // is not a Number, so it counts as already set.
        return autoIncrement && (key == null || (key instanceof Number && ((Number) key).longValue() == 0));
    }

    /**
     * Converts the row id to the key field's type. For an int key it is narrowed with an int cast,
     * and keys of any other type are left unchanged.
     */
    void setGeneratedKey(Object entity, long rowId) {
        try {
            Class<?> type = keyField.getType();
            if (type == int.class || type == Integer.class) {
                keyField.set(entity, (int) rowId);
            } else if (type == long.class || type == Long.class) {
                keyField.set(entity, rowId);
            } else if (type == String.class) {
                keyField.set(entity, String.valueOf(rowId));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With withKey false the key column is left out. Callers pair this with needsGeneratedKey so
     * that the database picks the id.
     */
    ContentValues toValues(Object entity, boolean withKey) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (field == keyField && !withKey) {
                continue;
            }
            try {
                putValue(values, columns.get(i), field.get(entity));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /**
     * 按列名取字段当前的值，列名不存在时返回 false
     */
    boolean putColumnValue(ContentValues values, String column, Object entity) {
        // Matches the column name exactly and case-sensitively against the mapped names.
        int index = columns.indexOf(column);
        if (index < 0) {
            return false;
        }
        try {
            putValue(values, column, fields.get(index).get(entity));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Booleans become 1 or 0, the same encoding that WhereBuilder uses for bound arguments. Float
     * and Double are widened to double. Any other non-null object, such as a Short, is stored as
     * its toString text.
     */
    static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Needs a no-argument constructor of any visibility. A column that is missing from the cursor
     * or holds NULL leaves its field at the value the constructor set. Fields whose type is not
     * listed below are not read back, even though they were written as text.
     */
    Object fromCursor(Cursor cursor) {
        try {
            Constructor<?> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndex(columns.get(i));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = fields.get(i);
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + entityClass.getName(), e);
        }
    }
}
