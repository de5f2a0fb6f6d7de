/*
 * Groups one named way of earning with its list of ActionBean entries.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class EarnActionBean implements Serializable {

    /**
     * 行为方式名称
     */
    public String name;
    public List<ActionBean> list;
}
