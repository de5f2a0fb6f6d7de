/*
 * Holds one message: string ids, title, content, URL and send time, plus int open_type and
 * action_type, an int state and an int isSelect. It is Serializable, and every field is a String,
 * int or boolean. Read status exists twice, as the string is_read and the boolean isRead, and
 * separate setters change them with no link between them. getUser_home is the only getter that
 * changes state: it replaces a null field with "".
 */
package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

/**
 * @Description: 消息对象
 */
public class MessageItemInfo implements Serializable {
    private String pushmsg_id;
    private String msg_title;
    private String msg_content;
    private int open_type;
    private String open_url;
    private int action_type;
    private String question_id;
    private String need_push;
    private String target_id;
    private String send_time;
    private String is_read;
    /**
     * Independent of is_read; setting one leaves the other unchanged, so code reading one must
     * know which of the two was filled.
     */
    private boolean isRead;
    /**
     * Both default to 0, and nothing in this class limits their values.
     */
    private int state, isSelect;
    private String zd_num;
    private String zwd_num;
    private String wenda_type;
    private String user_home;

    /**
     * Leaves every field null, 0 or false.
     */
    public MessageItemInfo() {
    }

    /**
     * Fills only title, content and send time; ids, URLs and types keep their defaults.
     */
    public MessageItemInfo(String msg_title, String msg_content, String send_time) {
        this.msg_title = msg_title;
        this.msg_content = msg_content;
        this.send_time = send_time;
    }

    public int getAction_type() {
        return action_type;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public String getNeed_push() {
        return need_push;
    }

    public int getOpen_type() {
        return open_type;
    }

    public String getOpen_url() {
        return open_url;
    }

    public String getPushmsg_id() {
        return pushmsg_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getSend_time() {
        return send_time;
    }

    public int getState() {
        return state;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getUser_home() {
        // Stores "" in the field itself, so later calls return "" and a prior setUser_home(null)
        // is replaced on the next get.
        if(user_home == null){
            user_home = "";
        }
        return user_home;
    }

    public String getWenda_type() {
        return wenda_type;
    }

    public String getZd_num() {
        return zd_num;
    }

    public String getZwd_num() {
        return zwd_num;
    }

    /**
     * Returns the boolean field only; it does not consult is_read.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public void setNeed_push(String need_push) {
        this.need_push = need_push;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }

    public void setPushmsg_id(String pushmsg_id) {
        this.pushmsg_id = pushmsg_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    /**
     * Sets the boolean only; is_read keeps its old string.
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setUser_home(String user_home) {
        this.user_home = user_home;
    }

    public void setWenda_type(String wenda_type) {
        this.wenda_type = wenda_type;
    }

    public void setZd_num(String zd_num) {
        this.zd_num = zd_num;
    }

    public void setZwd_num(String zwd_num) {
        this.zwd_num = zwd_num;
    }
}
