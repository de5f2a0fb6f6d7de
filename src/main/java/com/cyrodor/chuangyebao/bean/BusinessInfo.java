/*
 * A serializable public-field project entry. st and et are long times, projectid and custid are
 * Strings (int in BusinessBean), and is_reservation is a boolean flag.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class BusinessInfo implements Serializable {

    public String projectid;
    public String tvp_id;
    public String thumbnail;
    public String title;
    public String url;
    public long st;
    public long et;
    public String area;
    public String investment;
    public int status;
    public String custid;
    public String custname;
    public String project_name;
    public int remain_time;
    public String desc;
    public boolean is_reservation;
    public int video_length;
    public int index;
}
