/*
 * Mutable Serializable holder for withdrawal account details, with a plain getter and setter for
 * each of its four fields.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

/**
 * 提现账户：支付宝的账号（手机）和姓名，或微信的昵称和头像，以及最低提现金额（元）
 */
public class AlipayWxWithDrawBean implements Serializable {

    private String phone;
    private String name;
    private String headimgurl;
    /**
     * A whole number, 0 until it is set.
     */
    private int minWithdrawalLimit;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getMinWithdrawalLimit() {
        return minWithdrawalLimit;
    }

    public void setMinWithdrawalLimit(int minWithdrawalLimit) {
        this.minWithdrawalLimit = minWithdrawalLimit;
    }
}
