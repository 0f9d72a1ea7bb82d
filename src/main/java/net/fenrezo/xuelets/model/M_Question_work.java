/*
 * Models one homework question together with the student's answer to it. Besides plain fields, it
 * builds an instance from an answer-detail entity, lazily picks a cache path for an audio
 * recording, and maps numeric scores to letter grades A to D while tracking the highest score
 * passed in. setMaxScore raises testMaxScore and getMaxScore reads it back, so the grade
 * getMaxScore reports depends on setMaxScore having been called first. The nested Answers,
 * ObjectiveAnswers and SyncClassInfo types hold the list entries.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.xuelets.ui.model.M_CommentInfos;

import net.fenrezo.commons.resourceselect.model.M_Resource;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.xuelets.model.re.RE_GetStudentAnswerDetail;

public class M_Question_work implements Serializable {
	private String answerId;
	private String answerStatus;
	private List<Answers> answers;
	private String bookId;
	private List<M_CommentInfos> commentInfos; //评价表
	private String isPraise; // 是否已点赞
	private boolean isTitle;
	private String lessonId;
	private List<ObjectiveAnswers> objectiveAnswers;
	private String praiseAmount; // 点赞数量
	private String queContent; // 问题内容
	private String queId; // 问题id
	private String queType;
	private String record; // 录音的路径
	private List<M_Resource> resources; // 试题配图
	private String score;
	private String scoreDesc; //app 需要简单的数字分数，这个字段对应A, B, C, D四个表示
	/**
	 * Compared against testMaxScore in getMaxScore; this class has no setter for it, so on a new
	 * instance it stays 0.
	 */
	private int scoreInt;
	private String subjectiveContent;
	private List<SyncClassInfo> syncClassInfos;
	private String tapeFileUrl;
	private String translation;
	private String usageTime;
	/**
	 * -1 means no score has been recorded yet; setMaxScore only ever raises it, and
	 * getScoreDesc(-1) yields an empty string.
	 */
	private int testMaxScore = -1;//最高分

	/**
	 * Returns null when entity is null; otherwise it returns a new instance whose id and type come
	 * from the arguments rather than from the entity. answerStatus is forced to "1" whatever the
	 * entity holds, and the answers and objectiveAnswers lists are the entity's own references,
	 * not copies. Fields not copied here, such as resources, commentInfos, translation and record,
	 * stay null.
	 */
	public static M_Question_work parseMQuestionWorkFromAnswerDetail(RE_GetStudentAnswerDetail.AnswerDetailEntity entity, String questionId, String qType) {
		M_Question_work question_work = null;

		if (entity != null) {
			question_work = new M_Question_work();
			question_work.setQueId(questionId);
			question_work.setQueType(qType);

			M_Question_work mQuestion_work = question_work;

			mQuestion_work.setAnswerId(entity.getAnswerId());
			mQuestion_work.setQueContent(entity.getQueContent());
			mQuestion_work.setTapeFileUrl(entity.getTapeFileUrl());
			mQuestion_work.setAnswerStatus("1");
			mQuestion_work.setScore(entity.getScore());
			mQuestion_work.setPraiseAmount(entity.getPraiseAmount());
			mQuestion_work.setUsageTime(entity.getUsageTime());
			mQuestion_work.setIsPraise(entity.getIsPraise());
			mQuestion_work.setSubjectiveContent(entity.getSubjectiveContent());
			mQuestion_work.setAnswers(entity.getAnswers());
			mQuestion_work.setObjectiveAnswers(entity.getObjectiveAnswers());

		}
		return question_work;
	}

	public String getAnswerId() {
		return answerId;
	}

	public String getAnswerStatus() {
		return answerStatus;
	}

	public List<Answers> getAnswers() {
		return answers;
	}

	public String getBookId() {
		return bookId;
	}

	public List<M_CommentInfos> getCommentInfos() {
		return commentInfos;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public String getLessonId() {
		return lessonId;
	}

	/**
	 * Parses score first, so a null or non-numeric score throws NumberFormatException even when
	 * the else branch would not use it. With scoreInt at 0 and no recorded maximum (testMaxScore
	 * -1), the first branch returns scoreDesc if it is set, else the grade of score, so score "90"
	 * gives "A". After setMaxScore(80), 0 < 80, so it returns getScoreDesc(80), which is "B".
	 */
	public String getMaxScore() {
		int i = Integer.valueOf(score);
		if (scoreInt >= testMaxScore) {
			return scoreDesc == null ? getScoreDesc(i) : scoreDesc;
		} else {
			return getScoreDesc(testMaxScore);
		}
	}

	public List<ObjectiveAnswers> getObjectiveAnswers() {
		return objectiveAnswers;
	}

	public String getPraiseAmount() {
		return praiseAmount;
	}

	public String getQueContent() {
		return queContent;
	}

	public String getQueId() {
		return queId;
	}

	public String getQueType() {
		return queType;
	}

	/**
	 * Lazy: on the first call with record null or empty, it asks CacheFileUtils for a new .wav
	 * file under /english and stores its path, so later calls return that same path until
	 * setRecord replaces it. The getter therefore has a side effect and is not a pure read.
	 */
	public String getRecord() {
		if (TextUtils.isEmpty(record)) {
			File cacheFile = CacheFileUtils.getNewFile("/english", ".wav");
			record = cacheFile.getPath();
		}
		return record;
	}

	public List<M_Resource> getResources() {
		return resources;
	}

	public String getScore() {
		return score;
	}

	/**
	 * Boundaries: above 85 is A, so 85 itself is B; 70 to 85 is B, 55 to 69 is C, 0 to 54 is D,
	 * and any negative value, such as the initial testMaxScore of -1, gives an empty string. The
	 * argument shadows the score field, which this method ignores.
	 */
	public String getScoreDesc(int score) {
		if (score > 85) {
			return "A";
		} else if (score >= 70) {
			return "B";
		} else if (score >= 55) {
			return "C";
		} else if (score >= 0) {
			return "D";
		} else {
			return "";
		}

	}

	public String getSubjectiveContent() {
		return subjectiveContent;
	}

	public List<SyncClassInfo> getSyncClassInfos() {
		return syncClassInfos;
	}

	public String getTapeFileUrl() {
		return tapeFileUrl;
	}

	public String getTranslation() {
		return translation;
	}

	public String getUsageTime() {
		return usageTime;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public void setAnswerStatus(String answerStatus) {
		this.answerStatus = answerStatus;
	}

	public void setAnswers(List<Answers> answers) {
		this.answers = answers;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setCommentInfos(List<M_CommentInfos> commentInfos) {
		this.commentInfos = commentInfos;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public void setIsTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	/**
	 * Records score only when it is strictly higher than the current maximum, but it returns the
	 * grade of the passed score, not of the maximum: with a maximum of 90, setMaxScore(60) keeps
	 * 90 and returns "C".
	 */
	public String setMaxScore(int score) {
		if (score > testMaxScore) {
			this.testMaxScore = score;
		}
		return getScoreDesc(score);
	}

	/**
	 * Works like the int version after parsing; a null or non-numeric string throws
	 * NumberFormatException before testMaxScore is touched.
	 */
	public String setMaxScore(String score) {
		int i = Integer.valueOf(score);
		if (i > testMaxScore) {
			this.testMaxScore = i;
		}
		return getScoreDesc(i);
	}

	public void setObjectiveAnswers(List<ObjectiveAnswers> objectiveAnswers) {
		this.objectiveAnswers = objectiveAnswers;
	}

	public void setPraiseAmount(String praiseAmount) {
		this.praiseAmount = praiseAmount;
	}

	public void setQueContent(String queContent) {
		this.queContent = queContent;
	}

	public void setQueId(String queId) {
		this.queId = queId;
	}

	public void setQueType(String queType) {
		this.queType = queType;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public void setResources(List<M_Resource> resources) {
		this.resources = resources;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setScoreDesc(String scoreDesc) {
		this.scoreDesc = scoreDesc;
	}

	public void setSubjectiveContent(String subjectiveContent) {
		this.subjectiveContent = subjectiveContent;
	}

	public void setSyncClassInfos(List<SyncClassInfo> syncClassInfos) {
		this.syncClassInfos = syncClassInfos;
	}

	public void setTapeFileUrl(String tapeFileUrl) {
		this.tapeFileUrl = tapeFileUrl;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public void setUsageTime(String usageTime) {
		this.usageTime = usageTime;
	}

    public static class Answers implements Serializable {
        private String answerId;
        private String answerContent;
        private String isCorrect;
        private String optinonTitle;
        private int judgement;
        private String answwerNum;

        public Answers() {
        }

        /**
         * Reads fields in a fixed order: answerId, answerContent, isCorrect, optinonTitle,
         * judgement as an int, then answwerNum. Whatever wrote the Parcel must have written the
         * same types in the same order, or values land in the wrong fields.
         */
        protected Answers(Parcel in) {
            answerId = in.readString();
            answerContent = in.readString();
            isCorrect = in.readString();
            optinonTitle = in.readString();
            judgement = in.readInt();
            answwerNum = in.readString();
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getAnswerId() {
            return answerId;
        }

        public String getAnswwerNum() {
            return answwerNum;
        }

        public String getIsCorrect() {
            return isCorrect;
        }

        public int getJudgement() {
            return judgement;
        }

        public String getOptinonTitle() {
            return optinonTitle;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setAnswwerNum(String answwerNum) {
            this.answwerNum = answwerNum;
        }

        public void setIsCorrect(String isCorrect) {
            this.isCorrect = isCorrect;
        }

        public void setJudgement(int judgement) {
            this.judgement = judgement;
        }

        public void setOptinonTitle(String optinonTitle) {
            this.optinonTitle = optinonTitle;
        }

        /**
         * Rebuilds an Answers from a Parcel through the protected constructor; newArray returns an
         * array of nulls of the requested size.
         */
        public static final Parcelable.Creator<Answers> CREATOR = new Parcelable.Creator<Answers>() {
            @Override
            public Answers createFromParcel(Parcel in) {
                return new Answers(in);
            }

            @Override
            public Answers[] newArray(int size) {
                return new Answers[size];
            }
        };
    }

    public static class ObjectiveAnswers implements Serializable {
        private String analysisAnswer;
        private String isRight;
        private String studentAnswer;

        public ObjectiveAnswers() {}

        /**
         * Reads studentAnswer first, then analysisAnswer, then isRight, which is not the
         * declaration order; the writing side must follow this read order.
         */
        protected ObjectiveAnswers(Parcel in) {
            studentAnswer = in.readString();
            analysisAnswer = in.readString();
            isRight = in.readString();
        }

        public String getAnalysisAnswer() {
            return analysisAnswer;
        }

        public String getIsRight() {
            return isRight;
        }

        public String getStudentAnswer() {
            return studentAnswer;
        }

        public void setAnalysisAnswer(String analysisAnswer) {
            this.analysisAnswer = analysisAnswer;
        }

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }

        public void setStudentAnswer(String studentAnswer) {
            this.studentAnswer = studentAnswer;
        }

        public static final Parcelable.Creator<ObjectiveAnswers> CREATOR = new Parcelable.Creator<ObjectiveAnswers>() {
            @Override
            public ObjectiveAnswers createFromParcel(Parcel in) {
                return new ObjectiveAnswers(in);
            }

            @Override
            public ObjectiveAnswers[] newArray(int size) {
                return new ObjectiveAnswers[size];
            }
        };
    }

    /**
     * A plain holder with no Parcel support, unlike the other two nested types; playCount is kept
     * as text.
     */
    public static class SyncClassInfo implements Serializable {
        private String gameName;
        private String knowledgeName;
        private String playCount;
        private String smallUrl;

        public String getGameName() {
            return gameName;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getSmallUrl() {
            return smallUrl;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
        }

    }

}
