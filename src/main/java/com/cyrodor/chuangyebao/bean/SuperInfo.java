/*
 * Serves as a multi-type list entry with a style code, top flag, content, keyword and message
 * text. The two-argument constructor sets only item_style and msg; the no-argument one leaves
 * every field at its default.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

/**
 * 自定义的uper 实体类
 */

public class SuperInfo extends MultiItemEntity implements Serializable {
    public int item_style;
    public int is_top;
    public String content;
    public String keyword;

    public SuperInfo(int item_style, String msg) {
        this.item_style = item_style;
        this.msg = msg;
    }

    public SuperInfo() {
    }

    public String msg;
}
