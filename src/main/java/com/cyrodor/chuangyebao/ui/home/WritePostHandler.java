/*
 * Main-thread handler for the post editor: READ_HTML submits the article once the editor content
 * has been read, and IMAGE_UPLOADED hides the progress popup and inserts the uploaded image's url
 * and name into the editor.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 发帖页的消息：READ_HTML 编辑器内容已读出，提交帖子；IMAGE_UPLOADED 图片已上传，插进编辑器
 */
public class WritePostHandler extends Handler {
	static final int READ_HTML = 1;
	static final int IMAGE_UPLOADED = 2;
	private final WritePostActivity activity;

	public WritePostHandler(WritePostActivity activity) {
		// Bound to the main looper, so messages sent from background threads still touch views on
		// the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case READ_HTML:
			activity.submitArticle();
			break;
		case IMAGE_UPLOADED:
			activity.setUIPopProgessBarVisible(View.GONE);
			// Reads uploadImgInfo from the activity, so it must be set before IMAGE_UPLOADED is
			// sent; any other what value is ignored.
			activity.editor.insertImage(activity.uploadImgInfo.getUrl(), activity.uploadImgInfo.getName());
			break;
		}
	}
}
