/*
 * Handles the hot-article response started by initRetieData. Failure, no network or a response
 * that fails checkData calls onComplete with false as its last argument. Otherwise, if "data" is
 * exactly "[]", the empty view is shown; any other value goes to setHotListBundle. Then onComplete
 * gets true.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.view.View;

import com.cyrodor.chuangyebao.ui.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class HotCallback extends RequestCallback {
    final ArticleFragmentDemo fragment;
    private final int page;
    private final boolean isRefresh;

    HotCallback(ArticleFragmentDemo articleFragmentDemo, int page, boolean isRefresh) {
        fragment = articleFragmentDemo;
        this.page = page;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onFailure() {
        fragment.onComplete(fragment.mListView, isRefresh, false);
    }

    @Override
    public void onNoNetwork() {
        fragment.onComplete(fragment.mListView, isRefresh, false);
    }

    @Override
    public void onSuccess(String response) {
        if (fragment.checkData(response)) {
            try {
                JSONObject dataJson = new JSONObject(response);
                // With the "" default, a missing data key is not "[]" and still reaches
                // setHotListBundle; an empty JSON array prints as "[]".
                if (!"[]".equals(dataJson.optString("data", ""))) {
                    fragment.setHotListBundle(response, page);
                } else {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so a response that passed checkData always
            // completes the refresh state.
            fragment.onComplete(fragment.mListView, isRefresh, true);
        } else {
            fragment.onComplete(fragment.mListView, isRefresh, false);
        }
    }
}
