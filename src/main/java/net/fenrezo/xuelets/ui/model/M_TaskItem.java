/*
 * Bean for one published task: who published it, its classes, attached student resources, counts
 * and status strings, plus derived text for the publish time and task type. Most values are
 * strings set and returned unchanged, while publishTime and taskType are stored as numbers and
 * exposed both raw as strings and as display text.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.DateTimeUtil;

public class M_TaskItem {
    private String audio;
    private String audioTime;
    private List<M_Class> classes;
    //    任务名称
    private String content;
    private String correctStatus;
    private String courseName;
    private String endTime;
    private String englishWords;
    private String finishStatus;
    private String finishedCount;
    private String lessonName;
    /**
     * Numeric timestamp fed to DateTimeUtil; left unset it is 0.
     */
    private long publishTime;
    private List<M_ResourceStudent> resources;
    private String studentCount;
    private String taskCount;
    private String taskid;
    /**
     * Numeric code; 1 to 11 have labels in getTaskTypeText, and 0 is the unset default.
     */
    private int taskType;
    private String userIcon;
    private String userId;
    private String userName;
    private String userPosition;

    public String getAudio() {
        return audio;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public String getContent() {
        return content;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEnglishWords() {
        return englishWords;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public String getFinishedCount() {
        return finishedCount;
    }

    public String getLessonName() {
        return lessonName;
    }

    /**
     * Converts the long to decimal text, so 1500000000000 becomes "1500000000000" and an unset
     * field gives "0" rather than null.
     */
    public String getPublishTime() {
        return "" + publishTime;
    }

    /**
     * Passes publishTime with pattern "HH:mm" to DateTimeUtil, so the text carries only hours and
     * minutes; tasks on different days with the same clock time read the same.
     */
    public String getPublishTimeText() {
        return DateTimeUtil.longToDateStr(publishTime, "HH:mm");
    }

    /**
     * Returns the stored list itself, so callers see and can change the same list; null until set.
     */
    public List<M_ResourceStudent> getResources() {
        return resources;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public String getTaskid() {
        return taskid;
    }

    /**
     * Returns the code as text, e.g. 4 gives "4", never null; the setter takes an int, so callers
     * convert back themselves.
     */
    public String getTaskType() {
        return "" + taskType;
    }

    /**
     * Maps codes 1 through 11 to fixed Chinese labels; any other value falls through to its
     * decimal text, so 12 gives "12" and the unset 0 gives "0". New task types need a case here or
     * they show as bare numbers.
     */
    public String getTaskTypeText() {
        switch (taskType) {
            case 1: return "预习";
            case 2: return "课后堂堂清";
            case 3: return "同步课堂作业";
            case 4: return "作业";
            case 5: return "课件";
            case 6: return "板书";
            case 7: return "口语作业";
            case 8: return "课外作业";
            case 9: return "随堂反馈";
            case 10: return "授课素材";
            case 11: return "手写教案";
            default: return ""+taskType;
        }
    }

    public String getUserIcon() {
        return userIcon;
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

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioTime(String audioTime) {
        this.audioTime = audioTime;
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
     * Takes the raw number with no range check, so negative values are stored and formatted as
     * given.
     */
    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setResources(List<M_ResourceStudent> resources) {
        this.resources = resources;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    /**
     * Accepts any int; codes outside 1 to 11 only affect display through the default branch.
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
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
