package org.lorsanex.footstone.db.enums;

/**
 * 主键的赋值方式
 */
public enum AssignType {
    /**
     * 由调用者赋值，保存前必须设置
     */
    BY_MYSELF,
    /**
     * 数据库自增，插入后回填到字段
     */
    AUTO_INCREMENT
}
