/*
 * Lighter class row that holds a lite grade, a lite class, a subject list and an upload flag.
 * getSubjectIds turns the subjects into a comma-separated id string.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class InitClassModelLite {

    private M_GradeLite mGrade;
    private M_ClassLite mClass;
    private List<M_Subject> classSubject;
    private boolean isUpload;

    public List<M_Subject> getClassSubject() {
        return classSubject;
    }

    public M_ClassLite getClasses() {
        return mClass;
    }

    public String getClassId() {
        return mClass != null ? mClass.classId : "";
    }

    public String getClassName() {
        return mClass != null ? mClass.className : "";
    }

    /**
     * Level rendered as a string, or an empty string when no grade is set.
     */
    public String getGradeLevel() {
        return mGrade != null ? ("" + mGrade.level) : "";

    }

    public void setClassSubject(List<M_Subject> classSubject) {
        this.classSubject = classSubject;
    }

    public void setClass(M_ClassLite mClass) {
        this.mClass = mClass;
    }

    public void setGrade(M_GradeLite mGrade) {
        this.mGrade = mGrade;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    /**
     * @return 去重后的 subjectIds
     */
    public String getSubjectIds() {
        // A null or empty list yields null, not an empty string.
        if (CommonUtil.isEmpty(classSubject)) {
            return null;
        }
        // A HashSet drops repeated ids but does not keep list order: ids 2, 5, 2 may come out as
        // "2,5" or "5,2".
        Set<String> subjectIds = new HashSet<>();
        for (M_Subject item : classSubject) {
            subjectIds.add(item.getSubjectId());
        }
        StringBuilder builder = new StringBuilder();
        // Each id gets a leading comma, and substring(1) strips the first one.
        for (String ids : subjectIds) {
            builder.append(',');
            builder.append(ids);
        }
        if (builder.length() > 0) {
            return builder.substring(1);
        }
        return builder.toString();
    }

}
