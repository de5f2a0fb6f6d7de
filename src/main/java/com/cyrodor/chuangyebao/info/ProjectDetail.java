/*
 * Carries one project's detail as fifteen strings, from brand_name, cus_introduce and joinWay
 * through the category pair, ids, name, summary, introduce and investment to wapurl and isconcern.
 * With only the default constructor, every field starts null and is set one by one. camelCase and
 * snake_case fields sit side by side, and each getter and setter follows its own field's spelling,
 * so both styles appear among the accessors. It is Serializable, and every field is a String.
 */
package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

/**
 * 项目详情
 */

public class ProjectDetail implements Serializable {
    /**
     * createTime is kept as an unparsed string, with no format check.
     */
    private String brand_name, cus_introduce, joinWay, createTime, logo;
    private String businessSubCategory, businessCategory;
    /**
     * custid is a String here, while ProjectItemInfo holds custid as an int, so copying between
     * them needs Integer.parseInt or String.valueOf; isconcern is also text, so flag checks
     * compare strings.
     */
    private String projectid, project_name, summary, introduce, investment, custid, wapurl, isconcern;

    public String getBrand_name() {
        return brand_name;
    }

    public String getBusinessCategory() {
        return businessCategory;
    }

    public String getBusinessSubCategory() {
        return businessSubCategory;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCus_introduce() {
        return cus_introduce;
    }

    public String getCustid() {
        return custid;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getInvestment() {
        return investment;
    }

    public String getIsconcern() {
        return isconcern;
    }

    public String getJoinWay() {
        return joinWay;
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

    public String getSummary() {
        return summary;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setBusinessCategory(String businessCategory) {
        this.businessCategory = businessCategory;
    }

    public void setBusinessSubCategory(String businessSubCategory) {
        this.businessSubCategory = businessSubCategory;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCus_introduce(String cus_introduce) {
        this.cus_introduce = cus_introduce;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public void setIsconcern(String isconcern) {
        this.isconcern = isconcern;
    }

    public void setJoinWay(String joinWay) {
        this.joinWay = joinWay;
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

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }
}
