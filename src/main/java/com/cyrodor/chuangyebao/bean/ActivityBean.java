package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import butterknife.Unbinder;

/**
 * 随 Activity 的 intent 存放它的 ButterKnife 绑定，销毁时解绑
 */
public class ActivityBean implements Serializable {
    private transient Unbinder unbinder;

    public Unbinder getUnbinder() {
        return unbinder;
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }
}
