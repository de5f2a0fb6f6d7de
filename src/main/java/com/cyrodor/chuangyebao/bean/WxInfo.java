/*
 * Plain holder of three public strings, name, pic and dis, with no behavior.
 */
package com.cyrodor.chuangyebao.bean;

public class WxInfo {
    public String name;
    public String pic;
    public String dis;
}
