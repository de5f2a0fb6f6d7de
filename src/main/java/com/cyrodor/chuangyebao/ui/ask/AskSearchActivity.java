/*
 * Search screen for questions. The user types a keyword, which is checked and, if accepted, stored
 * in a comma-separated search history of at most five entries shown in a second list. The keyboard
 * search action and the top button both run the same checks and the addHistory path, and each
 * change to the history rebuilds the history adapter through initHistorySearch. One item-click
 * handler serves both the history list and the results list and tells them apart by view id; a
 * result row opens the question detail screen. The history footer clears the stored string.
 */
package com.cyrodor.chuangyebao.ui.ask;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.QuestionAdapter;
import com.cyrodor.chuangyebao.adapter.SearchHistoryAdapter;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.HomeWenda;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.PhoneUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AskSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    /**
     * Last keyword accepted from the input or picked from the history. It starts as an empty
     * string rather than null, so clickHistoryItem can call equals on it.
     */
    String keyword = "";

    LinearLayout groupKey;
    @ViewInject(R.id.et_keywrod)
    EditText etKeywrod;

    @ViewInject(R.id.layout_empty)
    LinearLayout contentEmptyView;
    @ViewInject(R.id.empty_view)
    TextView emptyView;
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.listview_search_history)
    ListView historyListView;

    private View view;

    SearchHistoryAdapter adapter;

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_search);
    }

    @ViewInject(R.id.group_search)
    LinearLayout groupSearch;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    private int currentPage = 1;
    private List<HomeWenda> list = new ArrayList<HomeWenda>();
    private QuestionAdapter questionsAdapter;

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        tvEmpty.setText(R.string.ask_search_list_empty);
        etKeywrod.setHint(R.string.ask_to_join_title);

        // Each list shows its own empty view when its adapter has no rows, so a cleared history
        // shows emptyView.
        historyListView.setEmptyView(emptyView);
        listView.setEmptyView(contentEmptyView);

        /* 下拉刷新 / 加载更多 */
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);

        historyListView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);

        // Footer added to the history list; clicking it clears the stored history.
        view = getLayoutInflater().inflate(R.layout.activity_search_history_footer, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initHistorySearch does nothing for an empty history, so the list is reset here
                // with an adapter built on a null list.
                getSetting().setSearchHistory(mActivity, "");
                adapter = new SearchHistoryAdapter(mActivity, null, 2);
                historyListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        historyListView.addFooterView(view);

        // Puts a search key on the soft keyboard, so onEditorActionListener receives
        // IME_ACTION_SEARCH.
        etKeywrod.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etKeywrod.setOnEditorActionListener(onEditorActionListener);

        // Fills the history list from the stored value when the layout is first set up.
        initHistorySearch();
    }

    /*editText监听键盘搜索键*/
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // IME_NULL also covers the enter key from a hardware keyboard. Returning false for an
            // empty or invalid keyword leaves the event unconsumed, and any other action id falls
            // through to true.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                keyword = etKeywrod.getText().toString().trim();
                if (StringUtils.isEmpty(keyword)) {
                    ToastUtils.show(mActivity, R.string.prompt_search_key);
                    return false;
                }else if(!PhoneUtils.isKeywordValid(keyword)){
                    ToastUtils.show(mActivity, R.string.prompt_search_key_error);
                    return false;
                }else {
                    //记录搜索关键字保存在搜索历史中
                    hideTheSoftKeyboard();
                    addHistory(keyword);
                }
            }
            return true;
        }
    };
    /** 保存查询信息 */
    final void addHistory(String word) {
        //搜索历史保存
        String histroyWord = getSetting().getSearchHistory(this);
        // Entries are stored newest first, each followed by a comma, as in "e,d,c,b,a,". split
        // drops the trailing empty piece, which gives five elements.
        String[] tempWord = histroyWord.split(",");
        // The leading comma makes the check match whole entries only: in ",e,d,c,b,a," the word c
        // matches ",c," but cc does not. A repeated word is neither added again nor moved to the
        // front.
        if (!("," + histroyWord).contains("," + word + ",")) {
            StringBuilder sb = new StringBuilder(histroyWord);
            // With five entries the oldest one is dropped. tempdd is "e,d,c,b,a" and its last
            // comma comes just before a, so deleting from there to its length leaves the builder
            // as "e,d,c,b,".
            if (tempWord.length == 5) {
                String tempdd = histroyWord.substring(0, histroyWord.lastIndexOf(","));
                sb.delete(tempdd.lastIndexOf(","), tempdd.length());
            }
            // Inserting "f," then gives "f,e,d,c,b,". Starting from an empty history, the result
            // is just "f,".
            sb.insert(0, word + ",");
            getSetting().setSearchHistory(this, sb.toString());
            initHistorySearch();
        }
    }
    private AppSetting setting;
    /**
     * Creates the AppSetting on first use and reuses it afterwards.
     */
    final AppSetting getSetting() {
        if (setting == null) {
            setting = new AppSetting();
        }
        return setting;
    }

    /*
    显示搜索历史
     */
    private void initHistorySearch() {
        //历史搜索
        String histroyWord = getSetting().getSearchHistory(this);
        if (!StringUtils.isEmpty(histroyWord)) {
            // Reached only with a non-empty string, so an empty history keeps whatever adapter the
            // list already had.
            String[] tempWord = histroyWord.split(",");
            adapter = new SearchHistoryAdapter(this, new ArrayList<String>(Arrays.asList(tempWord)),2);
            historyListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    /* 重新加载按钮点击事件处理 */
    @OnClick(R.id.ll_load_failed)
    public void clickFailedReLoad() {
    }

    /**
     * The top button runs the same checks as the keyboard action, but here the history is written
     * before the keyboard is hidden.
     */
    @OnClick(R.id.btn_top_cancle)
    public void clickSearch(View v) {
        keyword = etKeywrod.getText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.show(mActivity, R.string.prompt_search_key);
        } else if (!PhoneUtils.isKeywordValid(keyword)) {
            ToastUtils.show(mActivity, R.string.prompt_search_key_error);
        } else {
            addHistory(keyword);
            hideTheSoftKeyboard();
        }
    }

    @Override
    public void initializationData() {
        super.initializationData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }
    /*itemclick*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener. History rows hold keyword strings, and result rows hold
        // HomeWenda objects whose question_id is passed to the detail screen.
        switch (parent.getId()) {
            case R.id.listview_search_history://搜索
                clickHistoryItem((String)parent.getItemAtPosition(position));
                break;
            case R.id.listview:
                HomeWenda mHomeWenda = (HomeWenda) parent.getItemAtPosition(position);
                Intent mIntent = new Intent(mActivity, PutQuestionDetailsActivity.class);
                mIntent.putExtra("question_id",mHomeWenda.getQuestion_id());
                startActivity(mIntent);
                break;
        }
    }

    /**
     * 点击历史记录关键字
     */
    private void clickHistoryItem(String keyword) {
        hideTheSoftKeyboard();
        // Only the keyword field and the keyboard are touched; the stored history is left as it
        // is.
        if (!this.keyword.equals(keyword)) {
            this.keyword = keyword;
        }
    }
}
