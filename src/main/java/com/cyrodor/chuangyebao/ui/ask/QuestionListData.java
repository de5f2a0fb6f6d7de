/*
 * Payload under "data" in the follow-up response. QuestionCloselyActivity.setBundleData compares
 * the string flags with "1" to choose the input bar visibility, scanType, atype and edit mode. It
 * keeps the last-answer, relation and target values for the next post and shows appends as the
 * list. The title reads question_user_name separately from the raw JSON.
 */
package com.cyrodor.chuangyebao.ui.ask;

import com.cyrodor.chuangyebao.info.QuestionCloselyInfo;

import java.util.List;

class QuestionListData {
	private String question_user_name;
	/**
	 * "1" when the viewer asked the question; this sets atype 1 and shows the input bar.
	 */
	private String is_question_self;
	/**
	 * "1" when the viewer answered; gives atype 2 unless is_question_self is also "1".
	 */
	private String is_answer_self;
	private String is_answer;
	/**
	 * "1" switches the next post into edit mode.
	 */
	private String is_edit;
	/**
	 * Sent as answer_id when posting in edit mode, and copied onto the local entry.
	 */
	private String last_answer_id;
	/**
	 * Sent as atype in edit mode in place of the role-based value.
	 */
	private String last_atype;
	/**
	 * Sent with every follow-up post.
	 */
	private String target_id;
	/**
	 * Sent with every follow-up post.
	 */
	private String relation_id;
	private String is_ask;
	/**
	 * When present on a page-1 load, becomes askList itself.
	 */
	private List<QuestionCloselyInfo> appends;
	
	public String getQuestion_user_name() {
		return question_user_name;
	}

	public void setQuestion_user_name(String question_user_name) {
		this.question_user_name = question_user_name;
	}
	
	public String getIs_question_self() {
		return is_question_self;
	}
	public void setIs_question_self(String is_question_self) {
		this.is_question_self = is_question_self;
	}
	public String getIs_answer_self() {
		return is_answer_self;
	}
	public void setIs_answer_self(String is_answer_self) {
		this.is_answer_self = is_answer_self;
	}
	public String getIs_answer() {
		return is_answer;
	}
	public void setIs_answer(String is_answer) {
		this.is_answer = is_answer;
	}
	public String getIs_edit() {
		return is_edit;
	}
	public void setIs_edit(String is_edit) {
		this.is_edit = is_edit;
	}
	public String getLast_answer_id() {
		return last_answer_id;
	}
	public void setLast_answer_id(String last_answer_id) {
		this.last_answer_id = last_answer_id;
	}
	public String getLast_atype() {
		return last_atype;
	}
	public void setLast_atype(String last_atype) {
		this.last_atype = last_atype;
	}
	public String getTarget_id() {
		return target_id;
	}
	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}
	public String getRelation_id() {
		return relation_id;
	}
	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}
	public String getIs_ask() {
		return is_ask;
	}
	public void setIs_ask(String is_ask) {
		this.is_ask = is_ask;
	}
	public List<QuestionCloselyInfo> getAppends() {
		return appends;
	}
	public void setAppends(List<QuestionCloselyInfo> appends) {
		this.appends = appends;
	}

}
