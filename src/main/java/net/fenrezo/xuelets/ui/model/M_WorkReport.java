/*
 * Carries a class's work report: counts, timing, accuracy and finish rate as text, a list of
 * score-type rows, per-student entries, and separate objective and subjective row lists. It
 * implements Parcelable so it can travel in an Android Parcel: writeToParcel writes eight values
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The score rows go through writeList, which relies on ScoreInfosEntity being
 * Serializable, while students use the typed-list path with M_Students.CREATOR.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.model.M_Students;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_WorkReport implements Parcelable {

    /**
     * isGetWork : 1
     * studentAmount : 班级人数
     * submitAmount : 已提交人数
     * answerAvgTime : 平均答题时间
     * accuracy : 正确率
     * scoreInfos : [{"scoreType":"A","amount":"数量","percentage":"占比"},{"scoreType":"A","amount":"数量","percentage":"占比"},{"scoreType":"A","amount":"数量","percentage":"占比"},{"scoreType":"A","amount":"数量","percentage":"占比"},{"scoreType":"A","amount":"数量","percentage":"占比"},{"scoreType":"A","amount":"数量","percentage":"占比"}]
     */

    private String isGetWork;
    private String studentAmount;
    private String submitAmount;
    private String answerAvgTime;
    private String accuracy;

    private String finishRate; //完成率

    private List<ScoreInfosEntity> scoreInfos;
    private List<M_Students> students;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public M_WorkReport() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; finishRate comes fourth, before
     * answerAvgTime, in both. Changing either method alone would shift every later value into the
     * wrong field.
     */
    protected M_WorkReport(Parcel in) {
        isGetWork = in.readString();
        studentAmount = in.readString();
        submitAmount = in.readString();
        finishRate = in.readString();
        answerAvgTime = in.readString();
        accuracy = in.readString();
        // readList fills an existing list, so one is created here first; ScoreInfosEntity's class
        // loader lets the parcel rebuild its serialized rows.
        scoreInfos = new ArrayList<>();
        in.readList(scoreInfos, ScoreInfosEntity.class.getClassLoader());
        // Builds a fresh list using M_Students.CREATOR, matching writeTypedList in writeToParcel.
        students = in.createTypedArrayList(M_Students.CREATOR);
    }

    /**
     * The Android framework uses this CREATOR to rebuild instances from a Parcel, so the field
     * must stay public static final and named CREATOR.
     */
    public static final Creator<M_WorkReport> CREATOR = new Creator<M_WorkReport>() {
        @Override
        public M_WorkReport createFromParcel(Parcel in) {
            return new M_WorkReport(in);
        }

        @Override
        public M_WorkReport[] newArray(int size) {
            return new M_WorkReport[size];
        }
    };

    public String getIsGetWork() {
        return isGetWork;
    }

    public void setIsGetWork(String isGetWork) {
        this.isGetWork = isGetWork;
    }

    public String getStudentAmount() {
        return studentAmount;
    }

    public void setStudentAmount(String studentAmount) {
        this.studentAmount = studentAmount;
    }

    public String getSubmitAmount() {
        return submitAmount;
    }

    public void setSubmitAmount(String submitAmount) {
        this.submitAmount = submitAmount;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public String getAnswerAvgTime() {
        return answerAvgTime;
    }

    public void setAnswerAvgTime(String answerAvgTime) {
        this.answerAvgTime = answerAvgTime;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public List<ScoreInfosEntity> getScoreInfos() {
        return scoreInfos;
    }

    public void setScoreInfos(List<ScoreInfosEntity> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    public List<M_Students> getStudents() {
        return students;
    }

    public void setStudents(List<M_Students> students) {
        this.students = students;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isGetWork);
        dest.writeString(studentAmount);
        dest.writeString(submitAmount);
        dest.writeString(finishRate);
        dest.writeString(answerAvgTime);
        dest.writeString(accuracy);
        // writeList stores each ScoreInfosEntity as a Serializable value, so that class must stay
        // Serializable.
        dest.writeList(scoreInfos);
        dest.writeTypedList(students);
    }

    /**
     * These three fields are not written by writeToParcel, so a copy rebuilt from a Parcel has
     * them null.
     */
    private String objectiveInfoAmout;
    private List<ScoreInfosEntity> objectiveInfo;
    private List<ScoreInfosEntity> subjectiveInfo;

    public String getObjectiveInfoAmout() {
        return objectiveInfoAmout;
    }

    public void setObjectiveInfoAmout(String objectiveInfoAmout) {
        this.objectiveInfoAmout = objectiveInfoAmout;
    }

    public List<ScoreInfosEntity> getObjectiveInfo() {
        return objectiveInfo;
    }

    public void setObjectiveInfo(List<ScoreInfosEntity> objectiveInfo) {
        this.objectiveInfo = objectiveInfo;
    }

    public List<ScoreInfosEntity> getSubjectiveInfo() {
        return subjectiveInfo;
    }

    public void setSubjectiveInfo(List<ScoreInfosEntity> subjectiveInfo) {
        this.subjectiveInfo = subjectiveInfo;
    }

    /**
     * One score-type row with amount and percentage as text; Serializable so that writeList can
     * store it inside the parcel.
     */
    public static class ScoreInfosEntity implements Serializable {
        /**
         * scoreType : A
         * amount : 数量
         * percentage : 占比
         */

        private String scoreType;
        private String amount;
        private String percentage; //比例

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getScoreType() {
            return scoreType;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

    }
}
