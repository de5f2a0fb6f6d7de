package com.cyrodor.chuangyebao.info;

/**
 * 我的回答列表的一项
 */
public class AnswerItemInfo {
    private String question_id;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }
}
