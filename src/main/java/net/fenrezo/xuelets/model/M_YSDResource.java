/*
 * Mutable data holder of seven string fields, each with a getter and setter that store and return
 * the value unchanged. No field is validated or converted, so numeric-looking values such as the
 * order and the score stay as text.
 */
package net.fenrezo.xuelets.model;

public class M_YSDResource {
	private String enId;
	private String enWord;
	private String chWord;
	private String fileUrl;
	private String ekCode;
	private String eOrder;
	private String score;
	
	public String getEnId() {
		return enId;
	}
	public void setEnId(String enId) {
		this.enId = enId;
	}
	public String getEnWord() {
		return enWord;
	}
	public void setEnWord(String enWord) {
		this.enWord = enWord;
	}
	public String getChWord() {
		return chWord;
	}
	public void setChWord(String chWord) {
		this.chWord = chWord;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getEkCode() {
		return ekCode;
	}
	public void setEkCode(String ekCode) {
		this.ekCode = ekCode;
	}
	/**
	 * The accessor names keep the field's lowercase e after get and set, as geteOrder and
	 * seteOrder, instead of capitalising it.
	 */
	public String geteOrder() {
		return eOrder;
	}
	public void seteOrder(String eOrder) {
		this.eOrder = eOrder;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
}
