/*
 * Singleton that keeps the IM contact data in a per-user local database: user infos, contact
 * groups and relatives, which are relation rows linking a user to a target id and a group. init
 * sets up the instance with a context, and initDB must then open the three DAOs for a user before
 * any query or write. updateInfos fetches the contact list from the server, and initGroups
 * rewrites the group and relation tables on a background executor, merging user infos into the
 * user table. The query methods read these tables, build model objects, and drop duplicate
 * relation rows by user id.
 */
package net.fenrezo.xuelets.activity.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.LocationProvider;
import io.rong.imkit.RongIM.LocationProvider.LocationCallback;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.xuelets.activity.im.common.IMApi;
import net.fenrezo.xuelets.activity.im.database.ContactGroups;
import net.fenrezo.xuelets.activity.im.database.ContactGroupsDao;
import net.fenrezo.xuelets.activity.im.database.DBManager;
import net.fenrezo.xuelets.activity.im.database.Relatives;
import net.fenrezo.xuelets.activity.im.database.RelativesDao;
import net.fenrezo.xuelets.activity.im.database.UserInfos;
import net.fenrezo.xuelets.activity.im.database.UserInfosDao;
import net.fenrezo.xuelets.activity.im.model.ContactGroup;
import net.fenrezo.xuelets.activity.im.model.RelativeInfo;
import net.fenrezo.xuelets.activity.im.model.UserInfo;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Contact;
import net.fenrezo.xuelets.model.re.RE_GetContacts;

import org.xutils.http.RequestParams;

public class IMContext {


    /**
     * All three DAOs stay null until initDB runs, and they come from the DBManager opened for that
     * user.
     */
    private UserInfosDao mUserInfosDao;
    private ContactGroupsDao mContactGroupsDao;
    private RelativesDao mRelativesDao;

    public Context mContext;

    /**
     * Held only through its getter and setter; nothing here invokes it.
     */
    private LocationCallback mLastLocationCallback;

    private IMApi mDemoApi;

    private SharedPreferences mPreferences;

    /**
     * Shared instance; init replaces it, and getInstance creates a bare one if init never ran.
     */
    private static IMContext mDemoContext;

    private IMContext() {

    }

    /**
     * Assigns mDemoContext itself, so the instance is shared as soon as it is built.
     */
    private IMContext(Context context) {

        mContext = context;
        mDemoContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Sets a provider whose start method is empty, so when RongIM asks for a location nothing
        // starts and the callback is never called.
        RongIM.setLocationProvider(new LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback locationCallback) {
                // 不提供定位
            }
        });

        mDemoApi = new IMApi(context);
    }

    final void clearGroups() {
        mContactGroupsDao.deleteAll();
    }

    final void clearRelatives() {
        mRelativesDao.deleteAll();
    }

    public static IMContext getInstance() {
        if (mDemoContext == null) {
            // This fallback instance has no context, preferences, API or DAOs, so init and initDB
            // must run before its data methods are used.
            mDemoContext = new IMContext();
        }
        return mDemoContext;
    }

    /**
     * Converts relation rows to RelativeInfo, keeping the first row for each user id in the order
     * given; a null list gives null. Example: rows (A, g1), (A, g2), (B, g1) give A with group g1,
     * then B.
     */
    private ArrayList getRelativeList(List<Relatives> relativesList) {
        if (relativesList == null) {
            return null;
        }
        ArrayList<RelativeInfo> relativesArrayList = new ArrayList();

        Set tempUserIds = new HashSet();
        for (int i = 0; i < relativesList.size(); i++) {
            Relatives temps = relativesList.get(i);
            if (tempUserIds.contains(temps.getUserid())) {
                continue;
            }
            tempUserIds.add(temps.getUserid());
            RelativeInfo temp = new RelativeInfo(temps.getUserid(), temps.getUsername(), temps.getTargetid(), temps.getGroupid(), temps.getRelationname());
            relativesArrayList.add(temp);
        }
        return relativesArrayList;
    }


    /**
     * 初始化 IMContext。
     *
     * @param context 上下文。
     */
    public static void init(Context context) {
        // Overwrites any instance built earlier, including the bare one from getInstance.
        mDemoContext = new IMContext(context);
    }


    /**
     * 将联系人分组、好友及亲人关系存入数据库
     */
    final void initGroups(final RE_GetContacts re, final String userId) {
        // The whole rewrite runs in one background task, and the clears come before any insert.
        // User infos are never cleared, so users from earlier responses stay in that table.
        PriorityAsyncTask<Object, String, Void> task = new PriorityAsyncTask<Object, String, Void>() {
            @Override
            protected Void doInBackground(Object... params) {

                IMContext.getInstance().clearGroups();
                IMContext.getInstance().clearRelatives();

                for (M_Contact group : re.getContacts()) {
                    // The logged-in user's id is stored as the group's owner.
                    ContactGroup contactGroup = new ContactGroup(group.getGroupId(), group.getGroupName(), group.getRequestFlag(), userId);
                    IMContext.getInstance().insertOrReplaceContactGroup(contactGroup);
                    for (M_Contact userInfo1 : group.getContactsDetail()) {
                        UserInfo userInfo;
                        UserInfo temp = IMContext.getInstance().getUserInfoById(userInfo1.getUserId());
                        // A known user keeps its stored status while the server's icon, subject,
                        // duty, last chat time and real name overwrite the rest; a new user gets
                        // status "1".
                        if (temp != null) {
                            userInfo = temp;
                            userInfo.setUserhead(userInfo1.getIcon());
                            userInfo.setSubject(userInfo1.getSubject());
                            userInfo.setDuty(userInfo1.getDuty());
                            userInfo.setLastchattime(userInfo1.getLastChatTime());
                            userInfo.setName(userInfo1.getRealName());
                            userInfo.setPortraitUri(Uri.parse(userInfo1.getIcon()));
                        } else {
                            userInfo = new UserInfo(userInfo1.getUserId(), userInfo1.getRealName(), Uri.parse(userInfo1.getIcon()), "1", userInfo1.getIcon(), userInfo1.getLastChatTime(), userInfo1.getDuty(), userInfo1.getSubject());

                        }
                        IMContext.getInstance().insertOrReplaceUserInfo(userInfo);
                        // A top-level contact's relation row targets the logged-in user, so the
                        // targetId lookups with the own id find it.
                        RelativeInfo relatives = new RelativeInfo(userInfo1.getUserId(), userInfo1.getRealName(), userId, group.getGroupId(), userInfo1.getRelation());
                        IMContext.getInstance().insertOrReplaceRelative(relatives);

                        // Leaf contacts are children of this contact; each is written with status
                        // "1" even if a stored row had another status.
                        if (userInfo1.getLeaf() != null)
                            for (M_Contact userInfo2 : userInfo1.getLeaf()) {
                                userInfo = new UserInfo(userInfo2.getUserId(), userInfo2.getRealName(), Uri.parse(userInfo2.getIcon()), "1", userInfo2.getIcon(), userInfo2.getLastChatTime(), userInfo2.getDuty(), userInfo2.getSubject());
                                IMContext.getInstance().insertOrReplaceUserInfo(userInfo);
                                // A leaf's relation row targets its parent contact's id, not the
                                // logged-in user's id.
                                relatives = new RelativeInfo(userInfo2.getUserId(), userInfo2.getRealName(), userInfo1.getUserId(), group.getGroupId(), userInfo2.getRelation());
                                // When the server gives no relation name, one is built from the
                                // parent's name and the group's request flag. Example: under
                                // "PARENT_1", a leaf with duty empty and subject "Math" gets
                                // parent name + "的Math老师"; other flags not listed leave the name
                                // empty.
                                if (TextUtils.isEmpty(relatives.getRelationname())) {
                                    if ("TEACHER_1".equals(group.getRequestFlag())) {
                                        relatives.setRelationname(userInfo1.getName() + "的家人");
                                    } else if ("PARENT_0".equals(group.getRequestFlag())) {
                                        relatives.setRelationname(userInfo1.getName() + "的家人");
                                    } else if ("PARENT_1".equals(group.getRequestFlag())) {
                                        if (!TextUtils.isEmpty(userInfo2.getDuty())) {
                                            relatives.setRelationname(userInfo1.getName() + "的" + userInfo2.getDuty());
                                        } else if (!TextUtils.isEmpty(userInfo2.getSubject())) {
                                            relatives.setRelationname(userInfo1.getName() + "的" + userInfo2.getSubject() + "老师");
                                        } else {
                                            relatives.setRelationname(userInfo1.getName() + "的老师");
                                        }
                                    }


                                }
                                IMContext.getInstance().insertOrReplaceRelative(relatives);

                            }
                    }
                }
                return null;
            }

        };
        task.setPriority(Priority.UI_TOP);
        task.executeOnExecutor(TaskManager.getExecutor());


    }

    /**
     * Maps the model to a database row; insertOrReplace replaces an existing row with the same
     * key.
     */
    final void insertOrReplaceContactGroup(ContactGroup group) {
        ContactGroups temp = new ContactGroups();
        temp.setGroupid(group.getGroupId());
        temp.setGroupname(group.getGroupName());
        temp.setRequestflag(group.getRequestFlag());
        temp.setUserid(group.getUserid());
        mContactGroupsDao.insertOrReplace(temp);
    }

    final void insertOrReplaceRelative(RelativeInfo relative) {
        Relatives temp = new Relatives();
        temp.setUserid(relative.getUserid());
        temp.setUsername(relative.getUsername());
        temp.setTargetid(relative.getTargetid());
        temp.setGroupid(relative.getGroupid());
        temp.setRelationname(relative.getRelationname());
        mRelativesDao.insertOrReplace(temp);
    }


    /**
     * 根据用户 Id 获取 UserInfo。
     *
     * @param userId 用户所对应的 Id。
     * @return 用户所对应的 UserInfo。
     */

    public UserInfo getUserInfoById(String userId) {

        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // unique() expects at most one row for the id; with none it gives null.
        UserInfos userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(userId)).unique();


        // Both null branches give null; otherwise the stored portrait string is parsed back into a
        // Uri.
        return (userInfos == null && getInstance() != null) ? null :
                (userInfos == null) ? null : new UserInfo(userInfos.getUserid(), userInfos.getUsername(),
                        Uri.parse(userInfos.getPortrait()), userInfos.getStatus(), userInfos.getUserhead(), userInfos.getLastChatTime(), userInfos.getDuty(), userInfos.getSubject());
    }

    /**
     * 插入或替换好友信息。
     */
    public void insertOrReplaceUserInfo(UserInfo userInfo) {

        UserInfos users = new UserInfos();
        users.setStatus(userInfo.getStatus());
        users.setUsername(userInfo.getName());
        // String.valueOf turns a null Uri into the text "null", which getUserInfoById later parses
        // back as a Uri.
        users.setPortrait(String.valueOf(userInfo.getPortraitUri()));
        users.setUserid(userInfo.getUserId());
        users.setUserhead(userInfo.getUserhead());
        users.setLastChatTime(userInfo.getLastchattime());
        users.setDuty(userInfo.getDuty());

        users.setSubject(userInfo.getSubject());
        users.setStatus(userInfo.getStatus());
        mUserInfosDao.insertOrReplace(users);

    }

    /**
     * 本地用户状态为 1、3 或 5 时返回 true。
     *
     * @param Id 用户 Id
     */
    public boolean searcheUserInfosById(String Id) {
        // A null id or an id with no stored row gives false.
        if (Id != null) {
            UserInfos userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(Id)).unique();
            if (userInfos == null)
                return false;
            if (userInfos.getStatus().equals("1") || userInfos.getStatus().equals("3") || userInfos.getStatus().equals("5"))
                return true;
            else
                return false;


        }
        return false;
    }


    public void deleteUserInfos() {

        mUserInfosDao.deleteAll();

    }

    /**
     * Only the last chat time changes; the other setters write back the values already read, and
     * an unknown id leaves the table untouched.
     */
    public void updateLastChatTime(String targetId, Long time) {

        UserInfos userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(targetId)).unique();
        if (userInfos != null) {
            userInfos.setStatus(userInfos.getStatus());
            userInfos.setUsername(userInfos.getUsername());
            userInfos.setPortrait(userInfos.getPortrait());
            userInfos.setUserid(userInfos.getUserid());
            userInfos.setDuty(userInfos.getDuty());
            userInfos.setSubject(userInfos.getSubject());
            userInfos.setLastChatTime(time);
            userInfos.setUserhead(userInfos.getUserhead());
            mUserInfosDao.update(userInfos);
        }
    }

    /**
     * 根据用户名模糊搜索,在本地（数据库）的好友。
     * 不联网
     */
    public ArrayList<RelativeInfo> getRelativesByUserName(String username) {


        // The name is inserted into the LIKE pattern as given, so any % or _ in it also act as
        // wildcards, and a null name becomes the pattern "%null%". Only relations targeting the
        // user id from SettingUtil are matched.
        List<Relatives> loadAll = mRelativesDao.queryBuilder().where(RelativesDao.Properties.Username.like("%" + username + "%")).where(RelativesDao.Properties.Targetid.eq(SettingUtil.getUserId())).list();
        return getRelativeList(loadAll);
    }

    /**
     * 根据用户名模糊搜索,在本地（数据库）的好友。
     * 不联网
     */
    public ArrayList<RelativeInfo> getRelativesByUserName(String username, String targetId) {


        List<Relatives> loadAll = mRelativesDao.queryBuilder().where(RelativesDao.Properties.Username.like("%" + username + "%")).where(RelativesDao.Properties.Targetid.eq(targetId)).list();
        return getRelativeList(loadAll);
    }

    /**
     * 根据 userId 获取亲人关系
     */
    public ArrayList<RelativeInfo> getRelativesByUserIds(String userIds, String hostId) {


        // Despite its name, userIds is matched as a single id by equality.
        List<Relatives> loadAll = mRelativesDao.queryBuilder().where(RelativesDao.Properties.Userid.eq(userIds)).where(RelativesDao.Properties.Targetid.eq(hostId)).list();
        return getRelativeList(loadAll);
    }

    /**
     * 根据 GroupId 查询在本地（数据库）的好友。
     * 不联网
     */
    public ArrayList<RelativeInfo> getRelativesByGroupId(String targetId, String groupId) {


        List<Relatives> loadAll = mRelativesDao.queryBuilder().where(RelativesDao.Properties.Groupid.eq(groupId)).where(RelativesDao.Properties.Targetid.eq(targetId)).list();
        return getRelativeList(loadAll);
    }


    /**
     * 根据用户名、targetId、groupId 获取一组亲人关系
     */
    public ArrayList<RelativeInfo> getRelativesByUserName(String username, String targetId, String groupId) {


        List<Relatives> loadAll = mRelativesDao.queryBuilder().where(RelativesDao.Properties.Username.like("%" + username + "%"))
                .where(RelativesDao.Properties.Groupid.eq(groupId))
                .where(RelativesDao.Properties.Targetid.eq(targetId)).list();
        return getRelativeList(loadAll);
    }

    /**
     * 根据用户 Id 列表获取本地（数据库）的好友。
     * 不联网
     */
    public ArrayList<UserInfo> getUserInfoList(String[] userIds) {

        List<UserInfo> friendList = new ArrayList<>();
        List<UserInfos> friends = new ArrayList<>();
        // friends gains exactly one entry per loop pass, so friends.get(i) is always the row
        // looked up for userIds[i].
        for (int i = 0; i < userIds.length; i++) {


            friends.add(mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(userIds[i])).unique());


            if (mUserInfosDao.getKey(friends.get(i)) != null) {
                friendList.add(new UserInfo(friends.get(i).getUserid(), friends.get(i).getUsername(), Uri.parse(friends.get(i).getPortrait()), friends.get(i).getStatus(), friends.get(i).getUserhead(), friends.get(i).getLastChatTime(), friends.get(i).getDuty(), friends.get(i).getSubject()));
            }
        }
        return (ArrayList<UserInfo>) friendList;
    }


    /**
     * 获取好友列表。
     */
    public ArrayList<UserInfo> getFriendList() {

        // Only rows with status "1" count as friends.
        List<UserInfos> friends = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Status.eq("1")).list();
        List<UserInfo> friendList = new ArrayList<>();
        if (friends == null) {
            return null;
        }
        for (int i = 0; i < friends.size(); i++) {

            friendList.add(new UserInfo(friends.get(i).getUserid(), friends.get(i).getUsername(), Uri.parse(friends.get(i).getPortrait()), friends.get(i).getStatus(), friends.get(i).getUserhead(), friends.get(i).getLastChatTime(), friends.get(i).getDuty(), friends.get(i).getSubject()));


        }
        return (ArrayList<UserInfo>) friendList;
    }


    public ContactGroup getContactGroupByGroupId(String groupId) {

        // Gives null when no stored group has this id.
        ContactGroups contactGroups = mContactGroupsDao.queryBuilder().where(ContactGroupsDao.Properties.Groupid.eq(groupId)).unique();
        return (contactGroups == null) ? null : new ContactGroup(contactGroups.getGroupid(), contactGroups.getGroupname(), contactGroups.getRequestflag(), contactGroups.getUserid());

    }


    /**
     * 群组名称未缓存，始终返回 null。
     *
     * @param groupId 群组的 Id。
     */
    public String getGroupNameById(String groupId) {
        Group group = null;
        return (group != null) ? group.getName() : null;
    }

    public ContactGroup getContactGroupByGroupIdPlaceholderUnused() {
        return null;
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    /**
     * Must run after init, since it uses mContext, and again for each user so that the DAOs point
     * at that user's database.
     */
    public void initDB(String userId) {
        mUserInfosDao = DBManager.getInstance(mContext, userId).getDaoSession().getUserInfosDao();
        mContactGroupsDao = DBManager.getInstance(mContext, userId).getDaoSession().getContactGroupsDao();
        mRelativesDao = DBManager.getInstance(mContext, userId).getDaoSession().getRelativesDao();
    }

    public boolean hasUserId(String friendId) {
        if (friendId == null) {

            return true;
        }

        // True if any user-info row exists for the id, whatever its status.
        UserInfos userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(friendId)).unique();

        return userInfos != null;
    }

    public void updateInfos() {
        // Same request with no listener; the database is still rewritten on success.
        updateInfos(null);
    }

    public void updateInfos(final GetContactsListener listener) {
        RequestParams params = new RequestParams();
        final String userId = XLLoginHelper.getInstance().getUserId();
        params.addRequestParameter("userId", userId);
        params.addRequestParameter("token", XLLoginHelper.getInstance().getToken());

        // Posts the logged-in user's id and token to the contacts endpoint.
        ReqManager.getInstance(mContext).sendRequest(ReqEnum.URL_GETCONTACTS_POST, new ReqCallBack<RE_GetContacts>() {
            @Override
            public void onReqSuccess(RE_GetContacts re) {
                // A null response stops here: the listener is not told, and the tables are not
                // touched.
                if (re == null) return;
                // The listener runs before initGroups starts its background rewrite, so at that
                // point the tables may still hold the old data.
                if (listener != null) listener.onSuccess(re);
                initGroups(re, userId);
                // Records the update time under the key userId + "_im_update".
                SettingUtil.setSpAsLong(userId + "_im_update", System.currentTimeMillis());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (listener != null) listener.onError(errorMsg);
            }
        }, params);
    }


    public LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(LocationCallback mLastLocationCallback) {
        this.mLastLocationCallback = mLastLocationCallback;
    }

    /**
     * 获取本地所有亲人关系（按 userId 去重）。
     */
    public ArrayList<Relatives> getRelatives() {
        // Set.add returns false for an id already seen, so only the first row for each user id is
        // kept, in query order.
        List<Relatives> temp = mRelativesDao.queryBuilder().list();
        ArrayList<Relatives> result = new ArrayList<>();
        Set<Object> userIds = new HashSet<>();
        for (Relatives relative : temp) {
            if (userIds.add(relative.getUserid())) {
                result.add(relative);
            }
        }
        return result;
    }

    public IMApi getDemoApi() {
        return mDemoApi;
    }

    /**
     * Callback for updateInfos: onSuccess gets each non-null response, and onError gets the
     * failure message.
     */
    public interface GetContactsListener {


        void onSuccess(RE_GetContacts re);

        void onError(String msg);
    }
}
