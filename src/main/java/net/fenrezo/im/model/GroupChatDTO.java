/*
 * Serializable holder for a group chat's id, name, icon, owning school, org and class, type, join
 * flag and status.
 */
package net.fenrezo.im.model;

import java.io.Serializable;

public class GroupChatDTO implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String schoolId;
    public String orgId;
    public String classId;
    public int type;
    public boolean couldJoin;
    public int status;
}
