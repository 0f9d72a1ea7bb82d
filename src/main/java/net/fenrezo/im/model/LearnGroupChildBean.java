/*
 * Serializable sub-group with an id, a name, its member list and a selection flag that starts
 * false.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.List;

public class LearnGroupChildBean implements Serializable {

    private static final long serialVersionUID = -2675512606141586961L;
    public String groupChildId;
    public String groupChildName;
    public List<GroupChildMemberBean> groupMembers;

    public boolean isSelected = false;
}
