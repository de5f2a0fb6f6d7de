/*
 * Groups SuperInfo items under one time value, together with a count.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryInfo implements Serializable {

    public int num;
    public String time;
    public List<SuperInfo> info;
}
