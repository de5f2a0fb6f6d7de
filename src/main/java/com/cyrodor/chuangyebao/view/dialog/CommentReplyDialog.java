/*
 * Shows the replies to one comment in a dialog, with an input box for sending a new reply. The
 * caller passes a source id, the comment as JSON, a content id and a content key as positional
 * arguments. initView parses the comment, and the presenter drives the list and sends replies
 * through the view methods here. The reply target (type, comment id, recipient uid) is set by
 * showReplyDialog and falls back to the root comment after each send. Reply counts and like
 * changes are posted on RxBus, keyed by the content key and id.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.CommentReplyContract;
import com.cyrodor.chuangyebao.bean.CommentReply;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import java.io.Serializable;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.SoftKeyboardUtils;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * 评论回复
 */

public class CommentReplyDialog extends BaseDialog<CommentReplyContract.CommentReplyPresenter> implements CommentReplyContract.CommentReplyView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.common_nodata_content)
    TextView commonNodataContent;
    @BindView(R.id.common_nodata_icon)
    ImageView commonNodataIcon;
    @BindView(R.id.common_nodata_subtitle)
    TextView commonNodataSubtitle;
    @BindView(R.id.common_nodata)
    RelativeLayout commonNodata;
    @BindView(R.id.common_recycler_layout)
    RelativeLayout commonRecyclerLayout;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_send)
    TextView tvSend;

    private int sourceId;
    private String commentJson;

    private int contentId;
    private String contentKey;

    /**
     * Parsed from commentJson in initView; its comment id and author uid become the default reply
     * target.
     */
    private CommentReply commentReply;
    /**
     * Current reply target used by tv_send: set by showReplyDialog and reset to the root comment
     * after each send.
     */
    private String replyType;
    private int commentId;
    private int toUid;

    /**
     * Each argument is stored as Serializable under "p0", "p1" and so on. initView expects an int,
     * a String, an int and a String in that order; a non-Serializable argument throws
     * ClassCastException.
     */
    public static CommentReplyDialog newInstance(Object... params) {
        CommentReplyDialog dialog = new CommentReplyDialog();
        Bundle args = new Bundle();
        if (null != params && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                args.putSerializable("p" + i, (Serializable) params[i]);
            }
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_comment_reply;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // A saved state holding "p0" takes priority over the arguments; a missing int reads as 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("p0")) {
            sourceId = savedInstanceState.getInt("p0", 0);
            commentJson = savedInstanceState.getString("p1");
            contentId = savedInstanceState.getInt("p2", 0);
            contentKey = savedInstanceState.getString("p3");
        } else {
            sourceId = getArguments().getInt("p0", 0);
            commentJson = getArguments().getString("p1");
            contentId = getArguments().getInt("p2", 0);
            contentKey = getArguments().getString("p3");
        }

        Logger.e("commentJson:" + commentJson);
        commentReply = JSON.parseObject(commentJson, CommentReply.class);

        // Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
        // appears.
        getDialog().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void initPresenter() {
        presenter.initPresenter(this);
    }

    @Override
    @OnClick({R.id.et_content, R.id.tv_send})
    public void onClick(View v) {
        if (!isValidClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_content:
                // Stops here if the user is not logged in or has no bound mobile number.
                if (!FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) {
                    return;
                }

                // Only when the keyboard is already up does tapping the input switch the target
                // back to the root comment's author.
                if (adjustWindowSize()) {
                    showReplyDialog("comment", commentReply.comment_id, commentReply.from_uid, "写回复...");
                }
                break;
            case R.id.tv_send:
                String content = etContent.getText().toString();
                // Rejects empty and whitespace-only input with a toast, without calling the
                // presenter.
                if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
                    ToastUtils.show(activity, "请输入评论内容");
                    return;
                }
                presenter.sendReply(replyType, commentId, toUid, content);

                // After the request goes to the presenter, the box is cleared, its hint restored
                // and the keyboard hidden.
                etContent.setText("");
                etContent.setHint("写回复...");
                SoftKeyboardUtils.stopSoftKeybord(etContent);

                replyType = "comment";
                commentId = commentReply.comment_id;
                toUid = commentReply.from_uid;
                break;
        }
    }

    // true when the soft keyboard currently covers part of the screen
    private boolean adjustWindowSize() {
        // Example: screen 2000, visible bottom 1200, navigation bar 120 gives 680, so true. With a
        // bottom of 1880 the result is 0, so false. Only a result larger than the navigation bar
        // height counts, so negative or small differences do not.
        int outSideHeight = ScreenUtils.getScreenHeight();
        Rect rect = new Rect();
        getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int keyboardHeight = outSideHeight - rect.bottom;
        keyboardHeight -= ScreenUtils.getNavigationBarHeight();
        if (keyboardHeight > ScreenUtils.getNavigationBarHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Stretches the dialog window to the full screen width, with its height fitted to its content.
     */
    private void setFullWidth(boolean useCurrWidth) {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume.
        setFullWidth(true);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public CommentReply getReply() {
        return commentReply;
    }

    @Override
    public void setReplyCount(int count) {
        // Updates the title, so a count of 3 shows "3条回复". With a non-negative content id it posts
        // "key&id&count" on "/ugc/CommentReply/add": key k, id 12 and count 3 give "k&12&3". The
        // change notice is posted in every case, and a missing "p2" reads as 0, which still posts.
        tvTitle.setText(count + "条回复");
        if (contentId >= 0) {
            RxBus.get().post("/ugc/CommentReply/add", contentKey + "&" + contentId + "&" + count);
        }
        RxBus.get().post("notify_comment_reply_change", "");
    }

    @Override
    public void showEmpty(boolean empty) {
    }

    @Override
    public void updateThumb(boolean isLiked, int id) {
        // Posts "key&contentId&isLiked&id" on "/ugc/thumb/do", such as "k&12&true&40", under the
        // same non-negative content id rule.
        if (contentId >= 0) {
            RxBus.get().post("/ugc/thumb/do", contentKey + "&" + contentId + "&" + isLiked + "&" + id);
        }
    }

    @Override
    public void showReplyDialog(String rType, int cId, int uid, String hint) {
        // Stores the target used by the next send, then focuses the input and opens the keyboard;
        // both focusable flags are set first so requestFocus can take effect.
        replyType = rType;
        commentId = cId;
        toUid = uid;
        etContent.setHint(hint);
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        etContent.requestFocusFromTouch();
        SoftKeyboardUtils.openSoftKeybord(etContent);
    }

    @Override
    public void showBackToTop(boolean is) {
    }
}
