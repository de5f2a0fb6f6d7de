/*
 * Holds the answers of a custom project-matching form as strings: industry, money, address, the
 * shop and experience flags, name, sex, phone and email. Nothing here checks formats or required
 * fields, so any validation has to happen before the values are set or sent.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 私人定制找项目的表单：行业、投资额、地址、有无店铺和经验（"1" 有）、姓名、性别（"1" 先生）、电话、邮箱
 */
public class FindProject {
    private String industry;
    /**
     * The amount is kept as text, so its range and unit are whatever the caller puts in.
     */
    private String money;
    private String address;
    /**
     * These flags are compared as text, so null and "0" both differ from "1".
     */
    private String shop;
    private String exp;
    private String name;
    /**
     * The same text test applies here: any value other than "1", null included, fails it.
     */
    private String sex;
    private String phone;
    private String email;

    public String getIndustry() {
        return industry;
    }

    public String getMoney() {
        return money;
    }

    public String getAddress() {
        return address;
    }

    public String getShop() {
        return shop;
    }

    public String getExp() {
        return exp;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
