/*
 * Lists the stories of one circle through the paged list base class. The circle id given to
 * newInstance is sent with every page request, and replies are parsed as a list of story info. A
 * tap opens the story's URL in the web screen, together with its title, intro and picture.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cyrodor.chuangyebao.adapter.StoryAdapter;
import com.cyrodor.chuangyebao.info.StoryInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 一个圈子的创业故事，点一篇在网页里打开（可分享）
 */
public class CircleStoryFragment extends PagedListFragment<StoryInfo> {
    /**
     * Argument key shared by newInstance and newRequest. Both must use it for the id to arrive.
     */
    private static final String CIRCLE_ID = "CIRCLE_ID";

    /**
     * Use this factory instead of the bare constructor: newRequest reads the circle id from the
     * arguments on every page.
     */
    public static CircleStoryFragment newInstance(String circleId) {
        CircleStoryFragment fragment = new CircleStoryFragment();
        Bundle args = new Bundle();
        args.putString(CIRCLE_ID, circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    ApiRequest newRequest(int page) {
        ApiRequest request = new ApiRequest("story.list");
        request.addParam("method", request.getMethod());
        request.addParam("circle_id", getArguments().getString(CIRCLE_ID));
        // Pages count from 1. The base class passes 1 on the first load and on pull-down, and
        // currentPage + 1 on pull-up.
        request.addParam("page", String.valueOf(page));
        return request;
    }

    @Override
    BaseAdapter newAdapter(List<StoryInfo> list) {
        return new StoryAdapter(mActivity, list);
    }

    @Override
    TypeToken<WSListData<StoryInfo>> listType() {
        return new TypeToken<WSListData<StoryInfo>>() {
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The story is taken from the adapter at tap time, so it matches the row currently shown.
        StoryInfo info = (StoryInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(mActivity, WebActivity.class);
        // Only the title, URL, intro and picture of the story are passed on, bundled into one
        // WebInfo extra.
        intent.putExtra("TAG_WEB_INFO", new WebInfo(info.getTitle(), info.getUrl(), info.getIntro(), info.getPic(), true));
        startActivity(intent);
    }
}
