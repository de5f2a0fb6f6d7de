/*
 * Orders topics by circle id compared as numbers, so "9" comes before "10". If either id of a pair
 * is not a number, that pair falls back to string order, where "10" comes before "9".
 */
package com.cyrodor.chuangyebao.ui.guide;

import com.cyrodor.chuangyebao.info.GuideTopicInfo;

import java.util.Comparator;

/**
 * 话题按 circle_id 从小到大排（数字 id 按数值比）
 */
public class TopicOrderComparator implements Comparator<GuideTopicInfo> {

	public TopicOrderComparator(GuideTopicActivty activity) {
	}

	@Override
	public int compare(GuideTopicInfo a, GuideTopicInfo b) {
		try {
			return Long.compare(Long.parseLong(a.getCircle_id()), Long.parseLong(b.getCircle_id()));
		} catch (NumberFormatException e) {
			return String.valueOf(a.getCircle_id()).compareTo(String.valueOf(b.getCircle_id()));
		}
	}
}
