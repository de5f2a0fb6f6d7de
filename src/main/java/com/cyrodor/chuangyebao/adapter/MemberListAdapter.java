/*
 * Uses TextListAdapter's two-line rows, with username as title and intro as subtitle. It adds a
 * click to each row that opens WebActivity. The Intent carries, under TAG_WEB_INFO, a WebInfo
 * titled 个人主页 with the member's home URL and user id.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyrodor.chuangyebao.info.TopicRememberInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.ui.WebActivity;

import java.util.List;

/**
 * 话题成员：用户名和简介，点一行打开他的个人主页
 */
public class MemberListAdapter extends TextListAdapter<TopicRememberInfo> {
	private ProgressCallback progressCallback;

	public MemberListAdapter(Context context, List<TopicRememberInfo> list, UserInfo currentUser) {
		super(context, list);
	}

	public void setProgressCallback(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	@Override
	protected boolean hasSubtitle() {
		return true;
	}

	@Override
	protected CharSequence getTitle(TopicRememberInfo item) {
		return item.getUsername();
	}

	@Override
	protected CharSequence getSubtitle(TopicRememberInfo item) {
		return item.getIntro();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class builds and fills the view; the listener is set again on each call, so a
		// reused view opens the member now at this position.
		View view = super.getView(position, convertView, parent);
		final TopicRememberInfo member = list.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", member.getHome_url(),
						String.valueOf(member.getUser_id())));
				context.startActivity(intent);
			}
		});
		return view;
	}
}
