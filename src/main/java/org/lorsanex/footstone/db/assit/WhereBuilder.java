/*
 * Holds a single where clause and its positional arguments for a table class; each where call
 * replaces the previous clause and arguments.
 */
package org.lorsanex.footstone.db.assit;

/**
 * where 条件，值用 ? 占位，按顺序绑定
 */
public class WhereBuilder<T> {

    private final Class<T> tableClass;
    private String where;
    private Object[] whereArgs;

    public WhereBuilder(Class<T> tableClass) {
        this.tableClass = tableClass;
    }

    public WhereBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public Class<T> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where;
    }

    /**
     * 绑定参数转成字符串，boolean 按库里存的 1/0
     */
    public String[] getWhereArgs() {
        // Returns null when there are no arguments, so the selection runs without bindings.
        // Otherwise each argument becomes a string: (true, 5, null) becomes {"1", "5", "null"}.
        if (whereArgs == null || whereArgs.length == 0) {
            return null;
        }
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) {
            Object arg = whereArgs[i];
            if (arg instanceof Boolean) {
                args[i] = (Boolean) arg ? "1" : "0";
            } else {
                args[i] = String.valueOf(arg);
            }
        }
        return args;
    }
}
