/*
 * Holds the error code, message and data payload of the follow-up response;
 * QuestionCloselyActivity.setBundleData fills it from the raw JSON through JSONUtils.fromJson.
 */
package com.cyrodor.chuangyebao.ui.ask;

class BaseData {
	private int errcode;
	private String errmsg;
	private QuestionListData data;
	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public QuestionListData getData() {
		return data;
	}
	public void setData(QuestionListData data) {
		this.data = data;
	}
}
