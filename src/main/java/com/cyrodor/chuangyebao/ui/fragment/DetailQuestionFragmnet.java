/*
 * Shows a topic's questions in a pull-to-refresh list. The first page comes from the topic detail
 * call, whose data.question list replaces the rows and gets a new QuestionAdapter. Later pages
 * come from "mobile.topic.get.questions" and are appended by setMoreDataBundle. The footer pull
 * raises currentPage before each request, and the failure paths roll it back through restorePage.
 * Header show and hide events from PullToRefreshView2 go to the hosting TopicDetalActivity, and an
 * application-wide flag makes onResume reload the whole list.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.cyrodor.chuangyebao.adapter.QuestionAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.TopicDetailQuestionInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView2;
import com.cyrodor.chuangyebao.view.PullToRefreshView2.OnTopicDetailHeader;

import java.util.ArrayList;
import java.util.List;

public class DetailQuestionFragmnet extends BaseFragment implements OnItemClickListener,OnFooterRefreshListener ,OnHeaderRefreshListener,OnTopicDetailHeader {

    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    @ViewInject(R.id.listview)
    ListView listView;

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView2 pullRefreshView;
    /**
     * Argument key under which newInstance stores the topic id that onCreate reads back.
     */
    public static final String TYPE_ID = "TYPEID";
    private String topic_id;
    /**
     * Page number of the last page requested on the "load more" path; page 1 always comes from the
     * detail call.
     */
    int currentPage = 1; // 当前页
    private QuestionAdapter adapter;
    /**
     * The adapter wraps this list by reference, and a page-1 load replaces the field with the
     * parsed list, so later appends go into the list the current adapter holds.
     */
    private List<TopicDetailQuestionInfo> list = new ArrayList<TopicDetailQuestionInfo>();
    /**
     * Held per instance. It is assigned in newInstance, or taken from the host activity when the
     * fragment was recreated without newInstance.
     */
    private TopicDetalActivity mTopicDetalActivity;

    /**
     * Stores the id as the TYPE_ID argument. It also sets this instance's activity field, which
     * onHide and onShow use.
     */
    public static DetailQuestionFragmnet newInstance(String id, TopicDetalActivity detalActivity) {
        DetailQuestionFragmnet newInstance = new DetailQuestionFragmnet();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_ID, id);
        newInstance.setArguments(bundle);
        newInstance.mTopicDetalActivity = detalActivity;
        return newInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, getArguments() returns null; the exception is caught and topic_id
        // stays null.
        try {
            topic_id = getArguments().getString(TYPE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_topic_detail_question, container, false);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        initData(true, 1);

    }

    /**
     * isFirst only decides whether the initial loading UI is shown; page is passed on to
     * setDataBundle, which rebuilds the rows when it is 1.
     */
    final void initData(final boolean isFirst, final int page) {
        if (isFirst) {
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);
        }

        ApiRequest params = new ApiRequest("mobile.topic.detail.get");
        params.addParam("method", params.getMethod());
        params.addParam("topic_id",topic_id);

        super.callRequest(params, new RequestCallback() {
            @Override
            public void onNoNetwork() {
                onComplete(pullRefreshView, isFirst, false);
            }

            @Override
            public void onSuccess(String jsonData) {
                // Only data that checkData accepts is parsed; anything else closes the refresh as
                // failed without touching the list.
                if (checkData(jsonData, false)) {
                    setDataBundle(jsonData,page);
                    onComplete(pullRefreshView, isFirst, true);
                } else {
                    onComplete(pullRefreshView, isFirst, false);
                }
            }

            @Override
            public void onFailure() {
                onComplete(pullRefreshView, isFirst, false);
            }

        });
    }

    final void setDataBundle(String jsonData,int page) {
       DetailQuestionFragmnet.BaseData baseData= JSONUtils.fromJson(jsonData, new TypeToken<BaseData>() {
        });
        // Page 1 drops the old rows and adapter and starts over from the parsed question list.
        if(page==1){
            list.clear();
            list = baseData.getData().getQuestion();
            // Resetting here makes the next footer pull ask for page 2, whatever page was reached
            // before.
            currentPage=1;
            adapter = new QuestionAdapter(mActivity, list);
            listView.setAdapter(adapter);
        }else{
            if(baseData.getData().getQuestion().size()>0){
                baseData.getData().getQuestion();
            }else{
                ToastUtils.show(mActivity, getString(R.string.no_more_data));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        // The ListView shows emptyView whenever the adapter holds no rows.
        listView.setEmptyView(emptyView);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        // Registers this fragment for the header events handled in onHide and onShow.
        pullRefreshView.setOnTopicDetailHeader(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After 1000 ms, reloads page 1 through the detail call, which also resets currentPage to
        // 1.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, 1);
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number is raised before the request, and restorePage undoes it on
                // failure. For example, 1 becomes 2, page 2 fails, it goes back to 1, and the next
                // pull asks for page 2 again.
                currentPage++;
                initMoreQuestions(false,currentPage);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, PutQuestionDetailsActivity.class);
        // The row's question id is passed to the detail screen as a String extra named
        // "question_id".
        intent.putExtra("question_id",String.valueOf(((TopicDetailQuestionInfo) parent.getItemAtPosition(position)).getQuestion_id()));
        mActivity.startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause clears this flag, so only a flag set while the fragment was paused causes the
        // reload.
        if (BaseApplication.isRefreshQuestion()) {
            initializationData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        BaseApplication.setRefreshQuestion(false);
    }

    /**
     * Fetches one further page of the topic's questions, with the page number sent as a string.
     */
    protected void initMoreQuestions(final boolean isFirst, final int page) {
        ApiRequest params = new ApiRequest("mobile.topic.get.questions");
        params.addParam("method", params.getMethod());
        params.addParam("topic_id",topic_id);
        params.addParam("page", String.valueOf(page));
        super.callRequest(params, new RequestCallback() {
            @Override
            public void onNoNetwork() {
                restorePage(page);
                onComplete(pullRefreshView, isFirst, false);
            }

            @Override
            public void onSuccess(String jsonData) {
                if (checkData(jsonData, false)) {
                    setMoreDataBundle(jsonData,page);
                    onComplete(pullRefreshView, isFirst, true);
                } else {
                    restorePage(page);
                    onComplete(pullRefreshView, isFirst, false);
                }
            }
            @Override
            public void onFailure() {
                restorePage(page);
                onComplete(pullRefreshView, isFirst, false);
            }
        });
    }

    /**
     * Rolls back only while currentPage still equals the failed page. For example, page 3 fails
     * and 3 becomes 2. If a header refresh has already reset it to 1, 1 does not equal 3 and it
     * stays 1.
     */
    private void restorePage(int page) {
        if (currentPage == page) {
            currentPage = page - 1;
        }
    }


    /**
     * Parses the response as a WSListData whose data is the question list for the requested page.
     */
    protected void setMoreDataBundle(String jsonData, int page) {
        WSListData<TopicDetailQuestionInfo> info = JSONUtils
                .fromJson(
                        jsonData,
                        new TypeToken<WSListData<TopicDetailQuestionInfo>>() {
                        });


        // A null parse or an empty page shows the "no more data" toast and leaves the rows
        // unchanged.
        if(info == null || "[]".equals(info) || info.getData().size()<=0){
            ToastUtils.show(mActivity, getString(R.string.no_more_data));
        }else{
            list.addAll(info.getData());
        }
        // If no page-1 load has built the adapter yet, it is created here around the current list.
        if (adapter == null) {
            adapter = new QuestionAdapter(mActivity, list);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Gson target for the detail response: an error code, a message and a data object holding the
     * question list.
     */
    private class BaseData {
        private int errcode;
        private String errmsg;
        private QuestionListData data;

        public QuestionListData getData() {
            return data;
        }

        public int getErrcode() {
            return errcode;
        }
        public String getErrmsg() {
            return errmsg;
        }
        public void setData(QuestionListData data) {
            this.data = data;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }
    }
    /**
     * Inner data object of the detail response; its question list fills page 1.
     */
    private class QuestionListData {
        private List<TopicDetailQuestionInfo> question;

        public List<TopicDetailQuestionInfo> getQuestion() {
            return question;
        }
        public void setQuestion(List<TopicDetailQuestionInfo> question) {
            this.question = question;
        }
    }

    /**
     * Uses mTopicDetalActivity, or the host activity when newInstance was not called.
     */
    @Override
    public void onHide() {
        TopicDetalActivity activity = getTopicDetalActivity();
        if (activity != null) {
            activity.hideHeader();
        }
    }
    /**
     * Shows the activity's header, using the same lookup as onHide.
     */
    @Override
    public void onShow() {
        TopicDetalActivity activity = getTopicDetalActivity();
        if (activity != null) {
            activity.showHeader();
        }
    }

    /**
     * Caches the host activity on first use if it is a TopicDetalActivity; otherwise returns null,
     * which both callers check.
     */
    private TopicDetalActivity getTopicDetalActivity() {
        if (mTopicDetalActivity == null && getActivity() instanceof TopicDetalActivity) {
            mTopicDetalActivity = (TopicDetalActivity) getActivity();
        }
        return mTopicDetalActivity;
    }


}
