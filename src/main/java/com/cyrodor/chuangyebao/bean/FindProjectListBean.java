/*
 * Serializable holder for one project-list record: private fields with matching getters and
 * setters, plus a nested CountBean for the hit count. Nothing is computed or checked; each setter
 * stores its argument as given, including null. Nearly every field is a String, even those named
 * like ids, times or flags, so callers must convert them before numeric use. uid is the only int
 * field and count the only object field.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

/**
 * 项目列表
 */
public class FindProjectListBean implements Serializable {

    /**
     * Held as a String like the other id fields, so comparisons must use equals rather than ==.
     */
    private String projectid;
    private String siteid;
    private String project_name;
    private String project_title;
    private String price_level;
    private String weight;
    private String custid;
    private String catid;
    private String s_catid;
    private String areaid;
    private String district_id;
    private String district_node;
    private String is_pay;
    private String online;
    private String expired;
    private String locked;
    private String text_status;
    private String poster_status;
    private String video_status;
    private String mobile_status;
    private String flag;
    /**
     * create_time and update_time are Strings here, whereas ConsultBean.ContentBean.create_time is
     * a long.
     */
    private String create_time;
    private String update_time;
    private String sort;
    private String tagid;
    private String promotion_tag_id;
    private String customer_type;
    private String customer_weight;
    private String brand_name;
    private String service_call;
    private String summary;
    private String foundtime;
    private String projectdir;
    private String poster_dir;
    private String logo;
    private String storenum;

    private String target;
    private String area;
    private String pattern;
    private String investment;
    private String study_area;
    private String title;
    private String keywords;
    private String description;
    /**
     * Defaults to 0 when never set.
     */
    private int uid;
    private String a_name;
    private String cat_name;
    /**
     * Null until setCount is called, so getCount().getHits() throws NullPointerException on a
     * record without a count.
     */
    private CountBean count;

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_title() {
        return project_title;
    }

    public void setProject_title(String project_title) {
        this.project_title = project_title;
    }

    public String getPrice_level() {
        return price_level;
    }

    public void setPrice_level(String price_level) {
        this.price_level = price_level;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getS_catid() {
        return s_catid;
    }

    public void setS_catid(String s_catid) {
        this.s_catid = s_catid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_node() {
        return district_node;
    }

    public void setDistrict_node(String district_node) {
        this.district_node = district_node;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getText_status() {
        return text_status;
    }

    public void setText_status(String text_status) {
        this.text_status = text_status;
    }

    public String getPoster_status() {
        return poster_status;
    }

    public void setPoster_status(String poster_status) {
        this.poster_status = poster_status;
    }

    public String getVideo_status() {
        return video_status;
    }

    public void setVideo_status(String video_status) {
        this.video_status = video_status;
    }

    public String getMobile_status() {
        return mobile_status;
    }

    public void setMobile_status(String mobile_status) {
        this.mobile_status = mobile_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getPromotion_tag_id() {
        return promotion_tag_id;
    }

    public void setPromotion_tag_id(String promotion_tag_id) {
        this.promotion_tag_id = promotion_tag_id;
    }

    /**
     * A single String here, whereas ConsultBean.ContentBean.flag is a List of Strings.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public String getCustomer_weight() {
        return customer_weight;
    }

    public void setCustomer_weight(String customer_weight) {
        this.customer_weight = customer_weight;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getService_call() {
        return service_call;
    }

    public void setService_call(String service_call) {
        this.service_call = service_call;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFoundtime() {
        return foundtime;
    }

    public void setFoundtime(String foundtime) {
        this.foundtime = foundtime;
    }

    public String getProjectdir() {
        return projectdir;
    }

    public void setProjectdir(String projectdir) {
        this.projectdir = projectdir;
    }

    public String getPoster_dir() {
        return poster_dir;
    }

    public void setPoster_dir(String poster_dir) {
        this.poster_dir = poster_dir;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getStorenum() {
        return storenum;
    }

    public void setStorenum(String storenum) {
        this.storenum = storenum;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getInvestment() {
        return investment;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public String getStudy_area() {
        return study_area;
    }

    public void setStudy_area(String study_area) {
        this.study_area = study_area;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    /**
     * Returns the stored CountBean itself, so changes made through it change this record.
     */
    public CountBean getCount() {
        return count;
    }

    /**
     * Stores the reference, not a copy; later changes to the passed CountBean show up here.
     */
    public void setCount(CountBean count) {
        this.count = count;
    }

    /**
     * Holds only the hit count. Like the outer class, it implements Serializable.
     */
    public static class CountBean implements Serializable {
        /**
         * hits : 0
         */

        private int hits;

        /**
         * Returns 0 when the hit count was never set.
         */
        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }
    }
}
