/*
 * Search screen whose one area shows one of three panels: a history layout while the box is empty,
 * a keyword-suggestion list while typing, and tabbed results after a search. Text changes switch
 * the panels, and the searchEnabled flag decides whether typing requests suggestions. openResult
 * clears that flag before it writes the chosen text back into the box. openResult also keeps one
 * pending search text in a shared preference: the new text is reported as started and stored, and
 * the stored text is reported as ended when it is replaced or when the screen is destroyed. A
 * keyword passed in as "p0" opens results straight away.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.SearchContract;
import com.cyrodor.chuangyebao.utils.StatReporter;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.DrawableEditText;
import org.lorsanex.footstone.widget.SuperTabLayout;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseRecyclerActivity<SearchContract.SearchPresenter> implements SearchContract.SearchView {

    @BindView(R.id.srarch_edit)
    DrawableEditText srarchEdit;//搜索编辑框
    @BindView(R.id.common_recycler_layout)
    RelativeLayout commonRecyclerLayout;//搜索历史等界面
    @BindView(R.id.search_result)
    LinearLayout searchResult;//搜索结果页面
    @BindView(R.id.search_channel)
    SuperTabLayout searchChannel;
    @BindView(R.id.search_viewpager)
    ViewPager searchViewpager;
    @BindView(R.id.cpc_recycler)
    RecyclerView cpcRecycler;
    /**
     * openResult sets this to false. Emptying the box, or any event on "/search/search/cpc", sets
     * it back to true.
     */
    private boolean searchEnabled = true;//输入变化时是否请求联想关键字

    private String keyword;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_search;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //读取传入的搜索关键字
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            keyword = getIntent().getStringExtra("p0");
        } else {
            keyword = savedInstanceState.getString("p0");
        }
        //监听内容变化事件
        srarchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the box returns to the history panel and turns suggestions back on
                // after openResult turned them off.
                if (charSequence == null || charSequence.length() == 0) {
                    commonRecyclerLayout.setVisibility(View.VISIBLE);
                    searchResult.setVisibility(View.GONE);
                    cpcRecycler.setVisibility(View.GONE);
                    searchEnabled = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String cpc = editable.toString();
                // Whitespace-only text leaves the current panel as it is.
                if (cpc.toString().trim().equals("") || cpc.length() == 0) {
                    return;
                } else {
                    // While this is false, text written by openResult does not reopen the
                    // suggestion list.
                    if (searchEnabled) {
                        commonRecyclerLayout.setVisibility(View.GONE);
                        searchResult.setVisibility(View.GONE);
                        cpcRecycler.setVisibility(View.VISIBLE);
                        mPresenter.loadKeywordSuggestions(cpc.toString());
                    }
                }
            }
        });
        //搜索键监听
        srarchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = srarchEdit.getText().toString();
                    openResult(searchContent, 0);
                }
                // Returning false leaves the search action unconsumed, so the default editor
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public boolean useLightMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }//使用浅色的主题

    @Override
    public void initPresenter() {
        super.initPresenter();
        // setText runs here while searchEnabled is still true, so the watcher requests suggestions
        // and shows their list. openResult then hides that list and filters again.
        if (!TextUtils.isEmpty(keyword)) {//当用于搜索列表页面时直接展示搜索结果
            commonRecyclerLayout.setVisibility(View.GONE);
            searchResult.setVisibility(View.VISIBLE);
            mPresenter.filterKeyword(keyword);
            srarchEdit.setText(keyword);
            openResult(keyword, 0);
        }
    }

    @OnClick({R.id.srarch_back, R.id.search_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_button:
                openResult(srarchEdit.getText().toString(), 0);
                break;
            case R.id.srarch_back:
                exit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A non-empty stored text is a search still reported as open. It is reported as ended
        // (false) and cleared before the screen is destroyed.
        String contentId = SharedUtils.getString("/content/content/list", "");
        if (!TextUtils.isEmpty(contentId)) {
            SharedUtils.put("/content/content/list", "");
            StatReporter.reportSearch(contentId, false);
        }
        super.onDestroy();
    }

    @Override
    public FragmentManager getPageFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public SuperTabLayout getTabLayout() {
        return searchChannel;
    }

    @Override
    public ViewPager getViewPager() {
        return searchViewpager;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void openResult(String searchText, int position) {
        Logger.e("startSearch :" + searchText);
        // Empty text only shows a toast; nothing is stored or reported.
        if (TextUtils.isEmpty(searchText)) {
            ToastUtils.show(mContext, "请输入搜索内容");
        } else {
            // The flag is cleared before setText, so the watcher that setText fires skips the
            // suggestion request.
            searchEnabled = false;
            srarchEdit.setText(searchText);
            commonRecyclerLayout.setVisibility(View.GONE);
            searchResult.setVisibility(View.VISIBLE);
            mPresenter.filterKeyword(searchText);
            cpcRecycler.setVisibility(View.GONE);
            //上报上次的搜索内容
            String lastContent = SharedUtils.getString("/content/content/list", "");
            if (!TextUtils.isEmpty(lastContent)) {
                StatReporter.reportSearch(lastContent, false);
            }
            SharedUtils.put("/content/content/list", searchText);
            // Every caller in this class passes 0 as position.
            StatReporter.reportClick(position);
            StatReporter.reportSearch(searchText, true);
            //保存此次搜索内容
            mPresenter.saveKeyword(searchText);
        }
    }

    /**
     * 展示联想关键字列表
     *
     * @param cpc     搜索到的cpc关键字
     * @param adapter 需要适配的Adapter
     */
    @Override
    public void showKeywords(String cpc, BaseRecyclerAdapter adapter) {
        cpcRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        List<String> cpcList;
        // The text is captured now, so a later tap opens the text that was typed when the list was
        // built.
        final String typed = srarchEdit.getText().toString().trim();
        // cpc must not be null. An empty cpc gives a single entry built from the trimmed text; any
        // other value is parsed as a JSON array of strings.
        if (cpc.equals("")) {
            cpcList = new ArrayList<>();
            cpcList.add("搜索 “" + typed + "”");
        } else {
            cpcList = JSON.parseArray(cpc, String.class);
        }
        adapter.setDatas(cpcList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For that single entry the typed text itself is searched, not the label shown in
                // the list.
                openResult(cpc.equals("") ? typed : (String) adapter.getItem(position), 0);
            }
        });
        cpcRecycler.setAdapter(adapter);
    }

    @Override
    public void showEmpty(boolean hasData) {
    }

    /**
     * 改变点击的状态
     *
     * @param msg 内容
     */
    @Subscribe(thread = ThreadMode.MAIN_THREAD,
            tags = {@Tag(value = "/search/search/cpc")})
    public void changeClickState(String msg) {
        // Any message on this tag turns suggestion requests back on; its text is ignored.
        searchEnabled = true;
    }
}
