/*
 * Holds one homework question and a student's answer to it as a Serializable bean, with nested
 * holders for choice options, objective answers and linked class content. A static factory fills
 * it from an answer-detail response entity. Besides plain accessors, it keeps a running best score
 * in testMaxScore, which dealMaxScore, both setMaxScore overloads and getMaxScore share and map to
 * a letter grade. It also lazily makes a path for a .wav recording.
 */
package net.fenrezo.xuelets.homework.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * Every field is non-transient, including testMaxScore and the cached record path, so Java
 * serialization carries them along and a deserialized copy keeps its running best and its
 * recording path.
 */
public class M_Question_work implements Serializable {
    private String queId;
    private String queType;
    private String queContent;
    private String tapeFileUrl;
    private String answerId;
    private List<Answers> answers;
    private List<ObjectiveAnswers> objectiveAnswers;
    private List<M_Resource> resources;
    private List<M_CommentInfos> commentInfos;
    private String score;
    private String answerStatus;
    private String praiseAmount;
    private String isPraise;
    private String usageTime;
    private String subjectiveContent;
    private List<M_Resource> queFile;// 学生作答---题目文件

    private String bookId;
    private String lessonId;

    private String translation;
    private List<SyncClassInfo> syncClassInfos;

    private String scoreDesc;
    private int scoreInt;
    private String record;

    /**
     * Returns null when data is null. Otherwise it copies the answer fields from data, but queId
     * and queType come from the arguments instead. Resources, comment infos, queFile, book and
     * lesson ids, translation and sync class infos stay null. The two answer lists are stored as
     * the entity's getters return them.
     */
    public static M_Question_work parseMQuestionWorkFromAnswerDetail(RE_GetStudentAnswerDetail.AnswerDetailEntity data, String queId, String queType) {
        if (data == null) {
            return null;
        }

        M_Question_work m_question_work = new M_Question_work();
        m_question_work.setQueId(queId);
        m_question_work.setQueType(queType);
        m_question_work.setAnswerId(data.getAnswerId());
        m_question_work.setQueContent(data.getQueContent());
        m_question_work.setTapeFileUrl(data.getTapeFileUrl());
        // The status is always set to "1" here, whatever the entity holds.
        m_question_work.setAnswerStatus("1");
        m_question_work.setScore(data.getScore());
        m_question_work.setPraiseAmount(data.getPraiseAmount());
        m_question_work.setUsageTime(data.getUsageTime());
        m_question_work.setIsPraise(data.getIsPraise());
        m_question_work.setSubjectiveContent(data.getSubjectiveContent());
        m_question_work.setAnswers(data.getAnswers());
        m_question_work.setObjectiveAnswers(data.getObjectiveAnswers());
        return m_question_work;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Running best score shared by dealMaxScore, both setMaxScore overloads and getMaxScore. The
     * value -1 means nothing is recorded yet, and getMaxScoreDesc turns it into an empty string.
     */
    private int testMaxScore = -1;

    /**
     * Maps a level code to a fixed top score: "1" gives 100 (A), "2" gives 85 (B), "3" gives 69
     * (C) and "4" gives 54 (D). The value is assigned, not maxed, so it replaces any higher score
     * recorded before. Any other integer leaves testMaxScore as it was and returns it. A null or
     * non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    public int dealMaxScore(String score) {  //处理总分成绩
        switch (Integer.valueOf(score)) {
            case 1:
                testMaxScore = 100;
                break;
            case 2:
                testMaxScore = 85;
                break;
            case 3:
                testMaxScore = 69;
                break;
            case 4:
                testMaxScore = 54;
                break;
        }
        // Passing testMaxScore to itself cannot raise it, and the returned letter is discarded, so
        // this call leaves the result unchanged.
        setMaxScore(testMaxScore);
        return testMaxScore;
    }

    /**
     * Parses score and raises the running best if score is higher, then returns the letter for
     * this score itself, not for the best. Example: with a best of 90, "60" leaves the best at 90
     * and returns "C". Throws NumberFormatException on a null or non-numeric string.
     */
    public String setMaxScore(String score) {  //处理做题分数
        int s = Integer.valueOf(score);
        if (s > testMaxScore) {
            testMaxScore = s;
        }
        return getMaxScoreDesc(s);
    }

    /**
     * Unlike the String overload, this returns the letter of the running best after the update.
     * Example: with a best of 90, passing 60 returns "A".
     */
    public String setMaxScore(int score) {
        if (score > testMaxScore) {
            testMaxScore = score;
        }
        return getMaxScoreDesc(testMaxScore);
    }

    public String getMaxScore() {
        return getMaxScoreDesc(testMaxScore);
    }

    /**
     * Bands: above 85 is A, 70 to 85 is B, 55 to 69 is C and 0 to 54 is D. Any negative value,
     * including the starting -1, gives an empty string.
     */
    public String getMaxScoreDesc(int maxScore) {
        if (maxScore > 85) {
            return "A";
        } else if (maxScore >= 70) {
            return "B";
        } else if (maxScore >= 55) {
            return "C";
        } else if (maxScore >= 0) {
            return "D";
        }
        return "";
    }


    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }


    /**
     * On first use, asks XLFileManager for a path under the Temp data type's "english" folder,
     * named by a fresh sequence number plus ".wav", and caches it. Later calls return the same
     * path until setRecord stores null or an empty string; the next call after that makes a new
     * one.
     */
    public String getRecord() {
        if (TextUtils.isEmpty(record)) {
            record = XLFileManager.getFile(XLDataType.Temp, "english", DateTimeUtil.generateSequenceNo() + ".wav");
        }
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    private boolean isTitle;

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public List<SyncClassInfo> getSyncClassInfos() {
        return syncClassInfos;
    }

    public void setSyncClassInfos(List<SyncClassInfo> syncClassInfos) {
        this.syncClassInfos = syncClassInfos;
    }

    public static class SyncClassInfo implements Serializable {
        private String smallUrl;
        private String knowledgeName;
        private String gameName;
        private String playCount;


        public String getSmallUrl() {
            return smallUrl;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getPlayCount() {
            return playCount;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public List<Answers> getAnswers() {
        return answers;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getAnswers.
     */
    public void setAnswers(List<Answers> answers) {
        this.answers = answers;
    }

    public List<ObjectiveAnswers> getObjectiveAnswers() {
        return objectiveAnswers;
    }

    public void setObjectiveAnswers(List<ObjectiveAnswers> objectiveAnswers) {
        this.objectiveAnswers = objectiveAnswers;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public List<M_CommentInfos> getCommentInfos() {
        return commentInfos;
    }

    public void setCommentInfos(List<M_CommentInfos> commentInfos) {
        this.commentInfos = commentInfos;
    }


    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getPraiseAmount() {
        return praiseAmount;
    }

    public void setPraiseAmount(String praiseAmount) {
        this.praiseAmount = praiseAmount;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public String getSubjectiveContent() {
        return subjectiveContent;
    }

    public void setSubjectiveContent(String subjectiveContent) {
        this.subjectiveContent = subjectiveContent;
    }

    public List<M_Resource> getQueFile() {
        return queFile;
    }

    public void setQueFile(List<M_Resource> queFile) {
        this.queFile = queFile;
    }

    public static class Answers implements Serializable {
        private String answwerNum;
        private String optinonTitle;
        private int judgement;//标示判断题

        private String answerId;
        private String answerContent;
        private String isCorrect;

        public Answers() {
        }

        /**
         * Reads the fields in a fixed order: answerId, answerContent, isCorrect, optinonTitle,
         * judgement as an int, then answwerNum. Whatever writes the Parcel must use the same order
         * and types, or values land in the wrong fields.
         */
        protected Answers(Parcel in) {
            this.answerId = in.readString();
            this.answerContent = in.readString();
            this.isCorrect = in.readString();
            this.optinonTitle = in.readString();
            this.judgement = in.readInt();
            this.answwerNum = in.readString();
        }

        public String getAnswwerNum() {
            return answwerNum;
        }

        public void setAnswwerNum(String answwerNum) {
            this.answwerNum = answwerNum;
        }

        public String getOptinonTitle() {
            return optinonTitle;
        }

        public void setOptinonTitle(String optinonTitle) {
            this.optinonTitle = optinonTitle;
        }

        public int getJudgement() {
            return judgement;
        }

        public void setJudgement(int judgement) {
            this.judgement = judgement;
        }

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public String getIsCorrect() {
            return isCorrect;
        }

        public void setIsCorrect(String isCorrect) {
            this.isCorrect = isCorrect;
        }

        /**
         * Lets Android rebuild Answers from a Parcel through the protected constructor; newArray
         * only allocates an array of nulls.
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
        private String studentAnswer;
        private String isRight;
        private String analysisAnswer;

        public ObjectiveAnswers() {

        }

        /**
         * The read order is studentAnswer, analysisAnswer, isRight, which differs from the field
         * declaration order. A writer of the Parcel must follow this order.
         */
        protected ObjectiveAnswers(Parcel in) {
            this.studentAnswer = in.readString();
            this.analysisAnswer = in.readString();
            this.isRight = in.readString();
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

        public String getStudentAnswer() {
            return studentAnswer;
        }

        public void setStudentAnswer(String studentAnswer) {
            this.studentAnswer = studentAnswer;
        }

        public String getIsRight() {
            return isRight;
        }

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }

        public String getAnalysisAnswer() {
            return analysisAnswer;
        }

        public void setAnalysisAnswer(String analysisAnswer) {
            this.analysisAnswer = analysisAnswer;
        }
    }

}
