/*
 * Holds one search result for a question, with every field, counts and ids included, kept as a
 * String; accessors read and write the fields directly with no checks or defaults.
 */
package com.cyrodor.chuangyebao.info;

public class SearchWendaInfo {
	private String question_id;
	private String title;
	/**
	 * answer_num is text, so sorting or adding answer counts requires parsing it first, and a
	 * non-numeric value is not caught here.
	 */
	private String answer_num;
	private String user_id;
	private String username;
	private String home_url;
	private String avatar;
	private String circle_id;
	private String last_answer_time;
	private String state;
	public String getAnswer_num() {
		return answer_num;
	}
	public String getAvatar() {
		return avatar;
	}
	/**
	 * Unlike QuestionDetailsInfo.getCircle_id, this getter does not turn an empty id into "0"; it
	 * returns the field as stored, empty or null included.
	 */
	public String getCircle_id() {
		return circle_id;
	}
	public String getHome_url() {
		return home_url;
	}
	public String getLast_answer_time() {
		return last_answer_time;
	}
	public String getQuestion_id() {
		return question_id;
	}
	public String getState() {
		return state;
	}
	public String getTitle() {
		return title;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUsername() {
		return username;
	}
	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}
	public void setHome_url(String home_url) {
		this.home_url = home_url;
	}
	public void setLast_answer_time(String last_answer_time) {
		this.last_answer_time = last_answer_time;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
