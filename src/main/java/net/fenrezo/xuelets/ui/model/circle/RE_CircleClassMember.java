/*
 * Response extending RE_Result that carries student and teacher member lists plus three counts
 * kept as Strings; parents come separately in RE_CircleClassMemberParent.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 班级成员-list
 */
public class RE_CircleClassMember extends RE_Result {

    public ArrayList<M_CircleClassMemberStudent> studentList;
    public ArrayList<M_CircleClassMemberTeacher> teacherList;
    public String studentCount;//学生数量
    public String teacherCount;//老师数量
    public String parentCount;//家长的数量

}
