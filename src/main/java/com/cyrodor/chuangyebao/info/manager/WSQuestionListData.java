/*
 * Wraps one generic list under the name question, which stays null until setQuestion is called.
 */
package com.cyrodor.chuangyebao.info.manager;

import java.util.List;

public class WSQuestionListData<T> {
    private List<T> question;

    public List<T> getQuestion() {
        return question;
    }

    public void setQuestion(List<T> question) {
        this.question = question;
    }
}
