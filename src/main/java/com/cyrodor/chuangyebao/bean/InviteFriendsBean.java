/*
 * Serializable invited-friend list entry that is either a data row with image URL, user name,
 * experience and integral counts and a date, or a header row carrying only headerTitle. Only the
 * header constructor sets itemType, to 0.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public class InviteFriendsBean extends MultiItemEntity implements Serializable {
    public String imgUrl;
    public String userName;
    public int experienceNum;
    public int integralNum;
    public String date;
    public String headerTitle;

    /**
     * Leaves every field at its default: null strings and zero counts.
     */
    public InviteFriendsBean() {
    }

    public InviteFriendsBean(String imgUrl, String userName, int experienceNum, int integralNum, String date) {
        this.imgUrl = imgUrl;
        this.userName = userName;
        this.experienceNum = experienceNum;
        this.integralNum = integralNum;
        this.date = date;
    }

    public InviteFriendsBean(String headerTitle) {
        itemType = 0;
        this.headerTitle = headerTitle;
    }
}
