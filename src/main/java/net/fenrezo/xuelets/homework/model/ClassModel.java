/*
 * Class together with its student list, where each student's isSelect flag drives selection.
 * getSelectCount tallies those flags and getSelectType reduces the tally to one of the three CHECK
 * constants. The class converts to a SubmitClassDTO or to a three-key map for submission. The copy
 * constructor builds a new StudentInfoModel for each student, so the copy's list holds its own
 * objects.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.tools.CommonUtil;

public class ClassModel implements Serializable {

    public static final int CHECK_NOTHING = -1;
    public static final int CHECK_SOMETHING = 2;
    public static final int CHECK_ALL = 3;

    public String classId;
    public String className;
    public String grade;
    public ArrayList<StudentInfoModel> studentList;
    public int classType;
    public int classNum;

    public ClassModel() {
    }

    /**
     * A null or empty list counts as 0.
     */
    public Integer getSelectCount() {
        if (CommonUtil.isEmpty(studentList)) {
            return 0;
        }
        int selectCount = 0;
        for (StudentInfoModel studentInfo : studentList) {
            selectCount += studentInfo.isSelect ? 1 : 0;
        }
        return selectCount;
    }

    /**
     * An empty list reports CHECK_NOTHING rather than CHECK_ALL. With 5 students, 2 selected gives
     * CHECK_SOMETHING, 5 gives CHECK_ALL, and 0 falls through to CHECK_NOTHING. The count is
     * recomputed for each test.
     */
    public Integer getSelectType() {
        if (CommonUtil.isEmpty(studentList)) {
            return CHECK_NOTHING;
        }
        if (getSelectCount() > 0 && getSelectCount() < studentList.size()) {
            return CHECK_SOMETHING;
        }
        if (getSelectCount() == studentList.size()) {
            return CHECK_ALL;
        }
        return CHECK_NOTHING;
    }

    public SubmitClassDTO toClassModel() {
        SubmitClassDTO classModel = new SubmitClassDTO();
        classModel.classId = classId;
        classModel.className = className;
        // gradeNum is filled from the grade string here.
        classModel.gradeNum = grade;
        return classModel;
    }

    public HashMap<String, Object> toJson() {
        HashMap<String, Object> result = new HashMap<>(3);
        result.put("classId", this.classId);
        // Unlike toClassModel, gradeNum here comes from the integer classNum, not from grade.
        result.put("gradeNum", this.classNum);
        result.put("className", this.className);
        return result;
    }

    public ClassModel(ClassModel beCopied) {
        this.classId = beCopied.classId;
        this.className = beCopied.className;
        this.classNum = beCopied.classNum;
        this.classType = beCopied.classType;
        this.grade = beCopied.grade;
        // When the source has no students, studentList stays null rather than empty.
        if (!CommonUtil.isEmpty(beCopied.studentList)) {
            this.studentList = new ArrayList<>(beCopied.studentList.size());
            for (StudentInfoModel studentInfoModel : beCopied.studentList) {
                this.studentList.add(new StudentInfoModel(studentInfoModel));
            }
        }
    }
}
