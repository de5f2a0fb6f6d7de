package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;

/**
 * Opens the card detail for the tapped row, passing its article id as an int under "arc_id".
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final ArticleFragmentDemo fragment;

    ItemClickListener(ArticleFragmentDemo articleFragmentDemo) {
        fragment = articleFragmentDemo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(fragment.mActivity, CardDetailActivity.class);
            Bundle _bundle = new Bundle();
            // The position counts header rows too, so getItemAtPosition is used rather than
            // indexing `list`.
            TopicDetailCardInfo cardInfo = (TopicDetailCardInfo) parent.getItemAtPosition(position);
            _bundle.putInt("arc_id", Integer.parseInt(cardInfo.getArticle_id()));
            intent.putExtras(_bundle);
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
