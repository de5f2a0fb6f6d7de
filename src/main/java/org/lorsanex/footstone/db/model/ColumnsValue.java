/*
 * Names the columns that an update writes, with optional values matched to those columns by index.
 */
package org.lorsanex.footstone.db.model;

/**
 * 更新时只写这些列；values 为 null 时取实体里的值，否则按下标一一对应
 */
public class ColumnsValue {

    public String[] columns;
    private Object[] values;

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    public boolean hasValues() {
        return values != null;
    }

    /**
     * Valid only when hasValues is true and index lies within the values array.
     */
    public Object getValue(int index) {
        return values[index];
    }
}
