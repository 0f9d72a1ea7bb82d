/*
 * A serializable student entry for a live plan, with a selection flag.
 */
package net.fenrezo.third.woshizaixian.model;

import java.io.Serializable;

public class M_LiveStudent implements Serializable {
    public String userId;
    public String userName;
    public String className;
    public String userIcon;
    public boolean isSelect;
    public int roleId;
    public String classId;

    public M_LiveStudent() {
    }

    /**
     * Arguments run userId, userName, userIcon, className, classId, roleId, which differs from the
     * field order; isSelect stays false.
     */
    public M_LiveStudent(String userId, String userName, String userIcon, String className, String classId, int roleId) {
        this.userId = userId;
        this.userName = userName;
        this.className = className;
        this.userIcon = userIcon;
        this.roleId = roleId;
        this.classId = classId;
    }
}
