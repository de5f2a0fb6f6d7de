/*
 * A public-field answer record that extends Channel, so it also carries Channel's title fields and
 * the item type for multi-type lists. Beyond ids, text, audio and pictures, it nests the parent
 * Question and two QARichInfo lists, and holds mutable flags and a progress value next to them.
 */
package com.cyrodor.chuangyebao.bean;

import java.util.List;

public class Answer extends Channel {

    public int answer_id;
    public int question_id;
    public String user_role;
    public int user_id;
    public String display_name;
    public String avatar;
    public String title;
    public String content;
    public String audio;
    public List<String> pic;
    public String node;
    public int max;
    public int nextAnswerId;
    public long relation_id;
    public int comment_num;
    public int agree_num;
    public int is_best;
    public long create_time;
    public List<QARichInfo> richInfoList;
    public List<QARichInfo> questionRichInfoList;
    public Question question;
    public boolean isZan;
    public boolean isPlaying;
    public int progress;
    public String audioLength;
    public boolean isConcern;
    public boolean isReply;
    public int answer_num;
}
