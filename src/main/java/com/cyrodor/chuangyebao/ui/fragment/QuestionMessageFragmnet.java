/*
 * Shows a paged, pull-to-refresh list of messages of type "3", filling it from a cached first page
 * at once and then from the server. initializationData builds the shared request params, which
 * initCacheData and initData both need, so it must run first. Every response or cache fallback
 * goes through setDataBundle, which replaces the list for page 1 and appends for later pages,
 * while currentPage holds the last page the server accepted. EventBus string events switch edit
 * mode, in which a tap toggles an item's selection instead of reporting the message id, marking it
 * read and opening a question or web screen. doRefreshList sets every item's state and selection
 * flag and turns pull refresh off for any non-zero state.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.holder.MessageViewHolder;
import com.cyrodor.chuangyebao.adapter.MessageListAdapter;
import com.cyrodor.chuangyebao.net.RequestParams;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click and pull-to-refresh listener; initializationLayout registers it for
 * both.
 */
public class QuestionMessageFragmnet extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Holds the displayed messages. The adapter and getList share this same list object, so it is
     * cleared and refilled in place and never reassigned.
     */
    private List<MessageItemInfo> itemList = new ArrayList<>();
    private MessageListAdapter adapter;
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;
    RequestParams params;
    int currentPage = 1;
    /**
     * Sent as the request's type parameter and appended to the method name to form the cache key
     * for the first page.
     */
    public static final String TYPEID = "3";
    private AppSetting setting;
    /**
     * Set once any cached or network data is applied; MyRunnable reads it one second after the
     * first load starts.
     */
    boolean isLoadSuccess;
    private PublicUtils utils;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    /**
     * Set and cleared by EventBus events and cleared again by each accepted network load; it
     * decides what a list tap does.
     */
    boolean isEditstate = false;
    Handler handler = new Handler();

    private Context parentContext;
    public QuestionMessageFragmnet() {
    }
    public QuestionMessageFragmnet(Context context) {
        parentContext =  context;
    }
    private PublicUtils getPublicUtils() {
        if (null == utils) {
            utils = new PublicUtils(mActivity);
        }
        return utils;
    }

    private AppSetting getSetting() {
        if (null == setting) {
            setting = new AppSetting();
        }
        return setting;
    }

    /**
     * Applies the cached first page straight away if one exists, so the list can fill before the
     * network answers.
     */
    private void initCacheData(final boolean isFirst) {
        if (isFirst) {
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);

            // After one second the runnable hides the loading indicator if some data has been
            // applied by then, and otherwise leaves it shown.
            handler.postDelayed(new MyRunnable(), 1000);
        }
        // Same key that initData writes when page 1 is accepted.
        String cacheValue = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
        if (!StringUtils.isEmpty(cacheValue)) {
            isLoadSuccess = true;
            // The cache only ever holds a first page, so it is applied as page 1 and replaces the
            // list.
            setDataBundle(cacheValue, isFirst, 1);
            onComplete(pullRefreshView, isFirst, true);
        }
    }

    /**
     * 把消息的标识携带上去
     */
    private void uploadPushMsgId(String msgId) {
        RequestParams callRequestParams = new RequestParams("moblie.push.message.state");
        // The method name is also sent as a parameter, as initData does.
        callRequestParams.put("method", callRequestParams.getMethod());
        callRequestParams.put("msgid", msgId);
        // The result is not used: all three callbacks are empty.
        super.callRequest(callRequestParams, new RequestCallback() {
            @Override
            public void onSuccess(String body) {
            }
            @Override
            public void onFailure() {
            }
            @Override
            public void onNoNetwork() {
            }
        });
    }

    /**
     * 切换列表编辑状态并设置所有条目的选中状态
     */
    public void doRefreshList(int value){
        doRefreshList(value,0);
    }
    /**
     * 切换列表编辑状态并设置所有条目的选中状态
     */

    public void doRefreshList(int value,int is){

        // 0 turns pull-down and pull-up refresh on; any other value turns both off, so the list
        // cannot reload while items carry that state.
        if (value == 0) {
            pullRefreshView.setHeadRefresh(true);
            pullRefreshView.setFooterRefresh(true);
        } else {
            pullRefreshView.setHeadRefresh(false);
            pullRefreshView.setFooterRefresh(false);

        }
        // Example: doRefreshList(1) disables refresh and gives every item state 1 and selection
        // flag 0.
        for(MessageItemInfo info:itemList){

            info.setState(value);
            info.setIsSelect(is);

        }
        // The adapter exists only after data has been applied, so before that only the items are
        // updated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_question_message, container, false);
    }

    /**
     * 获得信息列表
     */
    public List<MessageItemInfo> getList() {
        return itemList;
    }

    public void initData(final boolean isFirst, final int page) {
        // params is the shared field built in initializationData, so this must run after it; page
        // and the other values are overwritten on the same object each call.
        params.put("method", params.getMethod());
        params.put("type", TYPEID);
        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));

        super.callRequest(params, new RequestCallback() {

            @Override
            public void onSuccess(String body) {
                if (checkData(body)) {
                    // An accepted load leaves edit mode, so later taps open messages until an
                    // event turns edit mode on again.
                    isEditstate = false;
                    isLoadSuccess = true;
                    // Set before the body is parsed, so even an empty later page moves the counter
                    // on; e.g. after page 3 returns no items the next pull-up asks for page 4.
                    currentPage = page;
                    // Only the first page is cached, so the cache holds the newest head of the
                    // list.
                    if (page == 1) {
                        CacheManager.getInstance(mActivity).put(params.getMethod().toString() + TYPEID, body);

                    }

                    setDataBundle(body, isFirst, page);
                    onComplete(pullRefreshView, isFirst, true);
                } else {

                    // A rejected body falls back to the cached first page, applied as page 1
                    // whatever page was asked for, so a failed pull-up replaces the list with that
                    // page.
                    String cacheValue = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
                    if (!StringUtils.isEmpty(cacheValue)) {
                        isLoadSuccess = true;
                        setDataBundle(cacheValue, isFirst, 1);
                        onComplete(pullRefreshView, isFirst, true);
                    } else {
                        // With no cache the refresh view is closed with a failed result.
                        onComplete(pullRefreshView, isFirst, false);

                    }


                }
            }

            @Override
            public void onNoNetwork() {


                // Same cache fallback as for a rejected body.
                String cacheValue = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
                if (!StringUtils.isEmpty(cacheValue)) {
                    isLoadSuccess = true;
                    setDataBundle(cacheValue, isFirst, 1);
                    onComplete(pullRefreshView, isFirst, true);
                } else {
                    onComplete(pullRefreshView, isFirst, false);

                }
            }

            @Override
            public void onFailure() {

                // Same cache fallback as for a rejected body.
                String cacheValue = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
                if (!StringUtils.isEmpty(cacheValue)) {
                    isLoadSuccess = true;
                    setDataBundle(cacheValue, isFirst, 1);
                    onComplete(pullRefreshView, isFirst, true);
                } else {
                    onComplete(pullRefreshView, isFirst, false);

                }
            }
        });


    }

    @Override
    public void initializationData() {
        super.initializationData();
        // Created before the cache read and the request, which both use its method name.
        params = new RequestParams("mobile.user.mymessage.list210");
        // Cache first for an immediate list, then page 1 from the network, which replaces it when
        // accepted.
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

        // Registered here and unregistered in onDestroy, so edit-mode events are received for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    /**
     * 接收编辑状态切换事件
     */
    @Subscribe
    public void onEvent(String string){

        // Only these two exact strings change edit mode; any other string event leaves it as it
        // is.
        if(string.equals("isQuestionEditstate")){

            isEditstate =true;
        }else if (string.equals("isQuestionNotEditstate")){

            isEditstate =false;

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // The request starts one second after the pull-up gesture.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Asks for the page after the last one loaded; a successful load moves the
                // counter to it, and page-1 data sets it back to 1.
                initData(false, currentPage + 1);
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, 1);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any exception in the tap handling, such as a failed cast or activity start, is printed
        // and the tap is dropped.
        try {

            MessageItemInfo messageItemInfo = (MessageItemInfo) adapterView.getItemAtPosition(position);

            // In edit mode the tap only toggles the item's selection through the adapter, using
            // the holder stored as the row's tag.
            if(isEditstate){

                MessageViewHolder holder = (MessageViewHolder) view.getTag();
                adapter.toggleSelect(holder, messageItemInfo);

            }else {
                // Outside edit mode the message id is reported first, whichever screen is opened
                // afterwards.
                uploadPushMsgId(messageItemInfo.getPushmsg_id());

                // 把标记设置为已读
                messageItemInfo.setIs_read("1");
                if (messageItemInfo.getOpen_type() == 0/**本地activity类型**/) {
                    // Action type 1 opens the question whose id is the message's target id; other
                    // action types start an intent with no target.
                    switch (messageItemInfo.getAction_type()) {
                        case 1:// 问题
                            // 打开问答
                            Intent intent = new Intent(mActivity,
                                    PutQuestionDetailsActivity.class);
                            intent.putExtra("question_id", messageItemInfo.getTarget_id());
                            startActivity(intent);
                            break;
                        default:
                            startActivity(new Intent());
                    }
                } else {
                //网页

                    Intent intent = new Intent(mActivity, WebActivity.class);
                    // The web screen receives the message title and its URL wrapped in a WebInfo
                    // under this key.
                    intent.putExtra("TAG_WEB_INFO",new WebInfo(messageItemInfo.getMsg_title(),messageItemInfo.getOpen_url()));
                    mActivity.startActivity(intent);

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Redraws rows so changes such as a message marked read show on return; before any
            // data the adapter is null and the exception is ignored.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    protected void setDataBundle(String body, boolean isFirst, int mPage) {

        try {
            // Any parse or list error in this method is caught below and printed.
            WSListData<MessageItemInfo> data = JSONUtils.fromJson(body, new TypeToken<WSListData<MessageItemInfo>>() {
            });
            // An empty page shows "no more data" unless it is page 1, and on the first load it
            // also clears the list.
            if (data.getData().size() <= 0) {

                if (mPage != 1) {
                    ToastUtils.show(mActivity, getString(R.string.no_more_data));
                }
                if (isFirst) {
                    onComplete(pullRefreshView, isFirst, true);
                    itemList.clear();
                    adapter.notifyDataSetChanged();

                }
            } else {
                // Page 1 replaces the list, sets currentPage to 1 and gets a fresh adapter; later
                // pages append to the existing list.
                if (mPage == 1) {
                    itemList.clear();
                    itemList.addAll(data.getData());
                    currentPage = 1;
                    adapter = new MessageListAdapter(mActivity,
                            itemList);
                    listView.setAdapter(adapter);
                } else {
                    if (data.getData().size() > 0) {
                        itemList.addAll(data.getData());
                    } else {
                        ToastUtils.show(mActivity, getString(R.string.no_more_data));
                    }
                }
                // Covers a later page arriving before any page 1 has created the adapter.
                if (adapter == null) {
                    adapter = new MessageListAdapter(mActivity, itemList);
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 首次加载一秒后按加载结果隐藏或保留加载提示
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (isLoadSuccess) {
                setUILoadingBegin(View.GONE);
            } else {
                setUILoadingBegin(View.VISIBLE);
            }
        }
    }


}
