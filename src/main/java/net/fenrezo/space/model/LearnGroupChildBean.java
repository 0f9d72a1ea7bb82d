/*
 * Serializable learning subgroup with its members. It adds members, clears leaders, reports the
 * member count, whether a leader exists and whether the group is new, and holds a one-shot focus
 * request for the name field.
 */
package net.fenrezo.space.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class LearnGroupChildBean implements Serializable {
    private static final long serialVersionUID = -2675512606141586961L;

    public String groupChildId;
    public String groupChildName;

    public List<GroupChildMemberBean> groupMembers;

    private boolean isChildNameFocus = false;

    public void addMember(List<GroupChildMemberBean> memberBeenList) {
        // A null or empty batch is ignored, so groupMembers stays null if it was null before.
        if (CommonUtil.isEmpty(memberBeenList)) {
            return;
        }
        if (groupMembers == null) {
            // The first batch is copied into a new list, so later additions do not change the
            // caller's list.
            groupMembers = new ArrayList<>(memberBeenList);
        } else {
            groupMembers.addAll(memberBeenList);
        }
    }

    public void clearLeader() {
        if (getMemberNum() > 0) {
            for (GroupChildMemberBean memberBean : groupMembers) {
                memberBean.setIsLeader(false);
            }
        }

    }


    public void focusChildName() {
        isChildNameFocus = true;
    }

    /**
     * Consumes the request: it returns true once after focusChildName, then false until
     * focusChildName is called again.
     */
    public boolean isChildNameFocus() {
        boolean isFocus = isChildNameFocus;
        if (isFocus) {
            isChildNameFocus = false;
        }
        return isFocus;
    }

    public int getMemberNum() {
        return groupMembers == null ? 0 : groupMembers.size();
    }

    public boolean isEmptyMemberChild() {
        return CommonUtil.isEmpty(groupMembers);
    }

    /**
     * Treats a group with no id yet, whether null or empty, as one created locally.
     */
    public boolean isNewCreateChild() {
        return TextUtils.isEmpty(this.groupChildId);
    }

    public boolean hasLeader() {
        if (CommonUtil.isEmpty(this.groupMembers)) {
            return false;
        }

        for (GroupChildMemberBean memberBean : groupMembers) {
            if (memberBean.isLeader()) {
                return true;
            }
        }

        return false;
    }

}
