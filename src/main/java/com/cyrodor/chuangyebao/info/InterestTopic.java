/*
 * Holds eighteen string fields for a circle record: circle_id and circle_type_id, name, logo,
 * notice, display_info and create_time, then leve, arc_num, join_num, integra, cont, the
 * cp_userid/cp_username pair, is_delet and three seo_ fields. Each field has a plain getter and
 * setter. There is no constructor or validation, so any field may be null, and values that hold
 * numbers must be parsed by callers.
 */
package com.cyrodor.chuangyebao.info;

public class InterestTopic {
    private String circle_id;
    private String circle_type_id;
    private String name;
    private String logo;
    private String notice;
    private String display_info;
    /**
     * Stored unparsed; any date handling is up to the caller.
     */
    private String create_time;
    private String leve;
    /**
     * arc_num and join_num hold numbers as text, so parse them before comparing or summing;
     * compared as strings, "10" sorts before "9", and Integer.parseInt throws on null or non-digit
     * input.
     */
    private String arc_num;
    private String join_num;
    private String integra;
    private String cont;
    private String cp_userid;
    private String cp_username;
    /**
     * is_delet is a string, not a boolean, so checks must compare text; calling equals on a null
     * value throws NullPointerException, so put the literal first.
     */
    private String is_delet;
    private String seo_title;
    private String seo_keyword;
    /**
     * The three seo_ strings are stored as given, with no length or content check.
     */
    private String seo_description;

    public String getArc_num() {
        return arc_num;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_type_id() {
        return circle_type_id;
    }

    public String getCont() {
        return cont;
    }

    public String getCp_userid() {
        return cp_userid;
    }

    public String getCp_username() {
        return cp_username;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDisplay_info() {
        return display_info;
    }

    public String getIntegra() {
        return integra;
    }

    public String getIs_delet() {
        return is_delet;
    }

    public String getJoin_num() {
        return join_num;
    }

    public String getLeve() {
        return leve;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getSeo_description() {
        return seo_description;
    }

    public String getSeo_keyword() {
        return seo_keyword;
    }

    public String getSeo_title() {
        return seo_title;
    }

    public void setArc_num(String arc_num) {
        this.arc_num = arc_num;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_type_id(String circle_type_id) {
        this.circle_type_id = circle_type_id;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setCp_userid(String cp_userid) {
        this.cp_userid = cp_userid;
    }

    public void setCp_username(String cp_username) {
        this.cp_username = cp_username;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDisplay_info(String display_info) {
        this.display_info = display_info;
    }

    public void setIntegra(String integra) {
        this.integra = integra;
    }

    public void setIs_delet(String is_delet) {
        this.is_delet = is_delet;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public void setLeve(String leve) {
        this.leve = leve;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setSeo_description(String seo_description) {
        this.seo_description = seo_description;
    }

    public void setSeo_keyword(String seo_keyword) {
        this.seo_keyword = seo_keyword;
    }

    public void setSeo_title(String seo_title) {
        this.seo_title = seo_title;
    }
}
