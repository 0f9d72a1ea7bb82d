/*
 * Holds a student's icon, id, name and icon file key, plus a selection flag that starts false.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class StudentInfoModel implements Serializable {

    public String studentIcon;
    public String studentId;
    public String studentName;
    public String studentIconFileKey;

    public boolean isSelect = false;


    public StudentInfoModel(String studentIcon, String studentId, String studentName) {
        this.studentIcon = studentIcon;
        this.studentId = studentId;
        this.studentName = studentName;
    }

    /**
     * Copies the four data fields but not isSelect, so a copy always starts unselected. Passing
     * null throws NullPointerException on the first field read.
     */
    public StudentInfoModel(StudentInfoModel student) {
        this.studentIcon = student.studentIcon;
        this.studentId = student.studentId;
        this.studentName = student.studentName;
        this.studentIconFileKey = student.studentIconFileKey;
    }

    public StudentInfoModel() {
    }
}
