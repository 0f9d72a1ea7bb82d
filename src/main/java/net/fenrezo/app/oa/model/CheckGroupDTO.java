/*
 * Serializable holder of one group's name, id, allAttendanceMinutes and groupNum.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public class CheckGroupDTO implements Serializable {
    public String groupName;
    public String groupId;
    public int allAttendanceMinutes;
    public int groupNum;
}
