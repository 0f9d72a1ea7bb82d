/*
 * Group member whose identity is its userId alone: equals compares userId through
 * CommonUtil.equals, and hashCode hashes the same field, so the two stay consistent in sets and
 * maps.
 */
package net.fenrezo.im.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;

public class GroupChildMemberBean implements Serializable {
    private static final long serialVersionUID = 3374580076062075198L;
    /**
     * Defaults to the empty string so that hashCode has a value before any id is assigned.
     */
    @NonNull
    public String userId = "";
    public String userName;
    public String userIcon;
    public String firstLetter;
    public String isLeader;
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupChildMemberBean) {
            return o == this || CommonUtil.equals(userId, ((GroupChildMemberBean) o).userId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }
}
