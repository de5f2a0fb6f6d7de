/*
 * Stores the HTML read from the rich editor on the activity, then signals the activity's handler
 * with READ_HTML.
 */
package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.view.RichEditor;

/**
 * 编辑器读出的 HTML 就是帖子内容，读出后在主线程提交
 */
public class EditorReadCallback implements RichEditor.HtmlCB {
	private final WritePostActivity activity;

	public EditorReadCallback(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void recv(String html) {
		// Set before the message is sent so the handler reads the new content.
		activity.content = html;
		activity.handler.sendEmptyMessage(WritePostHandler.READ_HTML);
	}
}
