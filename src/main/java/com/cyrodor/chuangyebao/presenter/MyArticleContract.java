/*
 * Drives a pull-to-refresh list of the user's own submissions, either articles or videos, with a
 * status filter. onStart reads the content type and filter index from the view before initData.
 * loadData turns the filter index into a status code and requestList fetches the current page into
 * the adapter. Tapping a row opens an editor or a detail screen depending on its status.
 * Long-pressing a draft opens a confirm dialog, and deleteArticle or deleteVideo then removes that
 * row.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.MyArticleBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.NumberFormatter;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.PublishArticleActivity;
import com.cyrodor.chuangyebao.view.PublishVideoEditActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * 投稿记录列表项
 */
public interface MyArticleContract {

    interface MyArticleView extends PullRefreshContract.PullRefreshListView {

        int getContentType();

        int getFilterIndex();
    }

    class MyArticlePresenter extends PullRefreshContract.PullRefreshPresenter<MyArticleView> {

        private MyArticleAdapter articleAdapter = null;
        public int pageNumber = 1;
        public int contentType;

        private int filterIndex;

        /**
         * The content type and filter are read before initData because loadData switches on both;
         * with no adapter or values set, the first request would have nowhere to go.
         */
        @Override
        public void onStart() {
            super.onStart();
            articleAdapter = new MyArticleAdapter(mContext);
            contentType = mView.getContentType();
            filterIndex = mView.getFilterIndex();
            setAdapter(articleAdapter);
            initData();
        }

        @Override
        public void initData() {
            super.initData();
            // onStartAsync here is balanced by onFinishAsync in the request callback, which runs
            // whether the request succeeds or fails.
            onStartAsync();
            pageNumber = 1;
            loadData();
        }

        @Override
        public void onStartRefresh() {
            super.onStartRefresh();
            pageNumber = 1;
            loadData();
        }

        @Override
        public void onStartLoadMore() {
            super.onStartLoadMore();
            // The page is advanced before the request; requestList's onError steps it back, so if
            // page 3 fails, pageNumber returns to 2 and the next load-more asks for page 3 again.
            pageNumber += 1;
            loadData();
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // Articles and videos use different status codes, so the branch below checks
            // contentType first; statuses that match no branch ignore the tap.
            int reviewStatus = articleAdapter.getItem(position).status;
            if (contentType == 0) {
                // Status 9 and -2 rows reopen the publish screen with the whole bean so the form
                // can be filled; status 1 rows open the detail screen by id only.
                if (reviewStatus == 9 || reviewStatus == -2) {
                    // 草稿跳转到投稿界面，并且要填充原来的内容
                    mView.advance(PublishArticleActivity.class, articleAdapter.getItem(position));
                } else if (reviewStatus == 1) {
                    // 投稿跳转到详情
                    mView.advance(NewsDetailActivity.class, articleAdapter.getItem(position).id);
                }
            } else {
                if (reviewStatus == 4) {//草稿
                    // The edit screen receives the media URL, two fixed integers, the id as a
                    // string and the title, in that order.
                    mView.advance(PublishVideoEditActivity.class, articleAdapter.getItem(position).media_url, Integer.valueOf(2), Integer.valueOf(0), String.valueOf(articleAdapter.getItem(position).id), articleAdapter.getItem(position).title);
                } else if (reviewStatus == 3) {//已审核
                    mView.advance(VideoDetailActivity.class, articleAdapter.getItem(position).id);
                }
            }
        }

        @Override
        public void onItemLongClick2(View view, final int position) {
            super.onItemLongClick2(view, position);
            String title = mContext.getString(R.string.confirm_delete_article);
            String cancel = mContext.getString(R.string.text_cancel);
            String confirm = mContext.getString(R.string.text_delete);
            int reviewStatus = articleAdapter.getItem(position).status;
            // The statuses that may be deleted here are the same ones that onItemClick2 sends to
            // an editor: 9 or -2 for articles, 4 for videos.
            if ((contentType == 0 && (reviewStatus == 9 || reviewStatus == -2)) || // 草稿
                    (contentType == 1 && reviewStatus == 4)) {//视频草稿
                // 投稿 -> 删除
                final AlertDialog dialog = AlertDialog.newInstance(null, title, cancel, confirm, false);
                dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        // Button 0 only closes the dialog; button 1 starts the delete chosen by
                        // contentType, using the position captured when the row was long-pressed.
                        if (which == 0) {
                            dialog.dismiss();
                        } else if (which == 1) {
                            if (contentType == 0) {
                                deleteArticle(articleAdapter.getItem(position).id, position);
                            } else {
                                deleteVideo(articleAdapter.getItem(position).id, position);
                            }
                        }
                    }
                });
                dialog.show(mView.getMyFragmentManager(), "deleteDialog");
            }
        }

        private void deleteArticle(int id, int position) {
            // The row position goes into the callback's constructor, and the success path reads it
            // back as data to remove that row.
            ApiClient.deleteArticle(id, new ResultCallback<String>(position) {
                @Override
                public void onSuccess(String result) {
                    onDeleteResult(result);
                }

                public void onDeleteResult(String data1) {
                    articleAdapter.removeItem((Integer) data);
                    articleAdapter.notifyDataSetChanged();
                    // Posts an empty payload on this tag so that subscribers know the article list
                    // changed; the video delete posts on its own tag.
                    RxBus.get().post("/ugc/my/article", "");
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }
            });
        }

        private void deleteVideo(int id, int position) {
            ApiClient.deleteVideo(id, new ResultCallback<String>(position) {
                @Override
                public void onSuccess(String result) {
                    onDeleteResult(result);
                }

                public void onDeleteResult(String data1) {
                    articleAdapter.removeItem((Integer) data);
                    articleAdapter.notifyDataSetChanged();
                    RxBus.get().post("/ugc/my/video", "");
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }
            });
        }

        public void loadData() {
            switch (contentType) {
                case 0:

                    // Maps the article filter tab to a status code: tab 1 asks for 9 (drafts, per
                    // the row labels), 2 for 0 (pending), 3 for 1 (passed), 4 for -2 (rejected),
                    // and tab 0 for 11. A filter index outside 0–4 sends no request.
                    if (filterIndex == 0) {
                        requestList(contentType, 11);
                    } else if (filterIndex == 1) {
                        requestList(contentType, 9);
                    } else if (filterIndex == 2) {
                        requestList(contentType, 0);
                    } else if (filterIndex == 3) {
                        requestList(contentType, 1);
                    } else if (filterIndex == 4) {
                        requestList(contentType, -2);
                    }
                    break;
                case 1:
                    // Video filter tabs 0–3 request status codes 0, 1, 3 and 4; any other index
                    // sends no request.
                    if (filterIndex == 0) {
                        requestList(contentType, 0);
                    } else if (filterIndex == 1) {
                        requestList(contentType, 1);
                    } else if (filterIndex == 2) {
                        requestList(contentType, 3);
                    } else if (filterIndex == 3) {
                        requestList(contentType, 4);
                    }
                    break;
            }
        }

        private void requestList(int contentType, int status) {
            // A fresh callback is built for each request, and it reads the pageNumber field when
            // the response arrives, not the value at send time.
            ResultCallback<List<MyArticleBean>> callback = new ResultCallback<List<MyArticleBean>>() {
                @Override
                public void onSuccess(List<MyArticleBean> result) {
                    onListResult(result);
                }

                public void onListResult(List<MyArticleBean> data) {
                    // A null result leaves the list, footer and refresh state unchanged.
                    if (data != null) {
                        // Page 1 replaces the list: old rows are cleared and the refresh spinner
                        // stops. The footer shows only if the first page has rows, and a later
                        // empty page removes it.
                        if (pageNumber == 1) {
                            articleAdapter.clearDatas();
                            finishRefresh();
                            if (data.size() > 0) {
                                articleAdapter.setFooterView(R.layout.layout_footer);
                            } else {
                                articleAdapter.setFooterView(null);
                            }
                        } else {
                            if (data.size() == 0) {
                                articleAdapter.setFooterView(null);
                            } else {
                                articleAdapter.setFooterView(R.layout.layout_footer);
                            }
                        }
                        // New rows are appended to what is already there, which for page 1 is the
                        // freshly cleared list.
                        articleAdapter.notifyDataChangedAfterLoadMore(data);
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A failed first page only ends the refresh. A failed later page ends the
                    // load-more and rolls pageNumber back by one, so a retry asks for the same
                    // page.
                    if (pageNumber == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        pageNumber -= 1;
                    }
                    showMessage(msg);
                    onFinishAsync();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }
            };

            // The contentType parameter has the same value as the field, since loadData passes the
            // field through.
            if (contentType == 0) {
                ApiClient.getMyArticles(status, pageNumber, callback);
            } else {
                ApiClient.getMyVideos(status, pageNumber, callback);
            }

        }

        class MyArticleAdapter extends BaseRecyclerAdapter<MyArticleBean> {

            public MyArticleAdapter(Context context) {
                super(context, R.layout.item_manuscript_stype);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, MyArticleBean bean) {
                bean.getDateOrTime();
                helper.setText(R.id.item_manuscript_title_tv, bean.title);
                helper.setText(R.id.item_manuscript_date_tv, bean.getDate());
                //已通过
                if ((bean.status == 1 && contentType == 0) || (bean.status == 3 && contentType == 1)) {
                    helper.setText(R.id.item_manuscript_status_tv, "通过");
                    helper.setTextColor(R.id.item_manuscript_amount_tv, ContextCompat.getColor(mContext, R.color.colorIncome));
                    if (bean.money == 0) {
                        helper.setVisibility(R.id.item_manuscript_amount_tv, false);
                    } else {
                        helper.setVisibility(R.id.item_manuscript_amount_tv, true);
                        helper.setText(R.id.item_manuscript_amount_tv, "+" + NumberFormatter.formatMoney(bean.money));
                    }
                } else if (bean.status == 9 && contentType == 0) {//草稿
                    helper.setText(R.id.item_manuscript_status_tv, "草稿");
                    helper.setVisibility(R.id.item_manuscript_amount_tv, false);
                } else if ((bean.status == 0 && contentType == 0) || (bean.status == 1 && contentType == 1)) {//待审核
                    helper.setText(R.id.item_manuscript_status_tv, "待审核");
                    helper.setVisibility(R.id.item_manuscript_amount_tv, false);
                } else if (bean.status == -2 || bean.status == 4) {
                    helper.setText(R.id.item_manuscript_status_tv, "未通过");
                    helper.setVisibility(R.id.item_manuscript_amount_tv, false);
                } else if (bean.status == -1 && contentType == 0) {
                    helper.setText(R.id.item_manuscript_status_tv, "");
                    helper.setVisibility(R.id.item_manuscript_amount_tv, false);
                }
            }

        }
    }
}
