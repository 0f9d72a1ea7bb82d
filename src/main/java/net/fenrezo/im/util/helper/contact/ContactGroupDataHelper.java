/*
 * Keeps the signed-in user's contacts in memory as a flat user set plus a set of role-dependent
 * groups, and drives check and enable state for contact pickers. Loading goes through
 * getContactDataSync(boolean), which picks the server or the local database from the stored sync
 * version and the force flag. Fresh server data is saved to the database, then users and groups
 * are rebuilt through tranServerToLocalData and createGroup. The async methods wrap the blocking
 * ones on a single-thread executor or XLExecutor.DEFAULT and report results by posting a
 * ContactDataEvent. Lookups load data first when the sets are empty.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.Version;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.ReGetContactUser;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.ServerUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactParentUser;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.MapSet;

public class ContactGroupDataHelper implements Serializable {

    /**
     * Single worker thread, so tasks submitted through it run one at a time in submission order.
     * clear() shuts it down, after which further submissions are rejected.
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /*已去服务器查找过的用户id*/
    private List<String> unableUserId = new ArrayList<>();
    /**
     * Cache of users fetched by id in getUsersByIdsSync because they were not among the loaded
     * contacts. Later lookups for the same ids use it instead of a request.
     */
    private MapSet<ContactUser> unOwnContactUser = new MapSet<>();

    //云信群 用于记录我的群聊数量
    private int mGroupChatCount;
    /**
     * Groups kept for the current role, rebuilt by createGroup on every load. The users inside
     * them are the same instances held in mUserMapSet.
     */
    MapSet<ContactGroup> mGroupMapSet = new MapSet<>();
    /**
     * All users from the last load, looked up by id. An empty set is what makes the lazy getters
     * trigger a load.
     */
    MapSet<ContactUser> mUserMapSet = new MapSet<>();

    //记录家长子女id,用于家长选择子女后重新请求联系人
    String childId;

    public void checkAll() {
        if (mGroupMapSet != null) {
            for (ContactGroup group : mGroupMapSet) {
                group.checkAll();
            }
        }
    }

    //-1: 全部未选 2: 部分选中 3: 全部选中
    public int getCheckStatus() {
        // Groups with no users are ignored, and the first partially checked group returns 2 at
        // once. Otherwise a -1 group clears allChecked and a 3 group clears allUnchecked: a mix
        // gives 2, only 3s give 3, only -1s give -1. With no non-empty groups both flags stay
        // true, so the result is 3.
        int status = 0;
        if (mGroupMapSet == null) {
            status = -1;
        } else {
            boolean allChecked = true;
            boolean allUnchecked = true;
            for (ContactGroup group : mGroupMapSet) {
                if (group.getUserCount() != 0) {
                    switch (group.checkStatus()) {
                        case -1:
                            allChecked = false;
                            break;
                        case 3:
                            allUnchecked = false;
                            break;
                        case 2:
                            return 2;
                    }
                }
            }
            if (allChecked) {
                status = 3;
            } else {
                if (allUnchecked) {
                    status = -1;
                } else {
                    status = 2;
                }
            }
        }
        return status;
    }

    public void unCheckAll() {
        if (mGroupMapSet != null) {
            for (ContactGroup group : mGroupMapSet) {
                group.clearCheck();
            }
        }
    }

    public void clearUnEnable() {
        if (mGroupMapSet != null) {
            // An exception from any group is printed and ends the loop, so the groups after it
            // keep their state.
            try {
                for (ContactGroup group : mGroupMapSet) {
                    group.clearEnable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改group 中用户选择状态
     * <p>
     * 遍历指定group中所有user {@link ContactUser}
     * 确认user 是否在checkedUserIds中
     * 存在: 设置被选中
     * 否则: 取消设置
     *
     * @param checkedUserIds 选择用户 id
     * @param changeGroupId  需修改的group id
     */
    public void changeGroupDataCheckStatus(String checkedUserIds, String changeGroupId) {
        String[] ids = checkedUserIds.split(",");
        ContactGroup group = getGroupById(changeGroupId);
        if (group != null) {
            for (ContactUser user : group.getContactAllUser()) {
                // Each non-matching id sets the user unchecked, and the first match sets it
                // checked and breaks. The end state is therefore checked exactly when some id
                // matches: with "a,b", user b is unchecked at "a" and then checked at "b".
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].equals(user.getUserId())) {
                        user.setCheck(true);
                        break;
                    }
                    user.setCheck(false);
                }
            }
        }
    }

    public String getChildId() {
        return childId;
    }

    public List<ContactUser> getContactAllUser() {
        // Rebuilds the flat list from the groups only when it is empty; after a normal load this
        // simply returns mUserMapSet.
        if (mUserMapSet.isEmpty()) {
            for (ContactGroup group : mGroupMapSet) {
                mUserMapSet.addAll(group.getContactAllUser());
            }
        }
        return mUserMapSet.getArray();
    }

    public List<ContactUser> getCheckedContactUser() {
        MapSet<ContactUser> checkUsers = new MapSet<>();
        for (ContactGroup group : mGroupMapSet) {
            // Skips groups whose status is 3, so users of a fully checked group are left out.
            // getCheckedContactSchool below collects from every group.
            if (group.checkStatus() != 3) {
                checkUsers.addAll(group.getCheckedUsers());
            }
        }
        return checkUsers.getArray();
    }

    public List<ContactUser> getCheckedUsersWithoutUnable() {
        MapSet<ContactUser> checkUsers = new MapSet<>();
        for (ContactGroup group : mGroupMapSet) {
            checkUsers.addAll(group.getCheckedUsersWithoutUnable());
        }
        return checkUsers.getArray();
    }

    public List<ContactUser> getCheckedContactSchool() {
        MapSet<ContactUser> checkUsers = new MapSet<>();
        for (ContactGroup group : mGroupMapSet) {
            checkUsers.addAll(group.getCheckedUsers());
        }
        return checkUsers.getArray();
    }

    public boolean isContactInitSuccess() {
        // Triggers a non-forced load, which returns at once if users are present and blocks on
        // server or database otherwise. Success means the user set ended up non-empty.
        getContactDataSync(false);
        return mUserMapSet.size() != 0;
    }

    public int getCheckCount() {
        int count = 0;
        for (ContactGroup group : mGroupMapSet) {
            // Sums what each group reports, with no de-duplication across groups.
            count += group.getCheckedCount();
        }
        return count;
    }

    public List<ContactUser> getContactUserByType(int ContactMapGroup) {
        ContactGroup group = getContactGroupByType(ContactMapGroup);
        return group == null ? null : group.getContactAllUser();
    }

    public ContactGroup getContactGroupByType(int ContactMapGroup) {
        ContactGroup result = null;
        for (ContactGroup group : mGroupMapSet) {
            // Returns the first group of the given type in set order, or null if none has it.
            if (ContactMapGroup == group.getGroupType()) {
                result = group;
                break;
            }
        }
        return result;
    }

    public ContactGroup getGroupById(String id) {
        return mGroupMapSet.get(id);
    }

    public ArrayList<ContactGroup> getContactGroups() {
        return mGroupMapSet.getArray();
    }

    /**
     * Replaces only the groups; mUserMapSet keeps whatever users the previous load left.
     */
    public void setContactGroups(ArrayList<ContactGroup> groups) {
        mGroupMapSet.clear();
        mGroupMapSet.addAll(groups);
    }

    public int contactGroupSize() {
        return mGroupMapSet == null ? 0 : mGroupMapSet.size();
    }

    public void getWorkMate() {
        // Runs the blocking lookup on the single worker, then posts 1004 with the group, or 2003
        // when no such group was found.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactGroup contactGroup = getWorkMatesSync();
                ContactDataEvent event;
                if (contactGroup != null) {
                    event = new ContactDataEvent(1004, contactGroup);
                } else {
                    event = new ContactDataEvent(2003, null);
                }
                event.post();
            }
        });
    }

    public void getContactGroupsAsync() {
        // Runs on XLExecutor.DEFAULT rather than mExecutor, so it can overlap tasks on the single
        // worker; the synchronized load keeps two loads from interleaving. Posts 2001 when loading
        // returns null and 1001 with this helper otherwise.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                ContactDataEvent event;
                if (getContactDataSync() == null) {
                    event = new ContactDataEvent(2001, null);
                } else {
                    event = new ContactDataEvent(1001, ContactGroupDataHelper.this);
                }
                event.post();
            }
        });
    }

    public void refreshContactData() {
        // Posts no event, so the refreshed data is visible only through the in-memory sets and the
        // database.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                //强制刷新
                getContactDataSync(true);
            }
        });
    }

    public void getContactGroupsAsync(final String childId) {
        // childId stays set after this call, so every later server request from this helper
        // carries it.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactDataEvent event;
                if (getContactDataSync(childId) == null) {
                    event = new ContactDataEvent(2001, null);
                } else {
                    event = new ContactDataEvent(1001, ContactGroupDataHelper.this);
                }
                event.post();
            }
        });
    }

    public ContactGroup getWorkMatesSync() {
        // Loads only when there are no groups, then returns the first group of type 5. createGroup
        // keeps type 5 only for the teacher, school manager and education staff roles, so other
        // roles get null.
        if (mGroupMapSet.isEmpty()) {
            getContactDataSync(false);
        }
        List<ContactGroup> data = getContactGroups();
        if (CommonUtil.isEmpty(data)) {
            return null;
        } else {
            for (ContactGroup group : data) {
                if (group.getGroupType() == 5) {
                    return group;
                }
            }
        }
        return null;
    }

    public void getUserById(final String userId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactUser user = getUserByIdSync(userId);
                ContactDataEvent event;
                if (user == null) {
                    event = new ContactDataEvent(2003, null);
                } else {
                    event = new ContactDataEvent(1003, user);
                }
                event.post();
            }
        });
    }

    public ContactUser getUserByIdSync(String userId) {
        if (mGroupMapSet.isEmpty()) {
            getContactDataSync(false);
        }

        ContactUser contactUser = getContactUser(userId);
        // A miss triggers one full server reload for this id. The id is recorded whether or not
        // the reload finds it, so later misses return null without a request. The reload replaces
        // the user and group objects, and a failed request leaves them as they were.
        if (contactUser == null && !unableUserId.contains(userId)) {
            //本地找不到,去服务器查找
            tranServerToLocalData(getServerContactUser());

            contactUser = getContactUser(userId);
            unableUserId.add(userId);
        }
        return contactUser;
    }

    /**
     * Looks up by user id first, then scans every user's parents for a matching parent id.
     * Synchronized on the same monitor as tranServerToLocalData, so it never scans a set that is
     * being rebuilt.
     */
    private synchronized ContactUser getContactUser(String userId) {
        ContactUser user = mUserMapSet.get(userId);
        if (user == null) {
            for (ContactUser contact : mUserMapSet) {
                if (!CommonUtil.isEmpty(contact.getParents())) {
                    for (ContactParentUser parent : contact.getParents()) {
                        if (parent.getId().equals(userId)) {
                            return parent;
                        }
                    }
                }
            }
        } else {
            return user;
        }
        return null;
    }

    public void getUserByIds(final List<String> userIds) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ContactUser> users = getUsersByIdsSync(userIds);
                ContactDataEvent event;
                if (users == null) {
                    event = new ContactDataEvent(2005, null);
                } else {
                    event = new ContactDataEvent(1006, users);
                }
                event.post();
            }
        });
    }

    public synchronized List<ContactUser> getUsersByIdsSync(List<String> userIds) {
        // Each id is resolved from the loaded contacts first, then from unOwnContactUser. Ids
        // found in neither are gathered for a single server request.
        List<ContactUser> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (String id : userIds) {
            ContactUser user = getLocalUserById(id);
            if (user != null) {
                result.add(user);
            } else {
                if (unOwnContactUser.get(id) != null) {
                    result.add(unOwnContactUser.get(id));
                } else {
                    builder.append(id).append(" ");
                }
            }
        }
        // Missing ids are joined with spaces, trimmed, and the spaces turned into commas: ids a
        // and b give "a b " then "a,b".
        String ids = builder.toString().trim().replace(" ", ",");
        if (!TextUtils.isEmpty(ids)) {
            ReGetSeverUsers users = Api.ready.getUsersByIds(ids).execute().body();
            // A null response or a zero state makes the whole call return null, dropping any users
            // already found locally.
            if (users == null || CommonUtil.isZero(users.getState())) {
                return null;
            } else {
                List<ServerUser> contacts = users.getContacts();
                if (contacts != null) {
                    for (ServerUser user : contacts) {
                        // Builds a contact from only the id, real name and icon. Server users are
                        // appended after the local ones and cached for later calls.
                        ContactUser contactUser = new ContactUser(user.getUserId());
                        contactUser.setUserName(user.getRealName());
                        contactUser.setUserIcon(user.getIcon());
                        result.add(contactUser);
                        unOwnContactUser.add(contactUser);
                    }
                }
            }
        }
        return result;
    }

    private ContactUser getLocalUserById(String userId) {
        // Does not trigger a load, so with nothing loaded every id falls through to the cache or
        // the server.
        List<ContactUser> users = getContactAllUser();
        if (!CommonUtil.isEmpty(users)) {
            for (ContactUser user : users) {
                if (user.getUserId().equals(userId)) {
                    return user;
                }
            }
        }
        return null;
    }

    public void removeGroupChatCount(int count) {
        // Clamped at zero, so removing more than the current count leaves 0.
        mGroupChatCount -= count;
        if (mGroupChatCount < 0) {
            mGroupChatCount = 0;
        }

        //更新第一个group中的群聊数量
        if (mGroupMapSet.size() > 0) {
            // Writes the new count only when the first group in set order is a
            // ContactSpecialGroup.
            ContactGroup group = mGroupMapSet.getValueAt(0);
            if (group instanceof ContactSpecialGroup) {
                ((ContactSpecialGroup) group).setCount(mGroupChatCount);
            }
        }
    }

    //记录childId后强制从服务器同步联系人数据
    public ContactGroupDataHelper getContactDataSync(String childId) {
        this.childId = childId;
        return getContactDataSync(true);
    }

    public ContactGroupDataHelper getContactDataSync() {
        // Loads without forcing only when no users are held. The same check repeats inside the
        // synchronized method, so a second caller waiting on a load that finishes first returns at
        // once.
        return mUserMapSet.isEmpty() ? getContactDataSync(false) : this;
    }

    /**
     * @param forceServer 是否强制服务器刷新
     */
    public synchronized ContactGroupDataHelper getContactDataSync(boolean forceServer) {
        // Without force, any loaded users are returned as they are.
        if (!forceServer && !mUserMapSet.isEmpty()) {
            return this;
        }

        List<ServerContactUser> serverData = null;
        ContactDataBaseManager instance = ContactDataBaseManager.getInstance();
        Version version = instance.queryVersion();

        //未同步过时为0
        long time = version == null ? 0 : version.getUpdateContactTime();

        // Server first when never synced or when forced. If the server gives nothing, the database
        // list and the stored group chat count are used.
        if (time == 0 || forceServer) {
            //接口请求联系人数据
            serverData = getServerContactUser();
            //请求失败时使用数据库数据
            if (CommonUtil.isEmpty(serverData)) {
                serverData = instance.queryUsers();
                if (version != null) {
                    mGroupChatCount = version.getGroupChatCount();
                }
            }
        } else {
            // Otherwise the database is preferred, and the server is asked only when the database
            // has no users.
            serverData = instance.queryUsers();
            if (version != null) {
                mGroupChatCount = version.getGroupChatCount();
            }
            if (CommonUtil.isEmpty(serverData)) {
                serverData = getServerContactUser();
            }
        }

        // Null only when both sources gave null. An empty list still goes through
        // tranServerToLocalData, which clears the users, leaves the role's groups empty and
        // returns this.
        if (serverData == null) {
            return null;
        } else {
            tranServerToLocalData(serverData);
            return this;
        }
    }

    public void notifyContactListData() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Server only, with no database fallback. Event 1007 is posted only when at least
                // one contact comes back, so a failure posts nothing.
                List<ServerContactUser> serverData = getServerContactUser();
                if (!CommonUtil.isEmpty(serverData)) {
                    tranServerToLocalData(serverData);
                    new ContactDataEvent(1007, ContactGroupDataHelper.this).post();
                }
            }
        });
    }

    private List<ServerContactUser> getServerContactUser() {
        List<ServerContactUser> serverData = null;
        ContactDataBaseManager instance = ContactDataBaseManager.getInstance();
        ReGetContactUser reGetContactUser = getContactDataFromServer();
        // A non-zero state counts as success. The group chat count and contacts are then kept in
        // memory and written to the database, and the version row is updated or inserted with the
        // count.
        if (reGetContactUser != null && !CommonUtil.isZero(reGetContactUser.getState())) {
            mGroupChatCount = reGetContactUser.getGroupChatCount();
            serverData = reGetContactUser.getContacts();
            //保存联系人数据
            instance.updateUserList(serverData);
            instance.updateOrInsertVersion(mGroupChatCount);
        }
        return serverData;
    }

    private synchronized void tranServerToLocalData(List<ServerContactUser> serverData) {
        // Null leaves both sets untouched. Any other list replaces every user object and rebuilds
        // the groups from the new ones.
        if (serverData != null) {
            mUserMapSet.clear();
            for (final ServerContactUser user : serverData) {
                mUserMapSet.add(new ContactUser(user));
            }
            createGroup(mUserMapSet);
        }
    }

    private void createGroup(MapSet<ContactUser> userMapSet) {

        //下标与group类型一致
        List<ContactGroup> groups = new ArrayList<>();
        groups.add(new ContactSpecialGroup());
        groups.add(new ContactGroup(1));
        groups.add(new ContactGroup(2));
        groups.add(new ContactGroup(3));
        groups.add(new ContactGroup(4));
        groups.add(new ContactGroup(5));
        groups.add(new ContactGroup(6));
        groups.add(new ContactGroup(7));
        groups.add(new ContactGroup(8));

        for (ContactUser user : userMapSet) {
            // getType() is used directly as the list index, so a type outside 0 to 8 throws
            // IndexOutOfBoundsException. Users whose isFromSpace() is true are also added to group
            // 8, so they sit in two groups.
            groups.get(user.getType()).addUser(user);

            if (user.isFromSpace()) {
                groups.get(8).addUser(user);
            }
        }

        //只生成该角色有权拥有的联系人group
        mGroupMapSet.clear();
        // Roles are tested in this order, and only the first match adds groups. Groups not listed
        // for that role are built and filled, then dropped; this includes the ContactSpecialGroup
        // at index 0.
        if (LoginManager.getInstance().isTeacher()) {
            //老师
            mGroupMapSet.add(groups.get(5));
            mGroupMapSet.add(groups.get(6));
        } else if (LoginManager.getInstance().isStudent()) {
            //学生
            mGroupMapSet.add(groups.get(1));
            mGroupMapSet.add(groups.get(2));
            mGroupMapSet.add(groups.get(3));
        } else if (LoginManager.getInstance().isParent()) {
            //家长
            mGroupMapSet.add(groups.get(1));
            mGroupMapSet.add(groups.get(3));
            mGroupMapSet.add(groups.get(4));
        } else if (LoginManager.getInstance().isSchoolManager()) {
            //园长
            mGroupMapSet.add(groups.get(5));
        } else if (LoginManager.getInstance().isEducationStaff()) {
            //教务
            mGroupMapSet.add(groups.get(5));
        }

        //所有角色都有来自圈子的联系人group
        mGroupMapSet.add(groups.get(8));
    }

    public ReGetContactUser getContactDataFromServer() {
        // An unset childId is sent as an empty string. The call runs synchronously on the calling
        // thread.
        return Api.ready.getContactsSync(0, childId == null ? "" : childId, 0).execute().body();
    }

    public void clear() {
        // Stops the single worker and interrupts its running task. Tasks already handed to
        // XLExecutor.DEFAULT are not affected.
        mExecutor.shutdownNow();
    }

    public boolean getIsInContact(String userId) {
        boolean isInContact = false;
        // Same search as getContactUser, user id then parent ids, but returns a boolean and is not
        // synchronized.
        ContactUser user = mUserMapSet.get(userId);
        if (user == null) {
            for (ContactUser user1 : mUserMapSet) {
                if (!CommonUtil.isEmpty(user1.getParents())) {
                    for (ContactParentUser user2: user1.getParents()) {
                        if (user2.getId().equals(userId)) {
                            isInContact = true;
                            return isInContact;
                        }
                    }
                }
            }
        } else {
            isInContact = true;
        }
        return isInContact;
    }

    public void setCheckedIds(String checkedIds) {
        // Only checks matched users, parents included. Other users are never unchecked, and ids
        // not found are ignored.
        String[] ids = checkedIds.split(",");
        for (String id : ids) {
            ContactUser checkUser = getContactUser(id);
            if (checkUser != null) {
                checkUser.setCheck(true);
            }
        }
    }

    public int setUnEnableIds(String unEnableIds) {
        int count = 0;
        // Found users are checked and disabled. The return value counts ids that matched nobody:
        // "a,x" with only a known gives 1.
        String[] ids = unEnableIds.split(",");
        for (String id : ids) {
            ContactUser checkUser = getContactUser(id);
            if (checkUser != null) {
                checkUser.setCheck(true);
                checkUser.setEnable(false);
            } else {
                count += 1;
            }
        }
        return count;
    }
}
