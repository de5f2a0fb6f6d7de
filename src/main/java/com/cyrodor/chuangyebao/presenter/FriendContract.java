/*
 * Drives a tabbed list screen whose tabs depend on the mode the view reports. Mode 0 shows
 * friends, fans and followed topics, mode 1 answered and waiting questions, mode 3 recommended and
 * followed users to invite, and mode 4 three fragment tabs. For modes 0, 1 and 3, onStart builds
 * one inflated page per tab through createPageView, which wires a pull-to-refresh view, an
 * empty-state view and a list adapter, then starts that tab's first request. The adapters,
 * refreshViews and emptyViews lists and the pageNumbers array are all indexed by tab position.
 * Every loader callback funnels into onListLoaded or onPageLoaded, which use that shared index to
 * clear or append rows and toggle the empty view, while the adapters bind rows and handle per-row
 * actions.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Page;
import com.cyrodor.chuangyebao.bean.User;
import com.cyrodor.chuangyebao.bean.UserAnswer;
import com.cyrodor.chuangyebao.bean.UserFriend;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.LoginActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.fragment.ArticleFragment;
import com.cyrodor.chuangyebao.view.fragment.RecommendFragment;
import com.cyrodor.chuangyebao.view.fragment.UserVideoFragment;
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
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.view.BaseActivity;
import org.lorsanex.footstone.widget.PullToRefreshView;
import org.lorsanex.footstone.widget.SuperTabLayout;

/**
 * Groups the screen contract with its presenter; the presenter reads mode, source type, tab layout
 * and pager from the view once, in onStart.
 */
public interface FriendContract {
    /**
     * What the presenter needs from its screen. The mode values 0, 1, 3 and 4 select the tab set
     * built in onStart, and any other value leaves the pager without an adapter.
     */
    interface FriendListView extends IView {
        int getMode();
        int getSourceType();

        SuperTabLayout getTabLayout();

        ViewPager getViewPager();

        /**
         * Called from the answered list with a prompt and the UserAnswer of the tapped row.
         */
        void showConfirm(String content, Object... args);
    }

    class FriendListPresenter extends BasePresenter<FriendListView> {

        /**
         * Copied from the view in onStart; both onStart and createPageView branch on it.
         */
        private int tabMode;
        /**
         * Forwarded to the user-list and invitation requests used in mode 3.
         */
        private int sourceType;
        private SuperTabLayout tabLayout;
        private ViewPager viewPager;

        /**
         * Per-tab state lists, filled in tab order by createPageView so that index i belongs to
         * tab i; every loader, finish helper and updateEmptyView relies on that alignment.
         */
        private List<BaseRecyclerAdapter> adapters;
        private List<PullToRefreshView> refreshViews;
        private List<RelativeLayout> emptyViews;
        /**
         * Current 1-based page per tab. It is set to 1 on build and on refresh, incremented before
         * a load-more request, and stepped back after a failed friends or answers load. It stays
         * null in mode 4, which uses fragments instead.
         */
        private int[] pageNumbers;

        @Override
        public void onStart() {
            tabMode = mView.getMode();
            sourceType = mView.getSourceType();
            tabLayout = mView.getTabLayout();
            viewPager = mView.getViewPager();
            // Fresh lists on each call, so a second onStart rebuilds the tabs from scratch rather
            // than appending to the old lists.
            adapters = new ArrayList<>();
            refreshViews = new ArrayList<>();
            emptyViews = new ArrayList<>();

            String[] titles;
            // Only modes 0, 1 and 3 fall through with titles. Mode 4 sets up its own fragment
            // pager and returns, and any other mode returns with nothing set up.
            switch (tabMode) {
                case 0:
                    titles = new String[]{mActivity.getString(R.string.friends)
                            , mActivity.getString(R.string.fans)
                            , mActivity.getString(R.string.topic)};
                    break;

                case 1:
                    titles = new String[]{mActivity.getString(R.string.answered)
                            , mActivity.getString(R.string.wait_answer)};
                    break;

                case 3:
                    titles = new String[]{mActivity.getString(R.string.recommend)
                            , mActivity.getString(R.string.friends)};
                    break;

                case 4:
                    // Mode 4 hosts fragments rather than inflated pages, so none of the per-tab
                    // lists or page numbers are used. Titles and fragments are added in pairs
                    // because TabFragmentAdapter counts pages by its titles.
                    List<String> pageTitles1 = new ArrayList<>();
                    List<Fragment> pageFragments1 = new ArrayList<>();

                    pageTitles1.add("推荐");
                    pageFragments1.add(RecommendFragment.newInstance(2));

                    pageTitles1.add("文章");
                    pageFragments1.add(ArticleFragment.newInstance(-2));

                    pageTitles1.add("视频");
                    pageFragments1.add(UserVideoFragment.newInstance(2, -2));

                    final TabFragmentAdapter tabAdapter = new TabFragmentAdapter(mView.getMyFragmentManager(), pageFragments1, pageTitles1);
                    viewPager.setAdapter(tabAdapter);
                    // The limit equals the tab count, so every fragment stays attached while the
                    // user swipes between tabs.
                    viewPager.setOffscreenPageLimit(pageTitles1.size());
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setSelectedTabIndicatorHeight(6);
                    viewPager.setCurrentItem(0);
                    return;

                default:
                    return;
            }

            // One page number per tab, all starting at 1, so the first request of every tab is a
            // first-page load that clears the list.
            pageNumbers = new int[titles.length];
            List<View> views = new ArrayList<>();
            for (int i = 0; i < titles.length; i++) {
                pageNumbers[i] = 1;
                // Builds the page and issues its first request right away, so all tabs load at
                // once rather than when each is first shown.
                View pageView = createPageView(tabMode, i);
                views.add(pageView);
            }
            viewPager.setAdapter(new TabPagerAdapter(views, titles));
            // The limit equals the tab count, so no page is torn down while its tab is off screen.
            viewPager.setOffscreenPageLimit(views.size());

            // The tabs take their labels from TabPagerAdapter.getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setSelectedTabIndicatorHeight(6);
            viewPager.setCurrentItem(0);
        }

        /**
         * Inflates one tab page, registers its refresh and empty views, and attaches the adapter
         * chosen by mode and position. The registration order makes the list index equal the tab
         * position. A mode without a case here returns the page with no adapter added.
         */
        private View createPageView(final int mode, final int position) {
            View pageView = mActivity.getLayoutInflater().inflate(R.layout.layout_recycler_refresh, null);
            RecyclerView recycler = pageView.findViewById(R.id.common_recycler);
            final PullToRefreshView refresh = pageView.findViewById(R.id.common_refresh);
            refreshViews.add(refresh);
            RelativeLayout nodata = pageView.findViewById(R.id.common_nodata);
            emptyViews.add(nodata);

            recycler.setLayoutManager(new LinearLayoutManager(mActivity));
            // 创建适配器
            switch (mode) {
                // Mode 0 uses one FriendListAdapter per tab; the adapter keeps its position to
                // choose the follow target and the name format.
                case 0: {
                    final BaseRecyclerAdapter adapter = new FriendListAdapter(mActivity, position);
                    recycler.setAdapter(adapter);
                    adapters.add(adapter);

                    //设置分割线
                    BaseRecyclerDivider divider = new BaseRecyclerDivider();
                    divider.setDivider(ScreenUtils.dp2px(1.0F));
                    divider.setColor(ContextCompat.getColor(mActivity, R.color.windowBackground));
                    recycler.addItemDecoration(divider);

                    // The listener uses viewPager.getCurrentItem() rather than position; the
                    // gesture can only come from the visible page, so both name the same tab.
                    refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(final PullToRefreshView view) {
                            // Schedules a finish two seconds out, so the indicator stops even if
                            // no response arrives; onListLoaded can finish it sooner.
                            delayRefreshFinish();
                            // Resetting to page 1 makes onListLoaded clear the list before adding
                            // the fresh rows.
                            pageNumbers[viewPager.getCurrentItem()] = 1;
                            loadFriends(viewPager.getCurrentItem());
                        }
                    });
                    adapter.openLoadMore(R.layout.layout_loading, 15);
                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            delayLoadMoreFinish();
                            // Advances before the request, and loadFriends steps it back on
                            // failure. For example, after page 2 has loaded, load-more asks for
                            // page 3; if that fails, the counter returns to 2.
                            pageNumbers[viewPager.getCurrentItem()]++;
                            loadFriends(viewPager.getCurrentItem());
                        }
                    });
                    final FriendListAdapter friendList = (FriendListAdapter) adapter;
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            UserFriend friend = (UserFriend) friendList.getItem(pos);
                            // Tab 2 lists followed topics, so its rows open the topic screen. Tab
                            // 0 opens the user page by topic_id and tab 1 (fans) by from_uid, the
                            // same fields the follow button sends.
                            if (viewPager.getCurrentItem() == 2)
                                mView.advance(TopicActivity.class, friend.topic_id);
                            else
                                FeedItemBinder.advanceToUserIndex(mView, viewPager.getCurrentItem() == 0 ? friend.topic_id : friend.from_uid);
                        }
                    });
                    // Starts the async indicator for this first load; the request's onFinish calls
                    // onFinishAsync.
                    onStartAsync();
                    loadFriends(position);
                    break;
                }

                case 1: {
                    // Mode 1 has only positions 0 and 1, so answerAdapter is set for every tab that
                    // is built.
                    BaseRecyclerAdapter answerAdapter = null;
                    switch (position) {
                        case 0: {
                            answerAdapter = new AnsweredAnswerAdapter(mActivity);
                            break;
                        }
                        case 1: {
                            answerAdapter = new WaitAnswerAdapter(mActivity);
                            final WaitAnswerAdapter waitAdapter = (WaitAnswerAdapter) answerAdapter;
                            // Only the waiting tab opens the question for a result, with request
                            // code 2000; answered rows handle taps on their own child views inside
                            // bindAnswered.
                            answerAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, int pos) {
                                    UserAnswer answer = (UserAnswer) waitAdapter.getItem(pos);
                                    mView.advanceForResult(QAndADetailActivity.class, 2000, answer.question_id);
                                }
                            });
                            break;
                        }
                    }
                    final BaseRecyclerAdapter adapter = answerAdapter;
                    recycler.setAdapter(adapter);
                    adapters.add(adapter);

                    // Refresh and load-more work as in mode 0 but call loadAnswers, which picks
                    // answered or waiting items by the current tab.
                    refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(final PullToRefreshView view) {
                            delayRefreshFinish();
                            pageNumbers[viewPager.getCurrentItem()] = 1;
                            loadAnswers(viewPager.getCurrentItem());
                        }
                    });
                    assert adapter != null;
                    adapter.openLoadMore(R.layout.layout_loading, 10);
                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            delayLoadMoreFinish();
                            pageNumbers[viewPager.getCurrentItem()]++;
                            loadAnswers(viewPager.getCurrentItem());
                        }
                    });
                    onStartAsync();
                    loadAnswers(position);
                    break;
                }

                // Mode 3 uses InviteFriendAdapter for both tabs; its binding picks the subtitle
                // field by the adapter's index in adapters.
                case 3: {
                    final InviteFriendAdapter adapter = new InviteFriendAdapter(mActivity);
                    recycler.setAdapter(adapter);
                    adapters.add(adapter);

                    refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh(final PullToRefreshView view) {
                            delayRefreshFinish();
                            pageNumbers[viewPager.getCurrentItem()] = 1;
                            loadUsers(viewPager.getCurrentItem());
                        }
                    });
                    adapter.openLoadMore(R.layout.layout_loading, 10);
                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            delayLoadMoreFinish();
                            pageNumbers[viewPager.getCurrentItem()]++;
                            loadUsers(viewPager.getCurrentItem());
                        }
                    });
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            // A row tap opens the user's page; the invite button is a child view
                            // handled separately in onItemChildClick.
                            User user = (User) adapter.getItem(pos);
                            FeedItemBinder.advanceToUserIndex(mView, user.user_id);
                        }
                    });
                    onStartAsync();
                    loadUsers(position);
                    break;
                }
            }

            return pageView;
        }

        /**
         * Rows of the answered tab: a verification note, the answer text with a coloured prefix,
         * the question as expandable rich text, and a delete button sized to the row's touch area.
         */
        class AnsweredAnswerAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {

            AnsweredAnswerAdapter(Activity context) {
                super(context, R.layout.item_my_answered);
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolder, int position, Object item) {
                bindAnswered(viewHolder, position, (UserAnswer) item);
            }

            @Override
            public void onItemChildClick(View v, int pos) {
                if(!((BaseActivity)mActivity).isCanClick(v))
                    return;
            }

            protected void bindAnswered(ViewHolderHelper viewHolder, int position, final UserAnswer userAnswer) {
                // An is_verify of -1 reveals the state line and the reason text. Any other value
                // hides both, which also clears what a recycled row showed before.
                if (userAnswer.is_verify == -1) {
                    viewHolder.setVisibility(R.id.view_state_line, View.VISIBLE)
                            .setVisibility(R.id.tv_state, View.VISIBLE)
                            .setText(R.id.tv_state, userAnswer.reason)
                    ;
                } else {
                    viewHolder.setVisibility(R.id.view_state_line, View.GONE)
                            .setVisibility(R.id.tv_state, View.GONE)
                    ;
                }

                final TextView tv_answer = (TextView) viewHolder.getView(R.id.tv_answer);
                String textTip = "回答：" + userAnswer.content;

                SpannableString textSprip = new SpannableString(textTip);
                // The span covers indices 0 to 3, exactly the three-character prefix added above,
                // so only the prefix takes the colour and the content keeps the view's default.
                textSprip.setSpan(new ForegroundColorSpan(Color.parseColor("#4D6898")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_answer.setText(textSprip);
                final LinearLayout ll_touch = (LinearLayout) viewHolder.getView(R.id.ll_touch);
                final TextView tv_delete = (TextView) viewHolder.getView(R.id.tv_dle);
                // Matches the delete button's height to the touch area once it is measured, so the
                // button is as tall as that area.
                syncHeight(ll_touch, tv_delete);

                RichTextView richText = (RichTextView) viewHolder.getView(R.id.richTextView);
                // Rich text is capped at three lines with expansion on; a tap on the whole text
                // opens the question, as the touch area does.
                richText.setMaxLines(3);
                richText.setExpandView(true);
                richText.setRichText(userAnswer.title, userAnswer.richInfoList);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No request is sent here; the view gets the prompt and this answer, and
                        // deleteAnswer is the presenter method that performs the deletion.
                        mView.showConfirm("是否确定删除这条回答", userAnswer);
                    }
                });

                ll_touch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mView.advance(QAndADetailActivity.class, userAnswer.question_id);
                    }
                });

                richText.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {

                    @Override
                    public void onTopicClick(RichTextView richTextView, Object data) {
                        // Link data is cast to int, so topic and mention links must carry Integer
                        // values or the cast throws.
                        mView.advance(TopicActivity.class, (int) data);
                    }

                    @Override
                    public void onAtClick(RichTextView richTextView, Object data) {
                        FeedItemBinder.advanceToUserIndex(mView, (int) data);
                    }

                    @Override
                    public void onUrlClick(RichTextView richTextView, Object data) {
                    }

                    @Override
                    public void onAllClick(RichTextView richTextView) {
                        mView.advance(QAndADetailActivity.class, userAnswer.question_id);
                    }

                    @Override
                    public void onEmojiClick(RichTextView richTextView, Object data) {
                    }
                });
            }
        }

        /**
         * Rows of the waiting tab: only the question's rich text, with the same link handling as
         * the answered rows. The row tap that opens the question is set in createPageView.
         */
        class WaitAnswerAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {

            WaitAnswerAdapter(Activity context) {
                super(context, R.layout.item_wait_answer);
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolder, int position, Object item) {
                bindWaitAnswer(viewHolder, position, (UserAnswer) item);
            }

            @Override
            public void onItemChildClick(View v, int pos) {
                if(!((BaseActivity)mActivity).isCanClick(v))
                    return;
            }

            protected void bindWaitAnswer(ViewHolderHelper viewHolder, int position, final UserAnswer userAnswer) {
                RichTextView richText = (RichTextView) viewHolder.getView(R.id.richTextView);
                richText.setMaxLines(3);
                richText.setExpandView(true);
                richText.setRichText(userAnswer.title, userAnswer.richInfoList);
                richText.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {

                    @Override
                    public void onTopicClick(RichTextView richTextView, Object data) {
                        mView.advance(TopicActivity.class, (int) data);
                    }

                    @Override
                    public void onAtClick(RichTextView richTextView, Object data) {
                        FeedItemBinder.advanceToUserIndex(mView, (int) data);
                    }

                    @Override
                    public void onUrlClick(RichTextView richTextView, Object data) {
                    }

                    @Override
                    public void onAllClick(RichTextView richTextView) {
                        mView.advance(QAndADetailActivity.class, userAnswer.question_id);
                    }

                    @Override
                    public void onEmojiClick(RichTextView richTextView, Object data) {
                    }
                });
            }
        }

        /**
         * Friend, fan and topic rows with a follow toggle. friendMode is the tab position (0
         * friends, 1 fans, 2 topics) and picks the id field, the follow type and the name format.
         */
        class FriendListAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {

            private int friendMode;

            FriendListAdapter(Activity context, int position) {
                super(context, R.layout.item_friend);
                friendMode = position;
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolder, int position, Object item) {
                bindFriend(viewHolder, position, (UserFriend) item);
            }

            @Override
            public void onItemChildClick(View v, int pos) {
                if(!((BaseActivity)mActivity).isCanClick(v))
                    return;

                // Rows here are UserFriend, the same type setItemData casts to.
                final UserFriend user = (UserFriend) mDatas.get(pos);
                switch (v.getId()) {
                    case R.id.tv_add_focus:
                        // Following needs a login, and a false result from checkLogin ends the
                        // click.
                        if (!FeedItemBinder.checkLogin())
                            return;
                        // Fans are followed by from_uid, and friends and topics by topic_id; only
                        // tab 2 sends the topic type. For example, a fan row with from_uid 7 sends
                        // 7 with type user.
                        int tid = friendMode == 1 ? user.from_uid : user.topic_id;
                        ApiClient.followTopic(tid, friendMode == 2 ? "topic" : "user"
                                , !user.status, new ResultCallback<Object>() {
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
                                    public void onSuccess(Object jsonStr) {
                                        // The toast reads the status before the flip, so a row
                                        // that was followed shows the unfollow message.
                                        ToastUtils.show(mContext, user.status ? "取消关注" : "关注成功");
                                        user.status = !user.status;
                                        // Redraws all rows, so bindFriend restyles the button from
                                        // the new status.
                                        FriendListAdapter.this.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        super.onError(errorMsg);
                                        showMessage(errorMsg);
                                    }
                                });
                        break;

                    default:
                        break;
                }
            }

            protected void bindFriend(ViewHolderHelper viewHolder, int position, UserFriend userFriend) {
                // The listener and child id are set on every bind, so recycled holders always
                // route tv_add_focus taps to this adapter.
                viewHolder.setOnItemChildClickListener(this);
                viewHolder.setItemChildClickListener(R.id.tv_add_focus);

                ImageView iv_friend_face = (ImageView) viewHolder.getView(R.id.iv_friend_face);
                ImageLoader.loadHeadImage(mActivity, userFriend.avatar_s, iv_friend_face);

                FeedItemBinder.setLabelIconAndTextFromJson(
                        (ImageView) viewHolder.getView(R.id.iv_user_type),
                        (TextView) viewHolder.getView(R.id.tv_friend_type), userFriend.user_role);

                // Topic rows (friendMode 2) show the name wrapped as #name#. The sign row is
                // hidden when brief_intro is null or empty.
                viewHolder.setText(R.id.tv_friend_name, friendMode == 2 ? String.format("#%s#", userFriend.nickname) : userFriend.nickname)
                        .setText(R.id.tv_friend_sign, userFriend.brief_intro)
                        .setVisibility(R.id.ll_sign, TextUtils.isEmpty(userFriend.brief_intro) ? View.GONE : View.VISIBLE)
                        ;

                TextView tv_add_focus = (TextView) viewHolder.getView(R.id.tv_add_focus);
                // A status of true means already followed and gives the grey outlined button;
                // false gives the red add button.
                if (userFriend.status) {
                    tv_add_focus.setText(R.string.btn_attentioned);
                    tv_add_focus.setBackgroundResource(R.drawable.shape_3_colorlight_stroke_line);
                    tv_add_focus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray));
                } else {
                    tv_add_focus.setText(R.string.add_focus);
                    tv_add_focus.setBackgroundResource(R.drawable.shape_3_messagered);
                    tv_add_focus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
                }
            }
        }

        /**
         * Deletes the answer on the server, then removes its row locally through removeAnswer.
         * onStart and onFinish bracket the request with the async indicator, and an error only
         * shows a message, leaving the row in place.
         */
        public void deleteAnswer(final UserAnswer userAnswer) {
            ApiClient.deleteAnswer(String.valueOf(userAnswer.answer_id)
                    , new ResultCallback<String>() {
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
                        public void onSuccess(String response) {
                            handleDeleted(response);
                        }

                        public void handleDeleted(String response) {
                            ToastUtils.show(mActivity, "删除成功");
                            removeAnswer(userAnswer);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            showMessage(errorMsg);
                        }
                    });
        }

        /**
         * Posts finishRefresh two seconds later through a Handler bound to the calling thread's
         * Looper. It runs whether or not the response has already finished the indicator.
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
         * Finishes the refresh view of the tab shown now, not of a tab passed in; refreshViews
         * shares tab indices with the pager.
         */
        private void finishRefresh() {
            refreshViews.get(viewPager.getCurrentItem()).refreshFinish(true);
        }

        /**
         * Same two-second fallback as delayRefreshFinish, but it ends the load-more state.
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
         * Shows the tab's empty view when its adapter holds no rows and hides it otherwise. It
         * runs after every load and after a removal.
         */
        private void updateEmptyView(int position) {
            emptyViews.get(position).setVisibility(adapters.get(position).getDataCount() == 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Maps the tab index to a list type: 0 for friends, 1 for fans, 2 for followed topics; any
         * other index leaves type null. The page number is read at call time, so callers set it
         * first.
         */
        private void loadFriends(final int tabIndex) {
            String type = null;
            switch (tabIndex) {
                case 0:
                    type = "my_friend";
                    break;

                case 1:
                    type = "my_fans";
                    break;

                case 2:
                    type = "my_follow_topic";
                    break;
            }

            ApiClient.getFollowList(type, pageNumbers[tabIndex], new ResultCallback<List<UserFriend>>() {
                @Override
                public void onSuccess(List<UserFriend> response) {
                    handleFriends(response);
                }

                public void handleFriends(List<UserFriend> response) {
                    onListLoaded(response, tabIndex);
                }

                // A failure still goes through onListLoaded with an empty list. A first-page
                // failure therefore clears the tab and shows the empty view, while a later-page
                // failure just ends load-more.
                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    onListLoaded(new ArrayList<UserFriend>(), tabIndex);
                    // Steps back after onListLoaded, which must still see the failed page number
                    // to end load-more rather than refresh. For example, if page 3 fails,
                    // load-more ends and the counter returns to 2, so the next load-more asks for
                    // page 3 again.
                    if (pageNumbers[tabIndex] > 1)
                        pageNumbers[tabIndex]--;
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Tab 0 asks for answered items (flag true) and tab 1 for waiting ones, at that tab's
         * current page.
         */
        public void loadAnswers(final int tabIndex) {
            ApiClient.getAnswerList(tabIndex == 0, pageNumbers[tabIndex], new ResultCallback<List<UserAnswer>>() {
                @Override
                public void onSuccess(List<UserAnswer> response) {
                    handleAnswers(response);
                }

                public void handleAnswers(List<UserAnswer> response) {
                    onListLoaded(response, tabIndex);
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    // A null list makes onListLoaded append nothing; on page 1 the list is still
                    // cleared.
                    onListLoaded((List<UserAnswer>) null, tabIndex);
                    if (pageNumbers[tabIndex] > 1)
                        pageNumbers[tabIndex]--;
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    // After a first-page load of the waiting tab, an event is posted on the RxBus
                    // with the same string as tag and payload.
                    if (pageNumbers[tabIndex] == 1 && tabIndex == 1)
                        RxBus.get().post("notify_comment_reply_change", "notify_comment_reply_change");
                }
            });
        }

        /**
         * Requests page pageNumbers[tabIndex] of users. Tab 0 passes false with no filter, and tab
         * 1 passes true with the follow filter; sourceType is forwarded. The result is a Page, so
         * onPageLoaded decides whether load-more stays on.
         */
        private void loadUsers(final int tabIndex) {
            ApiClient.getWendaUserList(0, 10, pageNumbers[tabIndex]
                    , tabIndex != 0, -1, sourceType, "", tabIndex == 1 ? "follow" : ""
                    , new ResultCallback<Page<User>>() {
                        @Override
                        public void onSuccess(Page<User> response) {
                            handleUsers(response);
                        }

                        public void handleUsers(Page<User> response) {
                            onPageLoaded(response, tabIndex);
                        }

                        // The page number is kept on error. onPageLoaded gets null, so nothing is
                        // appended; on a later page, load-more stays closed because no Page
                        // re-enables it.
                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            showMessage(errorMsg);
                            onPageLoaded((Page<User>) null, tabIndex);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });
        }

        /**
         * Shared result step for plain lists. Page 1 counts as a refresh, so the list is cleared
         * before appending; a later page is appended after load-more ends. A null list appends
         * nothing, and the empty view is updated for this tab either way.
         */
        private <T> void onListLoaded(List<T> list, final int tabIndex) {
            int number = pageNumbers[tabIndex];
            BaseRecyclerAdapter adapter = adapters.get(tabIndex);
            if (number == 1) {
                finishRefresh();
                adapter.clearDatas();

            } else
                finishLoadMore();

            if (list != null)
                adapter.notifyDataChangedAfterLoadMore(list);

            updateEmptyView(tabIndex);
        }

        /**
         * Works like onListLoaded, but a later page also closes load-more, and a non-null Page
         * re-enables it only while page is below lastPageNo. For example, page 2 with a lastPageNo
         * of 3 keeps load-more on, while page 3 of 3 turns it off.
         */
        private <T> void onPageLoaded(Page<T> page, final int tabIndex) {
            int number = pageNumbers[tabIndex];
            BaseRecyclerAdapter adapter = adapters.get(tabIndex);
            if (number == 1) {
                finishRefresh();
                adapter.clearDatas();

            } else {
                finishLoadMore();
                adapter.closeLoadMore();
            }

            if (page != null) {
                adapter.setLoadMoreEnable(page.page < page.lastPageNo);
                if (page.list != null)
                    adapter.notifyDataChangedAfterLoadMore(page.list);
            }
            updateEmptyView(tabIndex);
        }

        /**
         * Sets target's height to source's measured height just before the first draw. The listener
         * removes itself, so it runs once per call, and each bind of a recycled row adds a fresh
         * one. Returning true lets the frame draw.
         */
        public void syncHeight(final View source, final View target) {
            ViewTreeObserver vto = source.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                    layoutParams.height = source.getMeasuredHeight();
                    target.setLayoutParams(layoutParams);
                    source.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        /**
         * User rows for mode 3 that reuse the friend row layout, with the follow button hidden and
         * an invite button shown. isSelected marks a user as invited and blocks a second invite.
         */
        public class InviteFriendAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {

            InviteFriendAdapter(Activity context) {
                super(context, R.layout.item_friend);
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolder, int position, Object item) {
                bindUser(viewHolder, position, (User) item);
            }

            @Override
            public void onItemChildClick(View v, final int pos) {
                if(!((BaseActivity)mActivity).isCanClick(v))
                    return;

                final User user = (User) mDatas.get(pos);
                switch (v.getId()) {
                    case R.id.tv_invite: {
                        if (user.isSelected)
                            return;

                        // Reads the stored login flag; without it, the tap opens the login screen
                        // instead of sending an invite.
                        if (SharedUtils.getBoolean("UserIsLogin", false))
                            ApiClient.inviteUserToQuestion(user.user_id, sourceType, new ResultCallback<Object>() {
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
                                public void onSuccess(Object response) {
                                    // Returns early when mView is null, leaving the row unchanged.
                                    if(mView == null)
                                        return;

                                    // Marks the user invited locally and rebinds, so the button
                                    // switches to the invited style and later taps stop at the
                                    // isSelected check.
                                    user.isSelected = true;
                                    notifyDataSetChanged();
                                    ToastUtils.show(mActivity, "已发送邀请");
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    super.onError(errorMsg);
                                    if(mView == null)
                                        return;

                                    showMessage(errorMsg);
                                }
                            });

                        else
                            mView.advance(LoginActivity.class);
                        break;
                    }
                }
            }

            protected void bindUser(ViewHolderHelper holder, int position, User item) {
                // Both buttons' visibility is set on every bind because the layout is shared with
                // FriendListAdapter.
                holder.setVisibility(R.id.tv_add_focus, View.GONE);
                holder.setVisibility(R.id.tv_invite, View.VISIBLE);
                holder.setOnItemChildClickListener(this);
                holder.setItemChildClickListener(R.id.tv_invite);
                final ImageView iv_friend_face = (ImageView) holder.getView(R.id.iv_friend_face);
                ImageLoader.loadHeadImage(mActivity, item.avatar, iv_friend_face);

                FeedItemBinder.setLabelIconAndText(
                        (ImageView) holder.getView(R.id.iv_user_type),
                        (TextView) holder.getView(R.id.tv_friend_type), item.getUserRole());
                holder.setText(R.id.tv_friend_name, item.display_name);
                // The subtitle depends on the tab: the adapter at index 0 (recommend) shows the
                // user's title, and the other shows brief_intro.
                holder.setText(R.id.tv_friend_sign, adapters.indexOf(this) == 0 ? item.title : item.brief_intro);
                final TextView tvInvite = (TextView) holder.getView(R.id.tv_invite);
                // Invited users get the grey "invited" style and the rest the blue "invite" style,
                // so a rebind after a successful invite changes the button.
                if (item.isSelected) {
                    tvInvite.setText(R.string.invited);
                    tvInvite.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    tvInvite.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
                } else {
                    tvInvite.setText(R.string.invite);
                    tvInvite.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlueLight));
                    tvInvite.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorbluelight);
                }
            }
        }

        /**
         * Casts the adapter at index 0 to the answered adapter, so this only works when the tabs
         * were built in mode 1; another mode's adapter there throws a ClassCastException.
         */
        public void removeAnswer(UserAnswer answer) {
            AnsweredAnswerAdapter answeredAdapter = (AnsweredAnswerAdapter) adapters.get(0);
            answeredAdapter.removeItem(answer);
            updateEmptyView(0);
        }

        /**
         * Pager over the inflated tab pages; titles are indexed by position, so the array must be
         * as long as the page list.
         */
        class TabPagerAdapter extends BasePagerAdapter {

            private String[] pageTitles;

            public TabPagerAdapter(List<View> pageViews, String[] pageTitles) {
                super(pageViews);
                this.pageTitles = pageTitles;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        }

        /**
         * Fragment pager for mode 4. getCount uses the titles, so titles and fragments must have
         * the same length or getItem reaches past the fragment list.
         */
        class TabFragmentAdapter extends BasePagerFragmentAdapter {

            private List<Fragment> fragments;
            private List<String> titles;       //页卡标题

            public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
                if (titles == null)
                    return "";
                return titles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the ViewPager drop and re-add every page on
                // notifyDataSetChanged instead of keeping the current fragments.
                return PagerAdapter.POSITION_NONE;
            }
        }
    }
}
