/*
 * Holds the user's group chats as one LocalGroupChatEntity per group category, loaded from a
 * per-user cache and refreshed from the server. A successful refresh rebuilds the list, saves it
 * to cache, hands the flattened list to an optional callback, and posts a TYPE_GROUP
 * UserContactV2Event. mQueryCall is non-null while a refresh is pending, and fetchData uses it to
 * avoid starting a second one. Lookups scan the category lists in order.
 */
package net.fenrezo.im.contact;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.GroupChatDTO;
import net.fenrezo.im.model.LocalGroupChatEntity;
import net.fenrezo.im.model.RE_ListUserGroup;
import net.fenrezo.im.model.RE_QueryGroupDetail;
import net.fenrezo.im.model.ReQueryGroupMemberCount;
import net.fenrezo.im.util.Api;

public class GroupChatDataProvider {
    /**
     * Set when a refresh starts and cleared in both the success and failure callbacks.
     */
    public XLCall mQueryCall;
    /**
     * After a refresh this holds at most three entries, in the order parent, work-mate, normal.
     */
    private ArrayList<LocalGroupChatEntity> mGroupChatList = new ArrayList<>();

    private void addGroup(int groupType, List<GroupChatDTO> groupChatDTO) {
        // Empty or null categories are skipped, so no entity ever has an empty group list.
        if (CommonUtil.isEmpty(groupChatDTO)) {
            return;
        }
        mGroupChatList.add(new LocalGroupChatEntity(groupType, groupChatDTO));
    }

    private String generateCacheKey() {
        // Keyed per user id, so different logins keep separate caches.
        return "contactGroup_" + LoginManager.getInstance().getUserId();
    }

    private void postEvent() {
        EventBusManager.post(new UserContactV2Event(UserContactV2Event.TYPE_GROUP));
    }

    private synchronized void saveToCache() {
        XLDataManager.putAsync(XLDataType.Private, generateCacheKey(), mGroupChatList);
    }

    /**
     * Only this entry point checks mQueryCall; getGroupList(callback) always starts a request and
     * replaces the stored call.
     */
    public void fetchData() {
        if (mQueryCall == null) {
            getGroupList(null);
        }
    }

    /**
     * Returns (group type, group) for the first case-insensitive id match. An empty id returns
     * null.
     */
    public Pair<Integer, GroupChatDTO> getGroupById(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        for (LocalGroupChatEntity group : mGroupChatList) {
            for (GroupChatDTO dto : group.groupList) {
                if (CommonUtil.equalsIgnoreCase(dto.id, groupId)) {
                    return Pair.create(group.groupType, dto);
                }
            }
        }
        return null;
    }

    public void getGroupDetail(String groupId, LifecycleOwner owner, ReqCallBackV2<RE_QueryGroupDetail> reqCallBack) {
        Api.ready.queryGroupChat(groupId).requestV2(owner, reqCallBack);
    }

    /**
     * Builds a new flat list in category order, so changes to it leave the stored entities
     * unchanged.
     */
    public List<GroupChatDTO> getGroupList() {
        List<GroupChatDTO> groupList = new ArrayList<>();
        for (LocalGroupChatEntity entity : mGroupChatList) {
            groupList.addAll(entity.groupList);
        }
        return groupList;
    }

    public void getGroupMemberCount(String groupId, LifecycleOwner owner, ReqCallBackV2<ReQueryGroupMemberCount> reqCallBackV2) {
        Api.ready.queryGroupMemberCount(groupId).requestV2(owner, reqCallBackV2);
    }

    public void readFromCache() {
        try {
            // The cached list is applied only when non-empty. An exception while starting the read
            // deletes the cache entry instead.
            XLDataManager.getAsync(XLDataType.Private, generateCacheKey(), new IXLDataRequest.DataCallBack<ArrayList>() {
                @Override
                public void onGetData(@Nullable ArrayList object) {
                    if (CommonUtil.isEmpty(object)) {
                        return;
                    }
                    // Replaces the whole list reference with the cached object.
                    mGroupChatList = object;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            XLDataManager.remove(XLDataType.Private, generateCacheKey());
        }
    }

    public void getGroupList(final ReqCallBackV2<List<GroupChatDTO>> callBackV2) {
        mQueryCall = Api.ready.listUserGroup().requestV2(new ReqCallBackV2<RE_ListUserGroup>() {
            @Override
            public void onReqSuccess(RE_ListUserGroup response) {
                // The list is cleared before the wrapper check. A null wrapper leaves it empty and
                // skips the cache save, callback and event.
                mGroupChatList.clear();
                mQueryCall = null;
                if (response.wrapper == null) {
                    return;
                }
                addGroup(ContactUtils.GROUP_TYPE_PARENT, response.wrapper.parentGroup);
                addGroup(ContactUtils.GROUP_TYPE_DEV_WORK_MATE, response.wrapper.workMateGroup);
                addGroup(ContactUtils.GROUP_TYPE_NORMAL, response.wrapper.otherGroup);
                // Order on success: save to cache, give the callback the flattened list, then
                // notify event listeners.
                saveToCache();
                if (callBackV2 != null) {
                    callBackV2.onReqSuccess(getGroupList());
                }
                postEvent();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Shows an error toast and keeps the existing list.
                ToastUtil.toastOnError(errorCode, errorMessage);
                mQueryCall = null;
                if (callBackV2 != null) {
                    callBackV2.onReqFailed(errorCode, errorMessage);
                }
            }
        });
    }
}
