/*
 * One income or expense record with public fields; dateTime is worked out from create_time rather
 * than set directly.
 */
package com.cyrodor.chuangyebao.bean;

import com.cyrodor.chuangyebao.utils.DateUtils;

import java.io.Serializable;

/**
 * 收支明细的一笔：category "0" 为收入，其余为支出；channel 为来源或去向
 */
public class IncomeExpenditureBean implements Serializable {
    public int id;
    public String channel;
    public String category;
    public String status;
    public double amt;
    public long create_time;
    public String dateTime;

    /** 由 create_time 填好 dateTime */
    public void getDateOrTime() {
        // Returns nothing. Call it before getDateTime, which returns null until then, and call it
        // again whenever create_time changes.
        dateTime = DateUtils.formatDateTime(create_time);
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getChannel() {
        return channel;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public double getAmt() {
        return amt;
    }
}
