/*
 * Holds one record of a search result in fifteen String fields, such as custid, custname, address,
 * telephone, homepage, logo and description. Getters and setters copy values in and out with no
 * checks, so is_vip, reg_time and areaid stay as raw text and may be null or empty.
 */
package com.cyrodor.chuangyebao.info;

public class SearchQiyeInfo {
	private String address;
	private String custname;
	private String trade;
	private String logo;
	private String reg_time;
	private String custid;
	/**
	 * trade, trade_name and trade_ are three independent fields with their own accessors; setting
	 * one never changes the others, so callers must read the one they filled.
	 */
	private String trade_name;
	private String linkman;
	private String areaid;
	/**
	 * is_vip is a String rather than a boolean, so any test on it has to compare text.
	 */
	private String is_vip;
	private String trade_;
	private String description;
	private String telephone;
	/**
	 * description and introduce are also separate fields, with no fallback from one to the other.
	 */
	private String introduce;
	private String homepage;
	public String getAddress() {
		return address;
	}
	public String getAreaid() {
		return areaid;
	}
	public String getCustid() {
		return custid;
	}
	public String getCustname() {
		return custname;
	}
	public String getDescription() {
		return description;
	}
	public String getHomepage() {
		return homepage;
	}
	public String getIntroduce() {
		return introduce;
	}
	public String getIs_vip() {
		return is_vip;
	}
	public String getLinkman() {
		return linkman;
	}
	public String getLogo() {
		return logo;
	}
	public String getReg_time() {
		return reg_time;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getTrade() {
		return trade;
	}
	public String getTrade_() {
		return trade_;
	}
	public String getTrade_name() {
		return trade_name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public void setCustid(String custid) {
		this.custid = custid;
	}
	public void setCustname(String custname) {
		this.custname = custname;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public void setTrade_(String trade_) {
		this.trade_ = trade_;
	}
	public void setTrade_name(String trade_name) {
		this.trade_name = trade_name;
	}
}
