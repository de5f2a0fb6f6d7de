/*
 * Holds a topic's ids, name, logo, intro and follower and question counts, plus an isConcern flag
 * and nested counters.
 */
package com.cyrodor.chuangyebao.bean;

public class Topic {
    public int project_id;
    public int topic_id;
    public String name;
    public String logo;
    public String intro;
    public int follow_num;
    public int question_num;
    public boolean isConcern;

    public NewsCount count;
}
