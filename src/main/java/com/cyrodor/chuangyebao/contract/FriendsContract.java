/*
 * Builds and drives a tabbed list screen whose pages depend on a point type: followed friends,
 * fans and topics; answered and waiting questions; recommended and followed users to invite; or
 * three content fragments. The Presenter inflates one pull-to-refresh RecyclerView page per tab.
 * It keeps each page's adapter, empty view and refresh view in parallel lists whose index equals
 * the pager position, and a per-tab page number in pageCounts. Refresh and load-more gestures
 * reset or advance that number and call one of three loaders, whose ApiClient callbacks feed
 * onListLoaded or onPageLoaded to clear or append rows, stop the spinners and toggle the empty
 * view. onStart must run before setupTabs, because it creates the lists that page building appends
 * to.
 */
package com.cyrodor.chuangyebao.contract;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.Page;
import com.cyrodor.chuangyebao.bean.User;
import com.cyrodor.chuangyebao.bean.UserAnswer;
import com.cyrodor.chuangyebao.bean.UserFriend;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.fragment.NewsFragment;
import com.cyrodor.chuangyebao.view.fragment.RecommendFragment;
import com.cyrodor.chuangyebao.view.fragment.VideoFragment;
import com.cyrodor.chuangyebao.widget.ColorTrackTabLayout;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.lorsanex.footstone.adapter.BasePagerFragmentAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.adapter.listener.OnLoadMoreListener;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.view.BaseActivity;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * Pairs the screen interface with the presenter that fills it.
 */
public interface  FriendsContract{
    /**
     * Screen side of the contract; showConfirm receives a title plus the item to act on, as
     * MyAnsweredAdapter passes the answer to delete.
     */
    interface FriendsView extends IView {
        /**
         * Id sent with the user-list and invite requests.
         */
        int  getUserId();
        void showConfirm(String title, Object... params);
    }

    /**
     * Presenter holding all per-tab list state; mActivity and mView come from BasePresenter.
     */
    class Presenter extends BasePresenter<FriendsView> {
        /**
         * Per-page adapters, empty views and refresh views; createPageView appends one entry to
         * each list per page in page order, so index i belongs to pager position i.
         */
        private List<BaseRecyclerAdapter> adapters;
        private List<RelativeLayout> emptyViews;
        private List<PullToRefreshView> refreshViews;
        /**
         * 1-based page number to request next for each list tab; reset to 1 on refresh and raised
         * on load more. The fragment tabs never set it.
         */
        private int[] pageCounts;
        private ViewPager viewPager;

        @Override
        public void onStart() {
            // Fresh lists are created here; setupTabs and every loader read them, so this has to
            // run before setupTabs.
            adapters = new ArrayList<>();
            emptyViews = new ArrayList<>();
            refreshViews = new ArrayList<>();
        }

        /**
         * Chooses tab titles and page content from pointType: 0 gives friends, fans and topic
         * lists, 1 gives answered and waiting answers, 3 gives recommended and followed users with
         * invite buttons, 4 gives three content fragments. tvRight is hidden only for the list
         * types.
         */
        public void setupTabs(int pointType, ViewPager viewPager, final ColorTrackTabLayout tabLayout, TextView tvRight) {
            this.viewPager = viewPager;
            int tabPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            switch (pointType) {
                case 0:
                    tvRight.setVisibility(View.GONE);
                    setupThreePages(pointType, new String[]{mActivity.getString(R.string.friends), mActivity.getString(R.string.fans), mActivity.getString(R.string.topic)});
                    break;
                case 1:
                    tvRight.setVisibility(View.GONE);
                    setupTwoPages(pointType, new String[]{mActivity.getString(R.string.answered), mActivity.getString(R.string.wait_answer)});
                    break;
                case 3:
                    tvRight.setVisibility(View.GONE);
                    setupTwoPages(pointType, new String[]{mActivity.getString(R.string.recommend), mActivity.getString(R.string.friends)});
                    break;
                case 4:
                    // Point type 4 uses fragments, so pageCounts and the per-page lists stay empty
                    // for it.
                    setupFragmentTabs(tabLayout);
                    break;
            }
            // Shared tail for every type: start on the first tab and bind the tab strip to
            // whichever adapter the switch installed, with dp_10 side padding.
            viewPager.setCurrentItem(0);
            tabLayout.setTabPaddingLeftAndRight(tabPadding, tabPadding);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setSelectedTabIndicatorHeight(6);
        }

        /**
         * Three fixed fragments, each paired with its tab title by index.
         */
        private void setupFragmentTabs(final ColorTrackTabLayout tabLayout) {
            List<String> tabs = new ArrayList<>();
            List<Fragment> fragments = new ArrayList<>();
            tabs.add("推荐");
            fragments.add(RecommendFragment.newInstance(2));
            tabs.add("文章");
            fragments.add(NewsFragment.newInstance(-2));
            tabs.add("视频");
            fragments.add(VideoFragment.newInstance(2, -2));

            FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(mView.getMyFragmentManager(), fragments, tabs);
            viewPager.setAdapter(fragmentTabAdapter);
            // With three pages, a limit equal to the count keeps every fragment resident instead
            // of letting the pager destroy off-screen ones.
            viewPager.setOffscreenPageLimit(tabs.size());
            final int tabPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_16);
            viewPager.setCurrentItem(0);
            tabLayout.setTabPaddingLeftAndRight(tabPadding, tabPadding);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setSelectedTabIndicatorHeight(6);
        }

        private void setupTwoPages(int pageType, String[] titles) {
            // Each tab starts at page 1. The loaders read these entries while the pages below are
            // built, so the array must exist before createPageView runs.
            pageCounts = new int[2];
            pageCounts[0] = 1;
            pageCounts[1] = 1;
            List<View> views = new ArrayList<>();
            // Order matters: createPageView appends to adapters, emptyViews and refreshViews, so
            // page 0 is built first to keep list index equal to pager position.
            views.add(createPageView(pageType, 0));
            views.add(createPageView(pageType, 1));
            viewPager.setAdapter(new TitlePagerAdapter(views, titles));
            // A limit of 2 keeps both page views attached while swiping.
            viewPager.setOffscreenPageLimit(views.size());
        }

        /**
         * Pager over prebuilt page views; titles needs at least as many entries as views, since
         * getPageTitle indexes the array directly.
         */
        class TitlePagerAdapter extends BasePagerAdapter {
            private String[] titles;

            public TitlePagerAdapter(List<View> views, String[] titles) {
                super(views);
                this.titles = titles;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        }

        /**
         * Fragment pager adapter that takes its count from titles, so fragments and titles must be
         * the same length.
         */
        class FragmentTabAdapter extends BasePagerFragmentAdapter {
            private List<Fragment> fragments;
            private List<String> titles;

            public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
                super(fm, fragments);
                this.fragments = fragments;
                this.titles = titles;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles == null ? "" : titles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the ViewPager treat every item as gone on
                // notifyDataSetChanged, so it destroys and re-creates each page.
                return POSITION_NONE;
            }
        }

        private void setupThreePages(int pageType, String[] titles) {
            // Same per-tab page-number setup as the two-page case, for three tabs.
            pageCounts = new int[3];
            pageCounts[0] = 1;
            pageCounts[1] = 1;
            pageCounts[2] = 1;
            List<View> views = new ArrayList<>();
            views.add(createPageView(pageType, 0));
            views.add(createPageView(pageType, 1));
            views.add(createPageView(pageType, 2));
            viewPager.setAdapter(new TitlePagerAdapter(views, titles));
            viewPager.setOffscreenPageLimit(views.size());
        }

        /**
         * Inflates one refreshable list page. type is the point type given to setupTabs and
         * pageType is the page's position in the pager; the first picks the adapter kind and
         * loader, the second the request. It registers the page's empty view, refresh view and
         * adapter, then starts its first load.
         */
        private View createPageView(final int type, final int pageType) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_recycler_refresh, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.common_recycler);
            RelativeLayout nodataLayout = (RelativeLayout) view.findViewById(R.id.common_nodata);
            emptyViews.add(nodataLayout);
            final PullToRefreshView refreshView = (PullToRefreshView) view.findViewById(R.id.common_refresh);
            refreshViews.add(refreshView);
            LinearLayoutManager llManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(llManager);
            final BaseRecyclerAdapter friendAdapter;
            final BaseRecyclerAdapter answerAdapter;
            final BaseRecyclerAdapter inviteAdapter;
            // Type 0, 2 and any unlisted value use the follow-list adapter; 1 uses the answer
            // adapters and 3 the invite adapter.
            switch (type) {
                case 0:
                case 2:
                default:
                    friendAdapter = new FriendAdapter(mActivity, pageType);
                    BaseRecyclerDivider divider = new BaseRecyclerDivider();
                    divider.setDivider(ScreenUtils.dp2px(1));
                    divider.setColor(ContextCompat.getColor(mActivity, R.color.windowBackground));
                    recyclerView.addItemDecoration(divider);
                    recyclerView.setAdapter(friendAdapter);
                    adapters.add(friendAdapter);
                    // Refresh and load more act on viewPager.getCurrentItem(), the page the user
                    // is touching, not the captured index. Because list index equals page
                    // position, both name the same page.
                    refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshView pullToRefreshView) {
                            // The delayed finish stops the spinner after two seconds even if the
                            // response is slow; a reply that arrives first stops it through
                            // onListLoaded.
                            delayRefreshFinish();
                            pageCounts[viewPager.getCurrentItem()] = 1;
                            loadFollowList(viewPager.getCurrentItem());
                        }
                    });

                    friendAdapter.openLoadMore(R.layout.layout_loading, 15);
                    friendAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            delayLoadMoreFinish();
                            // Advance before loading, e.g. 1 to 2, so loadFollowList requests page
                            // 2 and onListLoaded appends rather than clearing.
                            pageCounts[viewPager.getCurrentItem()]++;
                            loadFollowList(viewPager.getCurrentItem());
                        }
                    });
                    final FriendAdapter finalFriendAdapter = (FriendAdapter) friendAdapter;
                    friendAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemExpandView, int position) {
                            UserFriend friend = (UserFriend) finalFriendAdapter.getItem(position);
                            // Page 2 lists topics and opens the topic screen. Page 0 opens the
                            // user page by topic_id and page 1 by from_uid, matching the ids
                            // FriendAdapter uses for follow requests.
                            if (viewPager.getCurrentItem() == 2) {
                                mView.advance(TopicActivity.class, friend.topic_id);
                            } else {
                                UserUtils.openUserPage(mView,viewPager.getCurrentItem() == 0 ? friend.topic_id : friend.from_uid);
                            }
                        }
                    });
                    // onStartAsync pairs with the onFinishAsync in the loader's onFinish. The
                    // first load uses pageType because the pager has no adapter yet while this
                    // page is being built.
                    onStartAsync();
                    loadFollowList(pageType);
                    break;
                case 1:
                    // Page 0 lists answered questions and page 1 questions waiting for an answer;
                    // only the waiting list opens the detail screen on row click, with request
                    // code 2000.
                    switch (pageType) {
                        case 0:
                            answerAdapter = new MyAnsweredAdapter(mActivity);
                            break;
                        case 1:
                            answerAdapter = new WaitAnswerAdapter(mActivity);
                            final WaitAnswerAdapter waitAnswerAdapter =(WaitAnswerAdapter) answerAdapter;
                            answerAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View itemExpandView, int position) {
                                    mView.advanceForResult(QAndADetailActivity.class, 2000,((UserAnswer) waitAnswerAdapter.getItem(position)).question_id);
                                }
                            });
                            break;
                        default:
                            answerAdapter = null;
                            break;
                    }
                    recyclerView.setAdapter(answerAdapter);
                    adapters.add(answerAdapter);
                    refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshView pullToRefreshView) {
                            delayRefreshFinish();
                            // Same gesture handling as the follow lists, routed to loadAnswers.
                            pageCounts[viewPager.getCurrentItem()] = 1;
                            loadAnswers(viewPager.getCurrentItem());
                        }
                    });
                    answerAdapter.openLoadMore(R.layout.layout_loading, 10);
                    answerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            delayLoadMoreFinish();
                            pageCounts[viewPager.getCurrentItem()]++;
                            loadAnswers(viewPager.getCurrentItem());
                        }
                    });
                    onStartAsync();
                    loadAnswers(pageType);
                    break;
                case 3:
                    // Point type 3: user rows with invite buttons, loaded through loadFriends.
                    inviteAdapter = new InviteAdapter(mActivity);
                    recyclerView.setAdapter(inviteAdapter);
                    adapters.add(inviteAdapter);
                    refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshView pullToRefreshView) {
                            delayRefreshFinish();
                            pageCounts[viewPager.getCurrentItem()] = 1;
                            loadFriends(viewPager.getCurrentItem());
                        }
                    });

                    inviteAdapter.openLoadMore(R.layout.layout_loading, 10);
                    inviteAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            delayLoadMoreFinish();
                            pageCounts[viewPager.getCurrentItem()]++;
                            loadFriends(viewPager.getCurrentItem());
                        }
                    });
                    final InviteAdapter finalInviteAdapter = (InviteAdapter) inviteAdapter;
                    inviteAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemExpandView, int position) {
                            // Invite rows hold User objects, so the user page opens by user_id.
                            User friend = (User) finalInviteAdapter.getItem(position);
                            UserUtils.openUserPage(mView,friend.user_id);
                        }
                    });
                    onStartAsync();
                    loadFriends(pageType);
                    break;
            }
            return view;
        }

        /**
         * Sends the answer's id as a string. On success it shows a toast and drops the row from
         * the answered list through removeAnswer. onStart and onFinish bracket the request with
         * onStartAsync and onFinishAsync.
         */
        public void deleteAnswer(final UserAnswer answer) {
            ApiClient.deleteAnswer(String.valueOf(answer.answer_id), new ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    onDeleteSuccess(data);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onError(String info) {
                    super.onError(info);
                    showMessage(info);
                }

                private void onDeleteSuccess(String data) {
                    ToastUtils.show(mActivity, "删除成功");
                    removeAnswer(answer);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

            });
        }

        /**
         * A Handler created here binds to the calling thread's looper. The gesture listeners call
         * this on the UI thread, so finishRefresh later runs there after 2000 ms, on whichever
         * page is current when the timer fires.
         */
        private void delayRefreshFinish() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            }, 2000);
        }

        /**
         * Indexed by the current pager position, which matches refreshViews order.
         */
        private void finishRefresh() {
            refreshViews.get(viewPager.getCurrentItem()).refreshFinish(true);
        }

        /**
         * Same two-second fallback as delayRefreshFinish, for the load-more footer.
         */
        private void delayLoadMoreFinish() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoadMore();
                }
            }, 2000);
        }

        private void finishLoadMore() {
            refreshViews.get(viewPager.getCurrentItem()).loadmoreFinish(true);
        }

        /**
         * Shows the no-data layout when the page's adapter holds no data rows and hides it
         * otherwise; pageType here is the pager position.
         */
        private void updateEmptyView(int pageType) {
            emptyViews.get(pageType).setVisibility(adapters.get(pageType).getDataCount() == 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Loads users for point type 3: page 0 sends false and an empty filter, page 1 sends true
         * and "follow". The page number comes from pageCounts and the view supplies the user id.
         * Paged replies go to onPageLoaded, which sets load more from the page metadata.
         */
        private void loadFriends(final int pageType) {
            ApiClient.getWendaUserList(0, 10, pageCounts[pageType], pageType != 0, -1, mView.getUserId(),"", pageType == 1 ? "follow"  : "", new ApiCallback<Page<User>>() {
                @Override
                public void onSuccess(Page<User> data) {
                    handlePage((Page) data);
                }

                private void handlePage(Page<User> data) {
                    onPageLoaded(data, pageType);
                }

                @Override
                public void onError(String info) {
                    super.onError(info);
                    showMessage(info);
                    // A null page still stops the spinners and refreshes the empty view, but it
                    // does not reopen load more after the first page.
                    onPageLoaded(null, pageType);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }


        /**
         * Maps the page position to the follow-list request type: 0 friends, 1 fans, 2 followed
         * topics.
         */
        private void loadFollowList(final int pageType) {
            String request_type = null;
            switch (pageType) {
                case 0:
                    request_type = "my_friend";
                    break;
                case 1:
                    request_type = "my_fans";
                    break;
                case 2:
                    request_type = "my_follow_topic";
                    break;
            }
            ApiClient.getFollowList(request_type, pageCounts[pageType], new ApiCallback<List<UserFriend>>() {
                @Override
                public void onSuccess(List<UserFriend> data) {
                    handleList((List) data);
                }

                private void handleList(List<UserFriend> data) {
                    onListLoaded(data, pageType);
                }

                @Override
                public void onError(String info) {
                    super.onError(info);
                    // The empty list still runs through onListLoaded, so a failed first page
                    // clears the rows and stops the refresh spinner, and a failed later page stops
                    // the footer. The page number then steps back, e.g. failed page 3 returns to
                    // 2, so the next load more asks for page 3 again; it never drops below 1.
                    onListLoaded(new ArrayList(),pageType);
                    if (pageCounts[pageType] > 1) {
                        pageCounts[pageType]--;
                    }
                    showMessage(info);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }


        /**
         * Shared handler for plain-list replies: page 1 means a refresh, so old rows are cleared,
         * while later pages append. This method does not change the load-more switch.
         */
        private  <T> void onListLoaded(List<T> data, int pageType) {
            int pageCount = pageCounts[pageType];
            BaseRecyclerAdapter adapter = adapters.get(pageType);
            if (pageCount == 1) {
                finishRefresh();
                adapter.clearDatas();
            } else {
                finishLoadMore();
            }
            // Runs after clearDatas on page 1, so the new rows replace the old ones instead of
            // joining them.
            adapter.notifyDataChangedAfterLoadMore(data);
            updateEmptyView(pageType);
        }

        /**
         * Variant for paged replies, which carry the current page and the last page number.
         */
        private  <T> void onPageLoaded(Page<T> data, int pageType) {
            int pageCount = pageCounts[pageType];
            BaseRecyclerAdapter adapter = adapters.get(pageType);
            if (pageCount == 1) {
                finishRefresh();
                adapter.clearDatas();
            } else {
                finishLoadMore();
                // Load more is closed here and reopened below only when more pages remain.
                adapter.closeLoadMore();
            }
            if (data != null) {
                // For example, page 2 of lastPageNo 3 enables load more, while page 3 of 3 leaves
                // it off.
                adapter.setLoadMoreEnable(data.page < data.lastPageNo);
                if (data.list != null) {
                    adapter.notifyDataChangedAfterLoadMore(data.list);
                }
            }
            updateEmptyView(pageType);
        }


        /**
         * Page 0 requests answered questions (true) and page 1 waiting ones (false).
         */
        public void loadAnswers(final int pageType) {
            ApiClient.getAnswerList(pageType == 0, pageCounts[pageType], new ApiCallback<List<UserAnswer>>() {
                @Override
                public void onSuccess(List<UserAnswer> data) {
                    handleAnswers((List) data);
                }

                private void handleAnswers(List<UserAnswer> data) {
                    onListLoaded(data, pageType);
                }

                @Override
                public void onError(String info) {
                    super.onError(info);
                    onListLoaded(null, pageType);
                    showMessage(info);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    // After each first-page load of the waiting list, whether it succeeded or not,
                    // posts notify_comment_reply_change on the RxBus for any subscribers of that
                    // tag.
                    if (pageCounts[pageType] == 1 && pageType == 1) {
                        RxBus.get().post("notify_comment_reply_change", "notify_comment_reply_change");
                    }
                }
            });
        }

        /**
         * Copies source's measured height onto target once, just before the next draw. The
         * listener removes itself, so each call sizes the view a single time. Returning true lets
         * that frame draw. It is called on every bind, so recycled rows get resized too.
         */
        public void syncHeight(final View source, final View target) {
            source.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams lp = target.getLayoutParams();
                    lp.height = source.getMeasuredHeight();
                    target.setLayoutParams(lp);
                    source.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        /**
         * Page 0 holds MyAnsweredAdapter only under point type 1, the only layout whose rows offer
         * delete. Updating the empty view makes deleting the last answer show the no-data layout.
         */
        public void removeAnswer(UserAnswer answer) {
            ((MyAnsweredAdapter) adapters.get(0)).removeItem(answer);
            updateEmptyView(0);
        }


        /**
         * Rows for the invite page: the shared friend layout with the follow button hidden and the
         * invite button shown. User.isSelected marks a user already invited in this list.
         */
        public class InviteAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {
            InviteAdapter(Activity context) {
                super(context, R.layout.item_friend);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindInviteItem(helper, position, (User) data);
            }

            protected void bindInviteItem(ViewHolderHelper helper, int position, final User friend) {
                helper.setVisibility(R.id.tv_add_focus, View.GONE);
                helper.setVisibility(R.id.tv_invite, View.VISIBLE);
                helper.setOnItemChildClickListener(this);
                helper.setItemChildClickListener(R.id.tv_invite);
                ImageView ivFace = helper.getView(R.id.iv_friend_face);
                ImageLoader.loadAvatar(mActivity, friend.avatar, ivFace);
                UserUtils.showUserRole((ImageView) helper.getView(R.id.iv_user_type), (TextView) helper.getView(R.id.tv_friend_type),friend.getUserRole());
                helper.setText(R.id.tv_friend_name, friend.display_name);
                helper.setText(R.id.tv_friend_sign, "擅长领域：" + friend.getGoodAtString());

                TextView textView = (TextView) helper.getView(R.id.tv_invite);
                // Both branches set text, colour and background, because a recycled row would
                // otherwise keep the previous row's styling.
                if (friend.isSelected) {
                    textView.setText(R.string.invited);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    textView.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
                } else {
                    textView.setText(R.string.invite);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlueLight));
                    textView.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorbluelight);
                }
            }

            @Override
            public void onItemChildClick(View view, int position) {
                // Returns early when the hosting activity's isCanClick rejects the view; the cast
                // requires that activity to extend BaseActivity.
                if (!((BaseActivity) mActivity).isCanClick(view)) {
                    return;
                }
                final User friend = (User) mDatas.get(position);
                if (view.getId() == R.id.tv_invite) {
                    // An already invited user gets no second request.
                    if (friend.isSelected) {
                        return;
                    }
                    // Invites this row's user, passing the view's user id as the second argument.
                    ApiClient.inviteUserToQuestion(friend.user_id, mView.getUserId(), new ApiCallback<Object>() {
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
                        public void onSuccess(Object data) {
                            // Skips UI work when mView is null, since the view is gone.
                            if (mView == null) {
                                return;
                            }
                            // Marks the row invited and redraws; the mark holds until a reload
                            // replaces the list's objects.
                            friend.isSelected = true;
                            InviteAdapter.this.notifyDataSetChanged();
                            ToastUtils.show(mActivity, "已发送邀请");
                        }

                        @Override
                        public void onError(String info) {
                            super.onError(info);
                            if (mView == null) {
                                return;
                            }
                            showMessage(info);
                        }
                    });
                }
            }
        }


        /**
         * Rows for the friends, fans and topic pages. pageType is the page position and decides
         * the name format and which id a follow request uses.
         */
        class FriendAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {
            private int pageType;

            FriendAdapter(Activity context, int pageType) {
                super(context, R.layout.item_friend);
                this.pageType = pageType;
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindFriendItem(helper, position, (UserFriend) data);
            }

            protected void bindFriendItem(ViewHolderHelper helper, int position, final UserFriend friend) {
                helper.setOnItemChildClickListener(this);
                helper.setItemChildClickListener(R.id.tv_add_focus);
                ImageView ivFace = helper.getView(R.id.iv_friend_face);
                ImageLoader.loadAvatar(mActivity, friend.avatar_s, ivFace);
                UserUtils.showUserRole((ImageView) helper.getView(R.id.iv_user_type), (TextView) helper.getView(R.id.tv_friend_type),friend.user_role);

                // Topic names are wrapped in hashes on page 2, e.g. "Java" becomes "#Java#".
                String name = pageType == 2 ? String.format("#%s#",friend.nickname) : friend.nickname;
                // TextUtils.isEmpty treats null and empty alike, so the sign row is hidden for
                // either.
                helper.setText(R.id.tv_friend_name, name).setText(R.id.tv_friend_sign, friend.brief_intro).setVisibility(R.id.ll_sign, TextUtils.isEmpty(friend.brief_intro) ? View.GONE : View.VISIBLE);
                TextView focusView = (TextView) helper.getView(R.id.tv_add_focus);
                // status true means already followed; both branches restyle the button because
                // rows are recycled.
                if (friend.status) {
                    focusView.setText(R.string.btn_attentioned);
                    focusView.setBackgroundResource(R.drawable.shape_3_colorlight_stroke_line);
                    focusView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray));
                } else {
                    focusView.setText(R.string.add_focus);
                    focusView.setBackgroundResource(R.drawable.shape_3_messagered);
                    focusView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
                }
            }

            @Override
            public void onItemChildClick(View view, int position) {
                if (!((BaseActivity) mActivity).isCanClick(view)) {
                    return;
                }
                final UserFriend friend = (UserFriend) mDatas.get(position);
                if (view.getId() == R.id.tv_add_focus) {
                    // Stops when checkLogin reports no logged-in user.
                    if(!UserUtils.checkLogin()){
                        return;
                    }
                    // Fans on page 1 are followed by from_uid and the other pages by topic_id;
                    // page 2 sends the "topic" kind and the rest "user". The flag is the wanted
                    // new state, so a followed row sends false.
                    ApiClient.followTopic(pageType == 1 ? friend.from_uid : friend.topic_id, pageType == 2 ? "topic" : "user", !friend.status, new ApiCallback<Object>() {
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
                        public void onSuccess(Object data) {
                            // The toast is chosen before status flips: a row that was followed
                            // reports the unfollow, otherwise the follow succeeded.
                            ToastUtils.show(mContext, friend.status ? "取消关注" : "关注成功");
                            friend.status = !friend.status;
                            FriendAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String info) {
                            super.onError(info);
                            showMessage(info);
                        }
                    });
                }
            }
        }


        /**
         * Rows for questions waiting for an answer, showing the question's rich text clamped to
         * three lines with expanding turned on.
         */
        class WaitAnswerAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {
            WaitAnswerAdapter(Activity context) {
                super(context, R.layout.item_wait_answer);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindWaitItem(helper, position, (UserAnswer) data);
            }

            protected void bindWaitItem(ViewHolderHelper helper, int position, final UserAnswer answer) {
                RichTextView richTextView = helper.getView(R.id.richTextView);
                richTextView.setMaxLines(3);
                richTextView.setExpandView(true);
                richTextView.setRichText(answer.title, answer.richInfoList);
                richTextView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onUrlClick(RichTextView richTextView, Object url) {
                    }

                    @Override
                    public void onTopicClick(RichTextView richTextView, Object topic) {
                        // Topic payloads are cast to Integer and user payloads to int, so
                        // RichTextView must hand back boxed integers for these links.
                        mView.advance(TopicActivity.class,(Integer) topic);
                    }

                    @Override
                    public void onAtClick(RichTextView richTextView, Object userId) {
                        UserUtils.openUserPage(mView, (int) userId);
                    }

                    @Override
                    public void onEmojiClick(RichTextView richTextView, Object emoji) {
                    }

                    @Override
                    public void onAllClick(RichTextView richTextView) {
                        // onAllClick opens the question's detail screen by question_id.
                        mView.advance(QAndADetailActivity.class, answer.question_id);
                    }
                });
            }

            @Override
            public void onItemChildClick(View view, int position) {
                if (!((BaseActivity) mActivity).isCanClick(view)) {
                    return;
                }
            }
        }

        /**
         * Rows of the user's own answers, with a review note, a coloured answer prefix, a delete
         * button and the question text.
         */
        class MyAnsweredAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {
            MyAnsweredAdapter(Activity context) {
                super(context, R.layout.item_my_answered);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindAnsweredItem(helper, position, (UserAnswer) data);
            }

            protected void bindAnsweredItem(ViewHolderHelper helper, int position, final UserAnswer answer) {
                // is_verify -1 shows the state line and the reason text, and any other value hides
                // both, which recycled rows need.
                if (answer.is_verify == -1) {
                    helper.setVisibility(R.id.view_state_line, View.VISIBLE).setVisibility(R.id.tv_state, View.VISIBLE).setText(R.id.tv_state, answer.reason);
                } else {
                    helper.setVisibility(R.id.view_state_line, View.GONE).setVisibility(R.id.tv_state, View.GONE);
                }

                TextView txtAnswer = helper.getView(R.id.tv_answer);
                String sAnswer = "回答：" + answer.content;
                SpannableString spannableString = new SpannableString(sAnswer);
                ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#4D6898"));
                // The prefix "回答：" is three characters, so span 0 to 3 colours exactly the prefix
                // and leaves the content in the default colour.
                spannableString.setSpan(color, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtAnswer.setText(spannableString);


                LinearLayout llTouch = (LinearLayout) helper.getView(R.id.ll_touch);
                TextView tvDel = helper.getView(R.id.tv_dle);
                // The delete button takes the touch area's measured height on each bind.
                syncHeight(llTouch, tvDel);

                RichTextView richTextView = helper.getView(R.id.richTextView);
                richTextView.setMaxLines(3);
                richTextView.setExpandView(true);
                richTextView.setRichText(answer.title, answer.richInfoList);

                tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delete goes through the view's confirm dialog with the answer as its
                        // param, not straight to deleteAnswer.
                        mView.showConfirm("是否确定删除这条回答", answer);
                    }
                });

                // Tapping the row body opens the question's detail screen.
                llTouch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mView.advance(QAndADetailActivity.class, answer.question_id);
                    }
                });

                richTextView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onUrlClick(RichTextView richTextView, Object url) {
                    }

                    @Override
                    public void onTopicClick(RichTextView richTextView, Object topic) {
                        // Same link routing as the waiting list: topics open the topic screen and
                        // mentions open the user page.
                        mView.advance(TopicActivity.class,(Integer) topic);
                    }

                    @Override
                    public void onAtClick(RichTextView richTextView, Object userId) {
                        UserUtils.openUserPage(mView, (int) userId);
                    }

                    @Override
                    public void onEmojiClick(RichTextView richTextView, Object emoji) {
                    }

                    @Override
                    public void onAllClick(RichTextView richTextView) {
                        mView.advance(QAndADetailActivity.class, answer.question_id);
                    }
                });


            }

            @Override
            public void onItemChildClick(View view, int position) {
                if (!((BaseActivity) mActivity).isCanClick(view)) {
                    return;
                }
            }
        }
    }
}
