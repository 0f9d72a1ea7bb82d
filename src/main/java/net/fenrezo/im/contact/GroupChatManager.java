/*
 * Shares one GroupChatDataProvider through a singleton and forwards group lookups and requests to
 * it. It also keeps groups recorded as outside the user's own list, which getGroupName uses as a
 * fallback source of names.
 */
package net.fenrezo.im.contact;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.GroupChatDTO;
import net.fenrezo.im.model.RE_BatchQueryGroupChat;
import net.fenrezo.im.model.RE_QueryGroupDetail;
import net.fenrezo.im.model.ReQueryGroupMemberCount;

public class GroupChatManager {
    private static final GroupChatManager ourInstance = new GroupChatManager();
    private GroupChatDataProvider mGroupChatDataProvider;
    /**
     * Keyed by groupChatId and filled only by recordNotInContact.
     */
    private HashMap<String, RE_BatchQueryGroupChat.BatchChatGroupDTO> mGroupNotInContactMap;

    private GroupChatManager() {
        mGroupNotInContactMap = new HashMap<>();
        mGroupChatDataProvider = new GroupChatDataProvider();
    }

    public static GroupChatManager getInstance() {
        return ourInstance;
    }

    /**
     * Clears only the outsider map; the provider's group list and cache are kept.
     */
    public void clear() {
        mGroupNotInContactMap.clear();
    }

    public void fetchData() {
        mGroupChatDataProvider.fetchData();
    }

    public Pair<Integer, GroupChatDTO> getGroupById(String groupId) {
        return mGroupChatDataProvider.getGroupById(groupId);
    }

    public void getGroupDetail(String groupId, LifecycleOwner owner, ReqCallBackV2<RE_QueryGroupDetail> reqCallBack) {
        mGroupChatDataProvider.getGroupDetail(groupId, owner, reqCallBack);
    }

    public List<GroupChatDTO> getGroupList() {
        return mGroupChatDataProvider.getGroupList();
    }

    public void getGroupMemberCount(String groupId, LifecycleOwner owner, ReqCallBackV2<ReQueryGroupMemberCount> reqCallBackV2) {
        mGroupChatDataProvider.getGroupMemberCount(groupId, owner, reqCallBackV2);
    }

    /**
     * Resolution order: an empty id gives null, then the name from the user's group list, then the
     * recorded outsider's name, else null.
     */
    public String getGroupName(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        String groupName = null;
        Pair<Integer, GroupChatDTO> group = getGroupById(groupId);
        if (group != null) {
            groupName = group.second.name;
        } else {
            RE_BatchQueryGroupChat.BatchChatGroupDTO groupChat = getNotInContact(groupId);
            if (groupChat != null) {
                groupName = groupChat.groupChatName;
            }
        }
        return groupName;
    }

    public RE_BatchQueryGroupChat.BatchChatGroupDTO getNotInContact(String groupId) {
        return mGroupNotInContactMap.get(groupId);
    }

    /**
     * True only for a group in the user's own list tagged as a parent group; unknown ids give
     * false.
     */
    public boolean isParentGroup(String groupId) {
        Pair<Integer, GroupChatDTO> group = getGroupById(groupId);
        if (group == null) {
            return false;
        }
        return group.first == ContactUtils.GROUP_TYPE_PARENT;
    }

    public void readFromCache() {
        mGroupChatDataProvider.readFromCache();
    }

    public void recordNotInContact(RE_BatchQueryGroupChat.BatchChatGroupDTO group) {
        // A later record with the same groupChatId replaces the earlier one.
        mGroupNotInContactMap.put(group.groupChatId, group);
    }

    public void getGroupList(final ReqCallBackV2<List<GroupChatDTO>> callBackV2) {
        mGroupChatDataProvider.getGroupList(callBackV2);
    }
}
