/*
 * Pairs one QuestionDetailsInfo with a list of AnswerInfo entries; both stay null until set, and
 * the setters store the given references as they are.
 */
package com.cyrodor.chuangyebao.info.manager;

import com.cyrodor.chuangyebao.info.AnswerInfo;
import com.cyrodor.chuangyebao.info.QuestionDetailsInfo;

import java.util.List;

public class WSQuestionDetailsData {
    private List<AnswerInfo> answers;
    private QuestionDetailsInfo questions;

    public List<AnswerInfo> getAnswers() {
        return answers;
    }

    public QuestionDetailsInfo getQuestions() {
        return questions;
    }

    public void setAnswers(List<AnswerInfo> answers) {
        this.answers = answers;
    }

    public void setQuestions(QuestionDetailsInfo questions) {
        this.questions = questions;
    }
}
