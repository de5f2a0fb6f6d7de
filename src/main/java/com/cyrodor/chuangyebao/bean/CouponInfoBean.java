/*
 * Coupon list response that adds a list of Data rows to the error fields of CouponBaseBean. Each
 * row is either a coupon or, when built with a title, a section header in a multi-type list.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public class CouponInfoBean extends CouponBaseBean {

    public List<Data> data;

    public static class Data extends MultiItemEntity implements Serializable {
        public String day;

        public String id;
        public String name;
        public String pic;
        public String use_detail;
        public String jifen;
        public String money;
        public String minmoney;
        public String timetype;
        public String start_time;
        public String end_time;
        public String headerTitle;//是标题头

        public Data() {
        }

        /**
         * A header row sets itemType to 0 and carries only headerTitle. The no-arg constructor
         * does not assign itemType.
         */
        public Data(String headerTitle) {
            this.itemType = 0;
            this.headerTitle = headerTitle;
        }
    }
}
