/*
 * Holds one project record: string projectid, project_name, custid, investment, logo and summary,
 * plus int state, pv and isSelect. All three constructors require projectid and project_name and
 * differ in which of custid, summary and logo they fill. There is no no-arg constructor, so every
 * instance is built through one of them, and it is Serializable with only String and int fields.
 */
package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

/**
 * @Description:个人收藏
 */
public class MyCollectionInfo implements Serializable {
    private String project_name;
    private int state;
    private String projectid;
    private String custid;
    private String investment;
    private String logo;
    private String summary;
    /**
     * pv and isSelect start at 0 and change only through their setters, as does state.
     */
    private int pv, isSelect;

    /**
     * Leaves custid, summary, logo and investment null.
     */
    public MyCollectionInfo(String projectid, String project_name) {
        this.projectid = projectid;
        this.project_name = project_name;
    }

    /**
     * custid comes second here, before project_name.
     */
    public MyCollectionInfo(String projectid, String custid, String project_name) {
        this.projectid = projectid;
        this.custid = custid;
        this.project_name = project_name;
    }

    /**
     * custid comes fourth here but second in the three-argument form; all of these parameters are
     * Strings, so swapped arguments compile silently.
     */
    public MyCollectionInfo(String projectid, String project_name, String summary, String custid, String logo) {
        this.projectid = projectid;
        this.project_name = project_name;
        this.summary = summary;
        this.custid = custid;
        this.logo = logo;

    }

    public String getCustid() {
        return custid;
    }

    public String getInvestment() {
        return investment;
    }

    public int getIsSelect() {
        return isSelect;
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

    public int getState() {
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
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

    public void setState(int state) {
        this.state = state;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
