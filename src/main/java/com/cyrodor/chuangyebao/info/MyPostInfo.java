package com.cyrodor.chuangyebao.info;

/**
 * 我的帖子（收藏的帖子）的一项；isSelect、editstate 是编辑时的选中和显示状态
 */
public class MyPostInfo {
    private int arc_id;
    private int isSelect;
    private int editstate;

    public int getArc_id() {
        return arc_id;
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

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setEditstate(int editstate) {
        this.editstate = editstate;
    }
}
