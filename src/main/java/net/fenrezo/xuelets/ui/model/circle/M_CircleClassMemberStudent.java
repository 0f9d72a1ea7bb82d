/*
 * Serializable student member record listed in RE_CircleClassMember's studentList; lastTime and
 * parentCount are kept as text, not numbers.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.io.Serializable;

/**
 * 圈圈-班级成员学生
 */
public class M_CircleClassMemberStudent implements Serializable {
    private static final long serialVersionUID = 5041491993363776589L;
    public String icon;
    public String lastTime;
    public String parentCount;
    public String userId;
    public String userName;
}
