package com.cyrodor.chuangyebao.info;

/**
 * Holds the push binding ids and the unread push count. PushReceiver keeps this object through
 * BaiduInfoStore by load, change, save.
 */
public class BaiduInfo {

    private String user_id;
    private String channel_id;
    private boolean isSound;
    private boolean isDisturb;
    private boolean isVibration;
    private boolean isNewMsg;
    /**
     * Raised by one for each push message and lowered by one for each clicked notification. The
     * click path never takes it below zero.
     */
    private int msgNum;

    public String getChannel_id() {
        return channel_id;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isDisturb() {
        return isDisturb;
    }

    public boolean isNewMsg() {
        return isNewMsg;
    }

    public boolean isSound() {
        return isSound;
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDisturb(boolean isDisturb) {
        this.isDisturb = isDisturb;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setNewMsg(boolean isNewMsg) {
        this.isNewMsg = isNewMsg;
    }

    public void setSound(boolean isSound) {
        this.isSound = isSound;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }

}
