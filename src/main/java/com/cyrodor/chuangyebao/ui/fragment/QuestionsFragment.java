/*
 * Shows a pull-to-refresh list of question items for one question type and opens the question
 * detail screen for a tapped row. The type travels in the fragment arguments: newInstance writes
 * it under QUESTIONS_TYPE and onCreate reads it back, so the fragment has to be built through
 * newInstance. initializationLayout connects both pull directions and the row taps to this
 * fragment. An application-wide refresh flag is cleared in onPause and checked in onResume.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.QuestionItemAdapter;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.QuestionItemInfo;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class QuestionsFragment extends BaseFragment implements OnItemClickListener,
        OnFooterRefreshListener, OnHeaderRefreshListener {

    /**
     * Bundle key shared by newInstance, which writes the type, and onCreate, which reads it.
     */
    public static final String QUESTIONS_TYPE = "QUESTIONS_TYPE";

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;

    @ViewInject(R.id.listview)
    ListView listView;

    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;

    private QuestionItemAdapter adapter;
    private String type;
    private int currentPage = 1;

    private List<QuestionItemInfo> list = new ArrayList<>();

    public QuestionsFragment() {
    }

    /**
     * The type goes into the arguments bundle rather than a field, because Android keeps fragment
     * arguments when it re-creates the fragment.
     */
    public static QuestionsFragment newInstance(String type) {
        QuestionsFragment fragment = new QuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(QUESTIONS_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.page_list, container, false);
    }

    @Override
    public void initializationData() {
        super.initializationData();

    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();

        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        // The list shows emptyView in place of rows whenever it has no adapter or the adapter has
        // no items.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when newInstance was not used, and this line then throws.
        type = getArguments().getString(QUESTIONS_TYPE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(mActivity, PutQuestionDetailsActivity.class);
        // The row object comes from the list's adapter at the tapped position, and only its
        // question id is passed to the detail screen.
        QuestionItemInfo itemInfo = (QuestionItemInfo) parent.getItemAtPosition(position);
        intent.putExtra("question_id", itemInfo.getQuestion_id());
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is reset every time this fragment leaves the foreground, so onResume only sees
        // it true if it was set again while the fragment was paused.
        BaseApplication.setRefreshQuestion(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (BaseApplication.isRefreshQuestion()) {
            Log.i("data", "type = " + type);
        }
    }

}
