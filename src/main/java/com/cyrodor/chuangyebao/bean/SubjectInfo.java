/*
 * Holds one entry inside a subject, linking it to its project, topic and subject ids; media_length
 * is kept as text rather than a number.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class SubjectInfo implements Serializable {
    public int id;
    public int project_id;
    public int topic_id;
    public int subject_id;
    public String topic_type;
    public String title;
    public long create_time;
    public int sort;
    public int is_pay;
    public int paid;
    public String media_length;
}
