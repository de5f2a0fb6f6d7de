/*
 * Shows comments for one subject and starts loading them through the presenter as soon as it is
 * attached, with pull-to-refresh turned off. When a Comment is passed in, showRefresh opens a
 * reply dialog for it. Bus events for added replies and thumbs are parsed from "&"-separated
 * strings and passed to the presenter, which updates the counts.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.presenter.SubjectCommentContract;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.view.dialog.CommentReplyDialog;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 评价
 */
public class CollegeEvaluateFragment extends BaseRefreshFragment<SubjectCommentContract.CommentPresenter> implements SubjectCommentContract.CommentView {
    private int articleId;
    private Comment comment;

    public static CollegeEvaluateFragment newInstance(Object ... ps) {
        CollegeEvaluateFragment fragment = new CollegeEvaluateFragment();
        fragment.setArguments(buildArguments(ps));
        return fragment;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Argument p0 is the int subject id and p1 is a Comment that may be null; both are read
        // from saved state when it exists, under the same keys onSaveInstanceState writes.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        articleId = bundle.getInt("p0");
        comment = (Comment) bundle.getSerializable("p1");

        refreshLayout.setRefreshEnable(false);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("p0", articleId);
        outState.putSerializable("p1", comment);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        // The first load starts here, right after the view is handed to the presenter.
        mPresenter.refresh();
    }

    @Override
    public void showRefresh() {
        // This runs only when a comment was passed in. The presenter tag is both an argument to
        // the dialog and its fragment-manager tag, and the dialog receives news id 0 from
        // getNewsId and -1 as its third argument.
        if (comment != null){
            String tag = mPresenter.getTag();
            CommentReplyDialog.newInstance(getNewsId(), JSON.toJSONString(comment), -1, tag).show(getMyFragmentManager(), tag);
        }
    }

    @Override
    public int getSubjectId() {
        return articleId;
    }

    @Override
    public int getNewsId() {
        return 0;
    }

    @Override
    public void scrollToPosition(int count) {

    }

    @Override
    public void setLiked(boolean isThumb) {

    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Subscribe(tags = {@Tag("/ugc/CommentReply/add")}, thread = ThreadMode.MAIN_THREAD)
    public void commentCount(String path) {
        Logger.e("commentCount:" + path);
        String[] data = path.split("&");
        mPresenter.updateReplyCount(Integer.valueOf(data[1]), Integer.valueOf(data[2]));
    }

    @Subscribe(tags = {@Tag("/ugc/thumb/do")}, thread = ThreadMode.MAIN_THREAD)
    public void commentThumb(String path) {
        Logger.e("commentThumb:" + path);
        String[] data = path.split("&");
        mPresenter.updateThumb(Integer.valueOf(data[1]), Boolean.valueOf(data[2]), Integer.valueOf(data[3]));
    }


}
