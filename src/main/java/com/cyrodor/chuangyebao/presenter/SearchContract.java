/*
 * Runs a search screen with two parts: a section list of recent and hot searches, and a tabbed
 * pager of result pages, one per entry of the search_types array. onStart builds both list
 * adapters and the pages, then loadData fetches the hot list. refreshHistory rebuilds the section
 * list by reading up to five newest stored searches and appending the cached hot rows, and each
 * change to history or hot data ends with that call. Row taps open results through the view,
 * tagging history rows 2 and hot rows 3, while filterKeyword forwards a new keyword to all result
 * pages. Suggestions for typed text come from searchCpc and are shown with keywordAdapter.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.SearchInfo;
import com.cyrodor.chuangyebao.bean.SearchSetion;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BasePresenter2;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BaseView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.fragment.SearchResultFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerSectionAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.widget.SuperTabLayout;

public interface SearchContract {

    /**
     * Gives the presenter its tab layout, pager, fragment manager and start keyword, and receives
     * suggestion text and result requests.
     */
    interface SearchView extends BaseView {
        void showKeywords(String keywords, BaseRecyclerAdapter keywordsAdapter);
        void openResult(String keyword, int from);
        String getKeyword();
        SuperTabLayout getTabLayout();
        ViewPager getViewPager();
        FragmentManager getPageFragmentManager();
    }

    class SearchPresenter extends BasePresenter2<SearchView> {

        private SuperTabLayout tabLayout;
        private ViewPager viewPager;
        private SearchPagerAdapter pagerAdapter;

        private SearchSectionAdapter sectionAdapter;
        private SearchKeywordAdapter keywordAdapter;

        /**
         * Header plus ranked hot rows from the last successful reply; null after an error, so
         * refreshHistory then shows history only.
         */
        private List<SearchSetion> hotSections;
        private List<String> searchTypes;
        /**
         * Same order as searchTypes, which also supply the tab titles.
         */
        private List<SearchResultFragment> fragments;

        @Override
        public void onStart() {
            super.onStart();
            sectionAdapter = new SearchSectionAdapter(mActivity);
            keywordAdapter = new SearchKeywordAdapter(mContext);
            setAdapterWithLoadMore(sectionAdapter, false);

            tabLayout = mView.getTabLayout();
            viewPager = mView.getViewPager();

            String keyword = mView.getKeyword();
            // The array's order decides tab order; the switch below maps indices 0 to 5 onto the
            // type names given to each page, in that order.
            searchTypes = Arrays.asList(mActivity.getResources().getStringArray(R.array.search_types));
            fragments = new ArrayList<>();
            for (int i = 0; i < searchTypes.size(); i ++) {
                SearchResultFragment fragment = null;
                switch (i) {
                    case 0:
                        fragment = SearchResultFragment.newInstance("all", keyword);
                        break;
                    case 1:
                        fragment = SearchResultFragment.newInstance("article", keyword);
                        break;
                    case 2:
                        fragment = SearchResultFragment.newInstance("video", keyword);
                        break;
                    case 3:
                        fragment = SearchResultFragment.newInstance("question", keyword);
                        break;
                    case 4:
                        fragment = SearchResultFragment.newInstance("project", keyword);
                        break;
                    case 5:
                        fragment = SearchResultFragment.newInstance("user", keyword);
                        break;
                    default:
                        break;
                }

                fragments.add(fragment);
            }
            pagerAdapter = new SearchPagerAdapter(mView.getPageFragmentManager(), fragments, searchTypes);
            viewPager.setAdapter(pagerAdapter);
            // A limit equal to the page count keeps every page alive beside the current one, so
            // tab switches do not rebuild them.
            viewPager.setOffscreenPageLimit(searchTypes.size());
            // Tab titles come from SearchPagerAdapter.getPageTitle, which reads searchTypes.
            tabLayout.setupWithViewPager(viewPager);
            // The section list is filled when the hot reply, or its error, reaches refreshHistory.
            loadData();
        }

        @Override
        public void loadData() {
            // Only the hot list is fetched over the network; history comes from the local database
            // inside refreshHistory.
            loadHotSearch();
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        public void loadKeywordSuggestions(String keyword) {
            ApiClient.searchCpc(keyword, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    handleSuggestions(data);
                }

                public void handleSuggestions(String data) {
                    if (mView != null) {
                        // A reply of exactly "[]" becomes an empty string, the same value sent on
                        // error, so the view gets one signal for no suggestions.
                        if (data.equals("[]")) {
                            mView.showKeywords("", keywordAdapter);
                        } else {
                            mView.showKeywords(data, keywordAdapter);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                @Override
                public void onError(String errMsg) {
                    super.onError(errMsg);
                    showMessage(errMsg);
                    // Suggestions are cleared on failure too, so earlier ones are not left on
                    // screen.
                    if (mView != null) {
                        mView.showKeywords("", keywordAdapter);
                    }
                }
            });
        }

        private void loadHotSearch() {
            ApiClient.getHotSearch(new ResultCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> data) {
                    applyHotSearch(data);
                }

                public void applyHotSearch(List<String> data) {
                    // The list is reused between replies: cleared rather than replaced, then
                    // refilled.
                    if (hotSections == null) {
                        hotSections = new ArrayList<>();
                    } else {
                        hotSections.clear();
                    }
                    if (data != null && data.size() > 0) {
                        // Header first, then one row per keyword with its rank i. The section
                        // adapter shows rank 0 as the hot icon and others as i + 1, so the third
                        // keyword has index 2 and shows 3.
                        hotSections.add(new SearchSetion(false, true, "热门搜索"));
                        for (int i = 0; i < data.size(); i ++) {
                            SearchInfo search = new SearchInfo();
                            search.keyword = data.get(i);
                            hotSections.add(new SearchSetion(false, i, search));
                        }
                    }
                    // Runs for an empty reply as well, so history still shows with no hot block.
                    refreshHistory();
                }

                @Override
                public void onError(String errMsg) {
                    super.onError(errMsg);
                    // Dropping the cache leaves the hot block out of the next rebuild instead of
                    // showing rows from an earlier reply.
                    hotSections = null;
                    refreshHistory();
                }
            });
        }

        public void saveKeyword(String keyword) {
            SearchInfo search = new SearchInfo();
            search.keyword = keyword;
            // The timestamp is the sort key refreshHistory uses to put the newest search first.
            search.create_time = System.currentTimeMillis();
            DbManager.getInstance().save(search);
            refreshHistory();
        }

        private void refreshHistory() {
            List<SearchSetion> datas = new ArrayList<>();
            // Newest first, by create_time descending.
            List<SearchInfo> searches = DbManager.getInstance().query(new QueryBuilder(SearchInfo.class).appendOrderDescBy("create_time"));
            if (searches != null && searches.size() > 0) {
                datas.add(new SearchSetion(true, true, "搜索历史"));
                // Caps history at five rows: with 7 stored searches the list gets a header plus
                // the first 5; with 3 it gets a header plus 3.
                int size = searches.size() < 5 ? searches.size() : 5;
                for (int i = 0; i < size; i ++) {
                    datas.add(new SearchSetion(true, 0, searches.get(i)));
                }
            }
            if (hotSections != null && hotSections.size() > 0) {
                // Hot rows always follow history, and the adapter's list is replaced whole on each
                // call.
                datas.addAll(hotSections);
            }
            sectionAdapter.setDatas(datas);
        }

        @Override
        public void onItemClick2(int position) {
            SearchSetion section = sectionAdapter.getItem(position);
            // Header rows do nothing. History rows pass 2 and hot rows 3 as the source to
            // openResult, both with the row's keyword.
            if (!section.isHeader) {
                mView.openResult(((SearchInfo)section.t).keyword, section.isLoca ? 2 : 3);
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            // These ids are only registered on history rows and the history header in
            // SearchSectionAdapter, so both deletions touch stored searches only.
            switch (view.getId()) {
                case R.id.iv_search_keyword:
                    SearchInfo search = sectionAdapter.getItem(position).t;
                    // Removes that one stored search, then rebuilds so its row disappears.
                    DbManager.getInstance().delete(search);
                    refreshHistory();
                    break;
                case R.id.iv_search_setion:
                    // Deletes every stored SearchInfo, which empties the whole history section.
                    DbManager.getInstance().delete(SearchInfo.class);
                    refreshHistory();
                    break;
                default:
                    break;
            }
        }

        public void filterKeyword(String keyword) {
            // Pushes the keyword to each page held in the list, including pages not on screen.
            for (SearchResultFragment fragment : fragments) {
                fragment.search(keyword);
            }
        }
    }

    /**
     * Serves the fragment list built in onStart; it does not create pages itself.
     */
    class SearchPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private List<SearchResultFragment> fragments;
        private List<String> titles;

        public SearchPagerAdapter(FragmentManager fm, List<SearchResultFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public SearchResultFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Without titles every tab gets an empty label.
            return titles == null ? "" : titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt then.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Binds the mixed list from refreshHistory, with one layout for header rows and one for
     * keyword rows.
     */
    class SearchSectionAdapter extends BaseRecyclerSectionAdapter<SearchSetion> {

        public SearchSectionAdapter(Context context) {
            super(context, R.layout.item_search_setion, R.layout.item_search_keyword, null);
        }

        @Override
        protected void setHeadData(ViewHolderHelper helper, int position, SearchSetion entity) {
            bindHeader(helper, position, entity);
        }

        protected void bindHeader(ViewHolderHelper helper, int position, SearchSetion entity) {
            helper.setText(R.id.tv_search_setion, entity.header);
            // Only the history header shows the clear-all icon and reports its clicks; the hot
            // header hides it.
            if (entity.isLoca) {
                helper.setVisibility(R.id.iv_search_setion, true);
                helper.setItemChildClickListener(R.id.iv_search_setion);
            } else {
                helper.setVisibility(R.id.iv_search_setion, false);
            }
        }

        @Override
        protected void setContentData(ViewHolderHelper helper, int position, SearchSetion entity) {
            bindContent(helper, position, entity);
        }

        protected void bindContent(ViewHolderHelper helper, int position, SearchSetion entity) {
            helper.setText(R.id.tv_search_keyword, ((SearchInfo)entity.t).keyword);
            // Both branches set the same views, so a row bound earlier as the other kind of entry
            // does not keep that look.
            if (entity.isLoca) {
                helper.setVisibility(R.id.iv_search_line, true);
                helper.setVisibility(R.id.iv_search_keyword, true);
                helper.setVisibility(R.id.iv_search_index, true);
                helper.setVisibility(R.id.tv_search_index, false);
                helper.setItemChildClickListener(R.id.iv_search_keyword);
                helper.setImageResource(R.id.iv_search_index, R.drawable.time);
            } else {
                helper.setVisibility(R.id.iv_search_line, false);
                helper.setVisibility(R.id.iv_search_keyword, false);
                helper.setVisibility(R.id.iv_search_index, false);
                helper.setVisibility(R.id.tv_search_index, true);
                // Ranks are shown 1-based: index 0 would read 1, but case 0 below hides the number
                // and shows the hot icon instead.
                helper.setText(R.id.tv_search_index, String.valueOf(entity.index + 1));
                helper.setTextColor(R.id.tv_search_index, ContextCompat.getColor(mContext, R.color.myTextBlack));
                // Ranks 1 and 2, shown as 2 and 3, get their own backgrounds and light text; later
                // ranks get a plain background and keep the dark text set above.
                switch (entity.index) {
                    case 0:
                        helper.setVisibility(R.id.iv_search_index, true);
                        helper.setVisibility(R.id.tv_search_index, false);
                        helper.setImageResource(R.id.iv_search_index, R.drawable.hot);
                        break;
                    case 1:
                        helper.setBackgroundRes(R.id.tv_search_index, R.drawable.shape_8_ff6600);
                        helper.setTextColor(R.id.tv_search_index, ContextCompat.getColor(mContext, R.color.colorLight));
                        break;
                    case 2:
                        helper.setBackgroundRes(R.id.tv_search_index, R.drawable.shape_8_ff9900);
                        helper.setTextColor(R.id.tv_search_index, ContextCompat.getColor(mContext, R.color.colorLight));
                        break;
                    default:
                        helper.setBackgroundRes(R.id.tv_search_index, R.drawable.shape_8_eeeeee);
                        break;
                }
            }
        }
    }

    /**
     * Lists typed-text suggestions using the keyword row layout, with the search icon in place of
     * a rank and the delete icon hidden.
     */
    class SearchKeywordAdapter extends BaseRecyclerAdapter<String> {

        public SearchKeywordAdapter(Context context) {
            super(context, R.layout.item_search_keyword);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, String keyword) {
            bindKeyword(helper, position, keyword);
        }

        protected void bindKeyword(ViewHolderHelper helper, int position, String keyword) {
            helper.setImageResource(R.id.iv_search_index, R.drawable.serach_icon);
            helper.setVisibility(R.id.iv_search_keyword, false);
            helper.setVisibility(R.id.tv_search_index, false);
            helper.setText(R.id.tv_search_keyword, keyword);
        }
    }
}
