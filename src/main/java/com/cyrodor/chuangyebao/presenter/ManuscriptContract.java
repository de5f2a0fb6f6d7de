/*
 * Shows the manuscript management menu: a fixed two-row list, article then video, in the view's
 * RecyclerView. Tapping a row opens ManuscriptStypeActivity with the row's title and position.
 * Starting the presenter also requests the account balance and publishes it on RxBus for other
 * subscribers, so the result is not shown by this presenter.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ManuscriptManagenetInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.ManuscriptStypeActivity;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

public interface ManuscriptContract {
    interface ManuscriptView extends IView {
        RecyclerView getRecyclerView();
    }

    class ManuscriptAdapter extends BaseRecyclerAdapter<ManuscriptManagenetInfo> {

        public ManuscriptAdapter(Activity activity) {
            super(activity, R.layout.item_manuscript_management);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, ManuscriptManagenetInfo infoItem) {
            bindItem(helper, position, infoItem);
        }

        protected void bindItem(ViewHolderHelper helper, int position, ManuscriptManagenetInfo infoItem) {
            // The item's id holds a drawable resource, since createItems stores R.drawable values
            // there, and it becomes the row background.
            helper.setBackgroundRes(R.id.item_manuscript_iv, infoItem.getId());
            helper.setText(R.id.item_manuscript_title_tv, infoItem.getTitle());
            helper.setText(R.id.item_manuscript_introduce_tv, infoItem.getIntroduce());
        }
    }

    class ManuscriptPresenter extends BasePresenter<ManuscriptView> {

        private ManuscriptAdapter adapter;
        protected RecyclerView recyclerView;
        private List<ManuscriptManagenetInfo> items;
        private ManuscriptManagenetInfo currentInfo;

        @Override
        public void onStart() {
            initRecyclerView();
        }

        private void initRecyclerView() {
            // onStart rebuilds the adapter and list each time it runs, so the rows are never added
            // twice to the same adapter.
            adapter = new ManuscriptAdapter(mActivity);
            adapter.addDatas(createItems());
            recyclerView = mView.getRecyclerView();
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 is articles and 1 is videos. These are the same values
                    // SplashPresenter passes for rejected-article and rejected-video messages.
                    mView.advance(ManuscriptStypeActivity.class, adapter.getItem(position).getTitle(), position);
                }
            });
            // The balance request is made after the list is wired up, on every onStart.
            loadBalance();
        }

        private List<ManuscriptManagenetInfo> createItems() {
            // List order sets click positions: index 0 is "我的文章" and index 1 is "我的视频".
            // currentInfo only holds each item while it is being added.
            items = new ArrayList<>();
            currentInfo = new ManuscriptManagenetInfo(R.drawable.manu_article, "我的文章", "发表你的长文章");
            items.add(currentInfo);

            currentInfo = new ManuscriptManagenetInfo(R.drawable.manu_video, "我的视频", "发布你的视频");
            items.add(currentInfo);

            return items;
        }

        public void loadBalance() {
            ApiClient.getBalance(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    // Publishes the raw balance on "/ugc/my/balance", where any subscriber to that
                    // tag renders it.
                    RxBus.get().post("/ugc/my/balance", o);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    // Errors reach the user through showMessage after the base handling.
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }
}
