/*
 * One filter option holding two independent pairs of strings: name and val, and targetId and
 * targetName.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 项目列表的一个筛选条件（投资额等）
 */
public class FilterInfo {
    /**
     * name and val can be set only through setters, because no constructor takes them.
     */
    private String name;
    private String val;
    private String targetId;
    private String targetName;

    /**
     * Leaves all four fields null.
     */
    public FilterInfo() {
    }

    /**
     * 淘商机的投资额档：档的 id 和显示的名字
     */
    public FilterInfo(String targetId, String targetName) {
        // name and val stay null with this constructor.
        this.targetId = targetId;
        this.targetName = targetName;
    }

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
