/*
 * Describes one level in a level view: a normal and a selected resource id, a title and an
 * integral number. The constructor sets all four, and each has a plain getter and setter.
 */
package com.cyrodor.chuangyebao.bean;

public class UserLevelViewBean {
    /**
     * One resource id for the normal look and one for the selected look; both are plain ints, and
     * nothing here ties them to real resources.
     */
    private int normalResId,selectResId;
    private String userTitle;
    /**
     * Integral amount tied to this level, as passed to the constructor.
     */
    private int integralNum;

    public UserLevelViewBean(int normalResId, int selectResId, String userTitle, int integralNum) {
        this.normalResId = normalResId;
        this.selectResId = selectResId;
        this.userTitle = userTitle;
        this.integralNum = integralNum;
    }

    public int getNormalResId() {
        return normalResId;
    }

    public void setNormalResId(int normalResId) {
        this.normalResId = normalResId;
    }

    public int getSelectResId() {
        return selectResId;
    }

    public void setSelectResId(int selectResId) {
        this.selectResId = selectResId;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public int getIntegralNum() {
        return integralNum;
    }

    public void setIntegralNum(int integralNum) {
        this.integralNum = integralNum;
    }
}
