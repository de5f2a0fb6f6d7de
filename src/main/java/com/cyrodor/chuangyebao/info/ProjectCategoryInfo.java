/*
 * Holds a category's name, logo, icon and categoryid strings and an int is_my. It is Serializable,
 * with a no-arg constructor and one taking name then categoryid.
 */
package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

public class ProjectCategoryInfo implements Serializable {

    private String name, logo,
            icon, categoryid;
    /**
     * is_my defaults to 0, including through the two-argument constructor, which also leaves logo
     * and icon null.
     */
    private int is_my;

    public ProjectCategoryInfo() {
    }

    /**
     * Takes name first and categoryid second; both are Strings, so swapped arguments compile
     * without complaint.
     */
    public ProjectCategoryInfo(String name, String categoryid) {
        this.name = name;
        this.categoryid = categoryid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getIcon() {
        return icon;
    }

    public int getIs_my() {
        return is_my;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_my(int is_my) {
        this.is_my = is_my;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
