/*
 * Models one homework question together with a student's answer to it: the type code, stem,
 * options, objective and subjective answers, recording paths, praise data, comments, attached
 * resources and a running best score. parseMQuestionWorkFromAnswerDetail builds an instance from
 * an answer-detail response by copying fields one at a time. dealMaxScore and the two setMaxScore
 * overloads all update the shared testMaxScore, and getMaxScoreDesc turns a number into a grade
 * letter from A to D. getRecord creates a local recording path the first time one is asked for.
 */
package net.fenrezo.xuelets.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.model.re.RE_GetStudentAnswerDetail;

/**
 * Serializing an instance works only if every list element is Serializable too. The three nested
 * classes here implement it, and M_Resource and M_CommentInfos must as well.
 */
public class M_Question_work implements Serializable {
    private String queId;
    private String queType;//题目类型：1:题目,2:判断,3:填空,4:主观,5:听说,11:单选,12:多选
    private String answerId;
    private String queContent;    //题头题干
    private String answerStatus;//作业状态

    private String usageTime;//作业分析的用时
    private String score;//作业分析的得分
    private String scoreDesc;//得分描述ABCD
    /**
     * Defaults to false and changes only through setIsTitle; parseMQuestionWorkFromAnswerDetail
     * leaves it unset.
     */
    private boolean isTitle; //是否是试题的父项
    private List<Answers> answers;//选择题的选项
    private List<ObjectiveAnswers> objectiveAnswers; //选择题的答案
    private String subjectiveContent; //主观题作答内容
    private String tapeFileUrl;    //语音文件路径
    private String record;  //语音录音路径保存

    private String isPraise; //是否点评
    private String praiseAmount; //点赞数
    private List<M_Resource> queFile;   //题干中的图片
    private List<M_CommentInfos> commentInfos; //点评信息
    private List<SyncClassInfo> syncClassInfos; //同步课堂信息
    private String bookId;
    private String lessonId;
    private String translation;
    private List<M_Resource> resources;

    private int scoreInt;//考试题目分数
    /**
     * -1 means no score yet: getMaxScoreDesc(-1) falls below every bracket and returns "", so
     * getMaxScore stays empty until a score is set.
     */
    private int testMaxScore = -1;//当前题目的最高分

    /**
     * Sets the maximum from a level code: 1 gives 100, 2 gives 85, 3 gives 69 and 4 gives 54, and
     * any other number leaves the maximum unchanged. These four values grade as A, B, C and D. The
     * level must be a decimal integer string, because Integer.valueOf throws NumberFormatException
     * otherwise.
     */
    public int dealMaxScore(String level) {
        switch (Integer.valueOf(level)) {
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
        // The field was already assigned above, so this call compares the value with itself and
        // changes nothing. Unlike setMaxScore, dealMaxScore can therefore lower the maximum, for
        // example from 100 to 54 for level 4.
        setMaxScore(testMaxScore);
        return testMaxScore;
    }


    /**
     * 英语作业解析时获取数据。
     *
     * @return 如果entity为空会返回空对象
     */
    public static M_Question_work parseMQuestionWorkFromAnswerDetail(RE_GetStudentAnswerDetail.AnswerDetailEntity entity, String queId, String queType) {
        // A null entity yields null, so callers must check the result before using it.
        if (entity == null)
            return null;

        M_Question_work question_work = new M_Question_work();
        // queId and queType come from the arguments; every other copied field is read from the
        // entity.
        question_work.setQueId(queId);
        question_work.setQueType(queType);
        question_work.setAnswerId(entity.getAnswerId());
        question_work.setQueContent(entity.getQueContent());
        question_work.setTapeFileUrl(entity.getTapeFileUrl());

        // answerStatus is fixed at "1" for every parsed question instead of being copied from the
        // entity.
        question_work.setAnswerStatus("1");
        question_work.setScore(entity.getScore());
        question_work.setPraiseAmount(entity.getPraiseAmount());
        question_work.setUsageTime(entity.getUsageTime());
        question_work.setIsPraise(entity.getIsPraise());
        question_work.setSubjectiveContent(entity.getSubjectiveContent());
        question_work.setAnswers(entity.getAnswers());
        question_work.setObjectiveAnswers(entity.getObjectiveAnswers());
        return question_work;
    }

    /**
     * One objective answer made of studentAnswer, analysisAnswer and isRight, all strings. CREATOR
     * and the Parcel constructor rebuild it from a Parcel.
     */
    public static class ObjectiveAnswers implements Serializable {
        public static final Parcelable.Creator<ObjectiveAnswers> CREATOR = new Parcelable.Creator<ObjectiveAnswers>() {
            @Override
            public ObjectiveAnswers createFromParcel(Parcel source) {
                return new ObjectiveAnswers(source);
            }

            @Override
            public ObjectiveAnswers[] newArray(int size) {
                return new ObjectiveAnswers[size];
            }
        };
        private String studentAnswer;
        private String analysisAnswer;
        private String isRight;

        public ObjectiveAnswers() {
        }

        /**
         * Reads three strings in a fixed order. Whatever writes the Parcel must write
         * studentAnswer, analysisAnswer and isRight in that same order, or the fields come back
         * swapped.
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
    }

    public String getQueId() {
        return queId;
    }

    public String getQueType() {
        return queType;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getQueContent() {
        return queContent;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public List<ObjectiveAnswers> getObjectiveAnswers() {
        return objectiveAnswers;
    }

    public String getScore() {
        return score;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public String getPraiseAmount() {
        return praiseAmount;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public List<Answers> getAnswers() {
        return answers;
    }

    public String getSubjectiveContent() {
        return subjectiveContent;
    }


    public void setAnswers(List<Answers> answers) {
        this.answers = answers;
    }

    public void setObjectiveAnswers(List<ObjectiveAnswers> objectiveAnswers) {
        this.objectiveAnswers = objectiveAnswers;
    }

    public void setSubjectiveContent(String subjectiveContent) {
        this.subjectiveContent = subjectiveContent;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraiseAmount(String praiseAmount) {
        this.praiseAmount = praiseAmount;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public List<M_Resource> getQueFile() {
        return queFile;
    }

    public List<M_CommentInfos> getCommentInfos() {
        return commentInfos;
    }

    public void setQueFile(List<M_Resource> queFile) {
        this.queFile = queFile;
    }

    public void setCommentInfos(List<M_CommentInfos> commentInfos) {
        this.commentInfos = commentInfos;
    }

    /**
     * Builds the recording path lazily. When record is null or empty, it gets a new ".wav" file
     * under "/english" from CacheFileUtils and stores that file's path, and later calls return the
     * same path until setRecord replaces it. Setting record to "" makes the next call create a
     * fresh file.
     */
    public String getRecord() {
        if (TextUtils.isEmpty(record)) {
            record = CacheFileUtils.getNewFile("/english", ".wav").getPath();
        }
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * One option of a choice question, holding its title, id, content, correctness flag and a
     * selection state in judgement.
     */
    public static class Answers implements Serializable {
        public static final Parcelable.Creator<Answers> CREATOR = new Parcelable.Creator<Answers>() {
            @Override
            public Answers createFromParcel(Parcel source) {
                return new Answers(source);
            }

            @Override
            public Answers[] newArray(int size) {
                return new Answers[size];
            }
        };
        private String optinonTitle;
        private String answerId;
        private String answerContent;
        private String isCorrect;
        private int judgement; // 是否选择
        private String answwerNum;

        public Answers() {
        }

        /**
         * Reads answerId, answerContent, isCorrect, optinonTitle, the int judgement and answwerNum
         * in this order. The writer must match that order exactly, because a Parcel carries no
         * field names and one shift misreads every later value.
         */
        protected Answers(Parcel in) {
            answerId = in.readString();
            answerContent = in.readString();
            isCorrect = in.readString();
            optinonTitle = in.readString();
            judgement = in.readInt();
            answwerNum = in.readString();
        }

        public String getAnswwerNum() {
            return answwerNum;
        }

        public void setAnswwerNum(String answwerNum) {
            this.answwerNum = answwerNum;
        }

        public int getJudgement() {
            return judgement;
        }

        public void setJudgement(int judgement) {
            this.judgement = judgement;
        }

        public void setOptinonTitle(String optinonTitle) {
            this.optinonTitle = optinonTitle;
        }

        public String getOptinonTitle() {
            return optinonTitle;
        }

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

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public List<SyncClassInfo> getSyncClassInfos() {
        return syncClassInfos;
    }

    public void setSyncClassInfos(List<SyncClassInfo> syncClassInfos) {
        this.syncClassInfos = syncClassInfos;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    /**
     * One entry of syncClassInfos, holding its play count, small image URL, game name and
     * knowledge name as strings.
     */
    public static class SyncClassInfo implements Serializable {
        private String playCount;
        private String smallUrl;
        private String gameName;
        private String knowledgeName;

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getGameName() {
            return gameName;
        }

        public String getSmallUrl() {
            return smallUrl;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
        }

    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * Parses score and raises the maximum only if the new score is higher. It returns the grade of
     * the score passed in, not of the maximum: with 90 stored, "60" leaves 90 in place and returns
     * "C". A non-numeric string throws NumberFormatException.
     */
    public String setMaxScore(String score) {
        int testScore = Integer.valueOf(score);
        if (testScore > testMaxScore) {
            testMaxScore = testScore;
        }
        return getMaxScoreDesc(testScore);
    }

    /**
     * Raises the maximum only when the argument is higher, and returns the grade of the resulting
     * maximum: with 90 stored, 60 returns "A".
     */
    public String setMaxScore(int testMaxScore) {
        if (testMaxScore > this.testMaxScore) {
            this.testMaxScore = testMaxScore;
        }
        return getMaxScoreDesc(this.testMaxScore);
    }

    /**
     * Grades a score: above 85 is A, 70 to 85 is B, 55 to 69 is C and 0 to 54 is D, so 85 is B
     * while 86 is A. Any negative score, including the starting -1, gives an empty string.
     */
    public String getMaxScoreDesc(int score) {
        String des = "";
        if (score > 85) {
            des = "A";
        } else if (score >= 70) {
            des = "B";
        } else if (score >= 55) {
            des = "C";
        } else if (score >= 0) {
            des = "D";
        }
        return des;
    }

    /**
     * Returns the grade letter of the stored maximum, not the number.
     */
    public String getMaxScore() {
        return getMaxScoreDesc(testMaxScore);
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

}
