/*
 * Static helpers for assigning students to subgroups. They convert member models into
 * GroupChildMemberBean objects, build RQ_GroupChild request objects, format a capped count label,
 * and keep an unassigned-member pool in sync. The pool is edited by copying it into a
 * LinkedHashSet, which keeps order and drops duplicates by the members' equals/hashCode, then
 * writing the result back into the caller's list in place.
 */
package net.fenrezo.space.util;

import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;
import net.fenrezo.space.model.RQ_GroupChild;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceUser;

public class LearnGroupUtil {
    private LearnGroupUtil() {

    }

    //移除已经指派过的学生
    public static void removeAssignMember(List<GroupChildMemberBean> sourceList, LearnGroupChildBean currentGroupChild) {

        if (currentGroupChild == null) {
            return;
        }
        if (CommonUtil.isEmpty(sourceList)) {
            return;
        }
        if (CommonUtil.isEmpty(currentGroupChild.groupMembers)) {
            return;
        }
        // Example: a pool of [A, B, A, C] minus a group of [B] becomes [A, C], so duplicates in
        // the pool collapse as well.
        LinkedHashSet<GroupChildMemberBean> set = new LinkedHashSet<>(sourceList);
        set.removeAll(currentGroupChild.groupMembers);

        // Clearing and refilling, rather than returning a new list, updates the caller's own list
        // object.
        sourceList.clear();
        sourceList.addAll(set);
    }

    public static ArrayList<GroupChildMemberBean> convertGroupMember(List<SpaceStudent> memberList) {

        ArrayList<GroupChildMemberBean> result = new ArrayList<>();

        if (CommonUtil.isEmpty(memberList)) {
            return result;
        }
        GroupChildMemberBean temp;

        // Each SpaceStudent is read through its SpaceUser methods, copying id, photo and name.
        for (SpaceUser user : memberList) {
            temp = new GroupChildMemberBean();
            result.add(temp);

            temp.userId = user.getId();
            temp.userIcon = user.getPhoto();
            temp.userName = user.getName();

        }

        return result;
    }

    //转换成请求参数
    @NonNull
    public static List<RQ_GroupChild> convertRQData(@NonNull List<LearnGroupChildBean> childBeanList) {
        // The input must be non-null; each group produces one request entry, in input order.
        List<RQ_GroupChild> rq_groupChildList = new ArrayList<>(childBeanList.size());

        RQ_GroupChild rq_groupChild;
        RQ_GroupChild.RQ_GroupMember rq_groupMember;
        List<GroupChildMemberBean> memberList;
        for (LearnGroupChildBean childBean : childBeanList) {
            rq_groupChild = new RQ_GroupChild();
            rq_groupChildList.add(rq_groupChild);

            rq_groupChild.groupChildId = childBean.groupChildId;
            rq_groupChild.groupChildName = childBean.groupChildName;

            memberList = childBean.groupMembers;
            // A group with no members is still sent with its id and name, but its groupMembers is
            // never assigned.
            if (CommonUtil.isEmpty(memberList)) {
                continue;
            }
            rq_groupChild.groupMembers = new ArrayList<>(memberList.size());
            for (GroupChildMemberBean memberBean : memberList) {
                rq_groupMember = new RQ_GroupChild.RQ_GroupMember(memberBean.userId);
                rq_groupChild.groupMembers.add(rq_groupMember);

                // The leader flag is set only when true; otherwise the member keeps its
                // constructed state.
                if (memberBean.isLeader()) {
                    rq_groupMember.setLeader();
                }
            }
        }
        return rq_groupChildList;
    }

    /**
     * Returns a group's members to the pool, appending any that are not already present. Example:
     * [A, C] plus [B, C] becomes [A, C, B].
     */
    public static void addAssignMember(List<GroupChildMemberBean> sourceList, LearnGroupChildBean learnGroupChildBean) {
        if (learnGroupChildBean == null) {
            return;
        }
        // Unlike removeAssignMember, an empty pool is accepted, since it can still receive
        // members.
        if (sourceList == null) {
            return;
        }
        if (CommonUtil.isEmpty(learnGroupChildBean.groupMembers)) {
            return;
        }

        LinkedHashSet<GroupChildMemberBean> set = new LinkedHashSet<>(sourceList);
        set.addAll(learnGroupChildBean.groupMembers);

        sourceList.clear();
        sourceList.addAll(set);
    }

    /**
     * Sets text and then appends the count, capped at max. Example: size 120 with max 99 shows
     * text, then 99 with a superscript plus; size 5 shows text then 5.
     */
    public static void formatPlus(TextView tv, String text, int size, int max) {
        tv.setText(text);
        if (size > max) {
            tv.append(Html.fromHtml(String.format("%d<sup>+<sup/>", max)));
        } else {
            tv.append("" + size);
        }
    }

    /**
     * Removes the members of every group in assignList, skipping null or empty groups; duplicates
     * in the pool collapse as in the single-group version.
     */
    public static void removeAssignMember(List<GroupChildMemberBean> sourceList, List<LearnGroupChildBean> assignList) {
        if (CommonUtil.isEmpty(sourceList)) {
            return;
        }
        if (CommonUtil.isEmpty(assignList)) {
            return;
        }
        LinkedHashSet<GroupChildMemberBean> set = new LinkedHashSet<>(sourceList);

        for (LearnGroupChildBean groupChild : assignList) {
            if (groupChild == null) {
                continue;
            }
            if (CommonUtil.isEmpty(groupChild.groupMembers)) {
                continue;
            }
            set.removeAll(groupChild.groupMembers);
        }

        sourceList.clear();
        sourceList.addAll(set);
    }
}
