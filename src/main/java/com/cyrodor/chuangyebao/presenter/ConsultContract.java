/*
 * Shows a business item's consult entries, taken from the BusinessBean the view supplies rather
 * than fetched, in a recycler with four item layouts. onStart reads the bean and the empty view,
 * installs ConsultAdapter and fills it; when there are no entries, the list is hidden and the
 * empty view shown instead. A footer link opens the topic of the first entry, and ConsultAdapter
 * binds each entry by parsing its JSON content into a QuestionInfo.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.view.TopicActivity;

import org.lorsanex.footstone.adapter.ViewHolderHelper;

public interface ConsultContract {

    /**
     * Both getters are read once in onStart, so the view must have its bean and empty view ready
     * by then.
     */
    interface ConsultView extends NewsListContract2.NewsListView {

        BusinessBean getBusinessBean();

        TextView getEmptyView();
    }

    class ConsultPresenter extends NewsListContract2.NewsListPresenter<ConsultView> {

        private BusinessBean businessBean = null;
        private TextView emptyView;

        /**
         * Returns false; the list is filled once in onStart from the bean's data.
         */
        @Override
        public boolean isAutoRefresh() {
            return false;
        }

        /**
         * Disabling nested scrolling makes the recycler move with the scrolling container it sits
         * in instead of scrolling on its own.
         */
        @Override
        public void onStart() {
            super.onStart();

            businessBean = mView.getBusinessBean();
            emptyView = mView.getEmptyView();

            setAdapterWithLoadMore(new ConsultAdapter(mActivity, mView), false);
            recyclerView.setNestedScrollingEnabled(false);

            showConsultList();
        }

        /**
         * A null list and an empty list are treated the same: both hide the recycler and show the
         * empty view.
         */
        private void showConsultList() {
            if (businessBean.consult != null && businessBean.consult.size() > 0) {
                for (SuperInfo superInfo : businessBean.consult) {
                    // Copies item_style into the item type, which picks the layout registered for
                    // it in ConsultAdapter (200 to 203).
                    superInfo.setItemType(superInfo.item_style);
                }

                adapter.setDatas(businessBean.consult);

                // The footer is inflated without a parent, so it receives explicit full-width,
                // wrap-height params with centered content.
                View more = LayoutInflater.from(mContext).inflate(R.layout.layout_more, null);
                FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                linearParams.gravity = Gravity.CENTER;
                more.setLayoutParams(linearParams);
                more.findViewById(R.id.more_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The footer always parses the first entry's content and opens that
                        // topic_id, cast to int, whichever entries are listed.
                        QuestionInfo info = JSON.parseObject(((SuperInfo) adapter.getDatas().get(0)).content, QuestionInfo.class);
                        mView.advance(TopicActivity.class, (int) info.topic_id);
                    }
                });

                adapter.setFooterView(more);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        }

        class ConsultAdapter extends NewsAdapter {

            /**
             * Maps item types 200 to 203 to text, single-picture, three-picture and media layouts;
             * an entry's type must be one of these for it to bind.
             */
            ConsultAdapter(Activity mContext2, ConsultView root) {
                super(mContext2, root);

                addItemType(200, R.layout.item_recommend_dynamic_text);
                addItemType(201, R.layout.item_recommend_dynamic_pic_one);
                addItemType(202, R.layout.item_recommend_dynamic_pic_three);
                addItemType(203, R.layout.item_recommend_dynamic_media);
            }

            /**
             * Parses the entry's content JSON into a QuestionInfo and copies the entry's type into
             * both its item type and ui_type. It delegates the body to FeedItemBinder with a seek
             * listener tied to this position, then hides the divider and fills the owner and reply
             * count. The parsed question is returned to the caller.
             */
            @Override
            public QuestionInfo bindQuestionItem(ViewHolderHelper viewHolderHelper, int position, SuperInfo superInfo, String operateText, boolean showCategory) {
                QuestionInfo question = JSON.parseObject(superInfo.content, QuestionInfo.class);
                question.setItemType(superInfo.getItemType());
                question.ui_type = superInfo.getItemType();

                FeedItemBinder.bindQuestionContent(viewHolderHelper, activity, question, this, new ProgressSeekListener(position));
                viewHolderHelper.setVisibility(R.id.line_view, false);  // 隐藏分割线

                NewsOwner newsOwner = question.getNewsOwner();
                // Avatar, role icon and name are bound only when the question has an owner.
                if (newsOwner != null) {
                    // 头像
                    ImageView imageView = (ImageView) viewHolderHelper.getView(R.id.iv_face);
                    ImageLoader.loadHeadImageWithPlaceholder(activity, newsOwner.getShowAvatar(), imageView, R.drawable.head_image);

                    ImageView iconView = (ImageView) viewHolderHelper.getView(R.id.iv_user_type);
                    FeedItemBinder.setLabelIcon(iconView, newsOwner.getUserRole());

                    viewHolderHelper.setText(R.id.tv_collection_name, newsOwner.getShowName());
                }

                //回复数
                viewHolderHelper.setText(R.id.tv_reply, question.getAnswerCount());

                //点击事件
                viewHolderHelper.setItemChildClickListener(R.id.iv_face);
                // Registering these IDs routes taps on the avatar and the name to the adapter's
                // child-click handling.
                viewHolderHelper.setItemChildClickListener(R.id.tv_collection_name);

                return question;
            }
        }
    }
}
