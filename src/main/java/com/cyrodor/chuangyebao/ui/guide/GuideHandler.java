/*
 * Runs on the main looper and acts only on message 0. It shows the topic page that isPage1
 * selects, hides the other page, and starts the grow animation on each of that page's eight
 * circles.
 */
package com.cyrodor.chuangyebao.ui.guide;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * 换一批：旧的一页缩完（消息 0）后，显示要换到的那一页（isPage1 已翻过来），它的圆圈放大出来
 */
public class GuideHandler extends Handler {
	private final GuideTopicActivty activity;

	public GuideHandler(GuideTopicActivty activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		GuideTopicActivty a = activity;
		// isPage1 is only read here, so it must already point at the incoming page when message 0
		// is sent.
		a.rlPage1.setVisibility(a.isPage1 ? View.VISIBLE : View.GONE);
		a.rlPage2.setVisibility(a.isPage1 ? View.GONE : View.VISIBLE);
		// Each page has exactly eight circles. The array picks the set on the page that was just
		// made visible.
		TextView[] circles = a.isPage1
				? new TextView[] { a.page1Text1, a.page1Text2, a.page1Text3, a.page1Text4, a.page1Text5,
						a.page1Text6, a.page1Text7, a.page1Text8 }
				: new TextView[] { a.page2Text1, a.page2Text2, a.page2Text3, a.page2Text4, a.page2Text5,
						a.page2Text6, a.page2Text7, a.page2Text8 };
		for (TextView circle : circles) {
			a.setToBigAnimation(circle);
		}
	}
}
