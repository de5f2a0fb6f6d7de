/*
 * Holds one card in a topic detail list, mixing String fields for ids and counts with int fields
 * for is_hot and is_new; only getUsername does more than return its field.
 */
package com.cyrodor.chuangyebao.info;

public class TopicDetailCardInfo {
	private String article_id;
	/**
	 * is_hot and is_new default to 0 on a new instance, whereas the String fields default to null.
	 */
	private int is_hot;
	private String agree_num;
	private String answer_num;
	private String title;
	private String time;
	private String is_pic;
	private String username;
	private int is_new;
	public String getAgree_num() {
		return agree_num;
	}
	public String getAnswer_num() {
		return answer_num;
	}
	public String getArticle_id() {
		return article_id;
	}
	public int getIs_hot() {
		return is_hot;
	}
	public int getIs_new() {
		return is_new;
	}
	public String getIs_pic() {
		return is_pic;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Replaces a null username with "" and stores it, so this getter never returns null.
	 */
	public String getUsername() {
		if(username == null){
			username = "";
		}
		return username;
	}
	public void setAgree_num(String agree_num) {
		this.agree_num = agree_num;
	}
	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}
	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
	public void setIs_pic(String is_pic) {
		this.is_pic = is_pic;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
