package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import butterknife.Unbinder;

/**
 * ActivityTracker 放在 Activity 的 Intent 中的数据: ButterKnife 绑定后的 Unbinder,
 * 在 Activity 销毁时解绑. Unbinder 不可序列化, Intent 被序列化后它为 null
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
