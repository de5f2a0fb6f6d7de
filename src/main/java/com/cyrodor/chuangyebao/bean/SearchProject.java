/*
 * Plain holder for one project in search results with fields like ProjectInfo. Here count is a
 * nested Count object holding hits and good_rate rather than JSON text, areaid is a String, and
 * the times are longs.
 */
package com.cyrodor.chuangyebao.bean;

public class SearchProject {

    public int projectid;
    public int custid;
    public String logo;
    public int catid;
    public String project_name;
    public String cat_name;
    public String brand_name;
    public String a_name;
    public String investment;
    public int online;
    public String area;
    public int star;
    public Count count;
    public int is_pay;
    public String areaid;
    public String poster_dir;
    public String summary;
    public String big_img;
    public long create_time;
    public long update_time;
    public int expired;

    public static class Count {

        public int hits;
        public String good_rate;

    }
}
