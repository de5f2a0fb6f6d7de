/*
 * Holds an int item type that BaseRecyclerMultiItemAdapter reads to pick a layout; it is 0 until
 * set.
 */
package org.lorsanex.footstone.adapter.entity;

/**
 * 多布局条目：itemType 决定 BaseRecyclerMultiItemAdapter 用哪个布局
 */
public class MultiItemEntity {
    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
