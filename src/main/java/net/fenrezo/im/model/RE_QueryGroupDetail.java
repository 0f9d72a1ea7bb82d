/*
 * Holds a group chat's details and member list and edits that list in place: getUsers copies at
 * most count members, and removeIds deletes members by id but keeps the logged-in user.
 */
package net.fenrezo.im.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_QueryGroupDetail extends RE_Result {

    /**
     * isQuery : 1
     * isGroupHolder : 1
     * groupChatId : 1234567
     * groupChatName : 名字
     * memberList : [{"userId":"1234","userIcon":"http://xxx","userName":"张三"}]
     */

    public int isQuery;
    public int isGroupHolder;
    public String groupChatId;
    public String groupChatName;
    public int groupCahtType;

    public List<GroupDetailMemberSummaryDTO> memberList;

    /**
     * 获取 user items
     *
     * @param count 最多获取数量
     * @return 从成员列表里 取 [0,count)的列表
     */
    public List<GroupDetailMemberSummaryDTO> getUsers(int count) {
        // Returns a fresh list: 12 members with count 10 give the first 10, and 5 members give all
        // 5. A negative count makes subList throw.
        synchronized (this) {
            List<GroupDetailMemberSummaryDTO> list = new ArrayList<>();
            if (memberList.isEmpty()) {
                return list;
            }

            if (memberList.size() > count) {
                list.addAll(memberList.subList(0, count));
            } else {
                list.addAll(memberList);
            }

            return list;
        }
    }

    public boolean isGroupHolder() {
        return CommonUtil.isOne(isGroupHolder);
    }

    public void removeIds(String ids) {
        if (ids == null) {
            return;
        }
        String currentUserId = LoginManager.getInstance().getUserId();
        for (String userId : ids.split(",")) {
            if (userId.equals(currentUserId)) {
                continue;
            }
            // Keeps the last match and removes it after the loop, so memberList is not changed
            // mid-iteration; "12,34" with current user 34 removes only 12.
            GroupDetailMemberSummaryDTO remove = null;
            for (GroupDetailMemberSummaryDTO summary : memberList) {
                if (CommonUtil.equals(summary.userId, userId)) {
                    remove = summary;
                }
            }
            if (remove != null) {
                memberList.remove(remove);
            }
        }
    }


    public static class GroupDetailMemberSummaryDTO {
        /**
         * userId : 1234
         * userIcon : http://xxx
         * userName : 张三
         */
        public String userId;
        public String userIcon;
        public String userName;

        public static final int TOOL_ADD = 10802;
        public static final int TOOL_DELETE = 10801;

        public int itemType;

        /**
         * Builds an entry without user fields; TOOL_ADD and TOOL_DELETE are the types defined
         * here, and the no-arg constructor leaves itemType at 0.
         */
        public GroupDetailMemberSummaryDTO(int itemType) {
            this.itemType = itemType;
        }

        public GroupDetailMemberSummaryDTO() {

        }
    }

}
