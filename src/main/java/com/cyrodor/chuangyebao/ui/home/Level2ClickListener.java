/*
 * Topic-detail menu action with question set, so openEditor gets 300.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 问答发帖：同图文发帖，打开的是提问页（提问完 300 刷新话题）
 */
public class Level2ClickListener extends Level1ClickListener {

	public Level2ClickListener(TopicDetalActivity activity) {
		super(activity, true);
	}
}
