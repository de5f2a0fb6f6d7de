/*
 * Shows one user's feed of dynamics as a paged list: getHomeDynamics is called with the view's
 * user id and a page counter, and each returned SuperInfo gets its adapter item type from its
 * item_style. FollowAdapter re-parses each row's JSON content into news, question, video or answer
 * data and binds the matching layout. It adds a pin button only for a cached user whose role is 3,
 * 6 or 8 and whose id matches the feed's user. Row clicks come back to the presenter, which opens
 * detail screens or a SettopDialog whose result goes to setTop; a successful setTop reloads the
 * feed from page 1.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.AnswerInfo;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.dialog.SettopDialog;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.SharedUtils;

public interface FollowContract3 {
    interface FollowView extends BaseListContract.BaseListView {
        int getUserId();
    }

    class FollowPresenter extends BaseListContract.BaseListPresenter<FollowView> {
        private int userId, page = 1;

        @Override
        public void onStart() {
            super.onStart();

            // userId must be set before FollowAdapter is built, because its constructor compares
            // the signed-in id with this field to decide canManage.
            userId = mView.getUserId();
            followAdapter = new FollowAdapter(mActivity, mView);
            setAdapter(followAdapter);
            refreshLayout.setRefreshEnable(false);
            followAdapter.setPageSize(1);

            initData();
        }

        /**
         * onStartAsync opens the loading state that loadList's onFinish closes with onFinishAsync.
         */
        @Override public void initData() {
            //加载首页数据
            onStartAsync();
            loadList();
        }

        /**
         * Resetting page to 1 makes showList clear the adapter before appending, so a refresh
         * replaces the list instead of extending it.
         */
        @Override public void onStartRefresh() {
            page = 1;
            loadList();
        }

        /**
         * The counter moves before the request; onError moves it back, so after a failed load-more
         * the next attempt asks for the same page again.
         */
        @Override public void onStartLoadMore() {
            page++;
            loadList();
        }

        private void loadList() {
            ApiClient.getHomeDynamics(userId, page, new ResultCallback<List<SuperInfo>>() {
                @Override public void onSuccess(List<SuperInfo> data) {
                    showList(data);
                }

                // Stamping each item's type from item_style lets the adapter pick the layout
                // registered for that style in FollowAdapter's constructor. On page 1 the list is
                // emptied first. On later pages the footer stays only while data keeps coming. For
                // example, page 3 returning an empty list removes the footer and appends nothing.
                private void showList(List<SuperInfo> data) {
                    if (data != null) {
                        for (SuperInfo info : data) {
                            info.setItemType(info.item_style);
                        }
                    }

                    if (page == 1) {
                        finishRefresh();
                        followAdapter.setFooterView(null);
                        followAdapter.clearDatas();
                    } else {
                        if (data == null || data.size() <= 0) {
                            followAdapter.setFooterView(null);
                        } else {
                            followAdapter.setFooterView(R.layout.layout_footer);
                        }
                    }

                    // Null data appends nothing; after a page-1 reply the list is already cleared,
                    // so checkEmpty in onFinish then sees an empty list.
                    if (data != null) {
                        followAdapter.notifyDataChangedAfterLoadMore(data);
                    }
                }

                @Override public void onError(String error) {
                    super.onError(error);

                    if (page == 1) finishRefresh();
                    else {
                        finishLoadMore();
                        page--;
                    }
                    showMessage(error);
                }

                @Override public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    checkEmpty();
                }
            });
        }

        List<SuperInfo> items = new ArrayList<>();
        /**
         * Created in onStart; every click handler and setTop read rows through it, so they rely on
         * onStart having run.
         */
        protected FollowAdapter followAdapter;

        @Override public void onSuperItemClick(int position, SuperInfo data) {
            super.onSuperItemClick(position, data);

            // Only style-501 rows react to a whole-row tap: their content is parsed as an
            // AnswerInfo and its item_id opens the answer detail.
            if (data.item_style == 501) {
                AnswerInfo answerInfo = JSON.parseObject(data.content, AnswerInfo.class);
                mView.advance(AnswerDetailActivity.class, answerInfo.item_id);
            }
        }

        @Override public void onQuestionChildClick(int viewId, int position, QuestionInfo data) {
            super.onQuestionChildClick(viewId, position, data);

            switch (viewId) {
                case R.id.iv_operation://设置为推荐
                    // The pinned state comes from the SuperInfo wrapper at the same adapter
                    // position; is_top == 1 opens the dialog as already pinned.
                    showSettopDialog(position, data.item_id, data.item_type, ((SuperInfo) followAdapter.getItem(position)).is_top == 1);
                    break;
            }
        }

        @Override public void onNewsChildClick(int viewId, int position, NewsInfo data) {
            super.onNewsChildClick(viewId, position, data);

            switch (viewId) {
                case R.id.iv_operation://设置为推荐
                    showSettopDialog(position, data.item_id, data.item_type, ((SuperInfo) followAdapter.getItem(position)).is_top == 1);
                    break;
                case R.id.tv_question://跳转到详情
                    mView.advance(NewsDetailActivity.class, data.item_id);
                    break;
            }
        }

        @Override public void onVideoChildClick(int viewId, int position, VideoData data) {
            super.onVideoChildClick(viewId, position, data);

            switch (viewId) {
                case R.id.tv_question://播放视频
                    // Videos with category_id 2 open TrainMediaDetailActivity with a title and the
                    // id as a string; any other category opens VideoDetailActivity with the int
                    // id.
                    if(data.category_id==2){
                        mView.advance(TrainMediaDetailActivity.class, "视频详情", ""+data.item_id);
                    }else{
                        mView.advance(VideoDetailActivity.class, data.item_id);
                    }
                    break;
                case R.id.iv_operation://设置为推荐
                    showSettopDialog(position, data.item_id, data.item_type, ((SuperInfo) followAdapter.getItem(position)).is_top == 1);
                    break;
            }
        }

        class FollowAdapter extends NewsAdapter {
            /**
             * Stays false unless the cached user record exists, has role 3, 6 or 8, and belongs to
             * the feed's owner.
             */
            private boolean canManage;

            FollowAdapter(Activity activity, FollowView mView) {
                super(activity, mView);

                // The id comes from shared preferences with an empty default; if no UserInfo is
                // stored under it, the role check is skipped and canManage keeps false.
                String myId = SharedUtils.getString("UserOpenId", "");
                UserInfo info = DbManager.getInstance().queryById(myId, UserInfo.class);
                if (info != null) {
                    int role = info.getUserRole();
                    if (role == 3 || role == 6 || role == 8) {
                        // Compares the stored string id with the decimal text of userId; for
                        // example "42" and 42 give true, while "042" and 42 give false.
                        canManage = myId.equals(String.valueOf(userId));
                    }
                }

                // Styles 100 to 103 and 300 share the item_dynamic layout; style 501 uses
                // item_follow_answer.
                addItemType(100, R.layout.item_dynamic);
                addItemType(101, R.layout.item_dynamic);
                addItemType(102, R.layout.item_dynamic);
                addItemType(103, R.layout.item_dynamic);

                addItemType(300, R.layout.item_dynamic);
                addItemType(501, R.layout.item_follow_answer);
            }

            /**
             * Every entity is cast to SuperInfo and passed to the bindItem override below, so the
             * pin button is added after NewsAdapter's own binding.
             */
            @Override protected void setMultiData(ViewHolderHelper holder, int position, MultiItemEntity data) {
                SuperInfo item = (SuperInfo) data;
                bindItem(holder, position, item);
            }

            /**
             * Parses the row's content as NewsInfo and copies the wrapper's type into both
             * setItemType and ui_type. The header gets the wrapper's msg and the title is made
             * clickable; showAuthor is not used. Any type other than 100 shows the media area with
             * the first thumbnail, so those rows need at least one thumbnail.
             */
            @Override public NewsInfo bindNewsItem(ViewHolderHelper helper, int position, SuperInfo item, boolean showAuthor) {
                NewsInfo data = JSON.parseObject(item.content, NewsInfo.class);
                data.setItemType(item.getItemType());
                data.ui_type = item.getItemType();

                FeedItemBinder.bindOwnerHeader(helper, activity, data.getNewsOwner(), data.publish_time, item.msg, "");

                helper.setText(R.id.tv_question, data.title);
                helper.setItemChildClickListener(R.id.tv_question);

                if (item.getItemType() != 100) {
                    helper.setVisibility(R.id.rl_media, true);
                    helper.setVisibility(R.id.iv_media_type, false);
                    ImageView ivMedia = helper.getView(R.id.iv_media);
                    ImageLoader.loadImageWithPlaceholder(activity, data.getThumbnailList().get(0).trim(), ivMedia, R.drawable.image_def);
                } else {
                    helper.setVisibility(R.id.rl_media, false);
                }

                // The bar text is hits, formatted likes and formatted comments joined by " · ". It
                // is null, and passed on as null, when getNewsCount is absent.
                String btmBar = data.getNewsCount() == null ? null : data.getHits() + " · " + NumberUtils.formatCount(data.getThumbUP()) + "赞 · " + NumberUtils.formatCount(data.getComment()) + "评论";
                FeedItemBinder.bindBottomBar(helper, btmBar, false, null);
                // The pinned label shows only when the wrapper's is_top equals 1.
                helper.setVisibility(R.id.tv_settop, item.is_top == 1 ? true : false);
                return data;
            }

            @Override public QuestionInfo bindQuestionItem(ViewHolderHelper helper, int positon, SuperInfo item, String operateText, boolean showCategory) {
                // The wrapper's msg is always passed as operateText, and showCategory is always
                // off, whatever the caller passed.
                QuestionInfo data = super.bindQuestionItem(helper, positon, item, item.msg, false);

                helper.setVisibility(R.id.tv_settop, item.is_top == 1 ? true : false);
                return data;
            }

            /**
             * Parses content as VideoData and ignores bindAuthor and isLargeVideo. The cover comes
             * from logo with the media-type icon shown, and the bar uses total play times in place
             * of hits.
             */
            @Override public VideoData bindVideoItem(ViewHolderHelper helper, int position, SuperInfo item, boolean bindAuthor, boolean isLargeVideo) {
                VideoData data = JSON.parseObject(item.content, VideoData.class);

                FeedItemBinder.bindOwnerHeader(helper, activity, data.getNewsOwner(), data.publish_time, item.msg, "");

                helper.setText(R.id.tv_question, data.title);
                helper.setItemChildClickListener(R.id.tv_question);

                helper.setVisibility(R.id.rl_media, true);
                helper.setVisibility(R.id.iv_media_type, true);
                ImageView ivMedia = helper.getView(R.id.iv_media);
                ImageLoader.loadImageWithPlaceholder(activity, data.logo, ivMedia, R.drawable.image_def);

                String btmBar = data.getNewsCount() == null ? null : data.getPlayTimesTotal() + " · " + NumberUtils.formatCount(data.getThumbUP()) + "赞 · " + NumberUtils.formatCount(data.getComment()) + "评论";
                FeedItemBinder.bindBottomBar(helper, btmBar, false, null);

                helper.setVisibility(R.id.tv_settop, item.is_top == 1);
                return data;
            }

            /**
             * After NewsAdapter's default binding, a style-501 row is bound as an answer. The
             * answer text goes into a collapsed, expandable RichTextView that routes link clicks
             * to this adapter. The bar shows likes and comments, and a question block is filled in
             * when the answer carries one.
             */
            @Override public void bindDefaultItem(ViewHolderHelper helper, int position, SuperInfo item) {
                super.bindDefaultItem(helper, position, item);

                if (item.getItemType() == 501) {
                    AnswerInfo data = JSON.parseObject(item.content, AnswerInfo.class);

                    //回答
                    FeedItemBinder.bindOwnerHeader(helper, activity, data.owner, data.create_time, item.msg, "");

                    RichTextView richTextView = helper.getView(R.id.richTextView);
                    richTextView.setDataType(1);
                    richTextView.setDataId(data.item_id);
                    richTextView.setExpandView(true);
                    richTextView.setExpandedOpen(false);
                    richTextView.setRichText(data.content, data.richInfoList);
                    richTextView.setOnLinkClickListener(this);

                    helper.setItemChildClickListener(R.id.richTextView);

                    String center = data.count == null ? null : NumberUtils.formatCount(data.count.thumb_up) + "赞 · " + NumberUtils.formatCount(data.count.comment) + "评论";
                    FeedItemBinder.bindBottomBar(helper, center, false, null);

                    helper.setVisibility(R.id.tv_settop, item.is_top == 1 ? true : false);

                    //问题
                    if (data.question != null) {
                        // Called before the switch reads the question's item type.
                        data.question.setItemType();

                        ImageView ivMedia = helper.getView(R.id.iv_media);
                        // The media area is shown first and only case 200 hides it again. Cases
                        // 201 and 202 load the first picture, which must exist. Case 203 loads the
                        // question owner's avatar with the media-type icon shown.
                        helper.setVisibility(R.id.rl_media, true);

                        switch (data.question.getItemType()) {
                            case 200:
                                helper.setVisibility(R.id.rl_media, false);
                                break;
                            case 201:
                            case 202:
                                helper.setVisibility(R.id.iv_media_type, false);
                                ImageLoader.loadImageWithPlaceholder(activity, data.question.getPicList().get(0), ivMedia, R.drawable.image_def);
                                break;
                            case 203:
                                helper.setVisibility(R.id.iv_media_type, true);
                                ImageLoader.loadImageWithPlaceholder(activity, data.question.getNewsOwner().getShowAvatar(), ivMedia, R.drawable.head_image);
                                break;
                        }

                        //问题内容
                        RichTextView tvQuestion = helper.getView(R.id.tv_question);
                        // The question title uses data type -1 and no expand control, unlike the
                        // answer body above.
                        tvQuestion.setDataType(-1);
                        tvQuestion.setExpandView(false);
                        List<QARichInfo> QARichArray = data.question.getQARichInfoList();
                        tvQuestion.setRichText(data.question.title, QARichArray);
                        tvQuestion.setOnLinkClickListener(this);

                        // A tap on ll_question reaches onSuperChildClick, which opens the question
                        // by question_id.
                        helper.setItemChildClickListener(R.id.ll_question);
                    }
                }
            }

            /**
             * When canManage is false nothing is changed here, so the button keeps whatever
             * visibility the layout gives it.
             */
            @Override
            protected void bindItem(ViewHolderHelper holder, int position, SuperInfo data) {
                super.bindItem(holder, position, data);

                if (canManage) {
                    holder.setVisibility(R.id.iv_operation, true);
                    holder.setItemChildClickListener(R.id.iv_operation);
                }
            }
        }

        @Override public void onSuperChildClick(int viewId, int position, SuperInfo data) {
            super.onSuperChildClick(viewId, position, data);

            // Only answer rows are handled. The avatar, user-type, name and time views open the
            // owner's page, iv_operation opens the pin dialog, ll_question opens the question, and
            // the rich text opens the answer.
            if (data.getItemType() == 501) {
                AnswerInfo answerInfo = JSON.parseObject(data.content, AnswerInfo.class);

                switch (viewId) {
                    case R.id.iv_face:
                    case R.id.iv_user_type:
                    case R.id.tv_collection_name:
                    case R.id.tv_collection_time:
                        FeedItemBinder.advanceToUserIndex(mView, answerInfo.owner.uid);
                        break;
                    case R.id.iv_operation://设置为推荐
                        showSettopDialog(position, answerInfo.item_id, answerInfo.item_type, ((SuperInfo) followAdapter.getItem(position)).is_top == 1);
                        break;
                    case R.id.ll_question:
                        mView.advance(QAndADetailActivity.class, answerInfo.question_id);
                        break;
                    case R.id.richTextView:
                        mView.advance(AnswerDetailActivity.class, answerInfo.item_id);
                        break;
                }
            }
        }

        /**
         * The dialog starts from the row's current pinned state. Its result is turned into 1 or 0
         * for setTop, with itemType captured from the caller; for example, a pinned row set to
         * false gives setTop(position, 0, type, id).
         */
        private void showSettopDialog(int position, int id, String itemType, boolean isSet) {
            SettopDialog dialog = SettopDialog.newInstance(position, id, isSet);
            dialog.setOnItemListener(new SettopDialog.OnSettopListener() {
                @Override public void onResult(int position, int id, boolean isSet) {
                    setTop(position, isSet ? 1 : 0, itemType, id);
                }
            });
            dialog.show(mView.getMyFragmentManager(), "Settop");
        }

        /**
         * Sends the pin change and holds the loading state from onStart to onFinish. On success
         * either value of isTop reloads the feed from page 1, and only the message differs.
         */
        public void setTop(int position, int isTop, String type, int id) {
            ApiClient.setTop(type, id, isTop, new ResultCallback<String>() {
                @Override public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override public void onSuccess(String data) {
                    // position must still index the adapter's data when the reply arrives, since
                    // get(position) runs here.
                    SuperInfo newsInfo = (SuperInfo) followAdapter.getDatas().get(position);

                    List<QuestionInfo> questionInfos = new ArrayList<>();
                    if (isTop == 1) {
                        onStartRefresh();
                        showMessage("置顶成功");
                    } else {
                        onStartRefresh();
                        showMessage("取消置顶");
                    }
                }

                @Override public void onError(String error) {
                    super.onError(error);
                    showMessage(error);
                }

                @Override public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }
    }
}
