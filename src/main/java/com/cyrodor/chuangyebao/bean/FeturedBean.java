/*
 * Plain holder for one pushed message record, with its target, topic, timing fields and read
 * state.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class FeturedBean implements Serializable {

    public String device_type;
    public String request_id;
    /**
     * Typed as Object, so a value of any type arriving under this key can be held.
     */
    public Object error_msg;
    public int expire_time;
    public String create_time;
    public String update_time;
    public String target_value;
    public String title;
    public String push_type;
    public int id;
    public String target;
    public String topic_type;
    public int store_offline;
    public String remark;
    public String push_time;
    public String topic_id;
    public int state;
    public boolean is_read;
    public String body;
    public int message_id;
}
