/*
 * Assigns the chat view and the loading hint from the inflated layout to WebviewDialog's fields
 * and clears them again in unbind; no click listeners are attached here.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.library.talk.ChatView;

public class WebviewDialog_ViewBinding implements Unbinder {
    private WebviewDialog target;

    public WebviewDialog_ViewBinding(WebviewDialog target, View source) {
        this.target = target;

        target.chatView = Utils.findRequiredViewAsType(source, R.id.chat_view, "field 'chatView'", ChatView.class);
        target.chatHint = Utils.findRequiredViewAsType(source, R.id.chat_hint, "field 'chatHint'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WebviewDialog target = this.target;
        // Calling unbind a second time throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chatView = null;
        target.chatHint = null;
    }
}
