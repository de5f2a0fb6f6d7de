/*
 * Hosts a web chat page in a WebView and links the page's script to the app. show() hides the view
 * and loads the URL. When loading reaches 100%, the chrome client patches the page so its
 * cross-domain send calls reach JSFunctions.send through the crkf bridge, and then makes the view
 * visible. JSFunctions only posts message codes to mHandler, which either resizes the chat panel
 * with injected script or reports a close. Callers can register an OnChatViewListener to receive
 * close and load-finished callbacks, and synCookies can seed the chat site's session cookie.
 */
package com.cyrodor.chuangyebao.library.talk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrodor.chuangyebao.utils.CookieUtil;

import java.net.URLEncoder;

import org.lorsanex.footstone.log.Logger;

public class ChatView extends WebView {

    /**
     * Set once a draw happens while the page reports a content height above zero. It is never
     * reset, so a later show() with a new URL does not re-arm onLoadFinish.
     */
    private boolean isRendered = false;

    public ChatView(Context context) {
        super(context);
        this.init(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until content appears, every draw calls onLoadFinish, including the draw that flips the
        // flag, so the listener may be told more than once.
        if (!isRendered) {
            isRendered = this.getContentHeight() > 0;
            if (onCloseListener != null) {
                onCloseListener.onLoadFinish();
            }
        }
    }

    private OnChatViewListener onCloseListener;

    /**
     * Exposed to page script under the name crkf. It keeps the owning view so that calls from
     * script can be forwarded to that view's mHandler.
     */
    public static final class JSFunctions {
        private ChatView view;

        public JSFunctions(ChatView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void send(final String op) {
            // WebView invokes bridge methods on a background thread, so this only posts message
            // codes and never touches the view directly. The op string is split on ", ," and only
            // the first token picks the action: for example, "close, ,x" posts 0. Unknown tokens
            // are ignored.
            switch ((op.split(", ,"))[0]) {
                case "setChatPanelSize":
                    // 聊天界面初始化
                    view.mHandler.sendEmptyMessage(1);
                    break;
                case "countMessage":
                    // 收到一条消息
                    view.mHandler.sendEmptyMessage(1);
                    break;
                case "close":
                    // 关闭聊天对话框
                    view.mHandler.sendEmptyMessage(0);
                    break;
            }
        }
    }

    /**
     * Injects one script that sizes the message box to the viewport height minus 120 px,
     * re-enables the edit box, scrolls the messages 20 px past the bottom, and sizes the guestbook
     * panel to the viewport minus 70 px. With an 800 px viewport this gives 680 px and 730 px.
     */
    public void setChatMessageHeight() {
        String height = "Core.ui.chat_messagebox.style.height = (document.documentElement.clientHeight-120)+'px';";
        // 激活发送按钮
        height += "Core.ui.chat_edit.disabled = '';";
        // 滚动底部
        height += " Core.ui.chat_messagebox.scrollTop = Core.ui.chat_messagebox.scrollHeight - Core.ui.chat_messagebox.clientHeight + 20;";
        height += "Core.ui.guestbook_panel.style.height = (document.documentElement.clientHeight-70)+'px';";
        evaluateJavascript(height, null);
    }

    protected void init(Context context) {
        // 获取WebView的设置属性
        WebSettings webSettings = getSettings();
        // 设置支持与Js交互
        webSettings.setJavaScriptEnabled(true);
        // 支持通过Js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        JSFunctions tjs = new JSFunctions(this);
        // The name crkf must match the object used by the script injected in onProgressChanged.
        addJavascriptInterface(tjs, "crkf");

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At full progress, the page's WebIMUtil.crossDomain.send is replaced so that its
                // second argument goes to crkf.send. The page's setChatHeight() then runs, and the
                // view that show() hid is made visible.
                if (newProgress == 100) {
                    ChatView.this.evaluateJavascript("javascript:WebIMUtil.crossDomain.send=function(p1,p2){crkf.send(p2);};setChatHeight();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                    ChatView.this.setVisibility(VISIBLE);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }
        });
    }

    /**
     * Built in a field initializer, so it binds to the Looper of the thread that constructs the
     * view. Code 0 closes the chat and code 1 re-sizes the chat panel.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (onCloseListener != null) {
                        onCloseListener.onClose();
                    } else setVisibility(GONE);
                    break;
                case 1:
                    setChatMessageHeight();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The view stays hidden until progress reaches 100 in the chrome client.
     */
    public void show(String url) {
        setVisibility(GONE);
        loadUrl(url);
    }

    /**
     * Stores J_SITE, URL-encoded as UTF-8, as the _J_SITE cookie for the chat site through
     * CookieUtil, then syncs the store and logs the cookie before and after. For the first page
     * request to carry the cookie, call this before show(). Any exception ends the method without
     * telling the caller.
     */
    public void synCookies(String J_SITE) {
        try {
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            String newValue;
            Logger.e("getCookie:  -----------" + cookieManager.getCookie("http://www.chatsite.example"));
            cookieManager.setAcceptCookie(true);
            CookieUtil.replaceSessionCookies("http://www.chatsite.example", "_J_SITE=" + URLEncoder.encode(J_SITE, "UTF-8"));
            CookieSyncManager.getInstance().sync();
            newValue = cookieManager.getCookie("http://www.chatsite.example");
            Logger.e("getCookie:  -----------" + newValue);
        } catch (Exception e) {

        }
    }

    public void setOnCloseListener(OnChatViewListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * onLoadFinish is called from onDraw until the page has content, and onClose when the page
     * sends close.
     */
    public interface OnChatViewListener {
        void onClose();

        void onLoadFinish();
    }

}
