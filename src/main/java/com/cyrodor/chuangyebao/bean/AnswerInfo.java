/*
 * A public-field answer record that extends Channel. Unlike Answer, it nests NewsCount, NewsOwner,
 * ProjectInfo and a QuestionInfo, stores item_type as a String, and carries mutable isZan,
 * isPlaying and progress fields.
 */
package com.cyrodor.chuangyebao.bean;

import java.util.List;

public class AnswerInfo extends Channel {

    public int max;
    public int uid;
    public int answer_id;
    public int question_id;
    public int user_id;
    public String content;
    public String audio;
    public String audioLength;
    public List<String> pic;
    public int item_id;
    public long create_time;
    public String item_type;
    public NewsCount count;
    public NewsOwner owner;
    public ProjectInfo project;
    public QuestionInfo question;
    public List<QARichInfo> richInfoList;
    public boolean isZan;
    public boolean isPlaying;
    public int progress;
    public int is_best;
}
