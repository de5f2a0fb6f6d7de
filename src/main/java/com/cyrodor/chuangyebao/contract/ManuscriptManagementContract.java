/*
 * Shows a fixed two-entry list, articles then videos, and opens ManuscriptStypeActivity with the
 * tapped entry's title and position. Starting the presenter also requests the user's balance,
 * which is broadcast on RxBus as "/ugc/my/balance" instead of being shown here.
 */
package com.cyrodor.chuangyebao.contract;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.bean.ManuscriptManagenetInfo;
import com.cyrodor.chuangyebao.view.ManuscriptStypeActivity;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

public interface ManuscriptManagementContract {

    interface ManuscriptManagementView extends IView {
        RecyclerView getRecyclerView();
    }

    class ManuscriptManagementPresenter extends BasePresenter<ManuscriptManagementView> {
        protected RecyclerView recyclerView;
        private ManuscriptAdapter adapter;
        private ManuscriptManagenetInfo currentInfo;
        private List<ManuscriptManagenetInfo> manuscripts;

        /**
         * Fills the adapter before attaching it, then starts the balance request.
         */
        private void setupRecycler() {
            adapter = new ManuscriptAdapter(mActivity);
            adapter.addDatas(createManuscripts());
            recyclerView = mView.getRecyclerView();
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 is the article entry and 1 the video entry, matching the order
                    // built in createManuscripts.
                    mView.advance(ManuscriptStypeActivity.class,
                            ((ManuscriptManagenetInfo) adapter.getItem(position)).getTitle(),position);
                }
            });
            loadBalance();
        }

        /**
         * Rebuilds the manuscripts field on each call; currentInfo is reused for each entry and
         * ends holding the video entry.
         */
        private List<ManuscriptManagenetInfo> createManuscripts() {
            manuscripts = new ArrayList<>();
            currentInfo = new ManuscriptManagenetInfo(R.drawable.manu_article, "我的文章", "发表你的长文章");
            manuscripts.add(currentInfo);
            currentInfo = new ManuscriptManagenetInfo(R.drawable.manu_video, "我的视频", "发布你的视频");
            manuscripts.add(currentInfo);
            return manuscripts;
        }

        /**
         * On success the raw response is posted as-is for other listeners; on error the message is
         * shown. No busy state is set.
         */
        public void loadBalance() {
            ApiClient.getBalance(new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    RxBus.get().post("/ugc/my/balance", data);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }

        @Override
        public void onStart() {
            setupRecycler();
        }
    }

    class ManuscriptAdapter extends BaseRecyclerAdapter {

        public ManuscriptAdapter(Activity activity) {
            super(activity, R.layout.item_manuscript_management);
        }

        protected void bindManuscript(ViewHolderHelper helper, int position, ManuscriptManagenetInfo manuscriptManagenetInfo) {
            // getId returns a drawable resource, which is applied as the image view's background
            // rather than its image.
            helper.setBackgroundRes(R.id.item_manuscript_iv, manuscriptManagenetInfo.getId());
            helper.setText(R.id.item_manuscript_title_tv, manuscriptManagenetInfo.getTitle());
            helper.setText(R.id.item_manuscript_introduce_tv, manuscriptManagenetInfo.getIntroduce());

        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, Object data) {
            bindManuscript(helper, position, (ManuscriptManagenetInfo) data);
        }
    }
}
