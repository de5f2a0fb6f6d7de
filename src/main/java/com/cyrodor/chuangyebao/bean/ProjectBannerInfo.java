/*
 * Serializable holder for one project banner entry: the project it points to, photo, position,
 * sort order, hits, status, area and integer start, end and publish times.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class ProjectBannerInfo implements Serializable {
    public int project_id;
    public String project_name;
    public int area_status;
    public String from_user;
    public int start_time;
    public int end_time;
    public int project_sort;
    public int hits;
    public String photo;
    public int position;
    public int publish_time;
    public int status;
    public String area;
    public int find_project_id;

}
