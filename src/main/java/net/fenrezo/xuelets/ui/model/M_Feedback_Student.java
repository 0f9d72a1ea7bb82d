/*
 * Holds one student of a feedback lesson together with the local state of that student's photo
 * upload. clone gives a copy whose fields can be changed without touching the source.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A student of a class-feedback lesson; localMark is the path of the photo taken for the student, uploadStatus and uploadProgress the state of its upload.
 */
public class M_Feedback_Student implements Serializable, Cloneable {
    private String studentId;
    private String studentName;
    private String userHead;
    private String firstLetter;
    private String localMark;
    /**
     * uploadStatus and uploadProgress are ints that start at 0 until set, and no range is enforced
     * here.
     */
    private int uploadStatus;
    private int uploadProgress;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getLocalMark() {
        return localMark;
    }

    public void setLocalMark(String localMark) {
        this.localMark = localMark;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * The setter for uploadStatus is named setLocalUploadStatus, not setUploadStatus, so code
     * looking for the usual setter name will not find it.
     */
    public void setLocalUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    @Override
    public M_Feedback_Student clone() {
        try {
            return (M_Feedback_Student) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable. AssertionError marks the
            // case as impossible, so callers do not have to catch a checked exception.
            throw new AssertionError(e);
        }
    }
}
