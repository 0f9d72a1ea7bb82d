/*
 * Serializable per-teacher row of RE_TeacherCompleteList, with complete held as an int.
 */
package net.fenrezo.app.eval.model;

import java.io.Serializable;

public class TeacherCompleteDTO implements Serializable {
    public String userIcon;
    public String userId;
    public String userName;
    public int complete;
}
