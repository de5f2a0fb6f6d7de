/*
 * Lists the user's remind messages, fetched ten per page from the list API with type "1", with
 * pull-to-refresh and a cached copy of the first page. initializationData creates the shared
 * request, shows any cached first page, then requests page 1. Success, failure and no-network all
 * go through setDataBundle or onComplete, and all of them share currentPage. EventBus string
 * events switch an edit mode in which taps toggle row selection. Outside edit mode a tap reports
 * the message as read, marks it read locally and opens a screen chosen by the message's open and
 * action types.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.MessageItemAdapter;
import com.cyrodor.chuangyebao.adapter.holder.MessageItemHolder;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.ask.QuestionCloselyActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.ui.me.MessageDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemindMessageFragment extends BaseFragment implements OnItemClickListener,
        OnFooterRefreshListener, OnHeaderRefreshListener {

    /**
     * Sent as the "type" parameter on every list request.
     */
    public static final String TYPEID = "1";
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;
    private PublicUtils utils;
    private AppSetting setting;
    private List<MessageItemInfo> itemList = new ArrayList<>();
    private MessageItemAdapter adapter;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    /**
     * Last page requested. A footer pull raises it before the request, and a failed or empty later
     * page lowers it again.
     */
    int currentPage = 1;
    private int limit = 10;
    /**
     * Set by EventBus events and reset by any successful load; while true, taps select rows
     * instead of opening them.
     */
    boolean isEditstate = false;
    Handler handler = new Handler();
    /**
     * Read by the delayed check in initCacheData to decide whether the loading indicator can be
     * hidden.
     */
    boolean isLoadSuccess;
    /**
     * One request object reused for every list call; it is created in initializationData before
     * any call that reads it.
     */
    ApiRequest params;
    private Context parentContext;

    public RemindMessageFragment() {
    }

    public RemindMessageFragment(Context context) {
        this.parentContext = context;
    }

    /**
     * Adds msgId to the comma-joined id string in settings unless it is already there. For
     * example, a stored null becomes "", which is saved as ",12"; a second call with "12" then
     * splits ",12" into ["", "12"] and returns early.
     */
    private void doSaveMessageList(String msgId) {
        String messageIds = getSetting().getMessageIds(mActivity);
        if (messageIds == null)
            messageIds = "";
        List<String> temp = Arrays.asList(messageIds.split(","));
        if (temp != null) {
            if (temp.contains(msgId))
                return;

            messageIds = messageIds + "," + msgId;
        }
        getSetting().saveMessageIds(mActivity, messageIds);
    }

    /**
     * Created on first use because mActivity is only available once the fragment is attached.
     */
    private PublicUtils getPublicUtils() {
        if (utils == null)
            utils = new PublicUtils(mActivity);
        return utils;
    }

    private AppSetting getSetting() {
        if (setting == null)
            setting = new AppSetting();
        return setting;
    }

    /**
     * When isRefresh is true, it shows the loading view and hides the no-network view. One second
     * later it hides the loading view only if a load has succeeded by then. In every call it then
     * renders the cached first page if one exists.
     */
    private void initCacheData(final boolean isRefresh) {
        if (isRefresh) {
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoadSuccess)
                        setUILoadingBegin(View.GONE);
                    else
                        setUILoadingBegin(View.VISIBLE);
                }
            }, 1000);
        }
        // Cache key is the API name plus "1", the same key initData uses when it stores page 1.
        String cacheData = CacheManager.getInstance(mActivity).get(params.getApiName().toString() + "1");
        if (!StringUtils.isEmpty(cacheData)) {
            isLoadSuccess = true;
            setDataBundle(cacheData, isRefresh, 1);
            onComplete(pullRefreshView, isRefresh, true);
        }
    }

    /**
     * Reports the message id to the server; every callback is empty, so the result does not affect
     * the list.
     */
    private void uploadPushMsgId(String id) {
        ApiRequest request = new ApiRequest("moblie.push.message.state");
        request.addParam("method", request.getApiName());
        request.addParam("msgid", id);
        super.callRequest(request, new RequestCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }

    public void doRefreshList(int state) {
        doRefreshList(state, 0);
    }

    /**
     * State 0 turns both pull directions back on; any other state turns them off. Every loaded
     * item then gets the new state and selection value, and the list is redrawn.
     */
    public void doRefreshList(int state, int isSelect) {
        if (state == 0) {
            pullRefreshView.setHeadRefresh(true);
            pullRefreshView.setFooterRefresh(true);

        } else {
            pullRefreshView.setHeadRefresh(false);
            pullRefreshView.setFooterRefresh(false);
        }
        for (MessageItemInfo info : itemList) {
            info.setState(state);
            info.setIsSelect(isSelect);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_remind_message, container, false);
    }

    public List<MessageItemInfo> getList() {
        return itemList;
    }

    /**
     * Requests page nextPage. For page 1, an error, a missing network or a rejected response falls
     * back to the cached first page. Otherwise the optimistic increment is undone: if a footer
     * pull moved currentPage from 2 to 3 and the request fails, currentPage == nextPage and it
     * returns to 2.
     */
    public void initData(final boolean isRefresh, final int nextPage) {
        params.addParam("method", params.getApiName());
        params.addParam("type", TYPEID);
        params.addParam("limit", String.valueOf(limit));
        params.addParam("page", String.valueOf(nextPage));
        super.callRequest(params, new RequestCallback() {
            @Override
            public void onFailure() {
                String cacheData = CacheManager.getInstance(mActivity).get(params.getApiName().toString() + "1");
                if (nextPage == 1 && !StringUtils.isEmpty(cacheData)) {
                    isLoadSuccess = true;
                    setDataBundle(cacheData, isRefresh, 1);
                    onComplete(pullRefreshView, isRefresh, true);
                } else {
                    // The rollback applies only when no newer pull has changed currentPage since
                    // this request started.
                    if (nextPage > 1 && currentPage == nextPage)
                        currentPage--;
                    onComplete(pullRefreshView, isRefresh, false);
                }
            }

            @Override
            public void onNoNetwork() {
                String cacheData = CacheManager.getInstance(mActivity).get(params.getApiName().toString() + "1");
                if (nextPage == 1 && !StringUtils.isEmpty(cacheData)) {
                    isLoadSuccess = true;
                    setDataBundle(cacheData, isRefresh, 1);
                    onComplete(pullRefreshView, isRefresh, true);
                } else {
                    if (nextPage > 1 && currentPage == nextPage)
                        currentPage--;
                    onComplete(pullRefreshView, isRefresh, false);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Only responses accepted by checkData are rendered; a rejected response takes the
                // same cache-or-rollback path as a failure.
                if (checkData(response)) {
                    isLoadSuccess = true;
                    isEditstate = false;
                    // Only page 1 is cached, so the cache always holds the latest first page that
                    // was accepted.
                    if (nextPage == 1)
                        CacheManager.getInstance(mActivity).put(params.getApiName().toString() + "1", response);
                    setDataBundle(response, isRefresh, nextPage);
                    onComplete(pullRefreshView, isRefresh, true);
                } else {
                    String cache = CacheManager.getInstance(mActivity).get(params.getApiName().toString() + "1");
                    if (nextPage == 1 && !StringUtils.isEmpty(cache)) {
                        isLoadSuccess = true;
                        setDataBundle(cache, isRefresh, 1);
                        onComplete(pullRefreshView, isRefresh, true);
                    } else {
                        if (nextPage > 1 && currentPage == nextPage)
                            currentPage--;
                        onComplete(pullRefreshView, isRefresh, false);
                    }
                }
            }
        });
    }

    @Override
    public void initializationData() {
        super.initializationData();

        // params must exist before both calls below, because each of them reads its API name.
        params = new ApiRequest("mobile.user.mymessage.list210");
        // Cached content is shown first, then the network request for page 1 replaces it when it
        // succeeds.
        initCacheData(true);
        initData(true, 1);

    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();

        tvEmpty.setText(R.string.no_remind_message);

        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistration in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String event) {
        // Only these two event strings change edit mode; any other string is ignored.
        if (event.equals("isRemindEditstate")) {
            isEditstate = true;
        } else if (event.equals("isRemindNotEditstate")) {
            isEditstate = false;
        }

    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number is raised before the request; initData and setDataBundle lower
                // it again on failure or on an empty page.
                currentPage = currentPage + 1;
                initData(false, currentPage);
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isRefresh is false here, but page 1 still takes the replace branch in
                // setDataBundle, so the list is rebuilt rather than appended to.
                initData(false, 1);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            MessageItemInfo info = (MessageItemInfo) parent.getItemAtPosition(position);
            if (isEditstate) {
                // Edit-mode selection uses the view holder stored in the row's tag.
                MessageItemHolder holder = (MessageItemHolder) view.getTag();
                adapter.toggleSelect(holder, info);
            } else {
                // Reports the message as read and marks it read locally before navigating;
                // onResume redraws the list so the change shows on return.
                uploadPushMsgId(info.getPushmsg_id());
                info.setIs_read("1");

                // Open type 0 picks a native screen by action type; any other open type loads
                // open_url in the web screen with the message title.
                if (info.getOpen_type() == 0) {
                    switch (info.getAction_type()) {
                        case 1:
                            Intent intent = new Intent(mActivity, PutQuestionDetailsActivity.class);
                            intent.putExtra("question_id", info.getTarget_id());
                            startActivity(intent);

                            break;
                        case 2:
                            Intent i = new Intent(mActivity, TopicDetalActivity.class);
                            i.putExtra("topic_id", info.getTarget_id());
                            startActivity(i);

                            break;
                        case 3:
                            Intent projectIntent = new Intent(mActivity, ProjectDetailActivity.class);
                            projectIntent.putExtra("TAG_PROJECT_INFO", new ProjectItemInfo(info.getTarget_id()));
                            startActivity(projectIntent);

                            break;
                        case 4:
                            Intent articleIntent = new Intent(mActivity, CardDetailActivity.class);
                            // A non-numeric target id makes parseInt throw; the catch below then
                            // drops the tap.
                            articleIntent.putExtra("arc_id", Integer.parseInt(info.getTarget_id()));
                            startActivity(articleIntent);

                            break;
                        case 5:
                            Intent messageIntent = new Intent(mActivity, MessageDetailsActivity.class);
                            messageIntent.putExtra("MessageItemInfo", info);
                            messageIntent.putExtra("pushmsg_id", String.valueOf(info.getPushmsg_id()));
                            startActivity(messageIntent);

                            break;
                        case 6:
                            // Case 6 opens the user's home page only when the user_home string is
                            // non-empty.
                            if (!"".equals(info.getUser_home()) && info.getUser_home().length() > 0) {
                                Intent homePageIntent = new Intent(mActivity,
                                        WebActivity.class);
                                homePageIntent.putExtra(
                                        "TAG_WEB_INFO",
                                        new WebInfo("个人主页", info.getUser_home()));
                                mActivity.startActivity(homePageIntent);
                            }
                            break;

                        case 7:
                            Intent closelyIntent = new Intent(mActivity, QuestionCloselyActivity.class);
                            closelyIntent.putExtra("question_id", info.getQuestion_id());
                            closelyIntent.putExtra("answer_id", info.getTarget_id());
                            startActivity(closelyIntent);
                            break;
                        default:
                            startActivity(new Intent());
                            break;
                    }
                } else {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("TAG_WEB_INFO",
                            new WebInfo(info.getMsg_title(), info.getOpen_url()));
                    mActivity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception while handling a tap is printed and the tap is ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the application-wide question refresh flag whenever this fragment leaves the
        // foreground.
        BaseApplication.setRefreshQuestion(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Redraws rows so read marks set before navigating show on return; the catch covers an
            // adapter that is still null because no data has loaded yet.
            adapter.notifyDataSetChanged();
        } catch (java.lang.Exception e) {
        }
    }

    /**
     * Parses a page of messages. A non-empty page 1 replaces the list, resets currentPage and
     * installs a new adapter; a later page is appended.
     */
    protected void setDataBundle(String response, boolean isRefresh, int nextPage) {
        try {
            WSListData<MessageItemInfo> list = JSONUtils.fromJson(
                    response, new TypeToken<WSListData<MessageItemInfo>>() {});
            if (list.getData().size() <= 0) {
                // An empty later page shows a toast and undoes the increment, for example page 3
                // coming back empty moves currentPage back to 2. An empty refresh clears the list.
                if (nextPage != 1) {
                    ToastUtils.show(mActivity, getString(R.string.no_more_data));
                    if (currentPage == nextPage)
                        currentPage--;
                }
                if (isRefresh) {
                    onComplete(pullRefreshView, isRefresh, true);
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (nextPage == 1) {

                    itemList.clear();
                    itemList.addAll(list.getData());
                    currentPage = 1;
                    adapter = new MessageItemAdapter(mActivity, itemList);
                    listView.setAdapter(adapter);
                } else {
                    if (list.getData().size() > 0) {
                        itemList.addAll(list.getData());
                    } else {
                        ToastUtils.show(mActivity, getString(R.string.no_more_data));
                    }
                }
                // Covers the case where the first data to arrive is a later page and no adapter
                // exists yet.
                if (adapter == null) {
                    adapter = new MessageItemAdapter(mActivity, itemList);
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Parse or rendering errors are printed and leave the list as it was before the call.
            e.printStackTrace();
        }
    }
}
