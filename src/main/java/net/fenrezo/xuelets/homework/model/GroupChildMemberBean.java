/*
 * Group member identified by userId. equals and hashCode use userId alone, so two members with the
 * same id count as equal in sets and maps whatever their names or selection. The leader flag is
 * stored as a string and read and written as a boolean through LEADER_YES and LEADER_NO.
 */
package net.fenrezo.xuelets.homework.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;

public class GroupChildMemberBean implements Serializable {

    private static final long serialVersionUID = 3374580076062075198L;

    public static final String LEADER_YES = "1";
    public static final String LEADER_NO = "0";

    @NonNull
    public String userId = "";
    public String userName;
    public String userIcon;
    public String isLeader;

    public boolean isSelected;

    public boolean isLeader() {
        return CommonUtil.isOne(isLeader);
    }

    public void setIsLeader(boolean isLeaderParam) {
        // true stores "1" and false stores "0".
        isLeader = isLeaderParam ? LEADER_YES : LEADER_NO;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GroupChildMemberBean &&
                (obj == this || CommonUtil.equals(userId, ((GroupChildMemberBean) obj).userId));
    }

    @Override
    public int hashCode() {
        return this.userId.hashCode();
    }
}
