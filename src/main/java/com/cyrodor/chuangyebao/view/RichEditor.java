package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.utils.StringUtils;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * 基于javascript的富文本编辑器
 * */

public class RichEditor extends WebView {
	private ActivityCB mActivityCB;
	private HtmlCB mHtmlCB;
	Scroll mScroll;

	public RichEditor(Context context) {
		super(context);
		init();
	}

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public RichEditor(Context context, AttributeSet attrs, int defStyleAttr,
			boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		try {
			getSettings().setBlockNetworkImage(false);
			setWebChromeClient(new WebChromeClient());
			setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					// The flag is set before draining so any later writetHtml call goes straight
					// to the page. It is volatile so other threads see the change.
					isPageFinished = true;
					writePoll();
					if (mScroll != null)
						mScroll.run();
					super.onPageFinished(view, url);
				};
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	volatile boolean isPageFinished = false;
	private final Queue<String> writeQueue = new LinkedBlockingQueue<String>();

	@JavascriptInterface
	public void outHtml(String html) {
		// Called from page script after readHtml(). It relies on readHtml having set mHtmlCB.
		mHtmlCB.recv(html);
	}

	public void setScroll(Scroll mScroll) {
		this.mScroll = mScroll;
	}

	public void setOnActivityCB(ActivityCB act) {
		mActivityCB = act;
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void imgShow(String src) {
		mActivityCB.exec(this, src);
	}

	// 高度不受限制，让内容完整展开
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911 (2^29 - 1), which fits the size bits of a
		// MeasureSpec, so the page can grow to its full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}

	@SuppressWarnings("deprecation")
	public void setHeight(int height) {
		loadUrl("javascript:setHeight(" + height + ");");
	}

	public void insertImage(String path, String pid) {
		loadUrl("javascript:insertImage(" + "'" + StringUtils.escapeJs(path)
				+ "','" + StringUtils.escapeJs(pid) + "'" + ");");
	}

	public interface Scroll {
		public void run();
	}

	public interface ActivityCB {
		public void exec(RichEditor ed, String url);
	}

	// html回调
	public interface HtmlCB {
		public void recv(String html);
	}

	// 异步供外部调用，获取html文本，结果经outHtml回调给HtmlCB
	@SuppressWarnings("deprecation")
	public void readHtml(HtmlCB cb) {
		// Each call replaces the previous callback, so only the latest caller receives the next
		// outHtml result.
		mHtmlCB = cb;
		loadUrl("javascript:readHtml();");
	}

	public void edit(boolean _break) {
		edit(_break, null);
	}

	// 设置编辑状态，topSubTerms不为空时一并传给页面
	@SuppressWarnings("deprecation")
	public void edit(boolean _break, String topSubTerms) {

		if (_break) {
			if (topSubTerms == null) {
				loadUrl("javascript:edit(true);");
			} else {
				loadUrl("javascript:edit(true, '" + StringUtils.escapeJs(topSubTerms)
						+ "');");
			}
		} else {
			loadUrl("javascript:edit(false);");
		}
	}

	// 编辑器获取焦点
	@SuppressWarnings("deprecation")
	public void bodyFocus() {
		loadUrl("javascript:bodyFocus();");
	}

	/**
	 * Writes made before the page finishes loading are queued and then flushed in onPageFinished,
	 * in the order they were offered.
	 */
	public void writetHtml(String html) {
		if (isPageFinished)
			writeOnfinish(html);
		else
			writeQueue.offer(html);
	}

	public void writePoll() {
		if (writeQueue.size() > 0) {
			// The size is taken once, so only entries present at the start of the drain are
			// written.
			int size = writeQueue.size();
			for (int i = 0; i < size; i++) {
				String html = writeQueue.poll();
				writeOnfinish(html);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void writeOnfinish(String html) {
		// Escaping keeps the HTML inside the single-quoted JavaScript string literal.
		html = StringUtils.escapeJs(html);// 转义html中单引号等字符
		loadUrl("javascript:writetHtml(" + "'" + html + "'" + ");");
	}

}
