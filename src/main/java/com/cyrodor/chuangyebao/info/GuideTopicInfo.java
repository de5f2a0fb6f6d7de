/*
 * A circle offered on the guide page: its id and name as strings, both null until set.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 引导页可选的圈子
 */
public class GuideTopicInfo {
    private String circle_id;
    private String name;

    public String getCircle_id() {
        return circle_id;
    }

    public String getName() {
        return name;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
