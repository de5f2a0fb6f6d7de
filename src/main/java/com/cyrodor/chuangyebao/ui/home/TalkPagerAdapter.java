/*
 * Pager adapter for the talk screen; it passes the activity as context and the fragment list up to
 * TabPagerAdapter and adds no behavior.
 */
package com.cyrodor.chuangyebao.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 大家说的两页：最热、最新
 */
public class TalkPagerAdapter extends TabPagerAdapter {

	public TalkPagerAdapter(EverybodyTalkActivity activity, FragmentManager fm, List<Fragment> fragments) {
		super(activity, fm, fragments);
	}
}
