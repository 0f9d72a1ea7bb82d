/*
 * Holds the data for one homework or task entry. Most of it sits in fields reached through plain
 * getters and setters, with no checks and no derived values. RE_GetWorkInfos carries a list of
 * these records. The nested Publisher class groups four user strings: head, id, name and position.
 * Most counts and statuses are kept as strings, but interactiveGroupWork, unCorrectStuNum,
 * taskStatus, itgNum and submitQuestNum are ints, so callers convert as needed. The only behaviour
 * beyond storage is the two toString methods, which build debug text from a subset of fields.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.model.M_Resource;

/**
 * Extends M_EmptyHolderFeature and implements Serializable. No field here has an initialiser, so
 * unset String and object fields stay null and unset int fields read 0.
 */
public class M_WorkInfos extends M_EmptyHolderFeature implements Serializable {

    /**
     * Reached only through getTapeFile and setTapeFile, and null until set.
     */
    private M_TapeFile tapeFile;

    //是否协作任务
    public int interactiveGroupWork;
    //状态	status
    public String status;
    //未批改人数  unCorrectStuNum
    public int unCorrectStuNum;

    /**
     * An int task status, kept apart from the public String status and the String status fields
     * further down; nothing here keeps them consistent.
     */
    private int taskStatus;

    /**
     * Read and written only through getItgNum and setItgNum, and 0 until set.
     */
    private int itgNum;

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }


    public M_TapeFile getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(M_TapeFile tapeFile) {
        this.tapeFile = tapeFile;
    }

    /**
     * From here on the fields are private Strings unless typed otherwise. Counts such as
     * questionAmount and studentAmount are therefore text, and a missing value is null rather than
     * 0.
     */
    private String coachType;
    //批改状态
    private String correctStatus;
    //讨论题数量
    private String discussQueAmount;
    //巩固练习题数量
    private String exerciseQueAmount;
    //完成状态 (学生)
    private String finishStatus;
    //已交作业人数（老师） 作业发布状态
    private String pubStatus;
    //发布时间
    private String pubTime;
    /**
     * The toString below prints this through Publisher.toString, or as the text null when it is
     * unset.
     */
    private Publisher publisher;
    //总的题目数量
    private String questionAmount;
    /**
     * Resource count stored as a String and set independently of resources; nothing ties it to
     * resources.size().
     */
    private String resourceAmount;
    /**
     * Stored and returned by reference. setResources keeps the caller's list and getResources
     * hands back that same list, so changes made through either side appear in this record.
     */
    private List<M_Resource> resources;

    /**
     * 老师端处理需要重新提交人数
     */
    private String repairSubStuNum;

    //总数量(老师), 作业班级人数(学生)
    private String studentAmount;
    //批改进度
    private String subStatus;
    /**
     * Set separately from subjectName; nothing checks that the id and name belong together.
     */
    private String subjectId;
    //科目名称
    private String subjectName;
    //已经提交人数 已交作业人数（学生）
    private String submitAmout;
    //已批改人数 提交份数 已提交的题目数量（点击作业）
    private int submitQuestNum;
    //是否已领取该作业
    private String takeWorkStatus;
    private String unitName;
    //作业内容
    private String workContent;
    //作业ID
    private String workId;

    /**
     * The accessors keep the field's spelling, so callers must use getSubmitAmout and
     * setSubmitAmout.
     */
    public String getSubmitAmout() {
        return submitAmout;
    }

    public int getItgNum() {
        return itgNum;
    }

    public void setItgNum(int itgNum) {
        this.itgNum = itgNum;
    }

    public void setSubmitAmout(String submitAmout) {
        this.submitAmout = submitAmout;
    }

    /**
     * Returns an int, unlike most counts in this class, so an unset value reads as 0 rather than
     * null.
     */
    public int getSubmitQuestNum(){
        return submitQuestNum;
    }

    public void setSubmitQuestNum(int submitQuestNum) {
        this.submitQuestNum = submitQuestNum;
    }

    public String getDiscussQueAmount() {
        return discussQueAmount;
    }

    public String getExerciseQueAmount() {
        return exerciseQueAmount;
    }

    public String getRepairSubStuNum() {
        return repairSubStuNum;
    }

    public void setRepairSubStuNum(String repairSubStuNum) {
        this.repairSubStuNum = repairSubStuNum;
    }

    /**
     * Static nested Serializable holder for four user strings. It has no link to an enclosing
     * M_WorkInfos, so it can be built and passed on its own.
     */
    public static class Publisher implements Serializable {

        private String userHead;
        private String userId;
        private String userName;
        private String userPosition;

        public String getUserHead() {
            return userHead;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPosition() {
            return userPosition;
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

        @Override
        public String toString() {
            // Joins the four fields with no separator between pairs. For example, userId 7 and
            // userName A give userId==7userName==AuserPosition==nulluserHead==null when the other
            // two are unset.
            return new StringBuffer()
                    .append("userId==").append(userId)
                    .append("userName==").append(userName)
                    .append("userPosition==").append(userPosition)
                    .append("userHead==").append(userHead)
                    .toString();
        }
    }


    public String getCoachType() {
        return coachType;
    }

    public void setCoachType(String coachType) {
        this.coachType = coachType;
    }

    public String getCorrectStatus() {
        return correctStatus;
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

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getPubStatus() {
        return pubStatus;
    }

    public void setPubStatus(String pubStatus) {
        this.pubStatus = pubStatus;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public String getQuestionAmount() {
        return questionAmount;
    }

    public void setQuestionAmount(String questionAmount) {
        this.questionAmount = questionAmount;
    }

    public String getResourceAmount() {
        return resourceAmount;
    }

    public void setResourceAmount(String resourceAmount) {
        this.resourceAmount = resourceAmount;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public String getStudentAmount() {
        return studentAmount;
    }

    public void setStudentAmount(String studentAmount) {
        this.studentAmount = studentAmount;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTakeWorkStatus() {
        return takeWorkStatus;
    }

    public void setTakeWorkStatus(String takeWorkStatus) {
        this.takeWorkStatus = takeWorkStatus;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * The backing fields workStatus and workType are declared after these accessors, which Java
     * allows because field position does not affect access from methods.
     */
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

    //作业状态 学生端
    private String workStatus;
    //作业类型
    private String workType;

    @Override
    public String toString() {
        // Builds debug text from seven fields only, in a fixed order and with no separators. For
        // example, pubStatus 1 and takeWorkStatus 0 give
        // pubStatus==1takeWorkStatus==0correctStatus==null and so on. Publisher is appended
        // through its own toString, or as null.
        return new StringBuffer()
                .append("pubStatus==").append(pubStatus)
                .append("takeWorkStatus==").append(takeWorkStatus)
                .append("correctStatus==").append(correctStatus)
                .append("subStatus==").append(subStatus)
                .append("finishStatus==").append(finishStatus)
                .append("Publisher==").append(publisher)
                .append("workType==").append(workType)
                .toString();
    }


    /**
     * The accessor names drop the m prefix that the backing field mGroupPublishTime carries.
     */
    public String getGroupPublishTime() {
        return mGroupPublishTime;
    }

    public void setGroupPublishTime(String groupPublishTime) {
        mGroupPublishTime = groupPublishTime;
    }

    private String mGroupPublishTime;

}
