/*
 * Static helpers for screens with the floating compose button. open and close set the two layers'
 * visibility and start the given animations. toggle switches the menu using an open flag kept by
 * the caller. openEditor sends the user to the login, question or post screen.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.cyrodor.chuangyebao.info.PutQuestionInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;

/**
 * 悬浮发帖按钮的菜单：level1 是遮罩（图文发帖），level2 是按钮组（问答发帖）；level1 为 GONE 时菜单关着
 */
final class ComposerMenu {

	/**
	 * Private constructor, so this holder of static methods cannot be instantiated.
	 */
	private ComposerMenu() {
	}

	/** 打开菜单 */
	static void open(View level1, View level2, Animation alphaIn, Animation slide) {
		level1.setVisibility(View.VISIBLE);
		level1.startAnimation(alphaIn);
		level2.setVisibility(View.VISIBLE);
		level2.startAnimation(slide);
	}

	/** 菜单关着就打开，开着就关上；返回之后是否开着 */
	static boolean toggle(boolean open, View level1, View level2, Animation alphaIn, Animation alphaOut, Animation slide) {
		// toggle keeps no state of its own. The caller must store the returned value to stay in
		// step with the menu.
		if (open) {
			close(level1, alphaOut);
		} else {
			open(level1, level2, alphaIn, slide);
		}
		return !open;
	}

	/** 关上菜单 */
	static void close(View level1, Animation alphaOut) {
		// Only level1 is hidden here; level2 keeps whatever visibility it had.
		level1.setVisibility(View.GONE);
		level1.startAnimation(alphaOut);
	}

	/**
	 * 未登录（user 为 null）先去登录；否则图文发帖打开发帖页，问答发帖打开提问页；在话题里（topicId 不为 null）时都带上这个话题
	 */
	static void openEditor(Activity activity, UserInfo user, boolean question, String source, String topicId,
			String topicName, int requestCode) {
		if (user == null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		Intent intent;
		if (question) {
			PutQuestionInfo info = new PutQuestionInfo();
			info.setSource(source);
			// Question posts always carry type "1" and the given source.
			info.setType("1");
			info.setCircle_id(topicId);
			info.setCircle_name(topicName);
			intent = new Intent(activity, PutQuestionActivity.class);
			intent.putExtra("TAG_PUT_QUESTION_INFO", info);
		} else {
			intent = new Intent(activity, WritePostActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("source", source);
			// Outside a topic, the post path sends no topic extras, whereas the question path
			// always sets both topic fields, possibly to null.
			if (topicId != null) {
				intent.putExtra("topic_id", topicId);
				intent.putExtra("topic_name", topicName);
			}
		}
		// Both editors are started for a result under the caller's request code.
		activity.startActivityForResult(intent, requestCode);
	}
}
