/*
 * Describes one row in a grade-and-class list. A row is either a class paired with its grade or,
 * when built from a title type alone, a section header with no data. The two-argument constructor
 * takes the manager flag, the walk type and a copy of the subject list from the class, and marks
 * the row for upload. Getters return an empty string when the grade or class is missing, so header
 * rows can be queried safely.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class InitClassModel implements Serializable{
    /**
     * Header kinds for titleType; data rows keep the default TITLE_NONE.
     */
    public static final int TITLE_NONE = 0;
    public static final int TITLE_VIRTUAL_CLASS = 1;
    public static final int TITLE_NORMAL_CLASS = 2;
    private M_Grade mGrade;
    private M_Class mClass;
    private List<M_Subject> classSubject;
    private boolean isMain;
    private int mIsWalk;
    private int titleType;
    private boolean isUpload;

    public InitClassModel() {
    }

    /**
     * classType must be non-null. isMain is true for any non-zero manager value, and the subjects
     * are copied so later edits to this row leave the class's own list untouched.
     */
    public InitClassModel(M_Grade grade, M_Class classType) {
        mGrade = grade;
        mClass = classType;
        isMain = !CommonUtil.isZero(classType.getIsManager());
        mIsWalk = classType.getClassType();
        List<M_Subject> subjects = classType.getMySubjects();
        if (!CommonUtil.isEmpty(subjects)) {
            classSubject = new ArrayList<>(subjects);
        } else {
            classSubject = new ArrayList<>();
        }
        isUpload = true;
    }

    /**
     * Header row: grade, class and subjects stay null, so getSubjectAllName works only on data
     * rows.
     */
    public InitClassModel(int type) {
        titleType = type;
    }

    public List<M_Subject> getClassSubject() {
        return classSubject;
    }

    public boolean isMain() {
        return isMain;
    }

    public M_Class getClasses() {
        return mClass;
    }

    public String getClassId() {
        return mClass != null ? mClass.getClassid() : "";
    }

    public String getClassName() {
        return mClass != null ? mClass.getClassname() : "";
    }

    public String getGradeId() {
        return mGrade != null ? mGrade.getGradeId() : "";

    }

    public M_Grade getGrade() {
        return mGrade;
    }

    public String getGradeName() {
        return mGrade != null ? mGrade.getGradeName() : "";

    }

    public int getIsWalk() {
        return mIsWalk;
    }

    /**
     * Comma-joins subject names, placing a comma before every entry not equal to the first one;
     * for Math and English the result is "Math,English".
     */
    public String getSubjectAllName() {
        StringBuilder sb = new StringBuilder();
        for (M_Subject subject : classSubject) {
            if (classSubject.indexOf(subject) != 0) {
                sb.append(",");
            }
            sb.append(subject.getSubjectName());
        }
        return sb.toString();
    }


    @SuppressWarnings("unused")
    public void setClassSubject(List<M_Subject> classSubject) {
        this.classSubject = classSubject;
    }

    @SuppressWarnings("unused")
    public void setClass(M_Class mClass) {
        this.mClass = mClass;
    }

    public void setGrade(M_Grade mGrade) {
        this.mGrade = mGrade;
    }

    @SuppressWarnings("unused")
    public void setIsWalk(int mIsWalk) {
        this.mIsWalk = mIsWalk;
    }

    @SuppressWarnings("unused")
    public void setMain(boolean main) {
        isMain = main;
    }

    /**
     * Only the value 1 counts here, while getWalkClassName adds its prefix for any non-zero value;
     * a type of 2 gives false here but a prefixed name there.
     */
    public boolean isWalk() {
        return CommonUtil.isOne(mIsWalk);
    }

    public String getWalkClassName() {
        if (mClass == null) {
            return "";
        }
        return CommonUtil.isZero(mIsWalk) ? mClass.getClassname() : "(走班制班级)" + mClass.getClassname();
    }

    public boolean isTitleModel() {
        return titleType == TITLE_NORMAL_CLASS || titleType == TITLE_VIRTUAL_CLASS;
    }

    public boolean isVirtualTitleModel() {
        return titleType == TITLE_VIRTUAL_CLASS;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
