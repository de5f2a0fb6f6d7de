/*
 * Holds one of the user's answers, adding to Channel the answer and question ids, content, verify
 * state with its reason, linked topic, project and source ids, and rich content in richInfoList.
 */
package com.cyrodor.chuangyebao.bean;

import java.util.List;

/**
 * 我的回答
 */
public class UserAnswer extends Channel {
    public long answer_id;
    public int question_id;
    public String content;
    public int is_verify;
    public String reason;
    public String title;
    public int topic_id;
    public int project_id;
    public int cn_newsid;
    public String cyb_questionid;
    public int source_id;
    public List<QARichInfo> richInfoList;
}
