/*
 * Public fields with getters only; values are set by writing the fields directly.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

/**
 * 地区（省份）：id 和名称
 */
public class AddrInfoBean implements Serializable {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
