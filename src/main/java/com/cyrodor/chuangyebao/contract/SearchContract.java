/*
 * Groups the search screen's view interface, its presenter and three adapters. On start, the
 * presenter builds one SearchFragment per entry of the search_types array, binds them to a
 * ViewPager and TabLayout, and then fetches hot keywords. The keyword list in sectionAdapter is
 * always rebuilt by refreshSearchList: stored history comes first, newest first and capped at
 * five, then the cached hot-keyword rows. Saving, deleting and each hot-keyword reply all end
 * there. Typed suggestions come from loadCpcWords and go to the view with cpcAdapter, while search
 * pushes a keyword to every tab fragment.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.RecyclerListContract;
import android.content.Context;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.bean.SearchInfo;
import com.cyrodor.chuangyebao.bean.SearchSetion;
import com.cyrodor.chuangyebao.view.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerSectionAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;

public interface SearchContract {
    /**
     * The presenter pulls the tab layout, pager, fragment manager and starting keyword from here
     * in onStart, and pushes selections and suggestion text back.
     */
    interface SearchView extends RecyclerListContract.RecyclerListView {
        TabLayout getTabLayout();

        ViewPager getViewPager();

        FragmentManager getSupportFragmentManager();

        String getKeyword();

        /**
         * Receives the keyword of a tapped non-header row from the history or hot list.
         */
        void onKeywordSelected(String keyword);

        /**
         * Gets the raw suggestion text, or an empty string when there are none or the request
         * failed, along with the adapter that should render it.
         */
        void showKeywords(String data, BaseRecyclerAdapter adapter);
    }

    class SearchPresenter extends RecyclerListContract.RecyclerListPresenter<SearchView> {
        private TabLayout tabLayout;
        private ViewPager viewPager;
        private SearchAdapter sectionAdapter;
        private SearchCpcAdapter cpcAdapter;
        private ChannelPagerFragmentAdapter pagerAdapter;

        /**
         * Tab titles from resources; fragments is index-aligned with it, so tab i shows
         * fragments.get(i) under title types.get(i).
         */
        private List<String> types;
        private List<SearchFragment> fragments;
        /**
         * Cached hot-keyword rows, header included, kept so every history refresh can re-append
         * them; null after a failed fetch.
         */
        private List<SearchSetion> sections;

        @Override
        public boolean isAutoRefresh() {
            return false;
        }

        /**
         * Order matters here: both adapters must exist before setAdapterWithLoadMore and before
         * loadData, whose reply calls refreshSearchList on sectionAdapter. The types and fragments
         * lists must also be filled before the pager adapter is built from them.
         */
        @Override
        public void onStart() {
            super.onStart();
            sectionAdapter = new SearchAdapter(mActivity);
            cpcAdapter = new SearchCpcAdapter(mContext);
            setAdapterWithLoadMore(sectionAdapter, false);
            tabLayout = mView.getTabLayout();
            viewPager = mView.getViewPager();
            String keyword = mView.getKeyword();
            // Tab position picks the search type in the switch below; for example, index 2 creates
            // a "video" fragment with the current keyword.
            types = Arrays.asList(mActivity.getResources().getStringArray(R.array.search_types));
            fragments = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                SearchFragment fragment = null;
                switch (i) {
                    case 0:
                        fragment = SearchFragment.newInstance("all", keyword);
                        break;
                    case 1:
                        fragment = SearchFragment.newInstance("article", keyword);
                        break;
                    case 2:
                        fragment = SearchFragment.newInstance("video", keyword);
                        break;
                    case 3:
                        fragment = SearchFragment.newInstance("question", keyword);
                        break;
                    case 4:
                        fragment = SearchFragment.newInstance("project", keyword);
                        break;
                    case 5:
                        fragment = SearchFragment.newInstance("user", keyword);
                        break;
                }
                fragments.add(fragment);
            }
            // The pager adapter holds these same lists, so the titles come straight from the types
            // array.
            pagerAdapter = new ChannelPagerFragmentAdapter(mView.getSupportFragmentManager(), fragments, types);
            viewPager.setAdapter(pagerAdapter);
            // A limit equal to the tab count keeps every tab's page retained instead of destroyed
            // when it goes off screen.
            viewPager.setOffscreenPageLimit(types.size());
            tabLayout.setupWithViewPager(viewPager);
            // A zero height hides the tab underline.
            tabLayout.setSelectedTabIndicatorHeight(0);
            loadData();
        }

        /**
         * Only the hot list is fetched remotely; history is local and is read inside
         * refreshSearchList.
         */
        @Override
        public void loadData() {
            loadHotKeywords();
        }

        /**
         * Requests suggestions for the typed keyword and passes the reply text to the view
         * unparsed.
         */
        public void loadCpcWords(String keyword) {
            ApiClient.searchCpc(keyword, new ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    showCpcWords(data);
                }

                public void showCpcWords(String txt) {
                    // The view may already be detached when the reply arrives, so nothing is shown
                    // then.
                    if (SearchPresenter.this.mView != null) {
                        // An empty JSON array is turned into an empty string, so the view sees one
                        // value for "no suggestions".
                        if (txt.equals("[]")) {
                            SearchPresenter.this.mView.showKeywords("", cpcAdapter);
                        } else {
                            SearchPresenter.this.mView.showKeywords(txt, cpcAdapter);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Reports the end of the request to the base presenter.
                    SearchPresenter.this.onFinishAsync();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // On failure the message is shown and the suggestion list is cleared with an
                    // empty string.
                    SearchPresenter.this.showMessage(msg);
                    if (SearchPresenter.this.mView != null) {
                        SearchPresenter.this.mView.showKeywords("", cpcAdapter);
                    }
                }
            });
        }


        /**
         * The reply is turned into section rows and cached in sections, then the list is redrawn.
         */
        private void loadHotKeywords() {
            ApiClient.getHotSearch(new ApiCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> data) {
                    showHotKeywords(data);
                }

                public void showHotKeywords(List<String> words) {
                    // The list is reused across replies; clearing it first stops hot rows from
                    // piling up on repeated loads.
                    if (sections == null) {
                        sections = new ArrayList<>();
                    } else {
                        sections.clear();
                    }
                    // A null or empty reply leaves sections empty, so only history is shown.
                    if (words != null && words.size() > 0) {
                        // false marks the header as remote, so SearchAdapter hides the clear-all
                        // icon.
                        sections.add(new SearchSetion(false, true, "热门搜索"));
                        for (int i = 0; i < words.size(); i++) {
                            SearchInfo info = new SearchInfo();
                            info.keyword = words.get(i);
                            // The position i drives the rank badge: 0 gets the hot icon, 1 and 2
                            // get coloured badges, and the rest get grey.
                            sections.add(new SearchSetion(false, i, info));
                        }
                    }
                    refreshSearchList();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // With sections null, the refresh shows history alone.
                    sections = null;
                    refreshSearchList();
                }
            });
        }

        /**
         * Stamps the current time so the new entry sorts first under the descending create_time
         * order in refreshSearchList.
         */
        public void saveKeyword(String keyword) {
            SearchInfo info = new SearchInfo();
            info.keyword = keyword;
            info.create_time = System.currentTimeMillis();
            DbManager.getInstance().save(info);
            refreshSearchList();
        }

        /**
         * A new list is built each time and handed to the adapter. For example, with 7 stored
         * searches and 10 hot words: 1 header + 5 history rows + 11 hot rows = 17 rows.
         */
        private void refreshSearchList() {
            List<SearchSetion> data = new ArrayList<>();
            List<SearchInfo> infos = DbManager.getInstance().query(new QueryBuilder<>(SearchInfo.class).appendOrderDescBy("create_time"));
            if (infos != null && infos.size() > 0) {
                // true marks local rows, so the header shows the clear-all icon and each row shows
                // its delete icon.
                data.add(new SearchSetion(true, true, "搜索历史"));
                int len = infos.size() < 5 ? infos.size() : 5; //  只展示最近 5 个搜索结果
                for (int i = 0; i < len; i++) {
                    // Index 0 is only a placeholder here; history rows do not use their index.
                    data.add(new SearchSetion(true, 0, infos.get(i)));
                }
            }
            if (sections != null && sections.size() > 0) {
                data.addAll(sections);
            }
            sectionAdapter.setDatas(data);
        }

        @Override
        public void onItemClick2(int position) {
            SearchSetion item = sectionAdapter.getItem(position);
            // Header rows carry no keyword, so taps on them are ignored.
            if (!item.isHeader) {
                mView.onKeywordSelected(item.t.keyword);
            }
        }

        @Override
        public void onItemChildClick2(View v, int position) {
            SearchSetion item = null;
            switch (v.getId()) {
                // Only history rows register this child click, so item.t is a stored record and
                // deleting it removes that one entry.
                case R.id.iv_search_keyword:
                    item = sectionAdapter.getItem(position);
                    DbManager.getInstance().delete(item.t);
                    refreshSearchList();
                    break;
                case R.id.iv_search_setion:
                    // Registered only on the history header; it deletes every stored SearchInfo
                    // record, and the refresh leaves just the hot rows.
                    DbManager.getInstance().delete(SearchInfo.class);
                    refreshSearchList();
                    break;
            }
        }

        /**
         * Sends the keyword to each tab's fragment in pager order.
         */
        public void search(String keyword) {
            for (SearchFragment fragment : fragments) {
                fragment.search(keyword);
            }
        }

    }

    /**
     * Uses a header layout and a keyword-row layout; isLoca on each item picks history styling
     * (true) or hot styling (false).
     */
    class SearchAdapter extends BaseRecyclerSectionAdapter<SearchSetion> {

        public SearchAdapter(Context ctx) {
            super(ctx, R.layout.item_search_setion,
                    R.layout.item_search_keyword, null);
        }

        @Override
        protected void setHeadData(ViewHolderHelper holder, int position, SearchSetion item) {
            holder.setText(R.id.tv_search_setion, item.header);
            if (item.isLoca) {
                holder.setVisibility(R.id.iv_search_setion, true);
                holder.setItemChildClickListener(R.id.iv_search_setion);
            } else {
                holder.setVisibility(R.id.iv_search_setion, false);
            }
        }

        @Override
        protected void setContentData(ViewHolderHelper holder, int position, SearchSetion item) {
            holder.setText(R.id.tv_search_keyword, item.t.keyword);
            // History rows show a clock icon, a divider and a delete button, and hide the rank
            // number.
            if (item.isLoca) {
                holder.setVisibility(R.id.iv_search_line, true);
                holder.setVisibility(R.id.iv_search_keyword, true);
                holder.setVisibility(R.id.iv_search_index, true);
                holder.setVisibility(R.id.tv_search_index, false);
                holder.setItemChildClickListener(R.id.iv_search_keyword);
                holder.setImageResource(R.id.iv_search_index, R.drawable.time);
            } else {
                holder.setVisibility(R.id.iv_search_line, false);
                holder.setVisibility(R.id.iv_search_keyword, false);
                holder.setVisibility(R.id.iv_search_index, false);
                holder.setVisibility(R.id.tv_search_index, true);
                // Ranks are shown 1-based, so index 0 displays "1".
                holder.setText(R.id.tv_search_index, String.valueOf(item.index + 1));
                // The text colour is reset before the switch because holders are recycled; the
                // default case only sets a background and relies on this reset.
                holder.setTextColor(R.id.tv_search_index, ContextCompat.getColor(mContext, R.color.myTextBlack));
                switch (item.index) {
                    // The top hot row swaps its number for the hot icon.
                    case 0:
                        holder.setVisibility(R.id.iv_search_index, true);
                        holder.setVisibility(R.id.tv_search_index, false);
                        holder.setImageResource(R.id.iv_search_index, R.drawable.hot);
                        break;
                    case 1:
                        holder.setBackgroundRes(R.id.tv_search_index, R.drawable.shape_8_ff6600);
                        holder.setTextColor(R.id.tv_search_index, ContextCompat.getColor(mContext, R.color.colorLight));
                        break;
                    case 2:
                        holder.setBackgroundRes(R.id.tv_search_index, R.drawable.shape_8_ff9900);
                        holder.setTextColor(R.id.tv_search_index, ContextCompat.getColor(mContext, R.color.colorLight));
                        break;
                    default:
                        holder.setBackgroundRes(R.id.tv_search_index, R.drawable.shape_8_eeeeee);
                        break;
                }
            }
        }
    }

    /**
     * Reuses the keyword row layout for suggestions: a search icon on the left, and no delete
     * button or rank number.
     */
    class SearchCpcAdapter extends BaseRecyclerAdapter<String> {
        public SearchCpcAdapter(Context ctx) {
            super(ctx, R.layout.item_search_keyword);
        }

        @Override
        protected void setItemData(ViewHolderHelper holder, int position, String item) {
            holder.setImageResource(R.id.iv_search_index, R.drawable.serach_icon);
            holder.setVisibility(R.id.iv_search_keyword, false);
            holder.setVisibility(R.id.tv_search_index, false);
            holder.setText(R.id.tv_search_keyword, item);
        }
    }

    /**
     * Serves a fixed list of SearchFragments with optional titles.
     */
    class ChannelPagerFragmentAdapter extends FragmentStatePagerAdapter {
        private List<SearchFragment> fragments;
        private List<String> titles;

        public ChannelPagerFragmentAdapter(FragmentManager fm, List<SearchFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        public SearchFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int i) {
            return getFragment(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // A null title list gives blank tab labels.
            return titles == null ? "" : titles.get(i);
        }

        /**
         * POSITION_NONE makes ViewPager treat every page as removed on notifyDataSetChanged, so
         * the pages are rebuilt from getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
