package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

/**
 * Serializable so a whole category can travel as the Intent extra "TAG_AMOY_INFO" between the two
 * opportunity activities.
 */
public class AmoyCategoryInfo implements Serializable {

    private String amoyCategoryName;
    private String amoyCategoryId;
    /**
     * Stays 0 when the two-argument constructor is used, or when the icon array has no entry at
     * that index.
     */
    private int amoyResId;

    public AmoyCategoryInfo() {
    }

    public AmoyCategoryInfo(String amoyCategoryName, String amoyCategoryId) {
        this.amoyCategoryName = amoyCategoryName;
        this.amoyCategoryId = amoyCategoryId;
    }

    public AmoyCategoryInfo(String amoyCategoryName, String amoyCategoryId, int amoyResId) {
        this.amoyCategoryName = amoyCategoryName;
        this.amoyCategoryId = amoyCategoryId;
        this.amoyResId = amoyResId;
    }

    public String getAmoyCategoryId() {
        return amoyCategoryId;
    }

    public String getAmoyCategoryName() {
        return amoyCategoryName;
    }

    public int getAmoyResId() {
        return amoyResId;
    }

    public void setAmoyCategoryId(String amoyCategoryId) {
        this.amoyCategoryId = amoyCategoryId;
    }

    public void setAmoyCategoryName(String amoyCategoryName) {
        this.amoyCategoryName = amoyCategoryName;
    }

    public void setAmoyResId(int amoyResId) {
        this.amoyResId = amoyResId;
    }

}
