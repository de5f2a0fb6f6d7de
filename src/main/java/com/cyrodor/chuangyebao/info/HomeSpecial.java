/*
 * Carries five string fields, each with a getter and setter; with only the default constructor,
 * every field stays null until its setter runs.
 */
package com.cyrodor.chuangyebao.info;

public class HomeSpecial {
    private String spt_id;
    private String shorttitle;
    private String url;
    private String small_logo;
    /**
     * Stored as text like the other fields, so callers must compare it as a string, not as a
     * number.
     */
    private String opentheway;

    public String getOpentheway() {
        return opentheway;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public String getSmall_logo() {
        return small_logo;
    }

    public String getSpt_id() {
        return spt_id;
    }

    public String getUrl() {
        return url;
    }

    public void setOpentheway(String opentheway) {
        this.opentheway = opentheway;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    public void setSmall_logo(String small_logo) {
        this.small_logo = small_logo;
    }

    public void setSpt_id(String spt_id) {
        this.spt_id = spt_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
