/*
 * Plain holder for the about-us page: an introduction, an address, a phone number and an email,
 * each a string that stays null until its setter runs.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 关于我们：简介、地址、电话、邮箱
 */
public class AboutMeInfo {
    private String introduce;
    /**
     * The getter and setter use this same spelling.
     */
    private String adrress;
    private String tel;
    private String email;

    public String getIntroduce() {
        return introduce;
    }

    public String getAdrress() {
        return adrress;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setAdrress(String adrress) {
        this.adrress = adrress;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
