/*
 * A serializable list entry with public fields, whose item type depends on which constructor is
 * used.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public class ActionBean extends MultiItemEntity implements Serializable {

    public int id;
    public String headerTitle;
    public int type;
    public String msg;
    public int period;
    public int empirical; // 获得经验值
    public int integral; // 获得积分
    public long create_time;
    public int state;
    public int num;

    /**
     * A non-empty title gives item type 0 with headerTitle set; a null or empty title gives type 2
     * and leaves headerTitle null.
     */
    public ActionBean(String headerTitle) {
        if (!TextUtils.isEmpty(headerTitle)) {
            this.itemType = 0;
            this.headerTitle = headerTitle;
        } else {
            this.itemType = 2;
        }
    }

    public ActionBean() {

    }
}
