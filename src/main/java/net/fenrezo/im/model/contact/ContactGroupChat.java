/*
 * Represents one group chat as a ContactGroup whose members are ContactUser objects built from
 * server group-chat details. The sync methods make a blocking Api call and then rebuild the name,
 * the holder and query flags, and the member list in place on this object. The member list is
 * shared by every method. The rebuild paths and getUsers lock on this object, but the add, remove
 * and clear helpers change the list without a lock. The add and remove methods that talk to the
 * server only send a request and leave the local list as it is.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.util.Api;

public class ContactGroupChat extends ContactGroup {

    private String photo;
    private boolean isGroupHolder;
    private boolean isQuery;

    public boolean isGroupHolder() {
        return isGroupHolder;
    }

    /**
     * Builds the member list from the detail's members when there are any. The holder and query
     * flags keep their false defaults, because this constructor does not read them.
     */
    public ContactGroupChat(ServerGroupChatDetail serverGroupChatDetail) {
        super(serverGroupChatDetail.getGroupChatId());
        setGroupName(serverGroupChatDetail.getGroupChatName());
        List<ServerContactUser> memberList = serverGroupChatDetail.getMemberList();
        if (!CommonUtil.isEmpty(memberList)) {
            for (ServerContactUser serverContactUser : memberList) {
                mUsers.add(new ContactUser(serverContactUser));
            }
        }
    }

    public ContactGroupChat(String groupId) {
        super(groupId);
    }

    public ContactGroupChat(String groupChatId, String groupChatName) {
        super(groupChatId);
        setGroupName(groupChatName);
    }

    /**
     * Makes a blocking lookup and copies only the first entry of the returned list into this
     * object through translateToLocal. An empty id, a null body or an empty list leaves the object
     * untouched.
     */
    public ContactGroupChat getUnOwnDetailSync(String id) {
        if (!TextUtils.isEmpty(id)) {
            ReGetGroupChats resp = Api.ready.getGroupNameById(id).execute().body();
            if (resp != null) {
                if (!CommonUtil.isEmpty(resp.getGroupChatList())) {
                    ServerGroupChatDetail serverGroupChatDetail = resp.getGroupChatList().get(0);
                    if (serverGroupChatDetail != null) {
                        translateToLocal(serverGroupChatDetail);
                    }
                }

            }
        }
        return null;
    }

    /**
     * Works as a cache: when members are already loaded and isForce is false, it returns this
     * without any network call. Otherwise it makes a blocking query. It returns null for an empty
     * id, a null body or a response with no members, and in those cases the current members are
     * kept.
     */
    public ContactGroupChat getDetailSync(boolean isForce) {
        if (!mUsers.isEmpty() && !isForce) {
            return this;
        }

        if (TextUtils.isEmpty(mGroupId)) {
            return null;
        }

        ServerGroupChatDetail resp = Api.ready.queryGroupChatSync(mGroupId).execute().body();

        if (resp != null) {
            if (!CommonUtil.isEmpty(resp.getMemberList())) {
                translateToLocal(resp);
                return this;
            }
        }

        return null;
    }

    private void translateToLocal(ServerGroupChatDetail response) {
        setGroupName(response.getGroupChatName());
        // Any flag value that CommonUtil.isZero rejects counts as holder, while isQuery needs
        // exactly the value that isOne accepts.
        isGroupHolder = !CommonUtil.isZero(response.getIsGroupHolder());
        isQuery = CommonUtil.isOne(response.getIsQuery());
        // The list is cleared and refilled while holding the object lock, so getUsers, which locks
        // the same object, does not copy a half-rebuilt list.
        synchronized (this) {
            mUsers.clear();
            List<ServerContactUser> memberList = response.getMemberList();
            if (!CommonUtil.isEmpty(memberList)) {
                for (ServerContactUser serverContactUser : memberList) {
                    mUsers.add(new ContactUser(serverContactUser));
                }
            }
        }

    }

    /**
     * Unlike getDetailSync, it clears the members before the request, so a failed or null response
     * leaves the group empty. Success depends on a non-empty holder flag rather than on the
     * members, so a chat with no members still returns this.
     */
    public ContactGroupChat getDetailCountSync() {
        if (TextUtils.isEmpty(mGroupId)) {
            return null;
        }

        synchronized (this) {
            mUsers.clear();
        }

        ServerGroupChatDetail resp = Api.ready.queryGroupChatSync(mGroupId).execute().body();

        if (resp != null) {
            if (!TextUtils.isEmpty(resp.getIsGroupHolder())) {
                setGroupName(resp.getGroupChatName());
                isGroupHolder = !CommonUtil.isZero(resp.getIsGroupHolder());
                isQuery = CommonUtil.isOne(resp.getIsQuery());
                List<ServerContactUser> memberList = resp.getMemberList();
                synchronized (this) {
                    if (!CommonUtil.isEmpty(memberList)) {
                        for (ServerContactUser serverContactUser : memberList) {
                            mUsers.add(new ContactUser(serverContactUser));
                        }
                    }
                }
                return this;
            }
        }
        return null;
    }

    /**
     * Returns a new list holding at most the first maxCount members. For example, 12 members with
     * maxCount 9 give the first 9. Changes to the returned list do not touch the group.
     */
    public List<ContactUser> getUsers(int maxCount) {
        List<ContactUser> users = new ArrayList<>();
        synchronized (this) {
            if (!mUsers.isEmpty()) {
                if (mUsers.size() > maxCount) {
                    users.addAll(mUsers.subList(0, maxCount));
                } else {
                    users.addAll(mUsers);
                }
            }
        }

        return users;
    }

    /**
     * Returns the smaller of the real count and maxCount, as getUsers caps its list. For example, 3
     * members with maxCount 9 gives 3.
     */
    public int getUserCount(int maxCount) {
        return getUserCount() > maxCount ? maxCount : getUserCount();
    }

    public ContactUser getUserById(String id) {
        return mUsers.get(id);
    }

    /**
     * ids 以逗号隔开，当前登录用户不会被移除
     */
    public void removeIds(String ids) {
        if (ids != null) {
            String meId = LoginManager.getInstance().getUserId();
            // Each comma-separated token is looked up by id, and tokens that match no member are
            // skipped.
            for (String id : ids.split(",")) {
                if (!id.equals(meId)) {
                    ContactUser userById = getUserById(id);
                    if (userById != null) {
                        mUsers.remove(userById);
                    }
                }
            }
        }
    }

    /**
     * Replaces the members with the given list without taking the object lock that getUsers and
     * the rebuild paths use.
     */
    public void clearAndAddAll(List<ContactUser> users) {
        mUsers.clear();
        mUsers.addAll(users);
    }

    public void addAll(List<ContactUser> users) {
        mUsers.addAll(users);
    }

    public void removeAll(List<ContactUser> users) {
        mUsers.removeAll(users);
    }

    /**
     * Joins member ids with commas, and a separator is added after each member whose index is
     * before the last one. For example, members a, b and c give "a,b,c".
     */
    public String getUserIds() {
        StringBuilder sb = new StringBuilder();

        for (ContactUser user : mUsers) {
            sb.append(user.getUserId());

            if (mUsers.indexOf(user) < mUsers.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    public void notifyGroupChat(ReqCallBack<RE_Result> callback) {
        Api.ready.modifyChatName(mGroupId, mGroupName).request(callback);
    }

    public boolean isContain(ContactUser user) {
        return mUsers.contains(user);
    }

    /**
     * Sends only the members not already in the group, joined with commas. For example, a group
     * holding u1 with membersToAdd u1, u2 and u3 sends "u2,u3". When none is new, no request is
     * made and the callback is never called.
     */
    public void addGroupUserToServer(List<ContactUser> membersToAdd, ReqCallBack<RE_Result> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        boolean isHavaAdd = false;
        for (ContactUser member : membersToAdd) {
            if (getUserById(member.getUserId()) == null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuilder.append(",");
                }
                stringBuilder.append(member.getUserId());
                isHavaAdd = true;
            }
        }
        if (isHavaAdd) {
            Api.ready.createOrAddGroup(stringBuilder.toString(), mGroupId, mGroupName).request(callback);
        }
    }

    /**
     * The id string goes to the server as given, and the local member list stays unchanged.
     */
    public void removeGroupUserToServer(String removeIds, ReqCallBack<RE_Result> callback) {
        Api.ready.deleteChatMembers(mGroupId, removeIds).request(callback);
    }

    /**
     * Returns the first member in the list's iteration order, or null when the group has no
     * members.
     */
    public ContactUser getGroupChatHolder() {
        for (ContactUser user : mUsers) {
            return user;
        }
        return null;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isQuery() {
        return isQuery;
    }

    public void setQuery(boolean query) {
        this.isQuery = query;
    }

}
