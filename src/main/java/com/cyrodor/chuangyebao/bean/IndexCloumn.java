/*
 * Plain data holder; sort and status are raw integers, and create_time is a long.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

/**
 *    desc   : 首页栏目实体
 */
public class IndexCloumn implements Serializable {

    public String topic_id;
    public int id;
    public String flag;
    public String topic_type;
    public long create_time;
    public String name;
    public int sort;
    public int status;
    public String logo;

}
