/*
 * Carries one project entry of a search result list as a multi-type list item. Most data sits in
 * private fields reached through plain getters and setters, and the nested CountBean holds the hit
 * count and rating text. The one-argument constructor builds a second kind of entry. That entry
 * carries only the abountProject text and sets the inherited itemType to 1, leaving every project
 * field at its default of 0 or null. Code reading an entry should check itemType before relying on
 * either the project fields or abountProject.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public class SearchProjectListBean extends MultiItemEntity implements Serializable {

    /**
     * Kept as text and separate from the inherited int itemType; setting one does not change the
     * other.
     */
    private String item_type;

    private int projectid;
    private String project_name;
    private int custid;
    private int catid;
    private int areaid;
    private int is_pay;
    private int online;
    private int expired;
    private String brand_name;
    private String summary;
    private String area;
    private String investment;
    private int create_time;
    private int update_time;
    private String logo;
    private String poster_dir;
    private String a_name;
    private String cat_name;
    /**
     * Null until set, so callers reading hits or good_rate through it need a null check first.
     */
    private CountBean count;
    private String big_img;
    private int star;
    private int cid;

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getItem_type() {
        return item_type;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public int getCustid() {
        return custid;
    }

    public void setCustid(int custid) {
        this.custid = custid;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getInvestment() {
        return investment;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPoster_dir() {
        return poster_dir;
    }

    public void setPoster_dir(String poster_dir) {
        this.poster_dir = poster_dir;
    }

    public String getA_name() {
        return a_name;
    }

    public void setA_name(String a_name) {
        this.a_name = a_name;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public CountBean getCount() {
        return count;
    }

    public void setCount(CountBean count) {
        this.count = count;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * Static, so it can be created without an outer instance; good_rate is held as text, so any
     * arithmetic on it needs parsing first.
     */
    public static class CountBean implements Serializable {

        private int hits;
        private String good_rate;

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        public String getGood_rate() {
            return good_rate;
        }

        public void setGood_rate(String good_rate) {
            this.good_rate = good_rate;
        }
    }

    /**
     * Leaves every field at its default, so the entry is filled only through the setters
     * afterwards.
     */
    public SearchProjectListBean() {
    }
    /**
     * Builds the text-only entry; none of the project fields are touched.
     */
    public SearchProjectListBean( String abountProject) {
        // View type 1 sets this entry apart from ones built with the no-argument constructor,
        // which leave itemType as inherited.
        this.itemType = 1;
        this.abountProject = abountProject;
    }
    /**
     * Public and without accessors, unlike the project fields; only the one-argument constructor
     * sets it, so it stays null otherwise unless assigned directly.
     */
    public String abountProject;
}
