/*
 * Holds a submission summary for one piece of work: counts, rates, average time and accuracy, all
 * as strings. It also holds the list of submitting M_Students and a list of ScoreInfosEntity
 * buckets, each pairing a scoreType with an amount. Both the outer class and the bucket type
 * implement Serializable, so the whole object can be passed as one serialized value.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Students;

/**
 * Java serialization needs every non-transient field reachable from here, including the M_Students
 * elements, to be serializable at runtime; otherwise writing fails with NotSerializableException.
 */
public class RE_GetSubmitStudents extends RE_Result implements Serializable {
	private String isGetWork;
	private String finishRate;
	private String studentAmount;
	private String submitAmount;
	private String answerAvgTime;
	private String accuracy;
	private List<M_Students> submitStudents;
	private List<ScoreInfosEntity> scoreInfos;

	public String getFinishRate() {
		return finishRate;
	}

	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}

	public void setSubmitStudents(List<M_Students> submitStudents) {
		this.submitStudents = submitStudents;
	}

	public List<M_Students> getSubmitStudents() {
		return submitStudents;
	}

	public void setIsGetWork(String isGetWork) {
		this.isGetWork = isGetWork;
	}

	public void setStudentAmount(String studentAmount) {
		this.studentAmount = studentAmount;
	}

	public void setSubmitAmount(String submitAmount) {
		this.submitAmount = submitAmount;
	}

	public void setAnswerAvgTime(String answerAvgTime) {
		this.answerAvgTime = answerAvgTime;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getIsGetWork() {
		return isGetWork;
	}

	public String getStudentAmount() {
		return studentAmount;
	}

	public String getSubmitAmount() {
		return submitAmount;
	}

	public String getAnswerAvgTime() {
		return answerAvgTime;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public List<ScoreInfosEntity> getScoreInfos() {
		return scoreInfos;
	}

	public void setScoreInfos(List<ScoreInfosEntity> scoreInfos) {
		this.scoreInfos = scoreInfos;
	}

	/**
	 * The bucket type is static nested so that its serialized form does not pull in an enclosing
	 * instance, and its amount is text, not a number.
	 */
	public static class ScoreInfosEntity implements Serializable {
		private String scoreType;
		private String amount;

		public String getScoreType() {
			return scoreType;
		}

		public void setScoreType(String scoreType) {
			this.scoreType = scoreType;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}
	}
}
