/*
 * Keeps in-memory caches of the user's group chats, the parent groups (loaded only for teacher or
 * parent accounts) and the unOwnGroup entries, and fills them from server calls. The async methods
 * queue work on a private single-thread executor, or on XLExecutor.DEFAULT for the parent reload,
 * and then post a ContactDataEvent. Their Sync counterparts do the same work on the calling thread
 * and return the result. getGroupChatsSync loads the parent groups before the group list.
 * getGroupById checks parent groups before own groups, so a parent group hides an own group that
 * has the same id.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.IMServerGroupChat;
import net.fenrezo.im.model.ParentGroupChat;
import net.fenrezo.im.model.ReGetGroupChat;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.ReGetParentGroupChat;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.MapSet;

public class GroupChatDataHelper {

    /**
     * Runs one task at a time, so work queued by getGroupChats, getGroupChatsByIds,
     * getGroupChatById and getGroupChatUserById runs in the order it was submitted.
     */
    private ExecutorService mExecutor;
    /**
     * Holds the results of getUnOwnDetailSync for groups whose getDetailSync returned null.
     * getGroupChatDetailSync checks it before creating a new placeholder.
     */
    private MapSet<ContactGroupChat> unOwnGroup;
    private MapSet<ContactGroupChat> mGroupChats;
    private MapSet<ContactParentGroupChat> mParentGroupChats;

    public GroupChatDataHelper() {
        mExecutor = Executors.newSingleThreadExecutor();
        unOwnGroup = new MapSet<>();
        mGroupChats = new MapSet<>();
        mParentGroupChats = new MapSet<>();
    }

    /**
     * Counts only the own group list, not parent groups or unOwnGroup.
     */
    public int getGroupCount() {
        return mGroupChats.size();
    }

    public void getGroupChats() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getGroupChatsSync();
            }
        });
    }

    public void getGroupChatUserById(final String uid, final String gid) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactUser user = getUserByIdSync(gid, uid);
                if (user != null) {
                    new ContactDataEvent(1002, user).post();
                } else {
                    new ContactDataEvent(2002, null).post();
                }
            }
        });
    }

    /**
     * Works through getGroupChatDetailSync with isForce false, which can add the group to
     * mGroupChats or unOwnGroup. The result is null when uid is not a member.
     */
    public ContactUser getUserByIdSync(String gid, String uid) {
        ContactUser result = null;
        ContactGroupChat groupChatDetail = getGroupChatDetailSync(gid, false);
        if (groupChatDetail != null) {
            result = groupChatDetail.getUserById(uid);
        }
        return result;
    }

    /**
     * Synchronized, like getParentGroupChatsSync, so that two loads cannot interleave their cache
     * writes. A non-empty cache is returned as it is, and the server is asked only when the cache
     * is empty. The result is null when the response is null or has a zero state.
     */
    public synchronized List<ContactGroupChat> getGroupChatsSync() {
        getParentGroupChatsSync(false);// 先缓存一遍教师或家长分组
        List<ContactGroupChat> result = null;
        if (!mGroupChats.isEmpty()) {
            result = mGroupChats.getArray();
        } else {
            ReGetGroupChat response = Api.ready.getContactGroup(7, "", 0).execute().body();
            if (response != null && !CommonUtil.isZero(response.getState())) {
                tranGroupChatToLocal(response.getContacts());
                // If saving the count throws IllegalStateException, the method returns null even
                // though mGroupChats has already been filled.
                try {
                    ContactDataBaseManager.getInstance().updateGroupCount(getGroupCount());
                } catch (IllegalStateException e) {
                    return result;
                }
                result = mGroupChats.getArray();
            }
        }
        return result;
    }

    public void getParentGroupChats(final boolean isReload) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                getParentGroupChatsSync(isReload);
            }
        });
    }

    /**
     * For teachers and parents, either cache counts as cached; for every other account only the
     * own group list does.
     */
    public boolean isCache() {
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
            return !mGroupChats.isEmpty() || !mParentGroupChats.isEmpty();
        } else {
            return !mGroupChats.isEmpty();
        }
    }

    /**
     * Reloads when the cache is empty or isReload is set. The cache is cleared first, so a
     * non-teacher/parent account, a failed request or an empty server list all end with an empty
     * result.
     */
    public synchronized List<ContactParentGroupChat> getParentGroupChatsSync(boolean isReload) {
        if (mParentGroupChats.isEmpty() || isReload) {
            mParentGroupChats.clear();
            if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
                ReGetParentGroupChat response = Api.ready.getParentGroup().execute().body();
                if (response != null && !CommonUtil.isZero(response.getState())) {
                    tranParentGroupChatToLocal(response.getGroupChatList());
                }
            }
        }
        return mParentGroupChats.getArray();
    }

    public void getGroupChatsByIds(final List<String> gids) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ContactGroupChat> result = getGroupChatsByIdsSync(gids);
                if (result != null) {
                    new ContactDataEvent(1005, result).post();
                } else {
                    new ContactDataEvent(2004, null).post();
                }
            }
        });
    }

    /**
     * Cached groups are added in input order, and all misses are fetched in a single request. For
     * example, with ["a","b","c"] and only "b" cached, the request asks for "a,c" and the result
     * is b followed by the server entries. A null response or a zero state returns null and
     * discards the cached hits. Server entries are not added to any cache.
     */
    public List<ContactGroupChat> getGroupChatsByIdsSync(List<String> gids) {
        StringBuilder unLocalIds = new StringBuilder();
        List<ContactGroupChat> result = new ArrayList<>();
        for (String gid : gids) {
            ContactGroupChat localGroup = getGroupById(gid);
            if (localGroup != null) {
                result.add(localGroup);
            } else {
                unLocalIds.append(gid).append(" ");
            }
        }
        // Joining with spaces, then trimming and replacing, avoids a trailing comma: "a c "
        // becomes "a,c".
        String ids = unLocalIds.toString().trim().replace(" ", ",");
        if (!TextUtils.isEmpty(ids)) {
            ReGetGroupChats response = Api.ready.getGroupNameById(ids).execute().body();
            if (response == null || CommonUtil.isZero(response.getState())) {
                result = null;
            } else {
                List<ServerGroupChatDetail> groupChatList = response.getGroupChatList();
                if (!CommonUtil.isEmpty(groupChatList)) {
                    for (ServerGroupChatDetail serverGroupChatDetail : groupChatList) {
                        result.add(new ContactGroupChat(serverGroupChatDetail));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lookup order is the parent or own cache, then unOwnGroup, then a new placeholder built from
     * the id. When getDetailSync gives a value, the group joins mGroupChats. Otherwise
     * getUnOwnDetailSync is tried and its result is stored in unOwnGroup. The method returns the
     * looked-up object, not the value getDetailSync returned.
     */
    public ContactGroupChat getGroupChatDetailSync(String gid, boolean isForce) {
        ContactGroupChat groupById = getGroupById(gid);
        if (groupById == null) {
            groupById = unOwnGroup.get(gid);
        }
        if (groupById == null) {
            groupById = new ContactGroupChat(gid);
        }

        Log.d("GroupChatDataHelper", "getGroupChatDetailSync -----------" + groupById.getId());
        ContactGroupChat groupChatDetail = groupById.getDetailSync(isForce);
        if (groupChatDetail == null) {
            ContactGroupChat unOwnDetailSync = groupById.getUnOwnDetailSync(gid);
            if (unOwnDetailSync != null) {
                unOwnGroup.add(unOwnDetailSync);
            }
        } else {
            mGroupChats.add(groupById);
        }
        Log.d("GroupChatDataHelper", "getGroupChatDetailSync -----------  end" + groupById.getId());
        return groupById;
    }

    /**
     * A parent group takes priority over an own group with the same id.
     */
    public ContactGroupChat getGroupById(String id) {
        return mParentGroupChats.get(id) != null ? mParentGroupChats.get(id) : mGroupChats.get(id);
    }

    /**
     * An empty or null server list leaves the existing cache untouched. Otherwise the cache is
     * replaced with entries holding only an id and a name.
     */
    private void tranGroupChatToLocal(List<IMServerGroupChat> serverGroupChats) {
        if (CommonUtil.isEmpty(serverGroupChats)) {
            return;
        }
        mGroupChats.clear();
        for (IMServerGroupChat serverGroupChat : serverGroupChats) {
            ContactGroupChat localGroupChat = new ContactGroupChat(serverGroupChat.getGroupChatId(),
                    serverGroupChat.getGroupChatName());
            mGroupChats.add(localGroupChat);
        }
    }

    /**
     * Same as tranGroupChatToLocal, but for the parent group cache, which the caller has already
     * cleared.
     */
    private void tranParentGroupChatToLocal(List<ParentGroupChat> serverGroupChats) {
        if (CommonUtil.isEmpty(serverGroupChats)) {
            return;
        }
        mParentGroupChats.clear();
        for (ParentGroupChat serverGroupChat : serverGroupChats) {
            ContactParentGroupChat localGroupChat = new ContactParentGroupChat(serverGroupChat);
            mParentGroupChats.add(localGroupChat);
        }
    }

    public void getGroupChatById(final String gid, final boolean isForce) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactGroupChat result = getGroupChatDetailSync(gid, isForce);
                if (result != null) {
                    new ContactDataEvent(1000, result).post();
                } else {
                    new ContactDataEvent(2000, null).post();
                }
            }
        });
    }

    /**
     * Adds the logged-in user to the caller's list, so initUsers must be mutable. A cached group
     * is renamed, and an unknown one is added to the own list. In both cases the member list is
     * replaced with initUsers.
     */
    public void addGroupChat(List<ContactUser> initUsers, String groupId, String chatName) {
        ContactGroupChat chat = getGroupById(groupId);
        ContactUser selfUser = ContactManger.getInstance().getUserSelf();
        initUsers.add(selfUser);
        if (chat == null) {
            chat = new ContactGroupChat(groupId, chatName);
            mGroupChats.add(chat);
        } else {
            chat.setGroupName(chatName);
        }
        chat.clearAndAddAll(initUsers);
    }

    /**
     * Removes the id from the own list only, then starts a background reload of the parent groups
     * so that cache refreshes too.
     */
    public void removeGroupById(String id) {
        ContactGroupChat groupChat = mGroupChats.get(id);
        if (groupChat != null) {
            mGroupChats.remove(groupChat);
        }
        getParentGroupChats(true);
    }

    /**
     * shutdownNow interrupts any running task and drops queued ones. The executor cannot restart,
     * so later async calls on this helper are rejected.
     */
    public void clear() {
        mExecutor.shutdownNow();
    }

    /**
     * The empty check on toArray comes before the get lookup.
     */
    public boolean isParentGroup(String groupId) {
        return !CommonUtil.isEmpty(mParentGroupChats.toArray()) &&
                mParentGroupChats.get(groupId) != null;
    }
}
