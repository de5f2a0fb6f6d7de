/*
 * Holds one article search result, with ints for the id, counts and flag values and Strings for
 * title, time and username; only getUsername does more than return its field.
 */
package com.cyrodor.chuangyebao.info;

public class SearchArticleInfo {
	private int article_id;
	private int is_hot;
	private int agree_num;
	private int answer_num;
	private String title;
	private String time;
	private int is_pic;
	private String username;
	private int is_new;
	public int getAgree_num() {
		return agree_num;
	}
	public int getAnswer_num() {
		return answer_num;
	}
	public int getArticle_id() {
		return article_id;
	}
	public int getIs_hot() {
		return is_hot;
	}
	public int getIs_new() {
		return is_new;
	}
	public int getIs_pic() {
		return is_pic;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Turns a null username into "" and stores it, so callers reading through this getter never
	 * get null; later calls return the same empty string until setUsername changes it.
	 */
	public String getUsername() {
		if(username == null){
			username = "";
		}
		return username;
	}
	public void setAgree_num(int agree_num) {
		this.agree_num = agree_num;
	}
	public void setAnswer_num(int answer_num) {
		this.answer_num = answer_num;
	}
	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}
	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
	public void setIs_pic(int is_pic) {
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
