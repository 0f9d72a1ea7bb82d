/*
 * Snapshot of one class that keeps only its selected students. The constructor copies the class
 * fields, then adds a new StudentInfoModel built from icon key, id and name for each student whose
 * isSelect is set, leaving the rest out.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

public class ClassStudentInfoModel {
    public String grade;
    public String className;
    public String classId;
    public List<StudentInfoModel> studentDetail;

    public ClassStudentInfoModel() {
    }

    public ClassStudentInfoModel(String grade, String className, String classId, List<StudentInfoModel> studentList) {
        this.classId = classId;
        this.grade = grade;
        this.className = className;
        // Sized for the whole input list; studentList must not be null.
        this.studentDetail = new ArrayList<>(studentList.size());
        for (StudentInfoModel temp : studentList) {
            if (temp.isSelect) {
                this.studentDetail.add(new StudentInfoModel(temp.studentIconFileKey, temp.studentId, temp.studentName));
            }
        }
    }
}
