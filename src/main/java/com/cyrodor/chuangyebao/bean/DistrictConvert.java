/*
 * Nests districts as a tree: each node maps keys to its child nodes in cell, and the LinkedHashMap
 * keeps them in insertion order.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class DistrictConvert implements Serializable {

    public String name;
    public String zip;
    public String code;
    public String callcode;
    public LinkedHashMap<String, DistrictConvert> cell;
}
