/*
 * Turns a tapped row into a detail screen for whichever fragment built the listener. The article
 * path reads the TopicDetailCardInfo at the tapped position, parses its article id to an int and
 * starts CardDetailActivity from the fragment. The question path reads a TopicDetailQuestionInfo
 * and starts PutQuestionDetailsActivity with "question_id" as a string extra. Both paths swallow
 * any exception, so a bad row opens nothing.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;
import com.cyrodor.chuangyebao.info.TopicDetailQuestionInfo;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;

/**
 * Opens the card detail for the tapped row, passing its article id as an int under "arc_id"; in
 * the question tab it opens the question detail instead.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Exactly one of fragment and owner is non-null, set by whichever constructor ran; onItemClick
     * branches on owner.
     */
    final ArticleFragmentDemo fragment;
    private final QuestionFragmentDemo owner;

    ItemClickListener(ArticleFragmentDemo articleFragmentDemo) {
        fragment = articleFragmentDemo;
        owner = null;
    }

    ItemClickListener(QuestionFragmentDemo owner) {
        fragment = null;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner != null) {
            onQuestionClick(parent, position);
            return;
        }
        try {
            Intent intent = new Intent(fragment.mActivity, CardDetailActivity.class);
            Bundle bundle = new Bundle();
            // Read through the parent, so a row with no card or with a non-numeric article id ends
            // in the catch and nothing opens.
            TopicDetailCardInfo cardInfo = (TopicDetailCardInfo) parent.getItemAtPosition(position);
            bundle.putInt("arc_id", Integer.parseInt(cardInfo.getArticle_id()));
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void onQuestionClick(AdapterView<?> parent, int position) {
		try {
			Intent intent = new Intent(owner.mActivity,PutQuestionDetailsActivity.class);
			TopicDetailQuestionInfo data = ( TopicDetailQuestionInfo) parent.getItemAtPosition(position);
			// String.valueOf makes the extra a string whatever type getQuestion_id returns.
			intent.putExtra("question_id", String.valueOf( data.getQuestion_id() ) );
			owner.mActivity.startActivity(intent );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
