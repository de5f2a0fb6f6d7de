/*
 * Base for stored entities; it carries a long id that reads 0 until set.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 存入数据库的实体的基类：id 是表的主键，保存时由数据库填入
 */
public class EntityBase {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
