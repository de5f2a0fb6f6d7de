/*
 * Gson type token for a WSListData of InterestTopic; the subclass keeps the generic type readable
 * at runtime, and the activity argument is ignored.
 */
package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.info.InterestTopic;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.google.gson.reflect.TypeToken;

/**
 * 话题列表应答的类型（WSListData&lt;InterestTopic&gt;）
 */
public class Topic2MyTypeToken extends TypeToken<WSListData<InterestTopic>> {

	public Topic2MyTypeToken(TopicActivity2 activity) {
	}
}
