/*
 * Holds one question as a serializable bean: its text, type, ordering value, parent and solution
 * ids, video URL, and a list of answer options held in the nested AnswersEntity type. There is no
 * logic; getters and setters pass references and strings through unchanged.
 */
package net.fenrezo.xuelets.model;

import java.io.Serializable;
import java.util.List;

public class M_Question implements Serializable {
	/**
	 * Each entry is one option whose isCorrect flag is kept as a String, not a boolean, so callers
	 * must interpret its text themselves.
	 */
	private List<AnswersEntity> answers;
	private String content;
	private String parentId;
	private String qType;
	private String questionId;
	private String solution;
	private String solutionId;
	/**
	 * The order key is kept as text, and comparing two such strings sorts lexically, so "10" comes
	 * before "9" unless both are parsed first.
	 */
	private String sort;
	private String videoUrl;

	public List<AnswersEntity> getAnswers() {
		return answers;
	}

	public String getContent() {
		return content;
	}

	public String getParentId() {
		return parentId;
	}

	public String getQType() {
		return qType;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getSolution() {
		return solution;
	}

	public String getSolutionId() {
		return solutionId;
	}

	public String getSort() {
		return sort;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setAnswers(List<AnswersEntity> answers) {
		this.answers = answers;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setQType(String qType) {
		this.qType = qType;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public void setSolutionId(String solutionId) {
		this.solutionId = solutionId;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * Because this class is static and nested, its instances carry no reference to an enclosing
	 * M_Question and can be serialized or built on their own.
	 */
	public static class AnswersEntity implements Serializable {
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

}
