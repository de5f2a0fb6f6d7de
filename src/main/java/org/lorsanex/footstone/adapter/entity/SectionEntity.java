/*
 * One row of a sectioned list: either a header row carrying a title, or a content row carrying a
 * value t.
 */
package org.lorsanex.footstone.adapter.entity;

/**
 * 分组条目：头部只有标题 header，内容条目带数据 t
 */
public class SectionEntity<T> {
    public boolean isHeader;
    public String header;
    public T t;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
