package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyrodor.chuangyebao.info.TopicDetailQuestionInfo;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {

	private final QuestionFragmentDemo owner;

	ItemClickListener(QuestionFragmentDemo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any failure, such as a cast or a null item, is only logged and no activity starts.
		try {
			Intent in = new Intent(owner.mActivity,PutQuestionDetailsActivity.class);
			// Positions count the header rows, so the item comes from the adapter view. A
			// non-question row ends in the catch.
			TopicDetailQuestionInfo data = ( TopicDetailQuestionInfo) parent.getItemAtPosition(position);
			in.putExtra("question_id", String.valueOf( data.getQuestion_id() ) );
			owner.mActivity.startActivity(in );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
