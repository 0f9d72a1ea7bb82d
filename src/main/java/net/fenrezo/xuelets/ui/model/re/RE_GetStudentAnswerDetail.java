/*
 * Result holder whose content is an AnswerDetailEntity, a Serializable bean that gathers an
 * answer's score, praise and comment counts, comment entries, objective and subjective answers,
 * resource lists and tape file fields. Counts and flags are Strings, so readers parse them and get
 * null for anything not set. The bean's fields are independent of each other and may be set in any
 * order.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.model.M_Question_work;

public class RE_GetStudentAnswerDetail extends RE_Result {

    private AnswerDetailEntity question;
    private AnswerDetailEntity answerDetail;

    public AnswerDetailEntity getAnswerDetail() {
        return answerDetail;
    }

    public AnswerDetailEntity getQuestion() {
        return answerDetail;
    }

    public void setAnswerDetail(AnswerDetailEntity answerDetail) {
        this.answerDetail = answerDetail;
    }

    public void setQuestion(AnswerDetailEntity answerDetail) {
        this.answerDetail = answerDetail;
        question = answerDetail;
    }

    /**
     * Serializable, so an instance can go through Java serialization only if the element types of
     * its lists (M_Question_work.ObjectiveAnswers, M_Question_work.Answers, M_Resource and
     * RE_CommentAnswer.CommentEntity) are serializable too.
     */
    public static class AnswerDetailEntity implements Serializable {

        private String score;
        private String commentContent;
        /**
         * isPraise is a String, not a boolean, so readers compare its text rather than testing a
         * flag, and null means it was never set.
         */
        private String isPraise;
        /**
         * praiseAmount and commentAmount are counts held as text and are null when absent; parse
         * them before doing arithmetic such as adding one.
         */
        private String praiseAmount;
        private String commentAmount;
        private String answerId;
        //作业
        private List<M_Question_work.ObjectiveAnswers> objectiveAnswers;
        private String subjectiveContent;
        private List<M_Question_work.Answers> answers;
        //智慧课堂
        private List<M_Resource> resources;
        /**
         * Time is stored as a String, so no unit or format is enforced here.
         */
        private String usageTime;

        public List<M_Question_work.ObjectiveAnswers> getObjectiveAnswers() {
            return objectiveAnswers;
        }

        public String getSubjectiveContent() {
            return subjectiveContent;
        }

        public List<M_Question_work.Answers> getAnswers() {
            return answers;
        }

        public List<M_Resource> getResources() {
            return resources;
        }

        public String getUsageTime() {
            return usageTime;
        }

        public void setObjectiveAnswers(List<M_Question_work.ObjectiveAnswers> objectiveAnswers) {
            this.objectiveAnswers = objectiveAnswers;
        }

        public void setSubjectiveContent(String subjectiveContent) {
            this.subjectiveContent = subjectiveContent;
        }

        public void setAnswers(List<M_Question_work.Answers> answers) {
            this.answers = answers;
        }

        public void setResources(List<M_Resource> resources) {
            this.resources = resources;
        }

        public void setUsageTime(String usageTime) {
            this.usageTime = usageTime;
        }

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getQueContent() {
            return queContent;
        }

        public void setQueContent(String queContent) {
            this.queContent = queContent;
        }

        /**
         * Declared below its accessors; Java resolves the field regardless of position, so moving
         * it changes nothing.
         */
        private String queContent;

        public String getTapeQueFileUrl() {
            return tapeQueFileUrl;
        }

        public void setTapeQueFileUrl(String tapeQueFileUrl) {
            this.tapeQueFileUrl = tapeQueFileUrl;
        }

        private String tapeQueFileUrl;

        public String getCommentAmount() {
            return commentAmount;
        }

        public void setCommentAmount(String commentAmount) {
            this.commentAmount = commentAmount;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public List<RE_CommentAnswer.CommentEntity> getCommentInfos() {
            return commentInfos;
        }

        public void setCommentInfos(List<RE_CommentAnswer.CommentEntity> commentInfos) {
            this.commentInfos = commentInfos;
        }

        /**
         * Element type is the CommentEntity nested in RE_CommentAnswer, so this list and that
         * class use the same comment shape.
         */
        private List<RE_CommentAnswer.CommentEntity> commentInfos;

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

        public String getTapeQueFileTotalTime() {
            return tapeQueFileTotalTime;
        }

        public void setTapeQueFileTotalTime(String tapeQueFileTotalTime) {
            this.tapeQueFileTotalTime = tapeQueFileTotalTime;
        }

        /**
         * Paired by name with tapeQueFileUrl, but nothing here keeps the two in step, so one may
         * be set while the other stays null.
         */
        private String tapeQueFileTotalTime;

        public String getTapeFileUrl() {
            return tapeFileUrl;
        }

        public void setTapeFileUrl(String tapeFileUrl) {
            this.tapeFileUrl = tapeFileUrl;
        }

        /**
         * Distinct from tapeQueFileUrl; each has its own accessor pair, and setting one leaves the
         * other unchanged.
         */
        private String tapeFileUrl;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public List<M_Resource> getQueFile() {
            return queFile;
        }

        public void setQueFile(List<M_Resource> queFile) {
            this.queFile = queFile;
        }

        /**
         * Like the other fields declared after their accessors, this field's position has no
         * effect on behaviour.
         */
        private List<M_Resource> queFile;
    }
}
