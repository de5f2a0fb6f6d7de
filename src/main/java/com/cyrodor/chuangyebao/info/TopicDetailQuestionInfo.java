/*
 * Holds one question entry shown under a topic, with thirteen String fields covering ids, counts,
 * user details, picture data and times; each accessor reads or writes its field directly with no
 * checks or defaults.
 */
package com.cyrodor.chuangyebao.info;

public class TopicDetailQuestionInfo {
	private String question_id;
	private String title;
	private String answer_num;
	private String user_id;
	private String username;
	private String home_url;
	private String avatar;
	private String circle_id;
	private String last_answer_time;
	private String state;
	/**
	 * pic and is_pic are independent fields: setting is_pic neither requires nor produces a pic
	 * value, and nothing keeps the two consistent.
	 */
	private String pic;
	private String is_pic;
	/**
	 * views and answer_num are counts stored as text, so a caller must parse them before doing
	 * arithmetic; a non-numeric value is not caught here.
	 */
	private String views;
	public String getAnswer_num() {
		return answer_num;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getCircle_id() {
		return circle_id;
	}
	public String getHome_url() {
		return home_url;
	}
	public String getIs_pic() {
		return is_pic;
	}
	public String getLast_answer_time() {
		return last_answer_time;
	}
	public String getPic() {
		return pic;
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
	/**
	 * Unlike TopicDetailCardInfo.getUsername, this getter returns null when no username was set.
	 */
	public String getUsername() {
		return username;
	}
	public String getViews() {
		return views;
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
	public void setIs_pic(String is_pic) {
		this.is_pic = is_pic;
	}
	public void setLast_answer_time(String last_answer_time) {
		this.last_answer_time = last_answer_time;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	public void setViews(String views) {
		this.views = views;
	}
	
}
