/*
 * Basic project fields, which NewsInfo.getNewsProject parses from its project text.
 */
package com.cyrodor.chuangyebao.bean;

public class NewsProject {

    public int projectid;
    public String project_name;
    public String img_m;
    public String img_s;
    public String logo;
    public String summary;
}
