/*
 * An immutable pair of an int id and a display name, set once by the constructor and read through
 * two getters.
 */
package com.cyrodor.chuangyebao.bean;

/**
 * 投资额的一档：id 和显示的名称
 */
public class InvestmentAmountBean {
    private int id;
    private String name;

    public InvestmentAmountBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
