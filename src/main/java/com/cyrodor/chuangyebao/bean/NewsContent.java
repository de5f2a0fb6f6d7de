/*
 * Pairs an item id with its content text.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class NewsContent implements Serializable {
    public int item_id;
    public String content;
}
