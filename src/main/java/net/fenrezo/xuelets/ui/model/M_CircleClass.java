/*
 * Holds one class's details as eight public string fields, read and written directly with no
 * accessors.
 */
package net.fenrezo.xuelets.ui.model;

public class M_CircleClass {
    public String chargeName;
    public String classId;
    public String gradeNum;
    public String icon;
    public String mImage;
    public String name;
    public String studentNumber;
    public String teacherNumber;
}
