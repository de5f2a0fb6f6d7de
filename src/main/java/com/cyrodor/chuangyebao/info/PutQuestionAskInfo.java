/*
 * Holds six strings for a question: level, question_id, title, create_time and a user's avatar and
 * display name. Each has a plain getter and setter and starts null.
 */
package com.cyrodor.chuangyebao.info;

public class PutQuestionAskInfo {

    /**
     * level is text, so ranking by it needs parsing; compared as strings, "10" sorts before "9".
     */
    private String level;
    private String question_id;
    private String title;
    /**
     * Kept exactly as set, with no parsing or format check.
     */
    private String create_time;
    private String user_avatar;
    private String user_display_name;

    public String getCreate_time() {
        return create_time;
    }

    public String getLevel() {
        return level;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_display_name() {
        return user_display_name;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_display_name(String user_display_name) {
        this.user_display_name = user_display_name;
    }
}
