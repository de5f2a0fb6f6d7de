/*
 * Serves as a row of an account binding list: either a login method with its bind state and icon,
 * or a header.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public class UserSafeBean extends MultiItemEntity implements Serializable {
    public boolean isBind; //是否绑定
    public String loginMethod;//第三方登录方式
    public int resId; //图标地址
    public String headerTitle; //头部标题

    public UserSafeBean(boolean isBind, String loginMethod, int resId) {
        this.isBind = isBind;
        this.loginMethod = loginMethod;
        this.resId = resId;
    }

    /**
     * Header rows set itemType to 0. The three-argument constructor leaves itemType as inherited,
     * and its headerTitle stays null.
     */
    public UserSafeBean(String headerTitle) {
        this.headerTitle = headerTitle;
        itemType = 0;
    }

}
