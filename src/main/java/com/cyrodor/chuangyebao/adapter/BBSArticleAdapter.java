/*
 * Renders forum posts as two-line text cells: hasSubtitle returns true, the title is the post
 * title, and the subtitle joins author and time with two spaces, e.g. author "abc" and time
 * "10:30" give "abc  10:30".
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.BBSArticleInfo;
import com.cyrodor.chuangyebao.info.UserInfo;

import java.util.List;

/**
 * 社区的帖子列表：标题，作者和时间
 */
public class BBSArticleAdapter extends TextListAdapter<BBSArticleInfo> {

	public BBSArticleAdapter(Context context, List<BBSArticleInfo> list, UserInfo userInfo) {
		super(context, list);
	}

	@Override
	protected boolean hasSubtitle() {
		return true;
	}

	@Override
	protected CharSequence getTitle(BBSArticleInfo item) {
		return item.getTitle();
	}

	@Override
	protected CharSequence getSubtitle(BBSArticleInfo item) {
		return item.getUsername() + "  " + item.getTime();
	}
}
