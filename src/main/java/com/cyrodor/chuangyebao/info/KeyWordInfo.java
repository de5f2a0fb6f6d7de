/*
 * Wraps one search term string, which is null until setName is called.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 热门搜索词
 */
public class KeyWordInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
