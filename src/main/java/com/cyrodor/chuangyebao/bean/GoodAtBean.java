/*
 * Holds a category id, a name and a secondary category id.
 */
package com.cyrodor.chuangyebao.bean;

public class GoodAtBean {

     public String category_id;
    public String name;
    public String sec_category_id;
}
