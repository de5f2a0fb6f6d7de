/*
 * Searches projects by keyword and shows the results in a pull-to-refresh list, alongside hot
 * keywords from the server and the user's recent searches. A search can start from the typed text,
 * a hot keyword view or a history row. Each path ends in searchProjects, which posts
 * "project.search" with "kw" and "page" and passes the page and loading flag to
 * SearchResultCallback. The history is one comma-separated string held by BaiduInfoStore and
 * capped at five entries. The static methods let the package's listener and callback classes reach
 * the private methods.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.Gravity;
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
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.adapter.StringListAdapter;
import com.cyrodor.chuangyebao.core.BaiduInfoStore;
import com.cyrodor.chuangyebao.info.KeyWordInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.InputValidator;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, OnHeaderRefreshListener,
        OnFooterRefreshListener {

    @ViewInject(R.id.et_keywrod)
    EditText searchInput;

    @ViewInject(R.id.group_search)
    LinearLayout searchGroup;

    @ViewInject(R.id.group_hot_search_key)
    LinearLayout hotKeywordGroup;

    @ViewInject(R.id.listview_search_history)
    ListView searchHistoryList;

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView refreshView;

    @ViewInject(R.id.listview)
    ListView resultList;

    @ViewInject(R.id.layout_empty)
    LinearLayout emptyLayout;

    @ViewInject(R.id.tv_empty)
    TextView emptyText;

    @ViewInject(R.id.empty_view)
    TextView emptyView;

    /**
     * Created on first use by getHistoryStore, so every read and write of the history goes through
     * that method.
     */
    private BaiduInfoStore historyStore;
    private View historyFooter;

    StringListAdapter historyAdapter;
    ProjectListAdapter resultAdapter;
    /**
     * The keyword of the search in progress. The refresh handlers reuse it, and
     * onHistoryKeywordSelected compares against it to skip repeating the same search.
     */
    String keyword = "";
    /**
     * Only the footer refresh advances this counter; the other paths pass page 1 directly.
     */
    int page = 1;
    List<ProjectItemInfo> projectList = new ArrayList<ProjectItemInfo>();

    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    private View.OnClickListener clickListener = new HotKeywordClickListener(this);

    private void loadSearchKeywords() {
        ApiRequest r = new ApiRequest("project.keywords");
        r.addParam("method", r.getMethod());
        super.sendRequest(r, new HotKeywordsCallback(this));
    }

    // entry points for the listener and callback classes of this package
    static void searchProjects(ProjectSearchActivity activity, String keyword, int page, boolean showLoading) {
        activity.searchProjects(keyword, page, showLoading);
    }

    static void showHotKeywords(ProjectSearchActivity activity, List<KeyWordInfo> keywords) {
        activity.showHotKeywords(keywords);
    }

    static void saveSearchKeyword(ProjectSearchActivity activity, String key) {
        activity.saveSearchKeyword(key);
    }

    /**
     * Entries are stored newest first, each followed by a comma. For example, adding "f" to
     * "e,d,c,b,a," finds five entries, drops ",a" and gives "f,e,d,c,b,".
     */
    private void saveSearchKeyword(String key) {
        String value = getHistoryStore().getSearchHistory(this);
        String[] array = value.split(",");
        // A comma is prefixed so that the first entry is also matched between commas. A key
        // already in the history is not saved again and keeps its old position.
        if (!("," + value).contains("," + key + ",")) {
            StringBuilder sb = new StringBuilder(value);
            // at most five entries are kept: drop the oldest one first
            if (array.length == 5) {
                // temp drops the trailing comma ("e,d,c,b,a"). Its last comma, at index 7, starts
                // the span ",a" that is deleted from the builder, which leaves "e,d,c,b,".
                String temp = value.substring(0, value.lastIndexOf(","));
                sb.delete(temp.lastIndexOf(","), temp.length());
            }
            sb.insert(0, key + ",");
            getHistoryStore().saveSearchHistory(this, sb.toString());
        }
    }

    /**
     * showLoading is true for new searches and false for pull refreshes, where the refresh view
     * already shows its own indicator. The page and flag travel with the callback so that it can
     * handle the reply.
     */
    private void searchProjects(String keyword, int page, boolean showLoading) {
        if (showLoading) {
            setLoadingVisibility(View.VISIBLE);
            setErrorVisibility(View.GONE);
        }
        super.hideSoftInput();
        ApiRequest r = new ApiRequest("project.search");
        r.addParam("method", r.getMethod());
        r.addParam("kw", keyword);
        r.addParam("page", String.valueOf(page));
        super.sendRequest(r, new SearchResultCallback(this, page, showLoading));
    }

    private void showHotKeywords(List<KeyWordInfo> keywords) {
        // Each keyword becomes an inflated TextView whose tag holds the keyword name, and one
        // listener instance serves all of them. Views are appended to the group with a 15-pixel
        // right margin between them.
        for (int i = 0, size = keywords.size(); i < size; i++) {
            TextView view = (TextView) getLayoutInflater().inflate(
                    R.layout.activity_search_hot_item, null);
            view.setText(keywords.get(i).getName());
            view.setTag(keywords.get(i).getName());
            view.setOnClickListener(clickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(0, 0, 15, 0);
            view.setLayoutParams(params);
            hotKeywordGroup.addView(view);
        }
    }

    private void loadSearchHistory() {
        String text = getHistoryStore().getSearchHistory(this);
        // The adapter is only created when stored text exists. Otherwise the history list keeps
        // the empty view set in initView.
        if (!StringUtils.isEmpty(text)) {
            String[] array = text.split(",");
            List<String> list = new ArrayList<String>(Arrays.asList(array));
            historyAdapter = new StringListAdapter(this, list, 1);
            searchHistoryList.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }
    }

    final BaiduInfoStore getHistoryStore() {
        if (historyStore == null) {
            historyStore = new BaiduInfoStore();
        }
        return historyStore;
    }

    private void onHistoryKeywordSelected(String selectedKeyword) {
        // Tapping the keyword already being searched does nothing, so repeated taps send no
        // duplicate request. The search starts again at page 1 with the loading view.
        if (!keyword.equals(selectedKeyword)) {
            keyword = selectedKeyword;
            searchProjects(keyword, 1, true);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page counter is raised before the request, so the request asks for the next page of
        // the current keyword.
        page += 1;
        searchProjects(keyword, page, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        searchProjects(keyword, 1, false);
    }

    /**
     * An empty trimmed input and an input rejected by InputValidator each show their own toast and
     * send nothing. Only a valid keyword is saved to the history and searched from page 1.
     */
    @OnClick(R.id.img_search)
    public void clickSearch(View view) {
        keyword = searchInput.getText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.show(context, R.string.prompt_search_key);
        } else {
            if (!InputValidator.isValidKeyword(keyword)) {
                ToastUtils.show(context, R.string.prompt_search_key_error);
            } else {
                saveSearchKeyword(keyword);
                hideSoftInput();
                searchProjects(keyword, 1, true);
            }
        }
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        emptyText.setText(R.string.project_search_list_empty);
        // Each list shows its own placeholder when it has no rows: emptyView for the history and
        // emptyLayout for the results.
        searchHistoryList.setEmptyView(emptyView);
        resultList.setEmptyView(emptyLayout);

        refreshView.setHeadRefresh(true);
        refreshView.setFooterRefresh(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        searchHistoryList.setOnItemClickListener(this);
        resultList.setOnItemClickListener(this);

        // The footer gets its own click listener, separate from the list's item listener below.
        historyFooter = getLayoutInflater().inflate(R.layout.activity_search_history_footer, null);
        historyFooter.setOnClickListener(new HistoryFooterClickListener(this));
        searchHistoryList.addFooterView(historyFooter);

        // The keyboard's action key becomes "search", and its press is handled by
        // SearchEditorActionListener.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(editorActionListener);

        loadSearchKeywords();
        loadSearchHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // One listener serves both lists, so the parent's id picks the branch. History rows hold
        // keyword strings, and result rows hold ProjectItemInfo objects, which open the detail
        // screen.
        switch (parent.getId()) {
            case R.id.listview_search_history:
                onHistoryKeywordSelected((String) parent
                        .getItemAtPosition(position));
                break;
            case R.id.listview:
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("TAG_PROJECT_INFO",
                        (ProjectItemInfo) parent.getItemAtPosition(position));
                startActivity(intent);
                break;
        }

    }

}
