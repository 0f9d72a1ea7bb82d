/*
 * Extends SpaceUser with class, parent, application and graduation fields, all held as plain
 * fields behind getters and setters. Two constructors build it from different server records: one
 * from a class-member student, filling identity, photo, role, parent label and graduation state,
 * and one from a join-class request, filling the applicant's identity, message and status. Fields
 * a constructor does not set stay null or zero, so a reader must know which source built the
 * object before relying on them.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;


public class SpaceStudent extends SpaceUser implements Serializable {
    private static final long serialVersionUID = 6298577178057305382L;

    private String classId;

    /**
     * Holds a display label rather than a number when built from a class-student record.
     */
    private String parentCount;

    /**
     * Parents linked to this student; neither constructor fills it, so it stays null until
     * setSpaceParents is called.
     */
    private List<SpaceParent> mSpaceParents;

    private String applyLeaveMessage;
    //申请入学校进度
    private int applyStatus;

    private String applyId;

    private String spaceType;  // 1学校 2班级

    private String isGraduate; // 是否显示毕业水印  1是 0否

    private String graduateIcon; // 毕业标签

    private String isUpdateData;    // 是否更新个人资料

    private String isUpdatePwd; //是否修改密码

    public SpaceStudent() {
    }

    public String getApplyId() {
        return applyId;
    }

    public String getApplyLeaveMessage() {
        return applyLeaveMessage;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public String getClassId() {
        return classId;
    }

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public String getIsGraduate() {
        return isGraduate;
    }

    public String getIsUpdateData() {
        return isUpdateData;
    }

    public String getIsUpdatePwd() {
        return isUpdatePwd;
    }

    public String getParentCount() {
        return parentCount;
    }

    public List<SpaceParent> getSpaceParents() {
        return mSpaceParents;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setApplyId(String mApplyId) {
        applyId = mApplyId;
    }

    public void setApplyLeaveMessage(String mApplyLeaveMessage) {
        applyLeaveMessage = mApplyLeaveMessage;
    }

    public void setApplyStatus(int mApplyStatus) {
        applyStatus = mApplyStatus;
    }

    public void setClassId(String mClassId) {
        classId = mClassId;
    }

    public void setGraduateIcon(String mGraduateIcon) {
        graduateIcon = mGraduateIcon;
    }

    public void setIsGraduate(String mIsGraduate) {
        isGraduate = mIsGraduate;
    }

    public void setIsUpdateData(String mIsUpdateData) {
        isUpdateData = mIsUpdateData;
    }

    public void setIsUpdatePwd(String mIsUpdatePwd) {
        isUpdatePwd = mIsUpdatePwd;
    }

    public void setParentCount(String mParentCount) {
        parentCount = mParentCount;
    }

    public void setSpaceParents(List<SpaceParent> mSpaceParents) {
        this.mSpaceParents = mSpaceParents;
    }

    public void setSpaceType(String mSpaceType) {
        spaceType = mSpaceType;
    }

    /**
     * Builds a member entry from a class-student record; the role is fixed to 学生, and the class,
     * application and space-type fields stay unset.
     */
    public SpaceStudent(ServerClassStudent mStudent) {
        setLastTime(mStudent.getLastTime());
        setName(mStudent.getUserName());
        setPhoto(mStudent.getIcon());
        setRole("学生");
        // A parent count of 2 becomes the label 家长2; a count of zero becomes an empty string so
        // that no label shows.
        setParentCount(mStudent.getParentCount() == 0 ? "" : "家长" + mStudent.getParentCount());
        setId(mStudent.getUserId());
        setIsUpdateData(mStudent.getIsUpdateData());
        setIsUpdatePwd(mStudent.getIsUpdatePwd());
        setIsGraduate(mStudent.getIsGraduate());
        setGraduateIcon(mStudent.getGraduateIcon());
    }

    /**
     * Builds an applicant entry: the record's own id goes to applyId while its user id goes to id,
     * and the creation time is stored as the last time; role and parent count stay unset.
     */
    public SpaceStudent(ServerJoinClassRecord mRecord) {
        setId(mRecord.getUserId());
        setApplyId(mRecord.getId());
        setLastTime(mRecord.getCreateTime());
        setPhoto(mRecord.getUserIcon());
        setApplyLeaveMessage(mRecord.getIntroduce());
        setName(mRecord.getUserName());
        setApplyStatus(mRecord.getStatus());
    }

}
