/*
 * Models one question with its ids, a type code, content, video URL, solution, and lists of
 * answers, skills and knowledge tags. getTypeString turns the type code into a Chinese label for
 * display. AnswersEntity holds one answer option and also implements Serializable, which the
 * answers list needs for a whole question to serialize.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.android.ui.question.M_QuestSkill;

import net.fenrezo.android.ui.question.M_KnowledgePoint;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is private and reached only through the accessors below, and none of them checks or
 * converts a value, so nulls pass straight through.
 */
public class M_Question implements Serializable {
    private String questionId;
    private String parentId;
    private String qType;//问题类型 2:判断,3:填空,4:主观,5:口语,11:单选,12:多选
    private String content;
    private String videoUrl;
    private String sort;
    private String solution;
    private String solutionId; //听说答案ID
    private String wrappedQID;
    private List<AnswersEntity> answers;
    private List<M_QuestSkill> qQuestSkillRels;
    private List<M_KnowledgePoint> qTags;


    /**
     * Returns the stored list itself, so a caller's changes to it change this question too. It is
     * null until setAnswers is called.
     */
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

    /**
     * Maps qType to a label: "2" gives 判断题, "11" gives 单选题 and "12" gives 多选题. A code with no
     * case, such as "1", gives an empty string. qType must be set first, because a Java switch on
     * a null string throws NullPointerException.
     */
    public String getTypeString() {
        String dis = "";
        switch (qType) {
            case "2":
                dis = "判断题";
                break;
            case "3":
                dis = "填空题";
                break;
            case "4":
                dis = "主观题";
                break;
            case "5":
                dis = "口语";
                break;
            case "11":
                dis = "单选题";
                break;
            case "12":
                dis = "多选题";
                break;
        }
        return dis;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getWrappedQID() {
        return wrappedQID;
    }

    /**
     * Like getAnswers, returns the stored list itself, not a copy.
     */
    public List<M_QuestSkill> getqQuestSkillRels() {
        return qQuestSkillRels;
    }

    public List<M_KnowledgePoint> getqTags() {
        return qTags;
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

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
    }

    public void setqQuestSkillRels(List<M_QuestSkill> qQuestSkillRels) {
        this.qQuestSkillRels = qQuestSkillRels;
    }

    public void setqTags(List<M_KnowledgePoint> qTags) {
        this.qTags = qTags;
    }

    /**
     * One answer option of a question. Like the outer class, it keeps every value as a string,
     * including isCorrect and isStuans, so callers must compare those as text, not as booleans.
     */
    public static class AnswersEntity implements Serializable {
        private String answerId;
        private String answerContent;
        private String sort;
        private String isStuans;
        private String isCorrect;
        private String sContent; //听说中的每段发音内容

        public String getAnswerContent() {
            return answerContent;
        }

        public String getAnswerId() {
            return answerId;
        }

        public String getIsCorrect() {
            return isCorrect;
        }

        public String getIsStuans() {
            return isStuans;
        }

        public String getSort() {
            return sort;
        }

        public String getsContent() {
            return sContent;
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

        public void setIsStuans(String isStuans) {
            this.isStuans = isStuans;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setsContent(String sContent) {
            this.sContent = sContent;
        }
    }
}
