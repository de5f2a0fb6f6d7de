/*
 * A named subclass of Gson's TypeToken, so the generic list-of-topics type is captured at runtime
 * and can be passed wherever a type token is needed.
 */
package com.cyrodor.chuangyebao.ui.guide;

import com.cyrodor.chuangyebao.info.GuideTopicInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.google.gson.reflect.TypeToken;

/**
 * 随机话题列表的类型（WSListData&lt;GuideTopicInfo&gt;）
 */
public class WSListDataType extends TypeToken<WSListData<GuideTopicInfo>> {

	public WSListDataType(GuideTopicActivty activity) {
	}
}
