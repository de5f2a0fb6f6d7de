/*
 * Factory for one adoption-state tab of my answers. It only stores the state filter in the
 * arguments under the parent's key; loading is inherited.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.os.Bundle;

/**
 * 我的回答的一页，按采纳状态分：""全部，"1"被采纳，"0"待采纳；列表、缓存和翻页同 {@link MyAnswerFragmnet}
 */
public class AnswerListFragment extends MyAnswerFragmnet {

    public static AnswerListFragment newInstance(String state) {
        AnswerListFragment fragment = new AnswerListFragment();
        Bundle args = new Bundle();
        args.putString(Question_Answer_TYPE, state);
        fragment.setArguments(args);
        return fragment;
    }
}
