/*
 * Reuses the question-list presenter with scroll checking on: before the parent's onStart, it
 * takes industryId from the view's getItemCount() and resets pageIndex to 0, and then it loads
 * data.
 */
package com.cyrodor.chuangyebao.presenter;

public interface ItemCountContract {

  interface ItemCountView extends QuestionListContract.QuestionListView {
    int getItemCount();
  }

  class ItemCountPresenter extends QuestionListContract.QuestionListPresenter<ItemCountView> {

    @Override public boolean isScrollCheckEnabled() {
      return true;
    }

    @Override public void onStart() {
      industryId = mView.getItemCount();
      pageIndex = 0;
      super.onStart();
      initData();
    }

    @Override public void initData() {
      super.initData();
    }
  }
}
