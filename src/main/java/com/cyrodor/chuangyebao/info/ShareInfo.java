/*
 * Carries the title, summary, target link and image link used for a share, trimming the summary
 * once when the object is built.
 */
package com.cyrodor.chuangyebao.info;

import com.cyrodor.chuangyebao.utils.StringUtils;

import java.io.Serializable;

public class ShareInfo implements Serializable{
	private String title;
	private String content;
	private String targetUrl;
	private String imgUrl;
	
	/**
	 * Content is converted to plain text and cut to its first 50 chars, so 80 chars become 50;
	 * blank content or any exception falls back to the title.
	 */
	public ShareInfo(String title, String content, String targetUrl, String imgUrl){
		this.title = title;
		try{
			if(StringUtils.isBlank(content)){
				this.content = title;
			}else{
				content = StringUtils.toPlainText(content);
				if(content.length() <= 50){
					this.content = content;
				}else{
					this.content = content.substring(0, 50);
				}
			}
		}catch(Exception ex){
			this.content = title;
		}
		this.targetUrl = targetUrl;
		this.imgUrl = imgUrl;
	}
	
	public String getContent() {
		return content;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Bypasses the constructor's trimming and stores the text as given.
	 */
	public void setContent(String content) {
		this.content = content;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
