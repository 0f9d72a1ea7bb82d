/*
 * Serializable record of one class linked to a homework: its name, grade, link and class ids,
 * class type, and school id and name.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class SubmitClassDTO implements Serializable
{
    /**
     * 班级班级名称
     */
    public String className;
    /**
     * 班级年级
     */
    public String gradeNum;
    /**
     * 作业作业班级关联id
     */
    public String groupId;
    /**
     * 作业班级id
     */
    public String classId;
    /**
     * 班级类型
     */
    public Integer classType;
    /**
     * 班级校学校id
     */
    public String classSchoolId;
    /**
     * 班级学校名称
     */
    public String classSchoolName;

}
