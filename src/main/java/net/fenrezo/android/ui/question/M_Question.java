/*
 * Holds one question, with its answer options kept as nested AnswersEntity objects, mostly through
 * plain getters and setters. rw is stored as a string. setRw(String) rejects values other than
 * "1", "0", empty or null in debug builds. setRw(int) stores the decimal text unchecked, and isRw
 * interprets the value through StringUtil.toBoolean. getTypeString turns qType into display text
 * through XLConstant.
 */
package net.fenrezo.android.ui.question;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.ui.question.solution.SolutionBean;

public class M_Question implements Serializable {

    private String qType;
    private String questionId;
    private String content;
    private String contentAbstract;
    private String sort;
    private String unitId;
    private String rw;
    private String parentId;
    private String solutionId;
    private String solution;
    private String videoUrl;

    /**
     * The list getters return the stored lists themselves, so a caller's changes to them affect
     * this object.
     */
    private List<AnswersEntity> answers;

    private long queTime;

    private String wrappedQID;

    private List<M_KnowledgePoint> qTags;

    private List<M_QuestSkill> qQuestSkillRels;

    private List<SolutionBean> mSolutionList;

    public List<AnswersEntity> getAnswers() {
        return answers;
    }

    public String getContent() {
        return content;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public String getParentId() {
        return parentId;
    }

    public String getQType() {
        return qType;
    }

    public long getQueTime() {
        return queTime;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSort() {
        return sort;
    }

    public String getSolution() {
        return solution;
    }

    public String getSolutionId() {
        return solutionId;
    }

    public List<SolutionBean> getSolutionList() {
        return mSolutionList;
    }

    /**
     * Passes the raw qType, which may be null when unset, to XLConstant.
     */
    public String getTypeString() {
        return XLConstant.getQuestionTypeText(qType);
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * rw is null until a setter is called, and StringUtil.toBoolean decides what null or any other
     * value means.
     */
    public boolean isRw() {
        return StringUtil.toBoolean(rw);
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

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setQType(String qType) {
        this.qType = qType;
    }

    public void setQueTime(long queTime) {
        this.queTime = queTime;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    public void setSolutionList(List<SolutionBean> solutionList) {
        this.mSolutionList = solutionList;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Returns the raw stored string, which may be "1", "0", empty, null, or any text set through
     * setRw(int).
     */
    @Deprecated
    public String getRw() {
        return rw;
    }

    /**
     * In debug builds any non-empty value other than "1" or "0" throws RuntimeException, so "true"
     * fails there. Release builds store it unchecked.
     */
    @Deprecated
    public void setRw(String rw) {
        //调试模式下检测rw值
        if (XLLibCoreUtils.isAppDebug() && !TextUtils.isEmpty(rw) && !TextUtils.equals(rw, "1")
                && !TextUtils.equals(rw, "0")) {
            throw new RuntimeException("参数设置，只能用1、0");
        }
        this.rw = rw;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getWrappedQID() {
        return wrappedQID;
    }

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
    }

    public List<M_KnowledgePoint> getqTags() {
        return qTags;
    }

    public void setqTags(List<M_KnowledgePoint> qTags) {
        this.qTags = qTags;
    }

    public List<M_QuestSkill> getqQuestSkillRels() {
        return qQuestSkillRels;
    }

    public void setqQuestSkillRels(List<M_QuestSkill> qQuestSkillRels) {
        this.qQuestSkillRels = qQuestSkillRels;
    }

    /**
     * Holds one answer option. isCorrect and isStuans stay as strings, and nothing here converts
     * them.
     */
    public static class AnswersEntity implements Serializable {

        private String answerContent;
        private String answerId;
        private String isCorrect;
        private String isStuans;
        private String sort;
        private String sortId;
        /**
         * Stays 0 until set.
         */
        private int userAnswerResult;
        private String sContent;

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

        public String getSortId() {
            return sortId;
        }

        public int getUserAnswerResult() {
            return userAnswerResult;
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

        public void setSortId(String sortId) {
            this.sortId = sortId;
        }

        public void setUserAnswerResult(int userAnswerResult) {
            this.userAnswerResult = userAnswerResult;
        }

        public String getsContent() {
            return sContent;
        }

        public void setsContent(String sContent) {
            this.sContent = sContent;
        }
    }


    /**
     * Skips the debug check: 1 stores "1", and 2 stores "2" even in debug builds.
     */
    public void setRw(int rw) {
        this.rw = "" + rw;
    }
}
