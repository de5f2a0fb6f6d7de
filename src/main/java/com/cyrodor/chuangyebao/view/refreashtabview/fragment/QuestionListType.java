/*
 * Captures the generic type WSQuestionListData of TopicDetailQuestionInfo as a Gson TypeToken, so
 * JSONUtils.fromJson can build the typed question list.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.google.gson.reflect.TypeToken;
import com.cyrodor.chuangyebao.info.TopicDetailQuestionInfo;
import com.cyrodor.chuangyebao.info.manager.WSQuestionListData;

class QuestionListType extends TypeToken<WSQuestionListData<TopicDetailQuestionInfo>> {
	private final QuestionFragmentDemo owner;

	QuestionListType(QuestionFragmentDemo owner) {
		super();
		this.owner = owner;
	}
}
