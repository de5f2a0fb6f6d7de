/*
 * Base for detail screens whose presenter handles comments. Subclasses supply the current comment,
 * and a refresh request opens a reply dialog for it.
 */
package com.cyrodor.chuangyebao.view;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.presenter.BaseDetailContract;
import com.cyrodor.chuangyebao.presenter.CommentContract3;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.view.dialog.CommentReplyDialog;

public abstract class SupportCommentDetailActivity<T extends CommentContract3.CommentPresenter> extends ActionbarActivity<T>
    implements BaseDetailContract.BaseDetailView {

  public abstract Comment getComment();

  @Override
  public void showRefresh() {
    // With no comment this does nothing. Otherwise the comment goes to the dialog as JSON with -1
    // as the position, and the presenter's tag is used both as the dialog argument and as the
    // fragment tag.
    if (getComment() != null) {
      String tag = mPresenter.getTag();
      CommentReplyDialog.newInstance(getNewsId(), JSON.toJSONString(getComment()), -1,tag)
          .show(getMyFragmentManager(), tag);
    }
  }
}
