package net.fenrezo.xuelets.model;

import java.io.Serializable;

/**
 * One answer option. isCorrect is a String, so correctness checks compare text rather than a
 * boolean.
 */
public class M_Question$AnswersEntity implements Serializable {
	private String answerContent;
	private String answerId;
	private String isCorrect;

	public String getAnswerContent() {
		return answerContent;
	}

	public String getAnswerId() {
		return answerId;
	}

	public String getIsCorrect() {
		return isCorrect;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public void setIsCorrect(String isCorrect) {
		this.isCorrect = isCorrect;
	}

}
