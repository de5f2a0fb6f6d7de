/*
 * Groups ten string fields: a question's id and title, answer_num, last_answer_time, views, a
 * user's id, name and avatar, plus a project name and home URL. Each field has a plain getter and
 * setter, and there is no constructor logic, so all start null.
 */
package com.cyrodor.chuangyebao.info;

public class HomeWenda {
    private String project_name;
    private String home_url;
    private String question_id;
    private String title;
    /**
     * Counts are kept as strings, so sorting or arithmetic needs parsing first; Integer.parseInt
     * throws on a null or non-numeric value, and string order puts "10" before "9".
     */
    private String answer_num;
    /**
     * Kept exactly as the setter received it, with no parsing or format check.
     */
    private String last_answer_time;
    private String user_id;
    private String views;
    private String username;
    private String avatar;

    public String getAnswer_num() {
        return answer_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHome_url() {
        return home_url;
    }

    public String getLast_answer_time() {
        return last_answer_time;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getViews() {
        return views;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public void setLast_answer_time(String last_answer_time) {
        this.last_answer_time = last_answer_time;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
