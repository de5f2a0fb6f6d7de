/*
 * A fixed list of the two pages. Each entry pairs a position with the fragment class to create for
 * it and its tab title, and adapters look entries up by position through fromPosition.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.adapter;

import com.cyrodor.chuangyebao.view.refreashtabview.fragment.ArticleFragmentDemo;
import com.cyrodor.chuangyebao.view.refreashtabview.fragment.QuestionFragmentDemo;
import com.cyrodor.chuangyebao.view.refreashtabview.fragment.ScrollTabHolderFragment;

/**
 * 话题详情的两页：帖子和问答。fragmentId 即页的位置。
 */
public enum PageAdapterTab {
    PAGE_TAB1(0, ArticleFragmentDemo.class, "帖子"),
    PAGE_TAB2(1, QuestionFragmentDemo.class, "问答");

    public final int fragmentId;
    public final Class<? extends ScrollTabHolderFragment> clazz;
    public final String title;

    PageAdapterTab(int fragmentId, Class<? extends ScrollTabHolderFragment> clazz, String title) {
        this.fragmentId = fragmentId;
        this.clazz = clazz;
        this.title = title;
    }

    /**
     * Scans all entries and matches on fragmentId, so the id decides the match, not the
     * declaration order.
     */
    public static PageAdapterTab fromPosition(int position) {
        for (PageAdapterTab tab : values()) {
            if (tab.fragmentId == position) {
                return tab;
            }
        }
        // Any position without an entry, such as 2 or -1, gives null, and callers that use the
        // result directly will throw.
        return null;
    }
}
