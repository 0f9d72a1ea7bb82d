/*
 * Response holder for one student's answer to a question, wrapped in the nested
 * AnswerDetailEntity. The outer class has two fields of that type, but both getters read
 * answerDetail, and setQuestion writes the same object into both fields, so whichever of
 * setAnswerDetail or setQuestion runs last decides what both getters return. AnswerDetailEntity
 * mixes plain string values with lists of types from M_Question_work, RE_CommentAnswer and the
 * resource model, and nests its own ObjectiveAnswersEntity.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.xuelets.ui.model.re.RE_CommentAnswer;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.commons.resourceselect.model.M_Resource;

public class RE_GetStudentAnswerDetail extends RE_Result{
    private AnswerDetailEntity answerDetail;
    /**
     * Written only by setQuestion, which stores the same value in answerDetail at the same time.
     */
    private AnswerDetailEntity question;

    public AnswerDetailEntity getAnswerDetail() {
        return answerDetail;
    }

    /**
     * Returns answerDetail rather than the question field, so it gives the same object as
     * getAnswerDetail.
     */
    public AnswerDetailEntity getQuestion() {
        return answerDetail;
    }

    public void setAnswerDetail(AnswerDetailEntity answerDetail) {
        this.answerDetail = answerDetail;
    }

    /**
     * Assigns the argument to both fields; calling it after setAnswerDetail replaces that earlier
     * value, and a null argument clears both.
     */
    public void setQuestion(AnswerDetailEntity answerDetail) {
        this.answerDetail = answerDetail;
        this.question = answerDetail;
    }

    /**
     * Flat holder of one answer's data; counts, scores and times are kept as strings, so callers
     * parse them and handle null or non-numeric text themselves.
     */
    public static class AnswerDetailEntity {
        private String answerId;
        /**
         * Holds M_Question_work.Answers, so changes to that type change this shape
         * too.
         */
        private List<M_Question_work.Answers> answers;
        private String commentAmount;
        private String commentContent;
        /**
         * Element type is the nested CommentEntity of RE_CommentAnswer, so changes to that nested
         * type alter this list's shape.
         */
        private List<RE_CommentAnswer.CommentEntity> commentInfos;
        /**
         * String flag rather than a boolean; this class does not define which values it takes.
         */
        private String isPraise;
        /**
         * Holds M_Question_work.ObjectiveAnswers, not the ObjectiveAnswersEntity declared
         * inside this class.
         */
        private List<M_Question_work.ObjectiveAnswers> objectiveAnswers;
        private String praiseAmount;
        private String queContent;
        private List<M_Resource> resources;
        /**
         * Kept as text; nothing here parses or checks it as a number.
         */
        private String score;
        private String subjectiveContent;
        private String tapeFileUrl;
        private String usageTime;

        public String getAnswerId() {
            return answerId;
        }

        public List<M_Question_work.Answers> getAnswers() {
            return answers;
        }

        public String getCommentAmount() {
            return commentAmount;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public List<RE_CommentAnswer.CommentEntity> getCommentInfos() {
            return commentInfos;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public List<M_Question_work.ObjectiveAnswers> getObjectiveAnswers() {
            return objectiveAnswers;
        }

        public String getPraiseAmount() {
            return praiseAmount;
        }

        public String getQueContent() {
            return queContent;
        }

        public List<M_Resource> getResources() {
            return resources;
        }

        public String getScore() {
            return score;
        }

        public String getSubjectiveContent() {
            return subjectiveContent;
        }

        public String getTapeFileUrl() {
            return tapeFileUrl;
        }

        public String getUsageTime() {
            return usageTime;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setAnswers(List<M_Question_work.Answers> answers) {
            this.answers = answers;
        }

        public void setCommentAmount(String commentAmount) {
            this.commentAmount = commentAmount;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public void setCommentInfos(List<RE_CommentAnswer.CommentEntity> commentInfos) {
            this.commentInfos = commentInfos;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public void setObjectiveAnswers(List<M_Question_work.ObjectiveAnswers> objectiveAnswers) {
            this.objectiveAnswers = objectiveAnswers;
        }

        public void setPraiseAmount(String praiseAmount) {
            this.praiseAmount = praiseAmount;
        }

        public void setQueContent(String queContent) {
            this.queContent = queContent;
        }

        public void setResources(List<M_Resource> resources) {
            this.resources = resources;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSubjectiveContent(String subjectiveContent) {
            this.subjectiveContent = subjectiveContent;
        }

        public void setTapeFileUrl(String tapeFileUrl) {
            this.tapeFileUrl = tapeFileUrl;
        }

        public void setUsageTime(String usageTime) {
            this.usageTime = usageTime;
        }

        /**
         * Same two string fields as the ObjectiveAnswersEntity nested in RE_GetStudentWorkDetail,
         * but a distinct type, so values cannot be passed between the two without copying field by
         * field.
         */
        public static class ObjectiveAnswersEntity {
            private String isRight;
            private String studentAnswer;

            public String getIsRight() {
                return isRight;
            }

            public String getStudentAnswer() {
                return studentAnswer;
            }

            public void setIsRight(String isRight) {
                this.isRight = isRight;
            }

            public void setStudentAnswer(String studentAnswer) {
                this.studentAnswer = studentAnswer;
            }
        }
    }
}
