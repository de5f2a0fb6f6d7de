/*
 * One entry of a discounted-purchase list, usable as an item in a multi-type list.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public class DiscountPurchaseBean extends MultiItemEntity implements Serializable {
    public String imgUrl;
    public String title;
    public int num;
    public float price;
    public String headerTitle;//是标题头

    public DiscountPurchaseBean() {
    }

    /**
     * Builds a header row: itemType is 0 and only headerTitle is set.
     */
    public DiscountPurchaseBean(String headerTitle) {
        this.itemType = 0;
        this.headerTitle = headerTitle;
    }

    /**
     * Builds a content row; this constructor does not assign itemType.
     */
    public DiscountPurchaseBean(String imgUrl, String title, int num, float price) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.num = num;
        this.price = price;
    }
}
