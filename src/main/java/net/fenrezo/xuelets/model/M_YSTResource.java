/*
 * Mutable data holder of seven string fields, each with a plain getter and setter that store and
 * return the value as given, with no validation.
 */
package net.fenrezo.xuelets.model;

public class M_YSTResource {
	private String ekCode;
	private String ekName;
	private String ekDesc;
	/**
	 * Kept as a plain string; nothing in this class links it to ekCode or checks its value.
	 */
	private String ekParentCode;
	/**
	 * The count and the percentage are both strings, so callers must parse them before doing
	 * arithmetic and must handle text that does not parse.
	 */
	private String childNum;
	private String percent;
	private String smallUrl;
	
	public String getEkCode() {
		return ekCode;
	}
	public void setEkCode(String ekCode) {
		this.ekCode = ekCode;
	}
	public String getEkName() {
		return ekName;
	}
	public void setEkName(String ekName) {
		this.ekName = ekName;
	}
	public String getEkDesc() {
		return ekDesc;
	}
	public void setEkDesc(String ekDesc) {
		this.ekDesc = ekDesc;
	}
	public String getEkParentCode() {
		return ekParentCode;
	}
	public void setEkParentCode(String ekParentCode) {
		this.ekParentCode = ekParentCode;
	}
	public String getChildNum() {
		return childNum;
	}
	public void setChildNum(String childNum) {
		this.childNum = childNum;
	}
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public String getSmallUrl() {
		return smallUrl;
	}
	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}
}
