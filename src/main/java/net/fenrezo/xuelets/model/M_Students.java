/*
 * Holds a student's score summary and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read seven String fields in one fixed order,
 * and CREATOR uses that constructor to rebuild instances. The three ScoreInfosEntity lists are
 * settable like the other fields but come back null after a parcel round trip.
 */
package net.fenrezo.xuelets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class M_Students implements Parcelable {
    /**
     * Android finds this static CREATOR field by name to rebuild parcelled instances; newArray
     * only allocates an array of nulls.
     */
    public static final Creator<M_Students> CREATOR = new Creator<M_Students>() {
        @Override
        public M_Students createFromParcel(Parcel source) {
            return new M_Students(source);
        }

        @Override
        public M_Students[] newArray(int size) {
            return new M_Students[size];
        }
    };
    private String className;
    private List<ScoreInfosEntity> objectiveInfo;
    private String score;
    private List<ScoreInfosEntity> scoreInfos;
    private String studentId;
    private String studentName;
    private String subTime;
    private List<ScoreInfosEntity> subjectiveInfo;
    private String usageTime;
    private String userHead;

    /**
     * Leaves every field null, for code that fills the bean through setters.
     */
    public M_Students() {
    }

    // only the plain string fields travel through the parcel, the score lists do not
    protected M_Students(Parcel in) {
        // Reads must follow the order of writeToParcel exactly: studentId, studentName, userHead,
        // className, usageTime, subTime, score. A new field has to go at the same position in both
        // places, or every later value shifts into the wrong field.
        this.studentId = in.readString();
        this.studentName = in.readString();
        this.userHead = in.readString();
        this.className = in.readString();
        this.usageTime = in.readString();
        this.subTime = in.readString();
        this.score = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    public String getClassName() {
        return className;
    }

    public List<ScoreInfosEntity> getObjectiveInfo() {
        return objectiveInfo;
    }

    public String getScore() {
        return score;
    }

    public List<ScoreInfosEntity> getScoreInfos() {
        return scoreInfos;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSubTime() {
        return subTime;
    }

    public List<ScoreInfosEntity> getSubjectiveInfo() {
        return subjectiveInfo;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setObjectiveInfo(List<ScoreInfosEntity> objectiveInfo) {
        this.objectiveInfo = objectiveInfo;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreInfos(List<ScoreInfosEntity> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSubTime(String subTime) {
        this.subTime = subTime;
    }

    public void setSubjectiveInfo(List<ScoreInfosEntity> subjectiveInfo) {
        this.subjectiveInfo = subjectiveInfo;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.studentId);
        dest.writeString(this.studentName);
        dest.writeString(this.userHead);
        dest.writeString(this.className);
        dest.writeString(this.usageTime);
        dest.writeString(this.subTime);
        dest.writeString(this.score);
    }

    /**
     * A plain amount and score-type pair used as the element of all three score lists. It does not
     * implement Parcelable, and it is a separate type from the nested classes of the same name in
     * other model classes.
     */
    public static class ScoreInfosEntity {
        private String amount;
        private String scoreType;

        public String getAmount() {
            return amount;
        }

        public String getScoreType() {
            return scoreType;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }
    }

}
