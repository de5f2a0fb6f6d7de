/*
 * One entry in the user's comment list: the post's int arc_id, the post title, the comment text
 * and its time.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 我的评论的一项：评论的帖子和评论内容
 */
public class MyCommentInfo {
    /**
     * Points at the post, not at the comment, and reads 0 when unset; this type has no comment id
     * at all.
     */
    private int arc_id;
    private String title;
    private String content;
    private String time;

    public int getArc_id() {
        return arc_id;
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

    public void setArc_id(int arc_id) {
        this.arc_id = arc_id;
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
