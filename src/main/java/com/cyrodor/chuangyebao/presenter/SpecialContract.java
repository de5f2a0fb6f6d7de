/*
 * Runs the detail screen for a column whose topic type is "special". It builds a header with the
 * title, author, time, web content and a recommended-course list, then attaches it above the
 * inherited comment list. On start it reads the column id from the view, creates the course
 * adapter and wires the header in initViews, which then triggers loadData. The column field stays
 * null until the detail request succeeds. Until then, the avatar, share, buy and open-project
 * actions all do nothing. The favorite flag is seeded from the server and flipped locally on each
 * like result.
 */
package com.cyrodor.chuangyebao.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Column;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AudioDetailActivity;
import com.cyrodor.chuangyebao.view.OrderActivity;
import com.cyrodor.chuangyebao.view.TopicDetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;

import java.util.List;

import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public interface SpecialContract {

    /**
     * Screen contract: getColumnId is read once in onStart, and showShareResult receives the
     * outcome forwarded from the share dialog.
     */
    interface SpecialView extends BaseDetailContract.BaseDetailView {
        void showColumn(Column column);

        int getColumnId();

        void showShareResult(int errcode, String errmsg, boolean isMobileShare);
    }

    class SpecialPresenter extends BaseDetailContract.BaseDetailPresenter<SpecialView> {

        /**
         * Null until loadColumn delivers a non-null result, which is why every user action checks
         * it first.
         */
        private Column column;

        private int columnId;

        /**
         * These header widgets are bound in initViews and filled by onColumnLoaded, so initViews
         * must run before any column result is applied.
         */
        private TextView titleView;
        private ImageView avatarView;
        private ImageView labelView;
        private TextView authorView;
        private TextView timeView;
        private WebView contentView;
        private RecyclerView recommendList;
        private CourseAdapter recommendAdapter;

        @Override
        public void onStart() {
            super.onStart();

            columnId = mView.getColumnId();
            // The adapter must exist before initViews, which attaches it to the recommendation
            // list and registers its click listener.
            recommendAdapter = new CourseAdapter(mContext);

            initViews();
        }

        public void initViews() {
            mActivity.getLayoutInflater();
            // Inflated without a parent, so the header gets no layout params from a container; the
            // next line sets full width and wrapped height explicitly.
            View header = LayoutInflater.from(mContext).inflate(R.layout.layout_topic_detail, null);
            header.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = (TextView) header.findViewById(R.id.tvTitle);
            avatarView = (ImageView) header.findViewById(R.id.iv_avatar);
            labelView = (ImageView) header.findViewById(R.id.iv_label);
            authorView = (TextView) header.findViewById(R.id.tv_author);
            timeView = (TextView) header.findViewById(R.id.tv_time);
            contentView = (WebView) header.findViewById(R.id.wv_content);
            recommendList = (RecyclerView) header.findViewById(R.id.rv_course_associated);

            recommendList.setLayoutManager(new LinearLayoutManager(mContext));
            recommendList.setAdapter(recommendAdapter);
            // Installing the header in the inherited commentAdapter makes the column body scroll
            // as the first item above the comments.
            commentAdapter.setHeaderView(header);
            FeedItemBinder.setupWebView(contentView);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the detail arrives, or when the column has no owner, a tap on the
                    // avatar is ignored.
                    if (column != null && column.owner != null)
                        FeedItemBinder.advanceToUserIndex(mView, column.owner.uid);
                }
            });
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Dispatches on the item's topic_type string; any value other than the three
                    // cases opens nothing. Video passes a fixed title and the id as a string,
                    // while the other two types pass the id as it is.
                    switch (recommendAdapter.getDatas().get(position).topic_type) {
                        case "audio":
                            mView.advance(AudioDetailActivity.class, recommendAdapter.getItem(position).topic_id);
                            break;
                        case "video":
                            mView.advance(TrainMediaDetailActivity.class, "视频详情", recommendAdapter.getItem(position).topic_id + "");
                            break;
                        case "special":
                            mView.advance(TopicDetailActivity.class, recommendAdapter.getItem(position).topic_id);
                            break;
                    }
                }
            });

            // Both values are assigned before loadData so that the inherited comment and like
            // logic already has this column's type and id when loading starts.
            topicType = "special";
            topicId = columnId;
            loadData();
        }

        @Override
        public void loadData() {
            // Fires the base load, the column detail and the comments in sequence without waiting
            // for each other, so their results can arrive in any order.
            super.loadData();
            loadColumn();
            loadComments();
        }

        public void showShareDialog() {
            if (column == null) return;
            // The share arguments are positional: type tag "special", column id, 0, title, content
            // and thumbnail.
            ShareDialog dialog = ShareDialog.newInstance(new Object[]{"special",
                column.id, 0, column.title, column.content, column.thumb_pic});
            dialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int platform, int errcode, String errmsg, boolean isMobileShare) {
                    // The share callback can arrive after the screen has detached, so it is
                    // dropped when there is no view.
                    if (mView == null) return;
                    mView.showShareResult(errcode, errmsg, isMobileShare);
                }
            });
            dialog.show(mView.getMyFragmentManager(), "Shared");
        }

        /**
         * Whether the order check succeeds or fails, the column detail is fetched again. The
         * returned list itself is not read.
         */
        public void loadColumns(int topicId, int topicType) {
            ApiClient.checkOrder(topicId, topicType, new ResultCallback<List<String>>(topicId) {

                @Override
                public void onSuccess(List<String> result) {
                    onColumnsLoaded(result);
                }

                public void onColumnsLoaded(List<String> columns) {
                    loadColumn();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    loadColumn();
                }
            });
        }

        public void loadColumn() {
            ApiClient.getTrainColumnDetail(columnId, new ResultCallback<Column>() {
                @Override
                public void onSuccess(Column result) {
                    onColumnLoaded(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the loading state through onFinishAsync inside the callback's onFinish
                    // hook, not inside onSuccess.
                    SpecialPresenter.this.onFinishAsync();
                }

                public void onColumnLoaded(Column column) {

                    // A null body or a detached view leaves the screen as it was.
                    if (column == null || mView == null) return;

                    // The column is stored before any widget is touched, so the share, buy and
                    // project actions become available even if a later step stops early.
                    SpecialPresenter.this.column = column;
                    mView.showColumn(column);

                    titleView.setText(column.title);
                    // Avatar, role label, name and creation time are set only when there is an
                    // owner; without one they keep their layout defaults.
                    if (column.owner != null) {
                        NewsOwner owner = column.owner;
                        ImageLoader.loadHeadImage(mActivity, column.owner.getShowAvatar(), avatarView);
                        int userRole = owner.getUserRole();
                        FeedItemBinder.setLabelIcon(labelView, userRole);
                        authorView.setText(owner.getShowName());

                        timeView.setText(TimeUtils.transformDate10(column.create_time));
                    }
                    // content_type 1 renders the HTML in content, and 2 loads the URL in link. Any
                    // other value leaves the web view empty.
                    if (column.content_type == 1) {
                        FeedItemBinder.loadHtmlContent(contentView, column.content);
                    } else if (column.content_type == 2) {
                        contentView.loadUrl(column.link);
                    }

                    // A null or empty recommendation list keeps whatever the adapter already
                    // shows.
                    if (column.recommend != null && column.recommend.size() > 0) {
                        recommendAdapter.setDatas(column.recommend);
                    }

                    // This seeds the local flag from the server so that the first favorite tap
                    // requests the opposite state.
                    favorite = column.count.is_favorite;
                }
            });
        }

        /**
         * Mirrors whether the column is favorited; onFavoriteClick reads it, and onLikeResult
         * toggles it.
         */
        private boolean favorite;

        @Override
        void onReplyResult(boolean success) {
        }

        @Override
        void onFollowSuccess() {

        }

        @Override
        void onLikeResult() {
            // The message is chosen from the state before the flip. If favorite was true the toast
            // reads "取消收藏", the flag becomes false and the view shows it as not liked.
            ToastUtils.show(mContext, favorite ? "取消收藏" : "收藏成功");
            favorite = !favorite;
            mView.setLiked(favorite);
        }

        @Override
        void onRefreshRequired() {

        }

        /**
         * Opens the column's linked project through FeedItemBinder, passing a fixed source tag;
         * nothing happens until the column has loaded.
         */
        public void openProject() {
            if (mView != null && column != null) {
                FeedItemBinder.loadTalkAndOpen(this, mView, column.project_id, 0, "cybpxztwz-android");
            }
        }

        public void buyColumn() {
            if (mView == null || column == null) return;
            // The purchase stops here when the user is not logged in.
            if (!FeedItemBinder.checkLogin())
                return;
            // A sales_channel of 2 orders the linked subject (type 4) instead of the column
            // (type 2). Either one goes to the order screen as JSON.
            if (column.sales_channel != 2)
                mView.advance(OrderActivity.class, JSON.toJSONString(column), 2);
            else
                mView.advance(OrderActivity.class, JSON.toJSONString(column.subject), 4);
        }

        public void onFavoriteClick() {
            // Asks for the opposite of the current state; the local flag changes only when
            // onLikeResult runs.
            like(!favorite);
        }
    }
}
