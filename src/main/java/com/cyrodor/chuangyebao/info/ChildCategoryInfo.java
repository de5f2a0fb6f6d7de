/*
 * One sub-category entry: an id, a catid and a name, all strings.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 项目的子行业
 */
public class ChildCategoryInfo {
    private String id;
    private String catid;
    private String name;

    /**
     * The no-argument form leaves every field null, to be filled through the setters.
     */
    public ChildCategoryInfo() {
    }

    /**
     * This form leaves catid null, so code that needs catid must set it separately.
     */
    public ChildCategoryInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getCatid() {
        return catid;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
