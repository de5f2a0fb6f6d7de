/*
 * Factory for one adoption-state tab of my questions. It only stores the state filter in the
 * arguments under the parent's key; loading is inherited.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.os.Bundle;

/**
 * 我的提问的一页，按采纳状态分：""全部，"1"已采纳，"0"待采纳；列表、缓存和翻页同 {@link MyQuestionFragment}
 */
public class QuestionListFragment extends MyQuestionFragment {

    public static QuestionListFragment newInstance(String state) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle args = new Bundle();
        args.putString(Question_Answer_TYPE, state);
        fragment.setArguments(args);
        return fragment;
    }
}
