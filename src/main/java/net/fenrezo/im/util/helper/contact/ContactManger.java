/*
 * Acts as the single shared entry point for contact and group-chat data, passing each request to
 * one of four helper objects that it owns. Methods without "Sync" in their name only start work in
 * a helper, and the helper reports the result elsewhere. The Sync methods return their result
 * directly and may block on a server call. init() starts loading both the contact list and the
 * group chats. clear() and onUpdateContactOnChildChange swap in fresh helpers, so callers should
 * fetch helpers through the getters each time instead of keeping them.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;

public class ContactManger {

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static ContactManger instance = new ContactManger();

    /**
     * Not final: onUpdateContactOnChildChange and clear() replace it with a fresh, empty helper.
     */
    private ContactGroupDataHelper mContactGroupDataHelper = new ContactGroupDataHelper();

    private GroupChatDataHelper mGroupChatDataHelper = new GroupChatDataHelper();

    private ClassTeacherDataHelper mTeacherClassDataHelper = new ClassTeacherDataHelper();

    private AreaSchoolDataHelper mAreaSchoolDataHelper = new AreaSchoolDataHelper();

    private ContactManger() {
    }

    public static ContactManger getInstance() {
        return instance;
    }

    public ClassTeacherDataHelper getTeacherClassDataHelper() {
        return mTeacherClassDataHelper;
    }

    public AreaSchoolDataHelper getAreaSchoolDataHelper() {
        return mAreaSchoolDataHelper;
    }

    /**
     * Returns nothing; the helper loads the contact groups and delivers them itself.
     */
    public void getContactList() {
        mContactGroupDataHelper.getContactGroupsAsync();
    }

    public void getContactUserById(String userId) {
        mContactGroupDataHelper.getUserById(userId);
    }

    public void getChatGroupById(String groupId, boolean isForce) {
        mGroupChatDataHelper.getGroupChatById(groupId, isForce);
    }

    /**
     * True only when the helper currently holds at least one user; an empty or null list gives
     * false.
     */
    public boolean isCacheContactList() {
        return !CommonUtil.isEmpty(mContactGroupDataHelper.getContactAllUser());
    }

    public boolean isCacheChatGroup() {
        return mGroupChatDataHelper.isCache();
    }

    /**
     * Looks up the contact group with id "7". When it is absent, a new empty ContactSpecialGroup
     * is returned, so callers never get null.
     */
    public ContactGroup getChatGroup() {
        ContactGroup groupChats = mContactGroupDataHelper.getGroupById(String.valueOf(7));
        return groupChats == null ? new ContactSpecialGroup() : groupChats;
    }

    /**
     * Same fallback as getChatGroup, but a missing type yields a plain group of that type; for
     * example, a missing type 3 gives new ContactGroup(3).
     */
    public ContactGroup getGroup(int type) {
        ContactGroup groupChats = mContactGroupDataHelper.getGroupById(String.valueOf(type));
        return groupChats == null ? new ContactGroup(type) : groupChats;
    }

    public ArrayList<ContactGroup> getGroups() {
        return mContactGroupDataHelper.getContactGroups();
    }

    /**
     * A null or empty id list is dropped here, so no request is started.
     */
    public void getUserByIds(List<String> uids) {
        if (!CommonUtil.isEmpty(uids)) {
            mContactGroupDataHelper.getUserByIds(uids);
        }
    }

    /**
     * Returns null rather than an empty list for empty input, so callers must handle both null and
     * empty.
     */
    public List<ContactUser> getUsersByIdsSync(List<String> uids) {
        return CommonUtil.isEmpty(uids) ? null : mContactGroupDataHelper.getUsersByIdsSync(uids);
    }

    /**
     * Same as the two-argument overload with isForce false.
     */
    public void getChatGroupById(String groupId) {
        mGroupChatDataHelper.getGroupChatById(groupId, false);
    }

    public void refreshContactList() {
        mContactGroupDataHelper.notifyContactListData();
    }

    public boolean isInContact(String userId) {
        return mContactGroupDataHelper != null && mContactGroupDataHelper.getIsInContact(userId);
    }

    public boolean isContactInitSuccess() {
        return mContactGroupDataHelper.isContactInitSuccess();
    }

    public void addGroupChat(List<ContactUser> initUsers, String groupId, String groupName) {
        mGroupChatDataHelper.addGroupChat(initUsers, groupId, groupName);
    }

    public void getChatGroupByIds(List<String> gids) {
        if (!CommonUtil.isEmpty(gids)) {
            mGroupChatDataHelper.getGroupChatsByIds(gids);
        }
    }

    public void removeGroupById(String groupId) {
        mGroupChatDataHelper.removeGroupById(groupId);
    }

    public void getChatGroupUserById(String uid, String gid) {
        mGroupChatDataHelper.getGroupChatUserById(uid, gid);
    }

    public void getWorkMate() {
        mContactGroupDataHelper.getWorkMate();
    }

    public List<ContactGroupChat> getGroupChatsSync() {
        return mGroupChatDataHelper.getGroupChatsSync();
    }

    public List<ContactParentGroupChat> getParentGroupChatsSync(boolean isReload) {
        return mGroupChatDataHelper.getParentGroupChatsSync(isReload);
    }

    /**
     * Reloads the parent groups on a background executor, throwing away the cached ones first.
     */
    public void changeParenGroup() {
        mGroupChatDataHelper.getParentGroupChats(true);
    }

    public int getGroupChatCount() {
        return mGroupChatDataHelper.getGroupCount();
    }

    public void init() {
        getContactList();
        mGroupChatDataHelper.getGroupChats();
    }

    public List<ContactGroupChat> getGroupChatsByIdsSync(List<String> gids) {
        return CommonUtil.isEmpty(gids) ? null : mGroupChatDataHelper.getGroupChatsByIdsSync(gids);
    }

    public ContactUser getUserSelf() {
        ContactUser userSelf = new ContactUser(LoginManager.getInstance().getUserId());
        userSelf.setUserName(LoginManager.getInstance().getUserName());
        userSelf.setUserIcon(LoginManager.getInstance().getUserIcon());
        return userSelf;
    }

    /**
     * uid must not be null, because equals is called on it. The logged-in user is built from the
     * login session and is never looked up in the contact helper.
     */
    public ContactUser getContactUserByIdSync(String uid) {
        return uid.equals(LoginManager.getInstance().getUserId()) ? getUserSelf() :
                mContactGroupDataHelper.getUserByIdSync(uid);
    }

    /**
     * Blocks on the group chat helper. If the returned detail has an empty name, one extra request
     * by id is made, and the name of the first returned entry is copied over only when the state
     * is one and the list is non-empty. In every other case the detail comes back unchanged.
     */
    public ContactGroupChat getChatGroupByIdSync(String gid, boolean isForce) {
        ContactGroupChat groupChatDetail = mGroupChatDataHelper.getGroupChatDetailSync(gid, isForce);
        if (groupChatDetail != null && TextUtils.isEmpty(groupChatDetail.getName())) {
            ReGetGroupChats response = Api.ready.getGroupNameById(gid).execute().body();
            if (response != null && CommonUtil.isOne(response.getState()) && !CommonUtil.isEmpty(response.getGroupChatList())) {
                ServerGroupChatDetail serverGroupChatDetail = response.getGroupChatList().get(0);
                if (serverGroupChatDetail != null) {
                    groupChatDetail.setGroupName(serverGroupChatDetail.getGroupChatName());
                }
            }
        }
        return groupChatDetail;
    }

    /**
     * Drops every cached contact and starts loading the groups for the given school id into a new
     * helper.
     */
    public void onUpdateContactOnChildChange(String schoolId) {
        mContactGroupDataHelper = null;
        mContactGroupDataHelper = new ContactGroupDataHelper();
        mContactGroupDataHelper.getContactGroupsAsync(schoolId);
    }

    /**
     * uid must not be null. The lookup order is: the logged-in user, then the members of group
     * gid, then a batch lookup by user id. The result is null only when all three miss.
     */
    public ContactUser getChatGroupUserByIdSync(String uid, String gid) {
        ContactUser result;
        if (uid.equals(LoginManager.getInstance().getUserId())) {
            result = getUserSelf();
        } else {
            result = mGroupChatDataHelper.getUserByIdSync(gid, uid);
            if (result == null) {
                result = getUnOwnContactUserById(uid);
            }
        }

        return result;
    }

    /**
     * Wraps the single id in a list so the batch lookup can be reused, then returns its first
     * element or null.
     */
    private ContactUser getUnOwnContactUserById(String uid) {
        List<String> ids = new ArrayList<>();
        ids.add(uid);
        List<ContactUser> result = getUsersByIdsSync(ids);
        if (!CommonUtil.isEmpty(result)) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Puts new empty helpers in all four fields; nothing cached in the previous ones can be
     * reached through this manager afterwards.
     */
    public void clear() {
        mGroupChatDataHelper = new GroupChatDataHelper();
        mContactGroupDataHelper = new ContactGroupDataHelper();
        mTeacherClassDataHelper = new ClassTeacherDataHelper();
        mAreaSchoolDataHelper = new AreaSchoolDataHelper();
    }

    public ContactGroupDataHelper getContactGroupDataHelper() {
        return mContactGroupDataHelper;
    }

    public boolean isParentGroup(String groupId) {
        return mGroupChatDataHelper.isParentGroup(groupId);
    }
}
