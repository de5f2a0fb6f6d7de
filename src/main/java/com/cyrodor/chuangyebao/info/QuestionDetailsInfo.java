/*
 * Holds one question's detail record as plain mutable fields, almost all of them Strings,
 * including the yes/no style flags, counts and ids, so callers compare and parse them as text
 * themselves. Every getter returns its field directly except getCircle_id, which rewrites an empty
 * circle id to "0" on read; no other field is checked, converted or defaulted. Setters store
 * whatever they receive, null included, and nothing here requires that any field is set before it
 * is read.
 */
package com.cyrodor.chuangyebao.info;

public class QuestionDetailsInfo {
	private String question_id;
	private String title;
	private String content;
	private String user_id;
	private String user_avatar;
	private String user_name;
	private String project_name;
	private String is_answer;
	private String is_verify;
	private String level_id;
	private String is_best;
	private String is_anonymous;
	private String state;
	private String user_home;
	private String circle_logo;
	private String circle_name;
	private String pic;
	/**
	 * The single pic String and the pics array are separate fields that nothing keeps in step;
	 * getPics hands back the stored array itself, so changes a caller makes to its elements show
	 * up in this object.
	 */
	private String[] pics;
	private String wapurl;
	/**
	 * answer_num is a String, not an int, so nothing here checks that it is numeric.
	 */
	private String answer_num;
	private String project_id;
	private String create_time;
	private String circle_id;
	private String is_question_self;
	private String is_answered_user;
	public String getAnswer_num() {
		return answer_num;
	}
	/**
	 * Normalizes lazily: an empty string is replaced by "0" and written back to the field, so
	 * after setCircle_id("") the first read returns "0" and so does every later one. A null id is
	 * not touched and comes back as null.
	 */
	public String getCircle_id() {
		if("".equals(circle_id)){
			circle_id = "0";
		}
		return circle_id;
	}
	public String getCircle_logo() {
		return circle_logo;
	}
	public String getCircle_name() {
		return circle_name;
	}
	public String getContent() {
		return content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getIs_anonymous() {
		return is_anonymous;
	}
	public String getIs_answer() {
		return is_answer;
	}
	public String getIs_answered_user() {
		return is_answered_user;
	}
	public String getIs_best() {
		return is_best;
	}
	public String getIs_question_self() {
		return is_question_self;
	}
	public String getIs_verify() {
		return is_verify;
	}
	public String getLevel_id() {
		return level_id;
	}
	public String getPic() {
		return pic;
	}
	public String[] getPics() {
		return pics;
	}
	public String getProject_id() {
		return project_id;
	}
	public String getProject_name() {
		return project_name;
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
	public String getUser_avatar() {
		return user_avatar;
	}
	public String getUser_home() {
		return user_home;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getWapurl() {
		return wapurl;
	}
	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}
	/**
	 * Stores the value unchanged; the empty-to-"0" rewrite happens only when getCircle_id is next
	 * called.
	 */
	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}
	public void setCircle_logo(String circle_logo) {
		this.circle_logo = circle_logo;
	}
	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setIs_anonymous(String is_anonymous) {
		this.is_anonymous = is_anonymous;
	}
	public void setIs_answer(String is_answer) {
		this.is_answer = is_answer;
	}
	public void setIs_answered_user(String is_answered_user) {
		this.is_answered_user = is_answered_user;
	}
	public void setIs_best(String is_best) {
		this.is_best = is_best;
	}
	public void setIs_question_self(String is_question_self) {
		this.is_question_self = is_question_self;
	}
	public void setIs_verify(String is_verify) {
		this.is_verify = is_verify;
	}
	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setPics(String[] pics) {
		this.pics = pics;
	}
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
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
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public void setUser_home(String user_home) {
		this.user_home = user_home;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}
}
