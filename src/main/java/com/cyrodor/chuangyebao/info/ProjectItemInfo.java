/*
 * Holds a project's list fields: seven strings (projectid, project_name, summary, investment,
 * logo, businessSubCategory, wapurl) plus int custid and pv. Five constructors all take projectid
 * first and fill different subsets, and there is no no-arg constructor. It is Serializable.
 */
package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

/**
 * @Description 项目
 */
public class ProjectItemInfo implements Serializable {
    private String projectid, project_name, summary, investment, logo, businessSubCategory, wapurl;
    /**
     * Both ints default to 0, so constructors that skip custid leave it 0, and pv is set only by
     * setPv.
     */
    private int custid, pv;

    /**
     * Only projectid is set; the strings stay null and custid and pv stay 0.
     */
    public ProjectItemInfo(String projectid) {
        this.projectid = projectid;
    }

    /**
     * Overloads are chosen by argument type: ("12", 7, "Tea") picks this form and sets custid,
     * while ("12", "Tea", "url") picks the three-String form and sets wapurl.
     */
    public ProjectItemInfo(String projectid, int custid, String project_name) {
        this.projectid = projectid;
        this.custid = custid;
        this.project_name = project_name;
    }

    public ProjectItemInfo(String projectid, String project_name) {
        this.projectid = projectid;
        this.project_name = project_name;
    }

    public ProjectItemInfo(String projectid, String project_name, String wapurl) {
        this.projectid = projectid;
        this.project_name = project_name;
        this.wapurl = wapurl;
    }

    /**
     * Order is projectid, project_name, summary, custid, logo; custid must be an int here.
     */
    public ProjectItemInfo(String projectid, String project_name, String summary, int custid, String logo) {
        this.projectid = projectid;
        this.project_name = project_name;
        this.summary = summary;
        this.custid = custid;
        this.logo = logo;
    }

    public String getBusinessSubCategory() {
        return businessSubCategory;
    }

    public int getCustid() {
        return custid;
    }

    public String getInvestment() {
        return investment;
    }

    public String getLogo() {
        return logo;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getProjectid() {
        return projectid;
    }

    public int getPv() {
        return pv;
    }

    public String getSummary() {
        return summary;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setBusinessSubCategory(String businessSubCategory) {
        this.businessSubCategory = businessSubCategory;
    }

    public void setCustid(int custid) {
        this.custid = custid;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }
}
