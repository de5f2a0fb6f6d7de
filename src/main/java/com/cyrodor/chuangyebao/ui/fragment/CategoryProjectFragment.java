package com.cyrodor.chuangyebao.ui.fragment;

/**
 * 推荐给我（分行业标签的一版）的一个行业下的项目，同 {@link CategoryFragment}
 */
public class CategoryProjectFragment extends CategoryFragment {
}
