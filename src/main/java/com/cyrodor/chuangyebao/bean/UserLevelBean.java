/*
 * Holds one points or level change record: action, amount, values before and after, time and
 * message. It also holds a dateTime text filled from create_time.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.cyrodor.chuangyebao.utils.DateUtils;

import java.io.Serializable;

public class UserLevelBean implements Serializable {

    public int id;
    public int action_id;
    public int number;
    public int add_before;
    public int add_after;
    public long create_time;
    public int uid;
    public String item_id;
    public String msg;
    public String dateTime;

    /**
     * Fills dateTime by formatting create_time with DateUtils.formatDateTime and returns nothing;
     * call it before reading dateTime.
     */
    public void getDateOrTime() {
        if (!TextUtils.isEmpty(String.valueOf(create_time))) {
            dateTime = DateUtils.formatDateTime(this.create_time);
        }
    }
}
