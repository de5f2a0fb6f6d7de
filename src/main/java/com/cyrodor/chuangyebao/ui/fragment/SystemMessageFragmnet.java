/*
 * Shows a paged list of system messages (type "2"), loading page 1 at start, the next page on
 * pull-up and page 1 again on pull-down. The raw page-1 response is cached under the API method
 * name plus the type id. That cache fills the list at start-up and stands in for page 1 when its
 * request fails, is rejected by checkData or finds no network. setDataBundle parses each response
 * and either replaces or extends itemList, which the adapter renders. An EventBus string switches
 * edit mode, in which a tap toggles selection instead of opening the message's target.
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
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.ui.me.MessageDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: SystemMessageFragmnet
 * @Description: 系统消息
 */
public class SystemMessageFragmnet extends BaseFragment implements
        OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

    /**消息类型：2 系统消息*/
    public static final String TYPEID = "2";
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    /**
     * Shared with the adapter and exposed through getList, so it is cleared and refilled in place
     * and never swapped for a new list.
     */
    private List<MessageItemInfo> itemList = new ArrayList<MessageItemInfo>();
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;
    /**
     * Last page loaded successfully; a footer pull requests currentPage + 1, and a page-1 load
     * resets it to 1.
     */
    int currentPage = 1;
    private int limit = 10;// 每页显示条数
    private MessageItemAdapter adapter;
    ApiRequest params;
    private PublicUtils utils;
    private AppSetting setting;
    /**
     * Set and cleared by onEvent and cleared again after each successful network load; while true,
     * taps toggle selection instead of navigating.
     */
    boolean isEditstate = false;// 是否进入编辑状态
    private Context parentContext;
    Handler handler = new Handler();
    /**
     * Becomes true once data is shown from the network or the cache; MyRunnable reads it one
     * second after start to decide whether the loading UI appears.
     */
    boolean isLoadSuccess;

    public SystemMessageFragmnet(Context context) {
        this.parentContext = context;
    }

    public SystemMessageFragmnet() {

    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_system_message, container,
                false);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        // params must exist before initCacheData runs, because the cache key is built from its
        // method name.
        params = new ApiRequest("mobile.user.mymessage.list210");
        // The cached first page is shown first so the list is filled while the network request for
        // page 1 is still running.
        initCacheData(true);
        initData(true, 1);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        tvEmpty.setText(R.string.no_system_message);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
    }

    public List<MessageItemInfo> getList() {
        return itemList;
    }

    /**
     * @param isFirst    是否第一次加载
     * @param curentpage 当前页
     * @Title: initData
     * @Description: 加载列表，失败时使用缓存数据
     */
    public void initData(final boolean isFirst, final int curentpage) {
        // The same params object is reused for every page; only the page value differs between
        // header and footer requests.
        params.addParam("method", params.getMethod());
        params.addParam("type", TYPEID);
        params.addParam("limit", String.valueOf(limit));
        params.addParam("page", String.valueOf(curentpage));
        super.callRequest(params, new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                boolean result = checkData(response, false);
                if (result) {
                    isLoadSuccess = true;
                    isEditstate = false;
                    // currentPage advances only here, after checkData accepts the response, so a
                    // failed footer pull retries the same page next time.
                    currentPage = curentpage;
                    // Only page-1 responses are cached, so the cache holds the newest first page
                    // that was fetched.
                    if (curentpage == 1) {
                        CacheManager.getInstance(mActivity).putCache(
                                params.getMethod().toString() + TYPEID, response);
                    }
                    // isFirst becomes setDataBundle's isRefresh flag, which decides whether an
                    // empty response clears the list.
                    setDataBundle(response, isFirst, curentpage);
                    onComplete(pullRefreshView, isFirst, true);
                }
                else {
                    // A failed check of page 1 falls back to the cached first page, which replaces
                    // the list.
                    String reponse = CacheManager.getInstance(mActivity).getCache(
                            params.getMethod().toString() + TYPEID);
                    // Pages after the first have no fallback; the pull is completed as failed and
                    // the list is left as it was.
                    if (curentpage == 1 && !StringUtils.isEmpty(reponse)) {
                        isLoadSuccess = true;
                        setDataBundle(reponse, isFirst, 1);
                        onComplete(pullRefreshView, isFirst, true);
                    }
                    else {
                        onComplete(pullRefreshView, isFirst, false);
                    }
                }
            }

            @Override
            public void onFailure() {
                // Same fallback as a rejected response: only page 1 can be served from the cache,
                // otherwise the pull ends as failed.
                String reponse = CacheManager.getInstance(mActivity).getCache(
                        params.getMethod().toString() + TYPEID);
                if (curentpage == 1 && !StringUtils.isEmpty(reponse)) {
                    isLoadSuccess = true;
                    setDataBundle(reponse, isFirst, 1);
                    onComplete(pullRefreshView, isFirst, true);
                }
                else {
                    onComplete(pullRefreshView, isFirst, false);
                }
            }

            @Override
            public void onNoNetwork() {
                // With no network the cache path is the same, so cached messages still appear
                // offline at start or on a header pull.
                String reponse = CacheManager.getInstance(mActivity).getCache(
                        params.getMethod().toString() + TYPEID);
                if (curentpage == 1 && !StringUtils.isEmpty(reponse)) {
                    isLoadSuccess = true;
                    setDataBundle(reponse, isFirst, 1);
                    onComplete(pullRefreshView, isFirst, true);
                }
                else {
                    onComplete(pullRefreshView, isFirst, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so onEvent receives edit-mode
        // strings only during the fragment's lifetime.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * @param response 返回数据
     * @Title: setDataBundle
     * @Description: 加载成功后封装解析数据
     */
    protected void setDataBundle(String response, boolean isRefresh, int page) {
        try {
            // Any exception from parsing, a null data list or the steps below is caught and
            // ignored, leaving the list as it was at that point.
            WSListData<MessageItemInfo> wsListData = JSONUtils.fromJson(
                    response,
                    new TypeToken<WSListData<MessageItemInfo>>() {
                    });
            @SuppressWarnings("unchecked")
            List<MessageItemInfo> messageItemInfoList = (List<MessageItemInfo>) wsListData
                    .getData();
            // Empty page: page 1 gets no toast. A header pull passes isRefresh false, so an empty
            // page 1 from a header pull keeps the old items, and only the first load clears them.
            if (messageItemInfoList.size() <= 0) {
                if (page != 1) {
                    ToastUtils.showToast(mActivity,
                            getString(R.string.no_more_data));
                }
                if (isRefresh) {
                    onComplete(pullRefreshView, isRefresh, true);
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                // Page 1 replaces all items and installs a fresh adapter over the same itemList.
                if (page == 1) {
                    itemList.clear();
                    itemList.addAll(messageItemInfoList);
                    currentPage = 1;
                    adapter = new MessageItemAdapter(mActivity, itemList);
                    listView.setAdapter(adapter);
                }
                else {
                    if (wsListData.getData().size() > 0) {
                        itemList.addAll(messageItemInfoList); // 数据插入
                    }
                    else {
                        ToastUtils.showToast(mActivity, getString(R.string.no_more_data)); // 数据为空，显示没有更多数据
                    }
                }
                // Covers appended data arriving when no adapter has been created yet.
                if (adapter == null) {
                    adapter = new MessageItemAdapter(mActivity, itemList);
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged(); // 通知更新
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The next page is requested; currentPage advances only when that request succeeds. For
        // example, a footer pull from page 1 asks for page 2.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, currentPage + 1);
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads page 1 after a one-second delay, passing isFirst false.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, 1);
            }
        }, 1000);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // The item comes from the adapter behind the list, so position matches the rendered
            // row.
            MessageItemInfo messageItemInfo = (MessageItemInfo) parent.getItemAtPosition(position);
            if (isEditstate) {
                // In edit mode the row's holder comes from the view tag and selection is toggled
                // instead of navigating.
                MessageItemHolder holder = (MessageItemHolder) view.getTag();
                adapter.toggleSelect(holder, messageItemInfo);
            }
            else {
                // The read report is sent without waiting; the item is marked read locally at
                // once, and onResume redraws the list after returning.
                uploadPushMsgId(messageItemInfo.getPushmsg_id());
                // 标记为已读
                messageItemInfo.setIs_read("1");
                // open_type 0 opens an in-app screen chosen by action_type using target_id; any
                // other open_type opens open_url in WebActivity under the message title.
                if (messageItemInfo.getOpen_type() == 0) {
                    switch (messageItemInfo.getAction_type()) {
                        case 1:
                            Intent intentToQuestion = new Intent(mActivity, PutQuestionDetailsActivity.class);
                            intentToQuestion.putExtra("question_id", messageItemInfo.getTarget_id());
                            startActivity(intentToQuestion);
                            break;
                        case 2:
                            Intent intentToTopic = new Intent(mActivity, TopicDetalActivity.class);
                            intentToTopic.putExtra("topic_id", messageItemInfo.getTarget_id());
                            startActivity(intentToTopic);
                            break;
                        case 3:
                            Intent intentProject = new Intent(mActivity, ProjectDetailActivity.class);
                            intentProject.putExtra("TAG_PROJECT_INFO",
                                    new ProjectItemInfo(messageItemInfo.getTarget_id()));
                            startActivity(intentProject);
                            break;
                        case 4:
                            Intent intentToCardDetail = new Intent(mActivity, CardDetailActivity.class);
                            intentToCardDetail.putExtra("arc_id",
                                    Integer.parseInt(messageItemInfo.getTarget_id()));
                            startActivity(intentToCardDetail);
                            break;
                        case 5:
                            // 发起消息详情页
                            Intent intentToMessage = new Intent(mActivity, MessageDetailsActivity.class);
                            // The whole item is passed together with its push id as a string for
                            // the details screen.
                            intentToMessage.putExtra("MessageItemInfo", messageItemInfo);
                            intentToMessage.putExtra("pushmsg_id",
                                    String.valueOf(messageItemInfo.getPushmsg_id()));
                            startActivity(intentToMessage);
                            break;
                        default:
                            startActivity(new Intent());
                            break;
                    }
                }
                else { // 外链
                    Intent intentToWebActivity = new Intent(mActivity, WebActivity.class);
                    intentToWebActivity.putExtra("TAG_WEB_INFO",
                            new WebInfo(messageItemInfo.getMsg_title(), messageItemInfo.getOpen_url()));
                    mActivity.startActivity(intentToWebActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PublicUtils getPublicUtils() {
        if (utils == null) {
            utils = new PublicUtils(mActivity);
        }
        return utils;
    }

    /**
     * Created on first use; doSaveMessageList reads and writes the stored id list through it.
     */
    private AppSetting getSetting() {
        if (setting == null) {
            setting = new AppSetting();
        }
        return setting;
    }

    /**
     * @Title: initCacheData
     * @Description: 获取缓存数据
     */
    private void initCacheData(boolean isfirst) {

        // Only the first call hides the no-network UI and schedules MyRunnable, so the loading UI
        // appears only if nothing has loaded within one second.
        if (isfirst) {
            setUINoNetwork(View.GONE);
            handler.postDelayed(new MyRunnable(), 1000);
        }
        // 消息首页缓存
        String reponse = CacheManager.getInstance(mActivity).getCache(
                params.getMethod().toString() + TYPEID);
        // A cached page 1 fills the list at once; with no cache the list waits for initData.
        if (!StringUtils.isEmpty(reponse)) {
            isLoadSuccess = true;
            setDataBundle(reponse, isfirst, 1);
            onComplete(pullRefreshView, isfirst, true);
        }
    }

    /**
     * Runs once, one second after start, and shows the loading UI only if neither the cache nor
     * the network has supplied data by then.
     */
    class MyRunnable implements Runnable {

        public void run() {
            if (isLoadSuccess) {
                setUILoadingBegin(View.GONE);
            }
            else {
                setUILoadingBegin(View.VISIBLE);
            }
        }
    }


    /**
     * 上传推送消息id
     *
     * @Title: uploadPushMsgId
     * @param pushmsg_id
     */
    private void uploadPushMsgId(String pushmsg_id) {
        // Reports a tapped message by its push id; failure and no-network are ignored, and a
        // response only goes through checkData.
        ApiRequest request = new ApiRequest("moblie.push.message.state");
        request.addParam("method", request.getMethod());
        request.addParam("msgid", pushmsg_id);
        super.callRequest(request, new RequestCallback() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String response) {
                checkData(response);
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    /**
     * 刷新列表
     *
     * @Title: doRefreshList
     * @param state 1编辑状态，0非编辑状态
     * @Description: 刷新列表
     */
    public void doRefreshList(int state) {
        // Passing 0 as isSelectAll clears every item's selection when the mode changes.
        doRefreshList(state, 0);
    }

    /**
     * 刷新列表
     *
     * @Title: doRefreshList
     * @param state
     *            1编辑状态，0非编辑状态
     * @param isSelectAll
     *            选择状态
     * @Description: 刷新列表
     */
    public void doRefreshList(int state, int isSelectAll) {
        // State 0 re-enables both pulls and any other value disables them, so paging cannot change
        // itemList during edits. For example, doRefreshList(1, 1) puts every item in edit state,
        // selects all of them and locks both pulls.
        if (state == 0) {
            pullRefreshView.setHeadRefresh(true);
            pullRefreshView.setFooterRefresh(true);
        }
        else {
            pullRefreshView.setHeadRefresh(false);
            pullRefreshView.setFooterRefresh(false);
        }
        for (MessageItemInfo item : itemList) {
            item.setState(state);
            item.setIsSelect(isSelectAll);
        }
        // The adapter is null until the first non-empty page, so items are updated but nothing is
        // redrawn yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换编辑状态
     *
     * @Title: onEvent
     * @param market
     */
    @Subscribe
    public void onEvent(String market) {
        // Only these two strings change the mode; any other string posted on the bus is ignored.
        if (market.equals("isSysEditstate")) {// 进入编辑状态
            isEditstate = true;
        }
        else if (market.equals("isSysNotEditstate")) {// 退出编辑状态
            isEditstate = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the application-wide question-refresh flag whenever this fragment is paused.
        BaseApplication.setRefreshQuestion(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Redraws read marks set in onItemClick; the try covers an adapter that does not exist
            // yet.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    private void doSaveMessageList(String pushmsgId) {
        // Keeps a comma-separated list of push ids in settings and appends the id only if it is
        // not already present. For example, "a,b" with "c" becomes "a,b,c", while "b" leaves it
        // unchanged.
        String pushmsg_ids_last = getSetting().getPushMsgIds(mActivity);
        if (pushmsg_ids_last == null) {
            pushmsg_ids_last = "";
        }
        // An empty stored value splits into one empty entry, so the first id is saved with a
        // leading comma, as ",c".
        String[] ids = pushmsg_ids_last.split(",");
        List<String> idList = Arrays.asList(ids);
        if (idList != null) {
            if (idList.contains(pushmsgId)) {
                return;
            }
            else {
                pushmsgId = pushmsg_ids_last + "," + pushmsgId;
            }
        }
        getSetting().setPushMsgIds(mActivity, pushmsgId);
    }
}
