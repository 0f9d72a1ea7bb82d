/*
 * Serializable group member, identified by userId alone, with a leader flag stored as "1" or "0".
 */
package net.fenrezo.space.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;

public class GroupChildMemberBean implements Serializable {

    private static final long serialVersionUID = 3374580076062075198L;
    @NonNull
    public String userId = "";
    public String userName;
    public String userIcon;
    public String isLeader;

    public boolean isSelected;

    public static final String LEADER_YES = "1";
    public static final String LEADER_NO = "0";

    @Override
    public boolean equals(Object obj) {
        // Two members are equal when their userIds match, which agrees with hashCode since both
        // use userId alone.
        return obj instanceof GroupChildMemberBean && (obj == this || CommonUtil.equals(this.userId, ((GroupChildMemberBean) obj).userId));
    }

    @Override
    public int hashCode() {
        return this.userId.hashCode();
    }


    public boolean isLeader() {
        return CommonUtil.isOne(isLeader);
    }


    public void setIsLeader(boolean isLeader) {
        // Stores the constants rather than a boolean, so isLeader reads the same string form back.
        this.isLeader = isLeader ? LEADER_YES : LEADER_NO;
    }
}
