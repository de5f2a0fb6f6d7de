/*
 * A step with a state and a day number; state can change through its setter, but number is fixed
 * at construction.
 */
package com.cyrodor.chuangyebao.bean;

/**
 * 签到的一步：state 为 1 已签到，0 今天待签，-1 未签；number 是第几天
 */
public class StepBean {
    private int state;
    private int number;

    public StepBean(int state, int number) {
        this.state = state;
        this.number = number;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getNumber() {
        return number;
    }
}
