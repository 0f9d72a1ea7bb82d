/*
 * Carries one piece of work as plain properties: status flags, counts, publishing details, subject
 * and unit names, content, a tape file and a list of resources, plus the nested Publisher who
 * issued it. Every property is set and read through its own accessor with no checks, so each one
 * stays null until it is set. Counts such as questionAmount and studentAmount are held as Strings,
 * not numbers. toString prints only the status fields, the publisher and workType.
 * ReGetWorkPublisher reuses Publisher on its own as its payload.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.homework.model.M_TapeFile;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;

/**
 * Serializable, so every non-transient field is written along with it. That includes publisher,
 * tapeFile and each element of resources, and all of their types must also be serializable for
 * writing to succeed.
 */
public class M_WorkInfos implements Serializable {
    private String correctStatus;
    /**
     * The counts from discussQueAmount through submitAmout are Strings, so arithmetic or numeric
     * sorting needs a parse first, and the caller must handle a null or non-numeric value.
     */
    private String discussQueAmount;
    private String exerciseQueAmount;
    private String finishStatus;
    private String pubStatus;
    private String pubTime;
    private Publisher publisher;
    private String questionAmount;
    private String resourceAmount;
    /**
     * Holds whatever list was passed to setResources, with no copy on either side, so changes made
     * through getResources or through the caller's reference show up here.
     */
    private List<M_Resource> resources;
    private String studentAmount;
    private String subStatus;
    private String subjectName;
    private String submitAmout;
    private String takeWorkStatus;
    private M_TapeFile tapeFile;
    private String unitName;
    private String workContent;
    private String workId;
    private String workStatus;
    private String workType;

    public String getCorrectStatus() {
        return this.correctStatus;
    }

    public String getDiscussQueAmount() {
        return this.discussQueAmount;
    }

    public String getExerciseQueAmount() {
        return this.exerciseQueAmount;
    }

    public String getFinishStatus() {
        return this.finishStatus;
    }

    public String getPubStatus() {
        return this.pubStatus;
    }

    public String getPubTime() {
        return this.pubTime;
    }

    public Publisher getPublisher() {
        return this.publisher;
    }

    public String getQuestionAmount() {
        return this.questionAmount;
    }

    public String getResourceAmount() {
        return this.resourceAmount;
    }

    public List<M_Resource> getResources() {
        return this.resources;
    }

    public String getStudentAmount() {
        return this.studentAmount;
    }

    public String getSubStatus() {
        return this.subStatus;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    public String getSubmitAmout() {
        return this.submitAmout;
    }

    public String getTakeWorkStatus() {
        return this.takeWorkStatus;
    }

    public M_TapeFile getTapeFile() {
        return this.tapeFile;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public String getWorkContent() {
        return this.workContent;
    }

    public String getWorkId() {
        return this.workId;
    }

    public String getWorkStatus() {
        return this.workStatus;
    }

    public String getWorkType() {
        return this.workType;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public void setDiscussQueAmount(String discussQueAmount) {
        this.discussQueAmount = discussQueAmount;
    }

    public void setExerciseQueAmount(String exerciseQueAmount) {
        this.exerciseQueAmount = exerciseQueAmount;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setPubStatus(String pubStatus) {
        this.pubStatus = pubStatus;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * Stores the reference as given, so one Publisher may be shared by several M_WorkInfos, and
     * the toString of each reflects later edits to it.
     */
    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public void setQuestionAmount(String questionAmount) {
        this.questionAmount = questionAmount;
    }

    public void setResourceAmount(String resourceAmount) {
        this.resourceAmount = resourceAmount;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public void setStudentAmount(String studentAmount) {
        this.studentAmount = studentAmount;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubmitAmout(String submitAmout) {
        this.submitAmout = submitAmout;
    }

    public void setTakeWorkStatus(String takeWorkStatus) {
        this.takeWorkStatus = takeWorkStatus;
    }

    public void setTapeFile(M_TapeFile tapeFile) {
        this.tapeFile = tapeFile;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    /**
     * Builds a debug string from seven fields only, with no separator between pairs: pubStatus "1"
     * and takeWorkStatus "0" give "pubStatus==1takeWorkStatus==0...". Null fields print as "null",
     * and the publisher is appended through its own toString.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("pubStatus==").append(this.pubStatus).
                append("takeWorkStatus==").append(this.takeWorkStatus).
                append("correctStatus==").append(this.correctStatus).
                append("subStatus==").append(this.subStatus).
                append("finishStatus==").append(this.finishStatus).
                append("Publisher==").append(this.publisher).
                append("workType==").append(this.workType);
        return sb.toString();
    }

    /**
     * Static nested, so it can be created without an M_WorkInfos instance and is also used alone
     * as ReGetWorkPublisher's field. Because it is Serializable, an M_WorkInfos holding one can be
     * serialized.
     */
    public static class Publisher implements Serializable {
        private String userHead;
        private String userId;
        private String userName;
        private String userPosition;

        public String getUserHead() {
            return this.userHead;
        }

        public String getUserId() {
            return this.userId;
        }

        public String getUserName() {
            return this.userName;
        }

        public String getUserPosition() {
            return this.userPosition;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPosition(String userPosition) {
            this.userPosition = userPosition;
        }

        /**
         * Joins the four user fields in a fixed order, userId first and userHead last, with no
         * separators; unset fields print as "null".
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("userId==").append(this.userId)
                    .append("userName==").append(this.userName)
                    .append("userPosition==").append(this.userPosition)
                    .append("userHead==").append(this.userHead);
            return sb.toString();
        }
    }
}
