/*
 * Shows a comment thread with pull-to-refresh disabled and starts loading as soon as the presenter
 * is attached. Argument p0 is an int that getSubjectId returns, and p1 is the Comment; both are
 * saved for recreation. The fragment listens on RxBus for reply-added and thumb events, parses
 * their "&"-separated payloads and passes the numbers to the presenter. showRefresh opens a reply
 * dialog for the stored comment.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.presenter.SubjectCommentContract;
import com.cyrodor.chuangyebao.view.dialog.CommentReplyDialog;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class CommentListFragment extends RefreshFragment<SubjectCommentContract.CommentPresenter> implements SubjectCommentContract.CommentView {

    private int commentPosition;
    private Comment comment;

    public static CommentListFragment newInstance(Object... args) {
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public boolean useRxBus() {
        // Makes BaseStatFragment register this fragment on RxBus in initView and unregister it in
        // onDestroy, which the two @Subscribe methods need.
        return true;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // getInt gives 0 when the key is missing.
        commentPosition = savedInstanceState.getInt("p0");
        comment = (Comment) savedInstanceState.getSerializable("p1");
        refreshView.setRefreshEnable(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("p0", commentPosition);
        outState.putSerializable("p1", comment);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);

        // Loads immediately instead of waiting for a pull, because initView disables pulling.
        mPresenter.refresh();
    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public void showRefresh() {
        if (comment != null) {
            // The presenter's tag is passed to the dialog and also used as the dialog's fragment
            // tag.
            String tag = mPresenter.getTag();
            // The comment is sent as JSON text, and the news id is always 0 here.
            CommentReplyDialog dialog = CommentReplyDialog.newInstance(
                    getNewsId(),
                    JSON.toJSONString(comment),
                    -1, tag);
            dialog.show(getMyFragmentManager(), tag);
        }
    }

    @Override
    public int getSubjectId() {
        return commentPosition;
    }

    @Override
    public int getNewsId() {
        return 0;
    }

    @Override
    public void setLiked(boolean liked) {

    }

    @Subscribe(tags = {@Tag("/ugc/CommentReply/add")}, thread = ThreadMode.MAIN_THREAD)
    public void commentCount(String tips) {
        Logger.e("commentCount:" + tips);
        // Field 0 is ignored, so "x&5&12" calls updateReplyCount(5, 12). Fewer than three fields
        // throw ArrayIndexOutOfBoundsException, and non-numeric fields throw
        // NumberFormatException.
        String[] data = tips.split("&");
        mPresenter.updateReplyCount(Integer.valueOf(data[1]), Integer.valueOf(data[2]));
    }

    @Subscribe(tags = {@Tag("/ugc/thumb/do")}, thread = ThreadMode.MAIN_THREAD)
    public void commentThumb(String thumb) {
        Logger.e("commentThumb:" + thumb);
        // Fields 1 to 3 are read as int, boolean and int, so "x&7&true&3" gives updateThumb(7,
        // true, 3). Any boolean text other than "true", in any case, reads as false.
        String[] data = thumb.split("&");
        mPresenter.updateThumb(Integer.valueOf(data[1]), Boolean.valueOf(data[2]), Integer.valueOf(data[3]));
    }
}
