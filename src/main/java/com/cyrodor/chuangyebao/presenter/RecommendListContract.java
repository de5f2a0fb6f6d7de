/*
 * Drives a paged recommendation list that shows either banners or success cases, chosen once in
 * onStart from the view's list type. Type 1 means banners and any other value means success cases.
 * The first load, refresh and load-more all call the matching loader with the shared pageNo. The
 * loader's callback replaces the adapter's rows on page 1 and passes later pages to the adapter
 * after the existing rows. Row taps and title taps both go through openItem, which reads the
 * item's recommend type and opens the matching screen with a source tag.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.IndexRecommend;
import com.cyrodor.chuangyebao.bean.SuccessCase;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.presenter.BaseAsyncContract.BaseAsyncPresenter;
import com.cyrodor.chuangyebao.presenter.BaseAsyncContract.BaseAsyncView;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.SuccessCaseSpecialAvtivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.log.Logger;

/**
 * 推荐列表界面
 */
public interface RecommendListContract {

    /**
     * Read once in onStart. A value of 1 selects the banner list and every other value selects the
     * success-case list.
     */
    interface RecommendListView extends BaseAsyncView {
        int getListType();
    }

    class RecommendListPresenter extends BaseAsyncPresenter<RecommendListView> {
        /**
         * Copied from the view in onStart and not changed afterwards, so it always matches
         * whichever adapter was created. The other adapter stays null, and every path below checks
         * listType before touching one.
         */
        private int listType;

        //banner广告
        protected RecommendAdapter<IndexRecommend.Banner> bannerAdapter;
        //成功案例
        protected RecommendAdapter<SuccessCase> successCaseAdapter;

        /**
         * The page currently requested, starting at 1. The refresh, load-more and error paths all
         * share it, and each callback reads it again when its result arrives.
         */
        private int pageNo = 1;

        /**
         * super.onStart runs first because recyclerView, divider and setAdapter come from the base
         * presenter. listType must be set before initData, which branches on it.
         */
        @Override
        public void onStart() {
            super.onStart();
            recyclerView.setFocusableInTouchMode(false);
            listType = mView.getListType();
            if (listType == 1) {
                bannerAdapter = new RecommendAdapter<IndexRecommend.Banner>(mActivity);
                bannerAdapter.setPageSize(1);
                setAdapter(bannerAdapter);
            } else {
                successCaseAdapter = new RecommendAdapter<SuccessCase>(mActivity);
                successCaseAdapter.setPageSize(1);
                setAdapter(successCaseAdapter);
            }
            // Rows are separated by a gray divider. Its thickness is the 14dp dimension, truncated
            // to whole pixels by the int cast.
            divider.setColor(ContextCompat.getColor(mContext, R.color.backgroundGray));

            divider.setTopOffsets(true);
            divider.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_14));
            initData();
        }

        /**
         * First load: marks async work as started and then requests the current pageNo for the
         * chosen list. The callback's onFinish calls onFinishAsync to close it.
         */
        @Override
        public void initData() {
            onStartAsync();
            if (listType == 1) {
                loadBanners();
            } else {
                loadSuccessCases();
            }
        }

        /**
         * Resetting pageNo to 1 makes the callback clear the adapter and replace its rows rather
         * than add to them.
         */
        @Override
        public void onStartRefresh() {
            super.onStartRefresh();
            pageNo = 1;
            if (listType == 1) {
                loadBanners();
            } else {
                loadSuccessCases();
            }
        }

        /**
         * pageNo is raised before the request. On page 2, for example, this call asks for page 3,
         * and a failure lowers it back to 2.
         */
        @Override
        public void onStartLoadMore() {
            pageNo++;
            if (listType == 1) {
                loadBanners();
            } else {
                loadSuccessCases();
            }
        }

        /**
         * 推荐列表
         */
        private void loadBanners() {
            // onSuccess forwards the banner list to showBanners. onError and onFinish close the
            // refresh, load-more and loading states for this request.
            ResultCallback resultCallback = new ResultCallback<List<IndexRecommend.Banner>>() {
                @Override
                public void onSuccess(List<IndexRecommend.Banner> data) {
                    showBanners((List) data);
                }

                public void showBanners(List<IndexRecommend.Banner> data) {
                    // On page 1 the refresh ends and the footer layout is set only when rows came
                    // back; it is removed for a null or empty list. The old rows are then cleared
                    // so the new page replaces them, while later pages skip this block.
                    if (RecommendListPresenter.this.pageNo == 1) {
                        RecommendListPresenter.this.finishRefresh();
                        if (data != null && data.size() > 0) {
                            RecommendListPresenter.this.bannerAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            RecommendListPresenter.this.bannerAdapter.setFooterView(null);
                        }
                        RecommendListPresenter.this.bannerAdapter.clearDatas();
                    }
                    // Hands this page's rows to the adapter. On page 1 the adapter is empty at
                    // this point because clearDatas just ran.
                    RecommendListPresenter.this.bannerAdapter.notifyDataChangedAfterLoadMore(data);
                    Logger.e("superInfosb" + data);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A failure on page 1 ends the pull-to-refresh. A failure on a later page
                    // marks the load-more as failed and steps the page back so it is requested again.
                    if (RecommendListPresenter.this.pageNo == 1) {
                        RecommendListPresenter.this.finishRefresh();
                    } else {
                        RecommendListPresenter.this.pageNo--;
                        RecommendListPresenter.this.finishLoadMore();
                    }
                    RecommendListPresenter.this.showMessage(msg);
                }

                @Override
                public void onFinish() {
                    // Ends both the async state and the loading state that belong to this request.
                    super.onFinish();
                    RecommendListPresenter.this.onFinishAsync();
                    RecommendListPresenter.this.finishLoading();
                }
            };

            // Sends the request with the pageNo as it stands after onStartRefresh or
            // onStartLoadMore has updated it.
            ApiClient.getBanners(this.pageNo, resultCallback);
        }

        /**
         * 成功案例推荐列表
         */
        private void loadSuccessCases() {
            // Follows the same flow as loadBanners, but is bound to successCaseAdapter and the
            // case-list request.
            ResultCallback resultCallback = new ResultCallback<List<SuccessCase>>() {
                @Override
                public void onSuccess(List<SuccessCase> data) {
                    showSuccessCases((List) data);
                }

                public void showSuccessCases(List<SuccessCase> data) {
                    // As with banners, page 1 ends the refresh, sets or removes the footer
                    // depending on whether rows came back, and clears the old rows first.
                    if (RecommendListPresenter.this.pageNo == 1) {
                        RecommendListPresenter.this.finishRefresh();
                        if (data != null && data.size() > 0) {
                            RecommendListPresenter.this.successCaseAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            RecommendListPresenter.this.successCaseAdapter.setFooterView(null);
                        }
                        RecommendListPresenter.this.successCaseAdapter.clearDatas();
                    }
                    RecommendListPresenter.this.successCaseAdapter.notifyDataChangedAfterLoadMore(data);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // Lowering pageNo on a failed later page undoes the increment from
                    // onStartLoadMore, so the next load-more requests the same page again.
                    if (RecommendListPresenter.this.pageNo == 1) {
                        RecommendListPresenter.this.finishRefresh();
                    } else {
                        RecommendListPresenter.this.pageNo--;
                        RecommendListPresenter.this.finishLoadMore();
                    }
                    RecommendListPresenter.this.showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    RecommendListPresenter.this.onFinishAsync();
                    RecommendListPresenter.this.finishLoading();
                }
            };

            // pageNo is read at call time, after the refresh or load-more handler has already
            // changed it.
            ApiClient.getCaseList(pageNo, resultCallback);
        }

        /**
         * A tap on a row opens the same screen as a tap on its title.
         */
        @Override
        public void onItemClick2(int position) {
            openItem(position);
        }

        /**
         * Looks up the item in whichever adapter listType selected. Position is used directly as
         * the data index because this list has no header.
         */
        private void openItem(int position) {
            if (listType == 1) {
                IndexRecommend.Banner item = bannerAdapter.getItem(position);
                // recommend_type picks the screen: 1 news, 2 web page from item.link, 3 video, 4
                // Q&A, 5 user page, 7 topic. Any other value opens nothing. Each case passes the
                // banner list's fixed source tag and the item id.
                switch (item.recommend_type) {
                    case 1:
                        mView.advance(NewsDetailActivity.class, item.content_id, null, "cybggryht-android", item.id);
                        break;
                    case 2:
                        mView.advance(WebActivity.class, "", item.link, "cybggryht-android", false, item.id);
                        break;
                    case 3:
                        mView.advance(VideoDetailActivity.class, item.content_id, 0, 0, null, "cybggryht-android", item.id);
                        break;
                    case 4:
                        mView.advance(QAndADetailActivity.class, item.content_id, "cybggryht-android", item.id);
                        break;
                    case 5:
                        mView.advance(UserIndexActivity.class, item.content_id, 0, "cybggryht-android", item.id);
                        break;
                    case 7:
                        mView.advance(TopicActivity.class, item.content_id, "cybggryht-android", item.id);
                        break;
                    default:
                        break;
                }
            } else {
                SuccessCase item = successCaseAdapter.getItem(position);
                // Cases not flagged as recommended open the special page with their title and id.
                // Recommended cases route by recommend_type exactly like banners, but with the
                // success-case source tag.
                if (!item.isRecommend) {
                    mView.advance(SuccessCaseSpecialAvtivity.class, item.title, item.id);
                } else {
                    switch (item.recommend_type) {
                        case 1:
                            mView.advance(NewsDetailActivity.class, item.content_id, null, "cybggcgal-android", item.id);
                            break;
                        case 2:
                            mView.advance(WebActivity.class, "", item.link, "cybggcgal-android", false, item.id);
                            break;
                        case 3:
                            mView.advance(VideoDetailActivity.class, item.content_id, 0, 0, null, "cybggcgal-android", item.id);
                            break;
                        case 4:
                            mView.advance(QAndADetailActivity.class, item.content_id, "cybggcgal-android", item.id);
                            break;
                        case 5:
                            mView.advance(UserIndexActivity.class, item.content_id, 0, "cybggcgal-android", item.id);
                            break;
                        case 7:
                            mView.advance(TopicActivity.class, item.content_id, "cybggcgal-android", item.id);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onItemChildClick2(View childView, int position) {
            // Only the title view registered in setItemData is handled, and clicks from any other
            // child id are ignored.
            switch (childView.getId()) {
                case R.id.tv_case_title:
                    openItem(position);
                    break;
                default:
                    break;
            }
        }

        /**
         * One adapter class serves both lists with the item_success_case layout. The generic T
         * only decides which binding branch runs.
         */
        class RecommendAdapter<T> extends BaseRecyclerAdapter<T> {
            private Activity activity;

            public RecommendAdapter(Activity activity) {
                super(activity, R.layout.item_success_case);
                this.activity = activity;
            }

            /**
             * Example: with 4 rows loaded, position 4 gets view type 819, while positions 0 to 3
             * use the base type.
             */
            @Override
            protected int getDefItemViewType(int position) {
                // 数据之外的位置为底部视图
                return (position >= this.getDataCount()) ? 819 : super.getDefItemViewType(position);
            }

            /**
             * Binds by the item's runtime type. A T that is neither SuccessCase nor Banner gets no
             * binding at all.
             */
            @Override
            protected void setItemData(ViewHolderHelper helper, int position, T item) {
                if (item instanceof SuccessCase) {
                    SuccessCase successCase = (SuccessCase) item;

                    RatioImageView imageView = helper.getView(R.id.iv_case);
                    RichTextView richTextView = helper.getView(R.id.tv_case_title);
                    // Registering the title as a child click routes title taps to
                    // onItemChildClick2, which calls openItem just as a row tap does.
                    helper.setItemChildClickListener(R.id.tv_case_title);
                    // Loads the thumbnail with image_def as the placeholder, an 8dp dimension
                    // converted to pixels, and the further fixed arguments 6 and false.
                    ImageLoader.loadImageFromUrl(activity,
                            successCase.thumburl,
                            imageView,
                            R.drawable.image_def,
                            (int) activity.getResources().getDimension(R.dimen.dp_8),
                            6,
                            false);

                    helper.setVisibility(R.id.tv_new, successCase.isNew);
                    helper.setText(R.id.tv_case_hint, successCase.description);

                    richTextView.setExpandView(false);
                    richTextView.setShapeTitle("专题");
                    // The two topic flags are always opposites: a recommended case gets the
                    // recommend style and any other case the special-topic style. This matches how
                    // openItem routes them.
                    richTextView.setSepcialTopic(!successCase.isRecommend);
                    richTextView.setRecommendTopic(successCase.isRecommend);
                    richTextView.setText("   " + successCase.title);
                } else if (item instanceof IndexRecommend.Banner) {
                    IndexRecommend.Banner successCase = (IndexRecommend.Banner) item;

                    RatioImageView imageView = helper.getView(R.id.iv_case);
                    RichTextView richTextView = helper.getView(R.id.tv_case_title);
                    helper.setItemChildClickListener(R.id.tv_case_title);
                    ImageLoader.loadImageFromUrl(activity,
                            successCase.thumb_url,
                            imageView,
                            R.drawable.image_def,
                            (int) activity.getResources().getDimension(R.dimen.dp_8),
                            6,
                            false);

                    helper.setText(R.id.tv_case_hint, successCase.description);

                    richTextView.setExpandView(false);
                    richTextView.setShapeTitle("热议");
                    // Banners always use the special-topic style with the label 热议 and do not
                    // touch the tv_new view.
                    richTextView.setSepcialTopic(true);
                    richTextView.setText("   " + successCase.title);
                }
            }
        }
    }
}
