/*
 * Holds one answer under a question as the server sends it: the author's id, name, avatar, level
 * and home page, the text and time, the agree count, the flag strings, and a list of follow-up
 * entries. Every flag and count is a string, so callers compare text such as "1" rather than
 * numbers. Follow-ups sit in the nested SppendArrInfo type, which has getters only.
 */
package com.cyrodor.chuangyebao.info;

import java.util.List;

/**
 * 问题的一条回答；is_best 最佳、is_mine 自己的、is_verify 1 通过 0 审核中 -1 未通过，append_arr 是追问追答
 */
public class AnswerInfo {
    /**
     * The answer's own id, kept apart from user_id, which names the author.
     */
    private String answer_id;
    private String user_id;
    private String user_name;
    private String avatar;
    private String level_id;
    private String user_home;
    private String content;
    private String time;
    /**
     * The count is text, so arithmetic needs parsing first, and a null or non-numeric value cannot
     * be parsed.
     */
    private String agree_num;
    private String is_agree;
    private String is_anonymous;
    private String is_best;
    private String is_mine;
    private String is_verify;
    /**
     * A text flag; nothing in this class ties it to the size of append_arr.
     */
    private String show_append_more;
    /**
     * Null until set, because no empty list is created here, so check it for null before
     * iterating.
     */
    private List<SppendArrInfo> append_arr;

    public String getAnswer_id() {
        return answer_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getUser_home() {
        return user_home;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getAgree_num() {
        return agree_num;
    }

    public String getIs_agree() {
        return is_agree;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public String getIs_best() {
        return is_best;
    }

    public String getIs_mine() {
        return is_mine;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public String getShow_append_more() {
        return show_append_more;
    }

    public List<SppendArrInfo> getAppend_arr() {
        return append_arr;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public void setUser_home(String user_home) {
        this.user_home = user_home;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAgree_num(String agree_num) {
        this.agree_num = agree_num;
    }

    public void setIs_agree(String is_agree) {
        this.is_agree = is_agree;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public void setIs_best(String is_best) {
        this.is_best = is_best;
    }

    public void setIs_mine(String is_mine) {
        this.is_mine = is_mine;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public void setShow_append_more(String show_append_more) {
        this.show_append_more = show_append_more;
    }

    public void setAppend_arr(List<SppendArrInfo> append_arr) {
        this.append_arr = append_arr;
    }

    /**
     * 一条追问（atype 1）或追答（atype 2），atype_str 是它的前缀文字
     */
    public static class SppendArrInfo {
        /**
         * There are no setters or constructor, so these private fields are filled only by
         * reflective field assignment, such as a JSON mapper that writes fields, and stay null
         * otherwise.
         */
        private String atype;
        private String atype_str;
        private String content;

        public String getAtype() {
            return atype;
        }

        public String getAtype_str() {
            return atype_str;
        }

        public String getContent() {
            return content;
        }
    }
}
