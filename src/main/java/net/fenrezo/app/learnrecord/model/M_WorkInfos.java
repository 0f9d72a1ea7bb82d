/*
 * Carries one work item's details as a serializable bean: identity, subject and unit, publish
 * time, several status strings, counts, text content, an attached tape file, a resource list and
 * the publisher. Most counts are held as Strings, while three counters are ints that read 0 until
 * set. Fields are only set and read through plain accessors with no checks, so any reference field
 * may be null. A nested static Publisher class holds who published the item, and toString prints
 * the status fields together with the publisher.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.model.M_Resource;

/**
 * Java serialization of an instance also writes publisher, tapeFile and resources, so the objects
 * they hold at runtime must be serializable too, otherwise writeObject throws
 * NotSerializableException.
 */
public class M_WorkInfos extends M_EmptyHolderFeature implements Serializable{

    private String workId;
    private String subjectName;
    private String unitName;
    private String pubTime;
    private String workStatus;
    private String workType;
    /**
     * The counts from questionAmount through submitAmout are text, so arithmetic needs parsing
     * first; for example Integer.parseInt throws NumberFormatException on null or on non-numeric
     * text.
     */
    private String questionAmount;
    private String studentAmount;
    private String submitAmout;
    private String discussQueAmount;//讨论题数量
    private String exerciseQueAmount;//习题数量
    private String resourceAmount;//资源数量
    /**
     * Publisher is a static nested type, so an instance carries no reference to an enclosing
     * M_WorkInfos and can be serialized on its own.
     */
    private Publisher publisher;
    private String  workContent;
    private M_TapeFile tapeFile;
    /**
     * The setter stores and the getter returns the same list reference, so changes made through
     * either show up in this object.
     */
    private List<M_Resource> resources;
    private String pubStatus;
    private String takeWorkStatus;
    private String correctStatus;
    private String subStatus;
    private String finishStatus;
    /**
     * Only the field carries the m prefix; its accessor pair is named getGroupPublishTime and
     * setGroupPublishTime.
     */
    private String  mGroupPublishTime;

    /**
     * Primitive ints, unlike the String counts above, so a value that was never set reads as 0
     * rather than null.
     */
    private int submitQuestNum;
    private int itgNum;
    private int taskStatus;

    public int getSubmitQuestNum() {
        return submitQuestNum;
    }

    public void setSubmitQuestNum(int submitQuestNum) {
        this.submitQuestNum = submitQuestNum;
    }

    public int getItgNum() {
        return itgNum;
    }

    public void setItgNum(int itgNum) {
        this.itgNum = itgNum;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getDiscussQueAmount() {
        return discussQueAmount;
    }

    public void setDiscussQueAmount(String discussQueAmount) {
        this.discussQueAmount = discussQueAmount;
    }

    public String getExerciseQueAmount() {
        return exerciseQueAmount;
    }

    public void setExerciseQueAmount(String exerciseQueAmount) {
        this.exerciseQueAmount = exerciseQueAmount;
    }

    public String getResourceAmount() {
        return resourceAmount;
    }

    public void setResourceAmount(String resourceAmount) {
        this.resourceAmount = resourceAmount;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }



    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getQuestionAmount() {
        return questionAmount;
    }

    public void setQuestionAmount(String questionAmount) {
        this.questionAmount = questionAmount;
    }

    public String getStudentAmount() {
        return studentAmount;
    }

    public void setStudentAmount(String studentAmount) {
        this.studentAmount = studentAmount;
    }

    public String getSubmitAmout() {
        return submitAmout;
    }

    public void setSubmitAmout(String submitAmout) {
        this.submitAmout = submitAmout;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public M_TapeFile getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(M_TapeFile tapeFile) {
        this.tapeFile = tapeFile;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public String getPubStatus() {
        return pubStatus;
    }

    public void setPubStatus(String pubStatus) {
        this.pubStatus = pubStatus;
    }

    public String getTakeWorkStatus() {
        return takeWorkStatus;
    }

    public void setTakeWorkStatus(String takeWorkStatus) {
        this.takeWorkStatus = takeWorkStatus;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getGroupPublishTime() {
        return mGroupPublishTime;
    }

    public void setGroupPublishTime(String groupPublishTime) {
        mGroupPublishTime = groupPublishTime;
    }

    @Override
    public String toString() {
        // Values are joined with no separator between them: pubStatus 1 and takeWorkStatus 2 give
        // pubStatus==1takeWorkStatus==2, and null fields print as the text null. Only the status
        // fields, publisher and workType appear; ids, names, counts and content are left out. A
        // non-null publisher is printed through Publisher.toString.
        StringBuffer sb=new StringBuffer();
        sb.append("pubStatus==").append(pubStatus)
                .append("takeWorkStatus==").append(takeWorkStatus)
                .append("correctStatus==").append(correctStatus)
                .append("subStatus==").append(subStatus)
                .append("finishStatus==").append(finishStatus)
                .append("Publisher==").append(publisher)
                .append("workType==").append(workType);
        return sb.toString();
    }

    /**
     * Holds the publisher's userId, userName, userHead and userPosition as strings, with no
     * validation in the setters.
     */
    public static  class Publisher implements Serializable{
        private String userId;
        private String userName;
        private String userHead;
        private String userPosition;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getUserPosition() {
            return userPosition;
        }

        public void setUserPosition(String userPosition) {
            this.userPosition = userPosition;
        }

        @Override
        public String toString() {
            StringBuffer sb=new StringBuffer();
            // Uses the outer toString's format, with no separators and nulls printed as null;
            // userPosition is printed before userHead, the reverse of their field order.
            sb.append("userId==").append(userId)
                    .append("userName==").append(userName)
                    .append("userPosition==").append(userPosition)
                    .append("userHead==").append(userHead);
            return sb.toString();
        }
    }

}
