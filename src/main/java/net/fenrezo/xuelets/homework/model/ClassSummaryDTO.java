/*
 * Summary of one unit's results for a class. It holds the target score and its description,
 * punitName, the unit's name and id, a status code, and three per-student lists for submitted,
 * overdue and unpaid students. Fields are private and reached only through plain getters and
 * setters. The lists are stored and returned as given, so callers share the same list objects.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

public class ClassSummaryDTO {
	private int aimScore; // 目标分数
	private String aimScoreContext; // 达标分数描述
	/**
	 * No field is initialized, so each list stays null until its setter is called.
	 */
	private List<SmartWorkStatisticsDTO> overdueStuList;
	private String punitName;
	private int status;
	private List<SmartWorkStatisticsDTO> submitStuList;
	private String unitId;
	private String unitName;
	private List<SmartWorkStatisticsDTO> unpaidStuList;

	public int getAimScore() {
		return this.aimScore;
	}

	public String getAimScoreContext() {
		return this.aimScoreContext;
	}

	public List<SmartWorkStatisticsDTO> getOverdueStuList() {
		return this.overdueStuList;
	}

	public String getPunitName() {
		return this.punitName;
	}

	public int getStatus() {
		return this.status;
	}

	public List<SmartWorkStatisticsDTO> getSubmitStuList() {
		return this.submitStuList;
	}

	public String getUnitId() {
		return this.unitId;
	}

	public String getUnitName() {
		return this.unitName;
	}

	public List<SmartWorkStatisticsDTO> getUnpaidStuList() {
		return this.unpaidStuList;
	}

	public void setAimScore(int aimScoreA) {
		this.aimScore = aimScoreA;
	}

	public void setAimScoreContext(String aimScoreContextA) {
		this.aimScoreContext = aimScoreContextA;
	}

	public void setOverdueStuList(List<SmartWorkStatisticsDTO> overdueStuListA) {
		this.overdueStuList = overdueStuListA;
	}

	public void setPunitName(String punitNameA) {
		this.punitName = punitNameA;
	}

	public void setStatus(int statusA) {
		this.status = statusA;
	}

	public void setSubmitStuList(List<SmartWorkStatisticsDTO> submitStuListA) {
		this.submitStuList = submitStuListA;
	}

	public void setUnitId(String unitIdA) {
		this.unitId = unitIdA;
	}

	public void setUnitName(String unitNameA) {
		this.unitName = unitNameA;
	}

	public void setUnpaidStuList(List<SmartWorkStatisticsDTO> unpaidStuListA) {
		this.unpaidStuList = unpaidStuListA;
	}
}
