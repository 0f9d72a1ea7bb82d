/*
 * Mutable holder pairing a question id with a status string; both are stored and returned
 * unchanged by plain accessors.
 */
package net.fenrezo.xuelets.model;

public class M_AnswerInfo {
	private String queId;
	private String rwStatus;
	public String getQueId() {
		return queId;
	}
	public void setQueId(String queId) {
		this.queId = queId;
	}
	public String getRwStatus() {
		return rwStatus;
	}
	public void setRwStatus(String rwStatus) {
		this.rwStatus = rwStatus;
	}
}
