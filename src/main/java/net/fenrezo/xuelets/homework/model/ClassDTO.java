/*
 * Serializable class record with name, grade, id, student count and status, all kept as strings.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class ClassDTO implements Serializable {
    public String className;
    public String classStatus; //0被禁用 1正常
    public String grade;
    public String classId;
    public String studentNum;
}
