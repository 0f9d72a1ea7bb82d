/*
 * One group in a learning-group list, with members whose isSelected flags decide the group's
 * state. getSelectCount tallies selected members and getSelectType turns the tally into one of the
 * CHECK constants. isAllSelected() and isPartSelected() derive from it on every call.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * Desc: 学习小组列表的 Child bean
 */

public class LearnGroupChildBean implements Serializable {

    private static final long serialVersionUID = -2675512606141586961L;

    public static final int CHECK_NOTHING = -1;
    public static final int CHECK_SOMETHING = 2;
    public static final int CHECK_ALL = 3;

    public String groupChildId;
    public String groupChildName;
    public List<GroupChildMemberBean> groupMembers;
    public String classId;
    /**
     * The isAllSelected() method computes its answer from groupMembers and does not read this
     * field.
     */
    public boolean isAllSelected;

    public Integer getSelectCount() {
        if (CommonUtil.isEmpty(groupMembers)) {
            return 0;
        }
        int selectCount = 0;
        for (GroupChildMemberBean studentInfo : groupMembers) {
            selectCount += studentInfo.isSelected ? 1 : 0;
        }
        return selectCount;
    }

    /**
     * With 3 members, 3 selected gives CHECK_ALL, 1 or 2 give CHECK_SOMETHING, and 0 gives
     * CHECK_NOTHING. A null or empty member list also gives CHECK_NOTHING.
     */
    public Integer getSelectType() {
        if (CommonUtil.isEmpty(groupMembers)) {
            return CHECK_NOTHING;
        }
        if (getSelectCount() > 0 && getSelectCount() < groupMembers.size()) {
            return CHECK_SOMETHING;
        }
        if (getSelectCount() == groupMembers.size()) {
            return CHECK_ALL;
        }
        return CHECK_NOTHING;
    }

    public boolean isAllSelected() {
        return getSelectType() == CHECK_ALL;
    }

    /**
     * True only when at least one member, but not every member, is selected.
     */
    public boolean isPartSelected() {
        return getSelectType() == CHECK_SOMETHING;
    }
}
