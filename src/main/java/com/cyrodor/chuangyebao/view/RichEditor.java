/*
 * A WebView that hosts a JavaScript editing page and talks to it both ways: Java methods build
 * "javascript:" URLs that call page functions, and methods marked @JavascriptInterface are exposed
 * to the page as "mEditor" so it can call back. Calls made before the page has loaded wait in two
 * queues. onPageFinished sets isPageFinished, drains writeQueue and then execQueue, and then runs
 * the Scroll hook. String arguments are escaped with StringUtils.escapeJs and wrapped in single
 * quotes. getBIUHState pairs each request with its reply through an integer id kept in
 * jsCallBacks.
 */
package com.cyrodor.chuangyebao.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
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

	/**
	 * Opens a page outside the bundled editor in an external viewer, so that it never loads beside
	 * the "mEditor" bridge. Returns whether url was such a page.
	 */
	public static boolean openOutside(WebView view, String url) {
		// A null URL or a bundled asset page returns false, so the WebView loads it itself. Any
		// other URL returns true and is not loaded here, even when no activity can open it,
		// because that exception is only printed.
		if (url == null || url.startsWith("file:///android_asset/")) {
			return false;
		}
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		try {
			getSettings().setJavaScriptEnabled(true);
			// Only methods marked @JavascriptInterface are reachable from the page through
			// window.mEditor.
			addJavascriptInterface(this, "mEditor");
			getSettings().setBlockNetworkImage(false);
			setWebChromeClient(new WebChromeClient());
			setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return openOutside(view, url);
				}

				// The flag is set first, so writetHtml and exec calls from here on go straight to
				// loadUrl. Queued writes are then sent before queued exec calls.
				public void onPageFinished(WebView view, String url) {
					isPageFinished = true;
					writePoll();
					execPoll();
					if (mScroll != null)
						mScroll.run();
					super.onPageFinished(view, url);
				};
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts false and is set only in onPageFinished. It is never set back to false here.
	 */
	volatile boolean isPageFinished = false;
	/**
	 * Holds HTML passed to writetHtml before the page finished loading. It is drained in arrival
	 * order by writePoll.
	 */
	private final Queue<String> writeQueue = new LinkedBlockingQueue<String>();

	@JavascriptInterface
	public void outHtml(String html) {
		// Goes to the HtmlCB from the most recent readHtml call. It runs on the thread the page's
		// call arrives on and is not posted to the UI thread the way the listener callbacks
		// further down are.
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
		// The height is given as at most Integer.MAX_VALUE >> 2 (536870911), which fits in a
		// MeasureSpec size. This lets the view grow as tall as its content instead of being capped
		// by the parent.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}

	@SuppressWarnings("deprecation")
	public void setHeight(int height) {
		// Unlike exec, this goes straight to loadUrl whatever the value of isPageFinished.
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
		mHtmlCB = cb;
		loadUrl("javascript:readHtml();");
	}

	public void edit(boolean _break) {
		edit(_break, null);
	}

	// 设置编辑状态，topSubTerms不为空时一并传给页面
	@SuppressWarnings("deprecation")
	public void edit(boolean _break, String topSubTerms) {

		// Only the true case can carry topSubTerms. edit(false) ignores it.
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
	 * Before the page finishes, HTML is queued. writePoll sends it later in the same order.
	 */
	public void writetHtml(String html) {
		if (isPageFinished)
			writeOnfinish(html);
		else
			writeQueue.offer(html);
	}

	public void writePoll() {
		if (writeQueue.size() > 0) {
			// The size is read once, so only items queued before the loop starts are drained.
			int size = writeQueue.size();
			for (int i = 0; i < size; i++) {
				String html = writeQueue.poll();
				writeOnfinish(html);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void writeOnfinish(String html) {
		html = StringUtils.escapeJs(html);// 转义html中单引号等字符
		loadUrl("javascript:writetHtml(" + "'" + html + "'" + ");");
	}

	// ---- 发文章页的编辑接口（原 widget.RichEditor）：页面脚本为 editor.html 中的 RE ----

	private static final String EDITOR_URL = "file:///android_asset/editor.html";
	private final Queue<String> execQueue = new LinkedBlockingQueue<String>();
	private final Map<Integer, OnJsCallBackListener> jsCallBacks = new HashMap<Integer, OnJsCallBackListener>();
	private int nextCallBackId;
	private String mContents = "";
	private String mText = "";
	private OnTextChangeListener mTextChangeListener;
	private OnSelectionChangeListener mSelectionChangeListener;
	private OnImageClickListener mImageClickListener;

	/** 内容变化，oldText、text 为变化前后的纯文本 */
	public interface OnTextChangeListener {
		void onHtmlChange(String oldText, String text);
	}

	/** 光标或选区变化 */
	public interface OnSelectionChangeListener {
		void onSelectionChange();
	}

	/** 点了正文里的图片，url 为图片地址 */
	public interface OnImageClickListener {
		void onImageClick(String url);
	}

	/** 页面脚本返回的结果 */
	public interface OnJsCallBackListener {
		void onJsCallBack(String feedback);
	}

	/** 页面加载完之前的调用先排队，没加载过就先加载编辑页 */
	@SuppressWarnings("deprecation")
	private void exec(String js) {
		if (isPageFinished) {
			loadUrl("javascript:" + js);
		} else {
			execQueue.offer(js);
			if (getUrl() == null) {
				loadUrl(EDITOR_URL);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void execPoll() {
		String js;
		// Polls until the queue is empty, so calls run in the order they were queued.
		while ((js = execQueue.poll()) != null) {
			loadUrl("javascript:" + js);
		}
	}

	private static String quote(String text) {
		// A null argument becomes the empty JS string ''.
		return "'" + StringUtils.escapeJs(text == null ? "" : text) + "'";
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mTextChangeListener = listener;
	}

	public void setOnSelectionChangeListner(OnSelectionChangeListener listener) {
		mSelectionChangeListener = listener;
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		mImageClickListener = listener;
	}

	/** 正文字号，单位 px */
	public void setEditorFontSize(int size) {
		exec("RE.setBaseFontSize(" + size + ");");
	}

	public void setEditorFontColor(int color) {
		// The alpha byte is masked off and six hex digits are always written. For example,
		// 0xFF336699 gives '#336699'.
		exec("RE.setBaseTextColor(" + quote(String.format("#%06X", 0xFFFFFF & color)) + ");");
	}

	public void setPlaceholder(String placeholder) {
		exec("RE.setPlaceholder(" + quote(placeholder) + ");");
	}

	public void setHtml(String html) {
		// The cached copy is stored at once, so getHtml returns it before the page echoes any
		// change.
		mContents = html == null ? "" : html;
		exec("RE.setHtml(" + quote(mContents) + ");");
	}

	/** 当前内容的 html，随页面的变化通知更新 */
	public String getHtml() {
		return mContents;
	}

	/** 当前内容的纯文本 */
	public String getText() {
		return mText;
	}

	public void setBold() {
		exec("RE.exec('bold');");
	}

	public void setItalic() {
		exec("RE.exec('italic');");
	}

	public void setUnderline() {
		exec("RE.exec('underline');");
	}

	/** 把光标所在段落设为引用，再点取消 */
	public void mark() {
		exec("RE.mark();");
	}

	/** 选中文字或之后输入的文字的字号，单位 px */
	public void setFontSize(int size) {
		exec("RE.setFontSize(" + size + ");");
	}

	/**
	 * 取光标处的格式，以十进制位掩码回调：1 粗体，2 斜体，4 下划线，8/16/32/64 为一到四级标题字号。
	 */
	public void getBIUHState(OnJsCallBackListener listener) {
		// Each request gets a new id. The listener stays in jsCallBacks until the page calls
		// onJsCallBack with the same id.
		int id = nextCallBackId++;
		jsCallBacks.put(id, listener);
		exec("RE.getBIUHState(" + id + ");");
	}

	/** 在光标处插入 html（图片及其上传进度条） */
	public void insertImage(String html) {
		exec("RE.insertHtml(" + quote(html) + ");");
	}

	/** 删除图片：id 为插入时的编号，或为图片地址 */
	public void removeImg(String id) {
		exec("RE.removeImg(" + quote(id) + ");");
	}

	public void removeProgress(String id) {
		exec("RE.removeProgress(" + quote(id) + ");");
	}

	/** 上传完成后把图片换成网络地址 */
	public void replaceUrl(String id, String url) {
		exec("RE.replaceUrl(" + quote(id) + "," + quote(url) + ");");
	}

	public void setProgress(String id, int progress) {
		exec("RE.setProgress(" + quote(id) + "," + progress + ");");
	}

	@JavascriptInterface
	public void onTextChange(final String html, final String text) {
		post(new Runnable() {
			@Override
			public void run() {
				// oldText is captured before mText is overwritten, so the listener gets both the
				// previous and the new plain text. The update runs on the UI thread through post.
				String oldText = mText;
				mContents = html;
				mText = text;
				if (mTextChangeListener != null) {
					mTextChangeListener.onHtmlChange(oldText, text);
				}
			}
		});
	}

	@JavascriptInterface
	public void onSelectionChange() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mSelectionChangeListener != null) {
					mSelectionChangeListener.onSelectionChange();
				}
			}
		});
	}

	@JavascriptInterface
	public void onImageClick(final String url) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mImageClickListener != null) {
					mImageClickListener.onImageClick(url);
				}
			}
		});
	}

	@JavascriptInterface
	public void onJsCallBack(final int id, final String feedback) {
		post(new Runnable() {
			@Override
			public void run() {
				// Removing the entry makes each id fire at most once. Unknown or repeated ids are
				// ignored.
				OnJsCallBackListener listener = jsCallBacks.remove(id);
				if (listener != null) {
					listener.onJsCallBack(feedback);
				}
			}
		});
	}

}
