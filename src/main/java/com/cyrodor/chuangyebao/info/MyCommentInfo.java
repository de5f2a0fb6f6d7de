package com.cyrodor.chuangyebao.info;

/**
 * 我的评论的一项
 */
public class MyCommentInfo {
    private int arc_id;

    public int getArc_id() {
        return arc_id;
    }

    public void setArc_id(int arc_id) {
        this.arc_id = arc_id;
    }
}
