/*
 * Same composer action as its parent, built with question set to true so the editor opens for a
 * question.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 问答发帖：同图文发帖，打开的是提问页
 */
public class TalkLevel2ClickListener extends TalkLevel1ClickListener {

	public TalkLevel2ClickListener(EverybodyTalkActivity activity) {
		super(activity, true);
	}
}
