/*
 * Holds one row of a question list, mixing int fields for ids, counts and codes with String fields
 * for text and time; every accessor just reads or writes its field with no checks or conversion.
 */
package com.cyrodor.chuangyebao.info;

public class QuestionItemInfo {
	/**
	 * The int fields start at 0 on a fresh instance while the String fields start as null, so an
	 * unset count reads as 0 but an unset title reads as null.
	 */
	private int question_id;
	private String title;
	private String time;
	private int view;
	private int answer_num;
	private String answer_status;
	private String status_str;
	private int state;
	private int is_verify;
	public int getAnswer_num() {
		return answer_num;
	}
	public String getAnswer_status() {
		return answer_status;
	}
	public int getIs_verify() {
		return is_verify;
	}
	public int getQuestion_id() {
		return question_id;
	}
	public int getState() {
		return state;
	}
	public String getStatus_str() {
		return status_str;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public int getView() {
		return view;
	}
	public void setAnswer_num(int answer_num) {
		this.answer_num = answer_num;
	}
	public void setAnswer_status(String answer_status) {
		this.answer_status = answer_status;
	}
	public void setIs_verify(int is_verify) {
		this.is_verify = is_verify;
	}
	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setView(int view) {
		this.view = view;
	}
}
