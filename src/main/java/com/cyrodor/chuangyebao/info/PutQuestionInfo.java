/*
 * Carries a question being asked from screen to screen: its id, title and content, the linked
 * circle and project ids and names, plus source, type, uid and username. Implementing Serializable
 * lets the whole object travel as one extra in an Intent or Bundle. Every field is a String, which
 * is itself serializable, so no extra handling is needed.
 */
package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

/**
 * 提问的内容和它关联的圈子、项目，在提问页之间传递
 */
public class PutQuestionInfo implements Serializable {
    /**
     * Stays null until it is set, so the object can carry only the title and content.
     */
    private String question_id;
    private String question_title;
    private String question_content;
    /**
     * The circle and the project each come as an id and a name; nothing keeps an id and its name
     * in step, so set both together.
     */
    private String circle_id;
    private String circle_name;
    private String project_id;
    private String project_name;
    /**
     * source and type are free text, with no fixed values here.
     */
    private String source;
    private String type;
    /**
     * uid and username describe a user apart from the ids above; both stay null unless set.
     */
    private String uid;
    private String username;

    public String getQuestion_id() {
        return question_id;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
