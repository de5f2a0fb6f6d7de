/*
 * The same home menu action with question set to true.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 问答发帖：同图文发帖，打开的是提问页
 */
public class HomeLevel2ClickListener extends HomeLevel1ClickListener {

	public HomeLevel2ClickListener(HomeActivty activity) {
		super(activity, true);
	}
}
