/*
 * Holds one follow-up entry: the answer it belongs to, its kind, the poster's id, name and avatar,
 * the text and time, and two flags. All are strings, each with a getter and setter.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 问题的一条追问或追答（atype 1 追问、2 追答）
 */
public class QuestionCloselyInfo {
    private String answer_id;
    /**
     * Kept as text, so compare it with "1" or "2", not with numbers.
     */
    private String atype;
    private String avatar;
    private String content;
    /**
     * Both flags are strings, not booleans, and nothing here converts them.
     */
    private String is_mine;
    private String is_verify;
    /**
     * An unparsed string; no date handling happens in this class.
     */
    private String time;
    private String user_id;
    private String user_name;

    public String getAnswer_id() {
        return answer_id;
    }

    public String getAtype() {
        return atype;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getIs_mine() {
        return is_mine;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public String getTime() {
        return time;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIs_mine(String is_mine) {
        this.is_mine = is_mine;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
