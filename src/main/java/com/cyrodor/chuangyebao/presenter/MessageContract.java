/*
 * Builds a five-page message screen and keeps it in step with the server. The presenter inflates
 * one pull-to-refresh list page per tab: featured pushes, notifications, chat sessions, notices
 * and shop categories. Each page loads through ApiClient and routes row taps to detail activities.
 * Four lists of page parts (refreshViews, recyclerViews, emptyViews, adapters) and the pageNumbers
 * array all share the tab index, so entry i of each belongs to page i; this holds because onStart
 * creates pages 0 to 4 in that order. Each loader clears or appends rows by whether its page
 * number is 1, ends the matching spinner, shows the empty view and posts RxBus events by tag.
 * selectTab slides an indicator under the tab labels and switches the pager.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ChatSession;
import com.cyrodor.chuangyebao.bean.FeturedBean;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.Notice;
import com.cyrodor.chuangyebao.bean.NotificationInfo;
import com.cyrodor.chuangyebao.bean.ShopCategoryBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.CommonListActivity;
import com.cyrodor.chuangyebao.view.CommonTabActivity;
import com.cyrodor.chuangyebao.view.ManuscriptStypeActivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.ShopOrderListActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.UserChatActivity;
import com.cyrodor.chuangyebao.view.UserMessageActivity;
import com.cyrodor.chuangyebao.view.UserNoticeDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.MessageMarkDialog;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemLongClickListener;
import org.lorsanex.footstone.adapter.listener.OnLoadMoreListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.view.BaseActivity;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * Groups the view contract and its presenter so the screen and its logic are declared together.
 */
public interface MessageContract {

    /**
     * The presenter reads both views once in onStart and keeps them. The indicator is then resized
     * and animated directly.
     */
    interface MessageView extends IView {
        ViewPager getViewPager();
        View getIndicator();
    }

    /**
     * mView, mActivity and mContext are inherited from BasePresenter. Every list below is filled
     * in onStart, so no other method may run before it.
     */
    class MessagePresenter extends BasePresenter<MessageView> {
        private ViewPager viewPager;
        private View indicator;
        /**
         * One entry per page, added in createPage call order; index 0 is featured and index 4 is
         * shop categories.
         */
        private List<PullToRefreshView> refreshViews;
        private List<RecyclerView> recyclerViews;
        private List<RelativeLayout> emptyViews;
        /**
         * Holds the concrete adapters by tab index. Click handlers fetch their rows through
         * adapters.get(tab) rather than a local reference, which relies on this index order.
         */
        private List<BaseRecyclerAdapter> adapters;
        /**
         * Current 1-based page per tab. Refresh resets an entry to 1 and load-more increments it.
         * Entry 2 is never changed, so the chat loader always takes its page-1 branch.
         */
        private int[] pageNumbers;

        /**
         * Order matters here: the lists must exist before createPage adds to them, and each
         * createPage call starts its own network load at once.
         */
        @Override
        public void onStart() {
            viewPager = mView.getViewPager();
            indicator = mView.getIndicator();
            refreshViews = new ArrayList<>();
            recyclerViews = new ArrayList<>();
            emptyViews = new ArrayList<>();
            adapters = new ArrayList<>();
            // Every tab starts on its first page, so the first response of each loader clears and
            // fills the list.
            pageNumbers = new int[]{1, 1, 1, 1, 1};
            List<View> views = new ArrayList<>();
            views.add(createPage(0));
            views.add(createPage(1));
            views.add(createPage(2));
            views.add(createPage(3));
            views.add(createPage(4));
            viewPager.setAdapter(new BasePagerAdapter(views));
            // A limit equal to the page count keeps all five pages attached. Their RecyclerViews
            // and the adapters stored above stay bound while the user switches tabs.
            viewPager.setOffscreenPageLimit(views.size());
            viewPager.setCurrentItem(0);
            // Sizes the indicator to one fifth of the screen before any tab switch animates it.
            updateTabWidth(views.size());
        }
        /**
         * Starts at 0 to match setCurrentItem(0). selectTab compares against it and updates it
         * last.
         */
        private int currentTab;
        /**
         * Pixel width of one tab slot, set by updateTabWidth. selectTab multiplies it by a tab
         * index to get the indicator's x position.
         */
        private int itemWidth;

        /**
         * Inflates one page and appends its refresh view, list and empty view to the shared lists
         * in call order. It then wires the adapter for the given index and starts that tab's first
         * load. The index is captured by the long-click handlers, so it selects the tab in
         * showMarkDialog.
         */
        private View createPage(int index) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.layout_recycler_refresh, null);
            PullToRefreshView commonRefresh = (PullToRefreshView) view.findViewById(R.id.common_refresh);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.common_recycler);
            // Adds a small top gap above the first row without changing the list's other padding.
            recyclerView.setPadding(0,(int)(mContext.getResources().getDimension(R.dimen.dp_6)),0,0);
            RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.common_nodata);
            refreshViews.add(commonRefresh);
            recyclerViews.add(recyclerView);
            emptyViews.add(emptyView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            BaseRecyclerDivider divider = new BaseRecyclerDivider();
            // A divider height of 0 leaves the decoration in place but draws no visible line
            // between rows.
            divider.setDivider(0);
            recyclerView.addItemDecoration(divider);
            BaseRecyclerAdapter adapter;
            switch (index) {
                case 0:
                    commonRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshView view) {
                            // Resetting to 1 makes handleFeatured clear the old rows before adding
                            // the new ones, so a refresh replaces the list.
                            pageNumbers[0] = 1;
                            loadFeatured();
                        }
                    });
                    final FeaturedAdapter featuredListAdapter = new FeaturedAdapter(mActivity);
                    featuredListAdapter.openLoadMore(R.layout.layout_loading, 10);
                    featuredListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            // The page number is bumped before the request. If it fails, onError
                            // in loadFeatured decrements it back; for example 1 goes to 2, then
                            // fails and returns to 1, so the next try asks for page 2 again.
                            pageNumbers[0]++;
                            loadFeatured();
                        }
                    });
                    featuredListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(View view, int position) {
                            // Opens the mark dialog for tab 0 at this row. Returning false leaves
                            // the event unconsumed by this handler.
                            showMarkDialog(index, position);
                            return false;
                        }
                    });
                    featuredListAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Ignores taps on positions past the data, such as a load-more footer
                            // row at position equal to the data count.
                            if (featuredListAdapter.getDataCount() <= position) return;
                            FeturedBean bean = (FeturedBean) featuredListAdapter.getDatas().get(position);
                            String topicType = bean.topic_type;
                            String topicId = bean.topic_id;
                            // The row is marked read locally before any server reply, so the red
                            // dot drawn by bindFeatured disappears at once.
                            if (!bean.is_read) {
                                bean.is_read = true;
                                featuredListAdapter.notifyDataSetChanged();
                            }
                            // Routes by topic_type. A type that matches no case opens nothing, but
                            // the row is still marked read below.
                            switch (topicType) {
                                case "article":
                                    // These types parse topic_id as an int id for the detail
                                    // screen.
                                    mView.advance(NewsDetailActivity.class, Integer.parseInt(topicId));
                                    break;
                                case "video":
                                    mView.advance(VideoDetailActivity.class, Integer.parseInt(topicId));
                                    break;
                                case "wenda":
                                    mView.advance(QAndADetailActivity.class, Integer.parseInt(topicId));
                                    break;
                                case "topic":
                                    mView.advance(TopicActivity.class, Integer.parseInt(topicId));
                                    break;
                                case "video_train":
                                    // Both training types pass a fixed title and the topic_id
                                    // string as given, without parsing.
                                    mView.advance(TrainMediaDetailActivity.class, "视频详情", topicId);
                                    break;
                                case "article_train":
                                    mView.advance(TrainMediaDetailActivity.class, "专题详情", topicId);
                                    break;
                                case "url":
                                    // Passes topic_id unparsed to WebActivity with an empty title.
                                    mView.advance(WebActivity.class, "", topicId);
                                    break;
                                case "project":
                                    mView.advance(BusinessDetailsActivity.class, topicId, "cybxm-android");
                                    break;
                                case "chuangTv":
                                    // chuangTv and reservation post the same goBusinessTV event
                                    // instead of opening an activity.
                                    RxBus.get().post("goBusinessTV","");
                                    break;
                                case "reservation":
                                    RxBus.get().post("goBusinessTV","");
                                    break;
                                case "notify":
                                    // The login-gated cases do nothing when the UserIsLogin flag
                                    // is false. The server read mark below is still sent.
                                    if (SharedUtils.getBoolean("UserIsLogin", false)) {
                                        mView.advance(UserMessageActivity.class, "", 1);
                                    }
                                    break;
                                case "notice":
                                    if (SharedUtils.getBoolean("UserIsLogin", false)) {
                                        // The notice case passes topic_id as an extra argument
                                        // after the tab value 3.
                                        mView.advance(UserMessageActivity.class, "", 3,topicId);
                                    }
                                    break;
                                case "article_refuse":
                                    if (SharedUtils.getBoolean("UserIsLogin", false)) {
                                        mView.advance(ManuscriptStypeActivity.class, "我的文章", 0);
                                    }
                                    break;
                                case "video_refuse":
                                    if (SharedUtils.getBoolean("UserIsLogin", false)) {
                                        mView.advance(ManuscriptStypeActivity.class, "我的视频", 1);
                                    }
                                    break;
                                case "answer":
                                    mView.advance(AnswerDetailActivity.class,Integer.parseInt(topicId));
                                    break;
                            }
                            // Runs after every branch, including the ones that opened nothing. It
                            // re-reads the bean at the same position to get its id.
                            markFeaturedRead(((FeturedBean) featuredListAdapter.getDatas().get(position)).id);
                        }
                    });
                    featuredListAdapter.setPageSize(1);
                    recyclerView.setAdapter(featuredListAdapter);
                    adapters.add(featuredListAdapter);
                    // Pairs with onFinishAsync in the loader's onFinish callback.
                    onStartAsync();
                    loadFeatured();
                    break;
                case 1:
                    commonRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshView view) {
                            // Resetting to 1 makes handleNotifications clear the list and end the
                            // refresh spinner instead of the load-more one.
                            pageNumbers[1] = 1;
                            loadNotifications();
                        }
                    });
		            adapter = new NotificationAdapter(mActivity);
		            adapter.setOnItemClickListener(new OnItemClickListener() {
			            @Override
			            public void onItemClick(View view, int position) {
                            // Skips the tap when BaseActivity.isCanClick returns false for this
                            // view.
                            if(!((BaseActivity)mActivity).isCanClick(view))return;
                            // Posted before any navigation, whether or not the row has a topic.
                            RxBus.get().post("UserChat","UserChat");
                            // Index 1 is this adapter, because case 1 is the second page created
                            // and adds its adapter second.
                            NotificationInfo info = (NotificationInfo) (adapters.get(1)).getItem(position);
                            // Rows without a topic open nothing.
                            if (info.topic != null) {
                                // "审核不通过" rows open the user's own list for that content kind. All
                                // other rows open the topic's detail screen by its parsed id.
                                if (info.content_type.equals("审核不通过")) {
                                    if (info.topic.topic_type.equals("article")) {
                                        mView.advance(ManuscriptStypeActivity.class, "我的文章", 0);
                                    } else if (info.topic.topic_type.equals("question")) {
                                        // Questions open CommonListActivity titled with the
                                        // my_question string.
                                        mView.advance(CommonListActivity.class, mContext.getString(R.string.my_question));
                                    } else if (info.topic.topic_type.equals("answer")) {
                                        // Answers open CommonTabActivity with tab argument 1.
                                        mView.advance(CommonTabActivity.class, 1);
                                    } else if (info.topic.topic_type.equals("video")) {
                                        mView.advance(ManuscriptStypeActivity.class, "我的视频", 1);
					                }
				                } else {
                                    if (info.topic.topic_type.equals("article")) {
                                        mView.advance(NewsDetailActivity.class, Integer.valueOf(info.topic.topic_id));
                                    } else if (info.topic.topic_type.equals("question")) {
                                        mView.advance(QAndADetailActivity.class, Integer.valueOf(info.topic.topic_id));
                                    } else if (info.topic.topic_type.equals("answer")) {
                                        mView.advance(AnswerDetailActivity.class, Integer.valueOf(info.topic.topic_id));
                                    } else if (info.topic.topic_type.equals("video")) {
                                        mView.advance(VideoDetailActivity.class, Integer.valueOf(info.topic.topic_id));
					                }
				                }
				            }
			            }
		            });
		            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
			            @Override
			            public void onItemChildClick(View view, int position) {
                            if(!((BaseActivity)mActivity).isCanClick(view))return;
                            // Looked up before the switch, so any registered child tap reads the
                            // row at this position.
                            NotificationInfo info = (NotificationInfo) (adapters.get(1)).getItem(position);
				            switch (view.getId()) {
					            case R.id.iv_face:
					            case R.id.iv_user_type:
					            case R.id.tv_collection_name:
                                    // bindNotification registers these three child click targets
                                    // only inside its owner != null branch. A recycled row can
                                    // keep them for an item without an owner.
                                    if (info.owner != null) {
                                        FeedItemBinder.advanceToUserIndex(mView, info.owner.uid);
                                    }
						            break;
					            // bindNotification registers this target only inside its
					            // info.topic != null branch, which in turn is only reached for
					            // content types other than the two special ones.
					            case R.id.ll_qustion:
                                    if (info.topic.topic_type.equals("article")) {
                                        mView.advance(NewsDetailActivity.class, Integer.valueOf(info.topic.topic_id));
                                    } else if (info.topic.topic_type.equals("question")) {
                                        mView.advance(QAndADetailActivity.class, Integer.valueOf(info.topic.topic_id));
                                    } else if (info.topic.topic_type.equals("answer")) {
                                        mView.advance(AnswerDetailActivity.class, Integer.valueOf(info.topic.topic_id));
                                    } else if (info.topic.topic_type.equals("video")) {
                                        mView.advance(VideoDetailActivity.class, Integer.valueOf(info.topic.topic_id));
						            }
						            break;
					            default:
						            break;
				            }
			            }
		            });
                    // Load-more is opened for this page, so it can append pages from the
                    // notifications endpoint.
                    adapter.openLoadMore(R.layout.layout_loading, 10);
                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            // Incremented before the request; onError in loadNotifications
                            // decrements it again on failure.
                            pageNumbers[1]++;
                            loadNotifications();
		            }
		            });
                    adapter.setPageSize(1);
                    recyclerView.setAdapter(adapter);
                    adapters.add(adapter);
	                // Pairs with onFinishAsync in loadNotifications' onFinish callback.
	                onStartAsync();
                    loadNotifications();
                    break;
                case 2:
                    // The chat page opens no load-more. Its refresh leaves pageNumbers[2] at 1, so
                    // loadChats always ends the refresh spinner.
                    final ChatSessionAdapter chatAdapter = new ChatSessionAdapter(mActivity);
                    commonRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshView view) {
                            loadChats();
                        }
                    });
                    chatAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if(!((BaseActivity)mActivity).isCanClick(view))return;
                            // Index 2 is this adapter because the chat page is created third.
                            ChatSession chat = (ChatSession) (adapters.get(2)).getItem(position);
                            // A status other than 1 shows the unread dot in bindChat. Setting it
                            // to 1 and saving the row clears the dot the next time the row is
                            // bound.
                            if (chat.status == 2) {
                                chat.status = 1;
                                DbManager.getInstance().save(chat);
                            }
                            // Opens the chat with the other party's uid and the owner object as
                            // computed in handleChats.
                            mView.advance(UserChatActivity.class, chat.session_uid, chat.owner);
                        }
                    });
                    chatAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(View view, int position) {
                            // Long press on a chat opens the same mark dialog with tab 2.
                            showMarkDialog(index, position);
                            return false;
                        }
                    });
                    recyclerView.setAdapter(chatAdapter);
                    adapters.add(chatAdapter);
                    // Cached sessions are shown before the network call, so the list has content
                    // while the request runs. adapters.get(2) exists because the adapter was added
                    // just above.
                    loadLocalChats();
                    onStartAsync();
                    loadChats();
                    break;
	            case 3:
		            final NoticeAdapter noticeAdapter = new NoticeAdapter(mActivity);
		            // Refresh goes through refreshNotices, which resets the page to 1 before
		            // loading.
		            commonRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			            @Override
			            public void onRefresh(PullToRefreshView view) {
				            refreshNotices();
			            }
		            });
		            noticeAdapter.setOnItemClickListener(new OnItemClickListener() {
			            @Override
			            public void onItemClick(View view, int position) {
                            if(!((BaseActivity)mActivity).isCanClick(view))return;
				            // Index 3 is this adapter because the notice page is created fourth.
				            Notice notice = (Notice) (adapters.get(3)).getItem(position);
                            // The whole notice is sent to the detail screen as a JSON string. The
                            // local read flag is set afterwards, with no server call in this
                            // handler.
                            mView.advance(UserNoticeDetailActivity.class, JSON.toJSONString(notice));
				            if (!notice.is_read) {
					            notice.is_read = true;
					            noticeAdapter.notifyDataSetChanged();
				            }
			            }
		            });
		            noticeAdapter.openLoadMore(R.layout.layout_loading, 10);
		            noticeAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			            @Override
			            public void onLoadMoreClick() {
                            // Incremented before the request; onError in loadNotices rolls it back
                            // on failure.
                            pageNumbers[3]++;
				            loadNotices();
			            }
		            });
		            recyclerView.setAdapter(noticeAdapter);
		            adapters.add(noticeAdapter);
		            onStartAsync();
		            loadNotices();
		            break;
                case 4:
                    final ShopCategoryAdapter shopCategoryAdapter = new ShopCategoryAdapter(mActivity);
                    commonRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshView view) {
                            // Resetting to 1 makes handleShopCategories clear the list before
                            // adding the new response.
                            pageNumbers[4] = 1;
                            loadShopCategories();
                        }
                    });
                    shopCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if(!((BaseActivity)mActivity).isCanClick(view))return;
                            ShopCategoryBean shopCategoryBean = (ShopCategoryBean) (adapters.get(4)).getItem(position);
                            // The tapped category is serialized to JSON and handed to the order
                            // list screen.
                            mView.advance(ShopOrderListActivity.class,JSON.toJSONString(shopCategoryBean));
                        }
                    });
                    shopCategoryAdapter.openLoadMore(R.layout.layout_loading, 10);
                    shopCategoryAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            pageNumbers[4]++;
                            shopCategoryAdapter.notifyDataChangedAfterLoadMore(null);
                        }
                    });

                    recyclerView.setAdapter(shopCategoryAdapter);
                    adapters.add(shopCategoryAdapter);
                    onStartAsync();
                    loadShopCategories();
                default:
            }
            // The root view goes into the pager's page list in the same order as the shared lists.
            return view;
        }

        /**
         * Acts only for tabs 0 and 2; any other tab's button is ignored. Button 0 deletes the row,
         * 1 marks it read and 2 marks every loaded row read. The position is captured at
         * long-press time and used as an index into the adapter's data when the button is tapped.
         */
        private void showMarkDialog(final int tab, final int position) {
            MessageMarkDialog dialog = MessageMarkDialog.newInstance();
            dialog.setCancelable(true);
            // The listener is attached after show; button taps arrive through it later.
            dialog.show(mView.getMyFragmentManager(), "markDialog");
            dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int which) {
                    ChatSessionAdapter chatAdapter;
                    ChatSession session;
                    FeaturedAdapter featuredAdapter;
                    switch (which) {
                        case 0:
                            if(tab==0){
                                FeturedBean bean = (FeturedBean)((FeaturedAdapter)adapters.get(0)).getDatas().get(position);
                                // Only the server request starts here. The row leaves the list
                                // inside handleFeaturedDeleted, after a success reply.
                                deleteFeatured(bean.id, position);
				            } else if(tab==2){
                                chatAdapter = (ChatSessionAdapter) adapters.get(2);
                                session = (ChatSession) chatAdapter.getDatas().get(position);
                                // Chats are deleted on the server by the owner's uid, and the
                                // local row is removed only on success.
                                deleteChat(session.getNewsOwner().uid, position);
				            }
                            break;
                        case 1:
                            if(tab==0){
                                featuredAdapter = (FeaturedAdapter) adapters.get(0);
                                FeturedBean bean = (FeturedBean) featuredAdapter.getDatas().get(position);
                                // Marks the row read locally first, then tells the server by the
                                // bean id.
                                if (!bean.is_read) {
                                    bean.is_read = true;
                                    featuredAdapter.notifyDataSetChanged();
                                }
                                markFeaturedRead(bean.id);
                            } else if(tab==2){
                                chatAdapter = (ChatSessionAdapter) adapters.get(2);
                                session = (ChatSession) chatAdapter.getDatas().get(position);
                                // Same local update as a chat tap: status 1 is saved to the
                                // database so the unread dot stays off after a reload from the
                                // cache.
                                if (session.status == 2) {
                                    session.status = 1;
                                    DbManager.getInstance().save(session);
                                }
                                // Redraws even when the status was already 1.
                                chatAdapter.notifyDataSetChanged();
                                markChatRead(session.getNewsOwner().uid);
                            }
                            break;
                        case 2:
                            if(tab==0){
                                featuredAdapter = (FeaturedAdapter) adapters.get(0);
                                // Only rows already loaded into the adapter are flipped locally;
                                // the server call below covers the rest.
                                for (FeturedBean cbean : (List<FeturedBean>) featuredAdapter.getDatas()) {
                                    if (!cbean.is_read) {
                                        cbean.is_read = true;
                                    }
                                }
                                featuredAdapter.notifyDataSetChanged();
                                markAllFeaturedRead();
                            } else if(tab==2){
                                chatAdapter = (ChatSessionAdapter) adapters.get(2);
                                // Each unread session is saved one by one, so the cached table
                                // matches the new read state.
                                for (ChatSession csession : (List<ChatSession>) chatAdapter.getDatas()) {
                                    if (csession.status == 2) {
                                        csession.status = 1;
                                        DbManager.getInstance().save(csession);
                                    }
                                }
                                chatAdapter.notifyDataSetChanged();
                                markAllChatsRead();
                            }
                            break;
                    }
                }
            });
        }

        /**
         * Uses integer division; for example a 1080 px screen and 5 tabs give 216 px per tab. The
         * indicator's layout params must be MarginLayoutParams or the cast throws.
         */
        private void updateTabWidth(int total) {
            itemWidth = ScreenUtils.getScreenWidth() / total;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
            layoutParams.width = itemWidth;
            indicator.requestLayout();
        }

        /**
         * Does nothing when the index is already current. Otherwise it animates the indicator from
         * the pager's current item to the new index; with 216 px tabs, going from tab 1 to 3
         * slides it from x 216 to x 648. setFillAfter keeps it at the end position, because the
         * animation does not move the view's layout.
         */
        public void selectTab(int index, TextView tab0, TextView tab1, TextView tab2, TextView tab3,TextView tab4) {
            if (index == currentTab) return;
            int currentPos = itemWidth * viewPager.getCurrentItem();
            int offsetPos = itemWidth * index;
            TranslateAnimation animation = new TranslateAnimation(currentPos, offsetPos, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(500);
            indicator.startAnimation(animation);
            // Resets the previously selected label to the dark color before highlighting the new
            // one.
            switch (currentTab) {
		            case 0:
			            tab0.setTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
			            break;
		            case 1:
			            tab1.setTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
			            break;
		            case 2:
			            tab2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
			            break;
		            case 3:
			            tab3.setTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
                    case 4:
                        tab4.setTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
                    default:
			            break;
		            }
		            // Highlights the new label in the theme color.
		            switch (index) {
			            case 0:
				            tab0.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
				            break;
			            case 1:
				            tab1.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
				            break;
			            case 2:
				            tab2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
				            break;
                        case 3:
                            tab3.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                            break;
                        case 4:
                            tab4.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                            break;
                            default:
				            break;
			            }
			            // The pager moves after the colors change. currentTab is set last, so the
			            // next call compares against this tab.
			            viewPager.setCurrentItem(index);
			            currentTab = index;
        }

        /**
         * Requests the page held in pageNumbers[1]. Page 1 replaces the list and any later page is
         * appended; the spinner that is ended matches the one the user started.
         */
        public void loadNotifications() {
            ApiClient.getNotifications(pageNumbers[1], new ResultCallback<List<NotificationInfo>>(){

	            @Override
	            public void onSuccess(List<NotificationInfo> response) {
		            handleNotifications(response);
	            }

	            public void handleNotifications(List<NotificationInfo> infos) {
		            if (pageNumbers[1] == 1) {
                        finishRefresh(1);
			            // Clearing before appending is what makes a refresh replace rows rather
			            // than add duplicates.
			            adapters.get(1).clearDatas();
		            } else {
                        finishLoadMore(1);
		            }
                    // A null response on page 1 leaves the list cleared, so updateEmptyView in
                    // onFinish then shows the empty view.
                    if (infos != null) {
                        adapters.get(1).notifyDataChangedAfterLoadMore(infos);
			            RxBus.get().post("LastOperateTip", "LastOperateTip");
		            }
	            }

	            @Override
	            public void onError(String error) {
		            super.onError(error);
		            // A failed refresh keeps the old rows. A failed load-more rolls the page
		            // number back so the next attempt asks for the same page.
		            if (pageNumbers[1] == 1) {
                        finishRefresh(1);
		            } else {
                        finishLoadMore(1);
                        pageNumbers[1]--;
		            }
                    showMessage(error);
	            }

	            @Override
	            public void onFinish() {
		            super.onFinish();
		            // Ends the progress started by onStartAsync, then sets the empty view from the
		            // adapter's row count.
		            onFinishAsync();
                    updateEmptyView(1);
	            }
            });
        }

        /**
         * Fetches the full session list with no page argument. Results go to the database, not
         * straight into the adapter.
         */
        public void loadChats() {
            ApiClient.getChatSessions(new ResultCallback<List<ChatSession>>(){

	            @Override
	            public void onSuccess(List<ChatSession> response) {
		            handleChats(response);
	            }

	            public void handleChats(List<ChatSession> sessions) {
		            if (pageNumbers[2] == 1) {
                        finishRefresh(2);
		            } else {
                        finishLoadMore(2);
		            }
		            // A null response returns before the database is touched, so the cached
		            // sessions stay.
		            if (sessions == null) return;
		            for (ChatSession session : sessions) {
			            // Works out which uid is the other party. If the owner's uid equals
			            // from_uid, the owner sent the message, so session_uid is from_uid and
			            // my_uid is to_uid. For example owner 7, from 7, to 3 gives session_uid 7
			            // and my_uid 3; otherwise the two sides swap.
			            if (session.getNewsOwner() != null && session.from_uid == session.getNewsOwner().uid) {
                            session.session_uid = session.from_uid;
                            session.my_uid = session.to_uid;
			            } else {
                            session.session_uid = session.to_uid;
				            session.my_uid = session.from_uid;
			            }
		            }
		            // Deletes every stored session, including rows saved under other my_uid
		            // values, then saves this response. The table then holds only the latest
		            // server list.
		            DbManager.getInstance().deleteAll(ChatSession.class);
		            DbManager.getInstance().save(sessions);
		            RxBus.get().post("LastOperateTip", "LastOperateTip");
	            }

	            @Override
	            public void onError(String error) {
		            super.onError(error);
		            if (pageNumbers[2] == 1) {
                        finishRefresh(2);
		            } else {
                        finishLoadMore(2);
		            }
                    showMessage(error);
	            }

	            @Override
	            public void onFinish() {
		            super.onFinish();
		            // Chat loading never calls updateEmptyView; the empty view is set only in
		            // loadLocalChats.
		            onFinishAsync();
	            }

            });
        }

        /**
         * Replaces the chat adapter's data with the database query result and updates the empty
         * view from it. Rows are matched on my_uid, which handleChats fills before saving.
         */
        public void loadLocalChats() {
            // Sessions stored for the current user, newest first
            List<ChatSession> chats = DbManager.getInstance().query(QueryBuilder.create(ChatSession.class).where("my_uid = ?", SharedUtils.getString("UserOpenId"))
			    .appendOrderDescBy("create_time"));
            // Logs the loaded sessions as JSON at error level.
            Logger.e("initChatData:" + JSON.toJSONString(chats));
            adapters.get(2).setDatas(chats);
            updateEmptyView(2);
        }

        /**
         * Shared by the notice page's refresh listener. It resets to page 1 so handleNotices
         * clears the list before adding.
         */
        public void refreshNotices() {
            pageNumbers[3] = 1;
            loadNotices();
        }

        /**
         * Sends the read mark for one push by id. FeaturedRed is posted only on success. The local
         * is_read flag was already set by the caller, so a failed request leaves it read on
         * screen.
         */
        private void markFeaturedRead(int id) {
            ApiClient.markPushRead(id, new ResultCallback<Object>(){

	            @Override
	            public void onSuccess(Object response) {
		            RxBus.get().post("FeaturedRed", "FeaturedRed");
	            }
            });
        }

        /**
         * Marks every push read on the server and posts the allRead tag on success. No error
         * handling is attached.
         */
        private void markAllFeaturedRead() {
            ApiClient.markAllPushRead(new ResultCallback<String>(){

	            @Override
	            public void onSuccess(String response) {
		            handleAllFeaturedRead(response);
	            }

	            public void handleAllFeaturedRead(String response) {
		            RxBus.get().post("/ugc/push/allRead", "/ugc/push/allRead");
	            }
            });
        }

        /**
         * The position is captured when the dialog opens. On success the row at that index is
         * removed from the featured adapter, and onStart shows progress via onStartAsync.
         */
        private void deleteFeatured(int id, final int position) {
            ApiClient.deletePush(id, new ResultCallback<String>(){

	            @Override
	            public void onStart() {
		            super.onStart();
		            onStartAsync();
	            }

	            @Override
	            public void onSuccess(String response) {
		            handleFeaturedDeleted(response);
	            }

	            public void handleFeaturedDeleted(String response) {
		            // Posted before the list changes, with the tag used as its own payload.
		            RxBus.get().post("/ugc/push/delete", "/ugc/push/delete");
                    FeaturedAdapter featuredAdapter = (FeaturedAdapter) adapters.get(0);
                    featuredAdapter.getDatas().remove(position);
		            featuredAdapter.notifyDataSetChanged();
                    showMessage("删除成功");
	            }

	            @Override
	            public void onFinish() {
		            super.onFinish();
		            onFinishAsync();
	            }

	            @Override
	            public void onError(String error) {
		            super.onError(error);
                    showMessage(error);
	            }
            });
        }

        /**
         * Deletes a chat on the server by the other party's uid. On success it removes the row at
         * the captured position from the chat adapter; the database copy is not touched here.
         */
        private void deleteChat(int uid, final int position) {
            ApiClient.deleteChat(uid, new ResultCallback<Boolean>(){

	            @Override
	            public void onStart() {
		            super.onStart();
		            onStartAsync();
	            }

	            @Override
	            public void onSuccess(Boolean response) {
		            handleChatDeleted(response);
	            }

	            public void handleChatDeleted(Boolean response) {
		            RxBus.get().post("/ugc/chatting/delete", "/ugc/push/delete");
                    ChatSessionAdapter chatAdapter = (ChatSessionAdapter) adapters.get(2);
                    chatAdapter.getDatas().remove(position);
		            chatAdapter.notifyDataSetChanged();
                    showMessage("删除成功");
	            }

	            @Override
	            public void onError(String error) {
		            super.onError(error);
                    showMessage(error);
	            }

	            @Override
	            public void onFinish() {
		            super.onFinish();
		            onFinishAsync();
	            }
            });
        }

        /**
         * Marks all chats read on the server and posts the allRead tag on success. The local rows
         * were already updated by the dialog handler.
         */
        private void markAllChatsRead() {
            ApiClient.markAllChatRead(new ResultCallback<String>(){

	            @Override
	            public void onSuccess(String response) {
		            handleAllChatsRead(response);
	            }

	            public void handleAllChatsRead(String response) {
		            RxBus.get().post("/ugc/chatting/allRead", "/ugc/chatting/allRead");
	            }
            });
        }

        /**
         * Called from the dialog with the session owner's uid. It posts the read tag only on
         * success.
         */
        private void markChatRead(int fromUid) {
            ApiClient.markChatRead(fromUid, new ResultCallback<String>(){

	            @Override
	            public void onSuccess(String response) {
		            handleChatRead(response);
	            }

	            public void handleChatRead(String response) {
		            RxBus.get().post("/ugc/chatting/read", "/ugc/chatting/read");
	            }
            });
        }

        /**
         * Requests the page in pageNumbers[0] and follows the same clear-or-append rule as
         * loadNotifications. On failure it rolls the page back, and when done it updates the
         * featured empty view.
         */
        private void loadFeatured() {
            ApiClient.getPushList(pageNumbers[0], new ResultCallback<List<FeturedBean>>(){

	            @Override
	            public void onSuccess(List<FeturedBean> response) {
		            handleFeatured(response);
	            }

	            public void handleFeatured(List<FeturedBean> beans) {
		            if (pageNumbers[0] == 1) {
                        finishRefresh(0);
			            adapters.get(0).clearDatas();
		            } else {
                        finishLoadMore(0);
		            }
			        if (beans != null) {
                        adapters.get(0).notifyDataChangedAfterLoadMore(beans);
			            RxBus.get().post("LastOperateTip", "LastOperateTip");
		            }
	            }

	            @Override
	            public void onError(String error) {
		            super.onError(error);
		            if (pageNumbers[0] == 1) {
                        finishRefresh(0);
		            } else {
                        finishLoadMore(0);
                        pageNumbers[0]--;
		            }
                    showMessage(error);
	            }

	            @Override
	            public void onFinish() {
		            super.onFinish();
		            onFinishAsync();
                    updateEmptyView(0);
	            }
            });
        }

        /**
         * Same paging rule as the other list loaders, keyed on pageNumbers[3]. It clears on page
         * 1, appends otherwise and rolls back a failed load-more.
         */
        private void loadNotices() {
            ApiClient.getNotices(pageNumbers[3], new ResultCallback<List<Notice>>(){

	            @Override
	            public void onSuccess(List<Notice> response) {
		            handleNotices(response);
	            }

	            public void handleNotices(List<Notice> notices) {
		            if (pageNumbers[3] == 1) {
                        finishRefresh(3);
			            adapters.get(3).clearDatas();
		            } else {
                        finishLoadMore(3);
		            }
	                    if (notices != null) {
                        adapters.get(3).notifyDataChangedAfterLoadMore(notices);
			            RxBus.get().post("LastOperateTip", "LastOperateTip");
		            }
	            }

	            @Override
	            public void onError(String error) {
		            super.onError(error);
		            if (pageNumbers[3] == 1) {
                        finishRefresh(3);
		            } else {
                        finishLoadMore(3);
                        pageNumbers[3]--;
		            }
                    showMessage(error);
	            }

	            @Override
	            public void onFinish() {
		            super.onFinish();
		            onFinishAsync();
                    updateEmptyView(3);
	            }

            });
        }

        /**
         * Fetches all categories with no page argument. Page 1 replaces the list and later pages
         * append the response. Unlike the other loaders, onError does not decrement
         * pageNumbers[4].
         */
        public void loadShopCategories(){
            ApiClient.getShopCategories(new ResultCallback<List<ShopCategoryBean>>() {

                @Override
                public void onSuccess(List<ShopCategoryBean> response) {
                    handleShopCategories(response);
                }

                public void handleShopCategories(List<ShopCategoryBean> shopCategories){
                    if (pageNumbers[4] == 1) {
                        finishRefresh(4);
                        adapters.get(4).clearDatas();
                    } else {
                        finishLoadMore(4);
                    }
                    if (shopCategories != null) {
                        adapters.get(4).notifyDataChangedAfterLoadMore(shopCategories);
                        RxBus.get().post("LastOperateTip", "LastOperateTip");
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    if (pageNumbers[4] == 1) {
                        finishRefresh(4);
                    } else {
                        finishLoadMore(4);
                    }
                    showMessage(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    updateEmptyView(4);
                }
            });
        }

        /**
         * Both helpers look up the refresh view by tab index, so they depend on the page creation
         * order.
         */
        private void finishRefresh(int tab) {
            refreshViews.get(tab).refreshFinish(true);
        }

        private void finishLoadMore(int tab) {
            refreshViews.get(tab).loadmoreFinish(true);
        }

        /**
         * The empty view shows only when the adapter has no rows and is GONE otherwise. It is
         * called from onFinish callbacks and loadLocalChats.
         */
        void updateEmptyView(int tab) {
            emptyViews.get(tab).setVisibility((adapters.get(tab).getDataCount() == 0) ? View.VISIBLE : View.GONE);
        }

        /**
         * Binds each push row from item_fetured, with an unread marker after the title.
         */
        class FeaturedAdapter extends BaseRecyclerAdapter {
            FeaturedAdapter(Activity context) {
                super(context, R.layout.item_fetured);
            }

            protected void bindFeatured(ViewHolderHelper helper, int position, FeturedBean bean) {
                helper.setText(R.id.tv_content, bean.body)
                        .setText(R.id.tv_time, TimeUtils.transformDate10(bean.push_time));
                TextView tv = helper.getView(R.id.tv_title);

                if (!bean.is_read) {
                    // Appends " ●" and styles only those two characters, from the end of the title
                    // to the end of the string. For a title "Hi" (length 2) the string is "Hi ●"
                    // (length 4), so the spans cover 2 to 4. The marker is drawn at 9 dp in red as
                    // a superscript.
                    SpannableString ss = new SpannableString(bean.title + " ●");
                    SuperscriptSpan superscriptSpan = new SuperscriptSpan();
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F9493B"));

                    AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(9, true);
                    ss.setSpan(absoluteSize, bean.title.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(foregroundColorSpan, bean.title.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(superscriptSpan, bean.title.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv.setText(ss);
                } else {
                    // Read rows get the plain title, which also clears the spans when a row view
                    // is reused.
                    tv.setText(bean.title);
                }
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object o) {
                bindFeatured(helper, position, (FeturedBean) o);
            }
        }

        class NoticeAdapter extends BaseRecyclerAdapter {
            NoticeAdapter(Activity context) {
                super(context, R.layout.item_notice);
            }

            /**
             * create_time is scaled by 1000 before formatting, treating it as seconds. INVISIBLE
             * keeps the dot's space so read and unread titles line up.
             */
            protected void bindNotice(ViewHolderHelper helper, int position, Notice notice) {
                helper.setText(R.id.tv_notice, notice.title)
			            .setText(R.id.tv_notice_time, TimeUtils.ymdhm(notice.create_time * 1000L))
			            .setVisibility(R.id.notice_unread, !notice.is_read ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object o) {
                bindNotice(helper, position, (Notice) o);
            }
        }

        class ChatSessionAdapter extends BaseRecyclerAdapter {
            ChatSessionAdapter(Activity context) {
                super(context, R.layout.item_message);
            }

            /**
             * Rows with an owner show the avatar, role label, time and name. Rows without one fall
             * back to the default head image and the app name, hide the role views and show no
             * time. Message text and the unread dot are set for every row.
             */
            protected void bindChat(ViewHolderHelper helper, int position, ChatSession session) {
                ImageView faceImage = helper.getView(R.id.iv_friend_face);
                NewsOwner user = session.getNewsOwner();
                if (user != null) {
                    ImageLoader.loadHeadImage(mActivity, user.getShowAvatar(),
                            faceImage);
				int userRole = user.getUserRole();
				TextView tvType = (TextView) helper.getView(R.id.tv_friend_type);
				ImageView labelIcon = (ImageView) helper.getView(R.id.iv_user_type);
				FeedItemBinder.setLabelIconAndText(labelIcon, tvType, userRole);
				helper.setText(R.id.tv_time, TimeUtils.transformDate10(session.create_time));
				helper.setText(R.id.tv_friend_name, user.getShowName());
			} else {
                    faceImage.setImageResource(R.drawable.head_image);
				helper.setVisibility(R.id.iv_user_type, false);
				helper.setVisibility(R.id.tv_friend_type, false);
				helper.setText(R.id.tv_friend_name, R.string.app_name);
			}
			helper.setText(R.id.tv_friend_sign, session.msg);
			// Any status other than 1 shows the dot; saving status 1 elsewhere is what hides it.
			helper.setVisibility(R.id.notice_unread, session.status != 1);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object o) {
                bindChat(helper, position, (ChatSession) o);
            }
        }

        /**
         * Reuses the notice row layout. Its shop_unread view shows an order count.
         */
        class ShopCategoryAdapter extends BaseRecyclerAdapter {
            ShopCategoryAdapter(Activity context) {
                super(context, R.layout.item_notice);
            }

            protected void bindShopCategory(ViewHolderHelper helper, int position, ShopCategoryBean shopCategoryBean) {
                // Hides the count badge at 0 and caps the text at 99; for example num 150 shows
                // "99" and num 7 shows "7".
                helper.setText(R.id.tv_notice, shopCategoryBean.name)
                        .setText(R.id.tv_notice_time, TimeUtils.transformDate10(shopCategoryBean.create_time))
                        .setVisibility(R.id.shop_unread,shopCategoryBean.num==0?View.GONE:View.VISIBLE)
                        .setText(R.id.shop_unread,(shopCategoryBean.num<=99?shopCategoryBean.num:99)+"");
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object o) {
                bindShopCategory(helper, position, (ShopCategoryBean) o);
            }
        }

        class NotificationAdapter extends BaseRecyclerAdapter {
            NotificationAdapter(Activity context) {
                super(context, R.layout.item_notification);
            }

            /**
             * Builds a notification row in three layouts chosen by content_type. Every view that
             * one branch hides, another branch shows again, because row views are reused.
             */
            protected void bindNotification(ViewHolderHelper helper, int position, NotificationInfo info) {
                // tv_recommend is hidden on every bind.
                helper.setVisibility(R.id.tv_recommend, View.GONE);
                NewsOwner owner = info.owner;
                ImageView faceView = helper.getView(R.id.iv_face);
                if (owner != null) {
                    ImageLoader.loadHeadImageWithPlaceholder(mActivity, owner.getShowAvatar(),
				            faceView, R.drawable.head_image);

				TextView tv1 = (TextView) helper.getView(R.id.tv_collection_name);
				// Typeface and size are set on every bind with an owner, so a reused row always
				// gets the same bold 14 sp name.
				tv1.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				tv1.setTextSize(14);
				helper.setText(R.id.tv_collection_name, owner.getShowName());
				FeedItemBinder.setLabelIcon(((ImageView) helper.getView(R.id.iv_user_type)), owner.getUserRole());
				// These child targets are registered only when an owner exists; the presenter's
				// child-click handler looks up info.owner for them.
				helper.setItemChildClickListener(R.id.iv_face);
				helper.setItemChildClickListener(R.id.iv_user_type);
				helper.setItemChildClickListener(R.id.tv_collection_name);
			} else {
                    faceView.setImageResource(R.drawable.head_image);
				helper.setText(R.id.tv_collection_name, "");
				helper.setVisibility(R.id.iv_user_type, false);
			}
                helper.setText(R.id.tv_collection_time, TimeUtils.transformDate10(info.create_time));
			// tv_operate is shown again on each bind because the "审核不通过" branch hides it.
			helper.setVisibility(R.id.tv_operate, true);
			helper.setText(R.id.tv_operate, info.content_type);
			TextView tv = (TextView) helper.getView(R.id.tv_special);
			tv.setTextSize(16);
			// The "为您推荐" case shows only the topic title in tv_special and hides the rich text,
			// comment and topic box.
			if (info.content_type.equals("为您推荐")) {
				helper.setVisibility(R.id.richTextView, false);
				helper.setVisibility(R.id.tv_subtitile, false);
				helper.setVisibility(R.id.ll_qustion, false);
				tv.setVisibility(View.VISIBLE);
				tv.setText(info.topic.title);
			} else if (info.content_type.equals("审核不通过")) {
				helper.setVisibility(R.id.richTextView, false);
				helper.setVisibility(R.id.tv_subtitile, false);
				helper.setVisibility(R.id.ll_qustion, false);
				helper.setVisibility(R.id.tv_operate, false);
				tv.setVisibility(View.VISIBLE);
				// Joins the content text and the content_type and colors only the appended
				// content_type blue. A 12-character content plus the 5-character type gives a span
				// from 12 to 17.
				String msg = info.content.content + info.content_type;
				SpannableString ss = new SpannableString(msg);
				ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlue));
				ss.setSpan(span, info.content.content.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(ss);
			} else {
				tv.setVisibility(View.GONE);
				if (info.content != null) {
					helper.setVisibility(R.id.richTextView, true);
					RichTextView richTextView = (RichTextView) helper.getView(R.id.richTextView);
					richTextView.setTextSize(16);
					richTextView.setRichText(info.content.content, info.content.richInfoList);
					// A new listener is set on each bind. @ taps open the user index and topic
					// taps open TopicActivity, both with the clicked object cast to Integer;
					// emoji, URL and whole-text taps do nothing.
					richTextView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
						@Override
						public void onEmojiClick(RichTextView tv, Object obj) {

						}

						@Override
						public void onAtClick(RichTextView tv, Object obj) {
                                    FeedItemBinder.advanceToUserIndex(mView, (Integer) obj);
						}

						@Override
						public void onTopicClick(RichTextView tv, Object obj) {
                                    mView.advance(TopicActivity.class, (Integer) obj);
						}

						@Override
						public void onUrlClick(RichTextView tv, Object obj) {

						}

						@Override
						public void onAllClick(RichTextView tv) {

						}
					});
				} else {
					helper.setVisibility(R.id.richTextView, false);
				}
				if (info.comment != null) {
					helper.setVisibility(R.id.tv_subtitile, true);
					TextView tvCommentContent = (TextView) helper.getView(R.id.tv_subtitile);
					// Colors the nickname and the colon gray. For nickname "Ann" the span is 0 to
					// 4, covering "Ann:", and the comment text stays the default color.
					String str = info.comment.nickname + ":" + info.comment.comment;
					SpannableString ss = new SpannableString(str);
					ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGray));
					ss.setSpan(span, 0, info.comment.nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvCommentContent.setText(ss);
				} else {
					helper.setVisibility(R.id.tv_subtitile, false);
				}
				if (info.topic != null) {
					helper.setVisibility(R.id.ll_qustion, true);
					// Decides whether the rl_media box shows. The branches below set it false only
					// when there is nothing to draw.
					boolean isShowImg = true;
					// Articles show the cover image with no type icon, and the media box is hidden
					// when pic is empty.
					if (info.topic.topic_type.equals("article")) {
						helper.setVisibility(R.id.iv_media_type, false);
						if (!TextUtils.isEmpty(info.topic.pic)) {
							helper.setVisibility(R.id.iv_media, true);
                                    ImageView ivMedia = helper.getView(R.id.iv_media);
                                    ImageLoader.loadImageWithPlaceholder(mActivity, info.topic.pic, ivMedia,
							            R.drawable.image_def);
						} else {
							helper.setVisibility(R.id.iv_media, false);
							isShowImg = false;
						}
					} else if (info.topic.topic_type.equals("video")) {
						helper.setVisibility(R.id.iv_media_type, true);
						helper.setImageResource(R.id.iv_media_type, R.drawable.icon_media_video);
						helper.setVisibility(R.id.iv_media, true);
                                ImageView ivMedia = helper.getView(R.id.iv_media);
                                ImageLoader.loadImageWithPlaceholder(mActivity, info.topic.pic, ivMedia,
						        R.drawable.image_def);
					} else {
						// A url longer than one character shows the audio icon. A url of length 0
						// or 1 hides the icon and sets isShowImg false for now.
						if (!TextUtils.isEmpty(info.topic.url)&& info.topic.url.length()>1) {
							helper.setVisibility(R.id.iv_media_type, true);
							helper.setImageResource(R.id.iv_media_type, R.drawable.icon_media_audio);
						} else {
							helper.setVisibility(R.id.iv_media_type, false);
							isShowImg = false;
						}
						if (!TextUtils.isEmpty(info.topic.pic)) {
							helper.setVisibility(R.id.iv_media, true);
                                    ImageView ivMedia = helper.getView(R.id.iv_media);
                                    ImageLoader.loadImageWithPlaceholder(mActivity, info.topic.pic, ivMedia,
							            R.drawable.image_def);
                                    // A non-empty pic turns the box back on even when there was no
                                    // url. A url without a pic keeps isShowImg true, so the box
                                    // shows with only the audio icon.
                                    isShowImg = true;
						} else {
							helper.setVisibility(R.id.iv_media, false);
						}
					}
					if (isShowImg) {
						helper.setVisibility(R.id.rl_media, true);
					} else {
						helper.setVisibility(R.id.rl_media, false);
					}
					helper.setText(R.id.tv_media_name, info.topic.title);
					// Registers the topic box tap that the presenter routes to the topic's detail
					// screen by type.
					helper.setItemChildClickListener(R.id.ll_qustion);
				} else {
					// Rows without a topic hide the topic box entirely.
					helper.setVisibility(R.id.ll_qustion, false);
				}
			}
		}

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object o) {
                bindNotification(helper, position, (NotificationInfo) o);
            }
        }
    }
}
