/*
 * Serializable teacher member record listed in RE_CircleClassMember's teacherList; isCharge is the
 * only non-String field, a boolean that defaults to false.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.io.Serializable;

/**
 * 圈圈-班级成员老师
 */
public class M_CircleClassMemberTeacher implements Serializable {

    private static final long serialVersionUID = -5491007123283498269L;

    public boolean isCharge;
    public String icon;
    public String subjectName;
    public String userId;
    public String userName;
}
