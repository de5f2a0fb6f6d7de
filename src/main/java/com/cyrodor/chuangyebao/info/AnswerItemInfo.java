/*
 * One row of the user's answer list: the question's id and title, the user's answer text and its
 * time, all strings left null until set.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 我的回答列表的一项：问题和我的回答
 */
public class AnswerItemInfo {
    /**
     * This id points to the question, not to the answer itself.
     */
    private String question_id;
    private String title;
    private String content;
    private String time;

    public String getQuestion_id() {
        return question_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
