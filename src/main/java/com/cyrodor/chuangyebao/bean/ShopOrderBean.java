/*
 * Holds an order record as public fields, including the from and to user ids, status, type, a
 * message and url, and the topic it belongs to.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class ShopOrderBean implements Serializable {
    public String url;
    public String msg;
    public String data;
    public String topic_type;
    public int id;
    public int from_uid;
    public int to_uid;
    public int create_time;
    public int status;
    public int type;
    public String remark; //退款理由
    public String topic_id;
}
