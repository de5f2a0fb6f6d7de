/*
 * Plain holder for one feedback entry, with its author's names, avatar and creation time.
 */
package com.cyrodor.chuangyebao.bean;

public class Feedback {

    public String cont;
    public String avatar_hd;
    public String user_name;
    public String nickname;
    public int creat_time;
    public String remark;
    public int user_id;
}
