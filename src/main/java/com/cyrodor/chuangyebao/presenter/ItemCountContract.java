package com.cyrodor.chuangyebao.presenter;

public interface ItemCountContract {

  interface ItemCountView extends BaseListView {
    int getItemCount();
  }

  class ItemCountPresenter extends ListPresenter<ItemCountView> {

    @Override public boolean isScrollCheckEnabled() {
      return true;
    }

    @Override public void onStart() {
      itemCount = mView.getItemCount();
      pageIndex = 0;
      super.onStart();
      loadData();
    }

    @Override public void loadData() {
      super.loadData();
    }
  }
}
