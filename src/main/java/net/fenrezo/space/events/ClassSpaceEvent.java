/*
 * Class space event pairing an action code with the student it concerns; the fields are public and
 * also exposed through getters and setters, so both paths read and write the same state.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.SpaceStudent;

/**
 * 班级空间事件
 */
public class ClassSpaceEvent {
    //申请审核同意
    public static final int APPLY_AGREE = 2;
    //申请审核拒绝
    public static final int APPLY_REFUSE = 1;
    //学生编辑
    public static final int STUDENT_EDIT = 3;
    //学生重置密码
    public static final int STUDENT_RESET_PWD = 4;
    //学生退出
    public static final int QUIT_STUDENT = 5;

    public SpaceStudent mSpaceStudent;
    public int type;

    /**
     * Stores both values unchecked, so any int and a null student are accepted.
     */
    public ClassSpaceEvent(int type, SpaceStudent spaceStudent) {
        this.type = type;
        mSpaceStudent = spaceStudent;
    }

    public SpaceStudent getSpaceStudent() {
        return mSpaceStudent;
    }

    public int getType() {
        return type;
    }

    public void setSpaceStudent(SpaceStudent spaceStudent) {
        mSpaceStudent = spaceStudent;
    }

    public void setType(int type) {
        this.type = type;
    }
}
