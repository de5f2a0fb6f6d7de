/*
 * Each row loads the project logo through setIcon, which hides the icon when the logo is empty. It
 * also fills the name, summary and investment lines, and hides any of them that is empty.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;

import java.util.List;

/**
 * 搜索到的项目：标志、名字、简介、投资额
 */
public class ProjectListAdapter2 extends OldListAdapter<ProjectItemInfo> {

    public ProjectListAdapter2(Context context, List<ProjectItemInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, ProjectItemInfo item) {
        setIcon(holder, item.getLogo());
        setTexts(holder, item.getProject_name(), item.getSummary(), item.getInvestment());
    }
}
