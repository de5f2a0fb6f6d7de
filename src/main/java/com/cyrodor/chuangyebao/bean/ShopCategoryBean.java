/*
 * Holds a shop category's name, count, type and creation time as public fields.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class ShopCategoryBean implements Serializable {

    public String name;
    public int num;
    public int type;
    public int create_time;

}
