package com.cyrodor.chuangyebao.info;

/**
 * 项目列表的一个筛选条件（投资额等）
 */
public class FilterInfo {
    private String name;
    private String val;
    private String targetId;
    private String targetName;

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
