/*
 * Describes one task as a bean made mostly of String fields with getters and setters. Two fields
 * differ: publishTime is a long and taskType an int. Each has a String getter built by
 * concatenation plus a display getter, with getPublishTimeText going through DateTimeUtil and
 * getTaskTypeText through a fixed switch. The class list and resource list are kept as passed to
 * their setters.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.android.common.model.M_Class;

import net.fenrezo.commons.resourceselect.model.M_Resource;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class M_TaskItem {
    private String audio;
    /**
     * Null until setClasses is called, and it holds whatever list the caller passed.
     */
    private List<M_Class> classes;
    private String content;
    private String correctStatus;
    private String courseName;
    private String endTime;
    private String englishWords;
    private String finishStatus;
    private String finishedCount;
    private String lessonName;
    /**
     * Held as a primitive like taskType, so when it is never set it reads 0 rather than null.
     */
    private long publishTime;
    /**
     * Items of M_Resource from the resource-select module, kept as the list given to setResources.
     */
    private List<M_Resource> resources;
    private String studentCount;
    private String taskCount;
    private int taskType;
    private String taskid;
    private String userIcon;
    private String userId;
    private String userName;
    private String userPosition;

    public String getAudio() {
        return this.audio;
    }

    public List<M_Class> getClasses() {
        return this.classes;
    }

    /**
     * 老师布置作业时的内容
     */
    public String getContent() {
        return this.content;
    }

    public String getCorrectStatus() {
        return this.correctStatus;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getEnglishWords() {
        return this.englishWords;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public String getFinishedCount() {
        return this.finishedCount;
    }

    public String getLessonName() {
        return this.lessonName;
    }

    /**
     * Concatenating with "" turns the long into text, so an unset time returns "0" and this never
     * returns null.
     */
    public String getPublishTime() {
        return "" + this.publishTime;
    }

    /**
     * A friendly time ("刚刚", "N分钟前", "今天 HH:mm" ...), as the views of this version show times. A
     * publishTime of 0 is formatted as-is; there is no unset check.
     */
    public String getPublishTimeText() {
        return DateTimeUtil.friendlyTime3(publishTime);
    }

    public List<M_Resource> getResources() {
        return this.resources;
    }

    public String getStudentCount() {
        return this.studentCount;
    }

    public String getTaskCount() {
        return this.taskCount;
    }

    /**
     * Returns the number as text, so taskType 4 gives "4"; the setter takes an int, so the getter
     * and setter types differ.
     */
    public String getTaskType() {
        return "" + this.taskType;
    }

    // unknown types fall back to the raw number
    public String getTaskTypeText() {
        // The default 0 and any value outside 1 to 7 keep this starting text, so taskType 9
        // returns "9".
        String result = getTaskType();
        // Each case ends in break, so exactly one label replaces the starting text when taskType
        // is 1 to 7.
        switch (taskType) {
            case 1:
                result = "预习";
                break;
            case 2:
                result = "提分宝";
                break;
            case 3:
                result = "同步课堂作业";
                break;
            case 4:
                result = "作业";
                break;
            case 5:
                result = "课件";
                break;
            case 6:
                result = "板书";
                break;
            case 7:
                result = "口语作业";
                break;
        }

        return result;
    }


    public String getTaskid() {
        return this.taskid;
    }

    public String getUserIcon() {
        return this.userIcon;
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

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEnglishWords(String englishWords) {
        this.englishWords = englishWords;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setFinishedCount(String finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    /**
     * Stores the raw value that both getPublishTime and getPublishTimeText read, with no
     * conversion here.
     */
    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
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

}
