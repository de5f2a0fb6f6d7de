/*
 * Holds a topic name, description, image id string and an int number. The constructors fill
 * growing prefixes of these four, so any field left out stays null or 0. It is Serializable.
 */
package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

/**
 * @Description:我的主题收藏
 */
public class MyTopicInfo implements Serializable {
    private String MtopicName;
    private String MtopicDescribe;
    private int Mnumber;
    /**
     * The image id is held as a String, not an int resource id.
     */
    private String MtopicImageId;

    public MyTopicInfo() {
    }

    public MyTopicInfo(String topicName, String topicDescribe) {
        MtopicName = topicName;
        MtopicDescribe = topicDescribe;
    }

    public MyTopicInfo(String topicName, String topicDescribe, String topicImageId) {
        MtopicName = topicName;
        MtopicDescribe = topicDescribe;
        MtopicImageId = topicImageId;
    }

    /**
     * Sets all four fields; the other constructors leave Mnumber at 0.
     */
    public MyTopicInfo(String topicName, String topicDescribe, String topicImageId, int number) {
        MtopicName = topicName;
        MtopicDescribe = topicDescribe;
        MtopicImageId = topicImageId;
        Mnumber = number;
    }

    public int getMnumber() {
        return Mnumber;
    }

    public String getMtopicDescribe() {
        return MtopicDescribe;
    }

    public String getMtopicImageId() {
        return MtopicImageId;
    }

    public String getMtopicName() {
        return MtopicName;
    }

    /**
     * Parameter names drop the M prefix, so the assignments need no this qualifier.
     */
    public void setMnumber(int number) {
        Mnumber = number;
    }

    public void setMtopicDescribe(String topicDescribe) {
        MtopicDescribe = topicDescribe;
    }

    public void setMtopicImageId(String topicImageId) {
        MtopicImageId = topicImageId;
    }

    public void setMtopicName(String topicName) {
        MtopicName = topicName;
    }
}
