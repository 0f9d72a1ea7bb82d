/*
 * Holds a list of StudentWorkDetailEntity records, one per question, each with string fields for
 * the question, timing, counts, score and a recording URL, plus a list of ObjectiveAnswersEntity
 * answers. The entity's compareTo orders records by queType read as an integer, so sorting the
 * list groups questions by ascending numeric type. Values that look numeric are kept as Strings,
 * and compareTo is the only place that parses one.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStudentWorkDetail extends RE_Result {

	private List<StudentWorkDetailEntity> studentWorkDetail;

	public void setStudentWorkDetail(List<StudentWorkDetailEntity> studentWorkDetail) {
		this.studentWorkDetail = studentWorkDetail;
	}

	public List<StudentWorkDetailEntity> getStudentWorkDetail() {
		return studentWorkDetail;
	}

	/**
	 * The entity is static nested, so instances exist without an enclosing
	 * RE_GetStudentWorkDetail.
	 */
	public static class StudentWorkDetailEntity implements Comparable<StudentWorkDetailEntity> {
		private String queId;
		private String queType;
		private String queContent;
		private String usageTime;
		private String playCount;
		private String score;
		private String praiseAmount;
		private String commentAmount;
		private String tapeFileUrl;
		private List<ObjectiveAnswersEntity> objectiveAnswers;

		public void setQueId(String queId) {
			this.queId = queId;
		}

		public void setQueType(String queType) {
			this.queType = queType;
		}

		public void setQueContent(String queContent) {
			this.queContent = queContent;
		}

		public void setUsageTime(String usageTime) {
			this.usageTime = usageTime;
		}

		public void setPlayCount(String playCount) {
			this.playCount = playCount;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setPraiseAmount(String praiseAmount) {
			this.praiseAmount = praiseAmount;
		}

		public void setCommentAmount(String commentAmount) {
			this.commentAmount = commentAmount;
		}

		public void setTapeFileUrl(String tapeFileUrl) {
			this.tapeFileUrl = tapeFileUrl;
		}

		public void setObjectiveAnswers(List<ObjectiveAnswersEntity> objectiveAnswers) {
			this.objectiveAnswers = objectiveAnswers;
		}

		public String getQueId() {
			return queId;
		}

		public String getQueType() {
			return queType;
		}

		public String getQueContent() {
			return queContent;
		}

		public String getUsageTime() {
			return usageTime;
		}

		public String getPlayCount() {
			return playCount;
		}

		public String getScore() {
			return score;
		}

		public String getPraiseAmount() {
			return praiseAmount;
		}

		public String getCommentAmount() {
			return commentAmount;
		}

		public String getTapeFileUrl() {
			return tapeFileUrl;
		}

		public List<ObjectiveAnswersEntity> getObjectiveAnswers() {
			return objectiveAnswers;
		}

		/**
		 * The answer type is static so it can be built on its own, and its isRight value is text,
		 * not a boolean.
		 */
		public static class ObjectiveAnswersEntity {
			private String studentAnswer;
			private String isRight;

			public void setStudentAnswer(String studentAnswer) {
				this.studentAnswer = studentAnswer;
			}

			public void setIsRight(String isRight) {
				this.isRight = isRight;
			}

			public String getStudentAnswer() {
				return studentAnswer;
			}

			public String getIsRight() {
				return isRight;
			}
		}

		/**
		 * Only queType is compared, so two entities of the same type are equal whatever their
		 * other fields hold. For example, "3" against "10" gives -1, while plain string comparison
		 * would put "10" first. Under a stable sort such as Collections.sort, entities of equal
		 * type keep their incoming order.
		 */
		@Override
		public int compareTo(StudentWorkDetailEntity entity) {
			// The result starts at 0, so equal types and any parse failure both report equality.
			int result = 0;
			try {
				// Integer.parseInt throws NumberFormatException on null, empty, spaced or
				// non-numeric text, and a null entity throws NullPointerException on the next
				// line; both land in the catch below.
				int temp = Integer.parseInt(this.getQueType());
				int toCamperTemp = Integer.parseInt(entity.getQueType());
				// Explicit comparisons avoid the int overflow that temp - toCamperTemp could hit
				// for values far apart, such as Integer.MAX_VALUE against -1.
				if (temp > toCamperTemp) {
					result = 1;
				} else if (temp < toCamperTemp) {
					result = -1;
				}
			} catch (Exception e) {
				// The error is printed and swallowed, leaving result at 0, so an unparsable type
				// compares as equal.
				e.printStackTrace();
			}
			return result;
		}
	}
}
