/*
 * One row of the user's post or collected-post list, with view state kept alongside the server
 * data.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 我的帖子（收藏的帖子）的一项；editstate 非 0 时在编辑，isSelect 为 1 时选中
 */
public class MyPostInfo {
    private int arc_id;
    private String title;
    private String time;
    /**
     * The answer count stays text, while the id is an int.
     */
    private String answer_num;
    /**
     * isSelect and editstate are view state held on the item; both start at 0, which means not
     * selected and not editing.
     */
    private int isSelect;
    /**
     * Any non-zero value counts as editing, so 2 behaves the same as 1.
     */
    private int editstate;

    public int getArc_id() {
        return arc_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getAnswer_num() {
        return answer_num;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public int getEditstate() {
        return editstate;
    }

    public void setArc_id(int arc_id) {
        this.arc_id = arc_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setEditstate(int editstate) {
        this.editstate = editstate;
    }
}
