/*
 * Keeps the signed-in user's contact data behind one shared instance, delegating most lookups to a
 * ContactDataProvider. On top of the provider it keeps two pieces of its own state: users recorded
 * as outside the contact list, and the head-teacher class list. getUser asks the provider first
 * and only then builds a minimal contact from a recorded outsider. clear resets the provider and
 * both of these stores. fetchData starts the class request and then refreshes the provider.
 */
package net.fenrezo.im.contact;

import androidx.annotation.Nullable;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.RE_GetClassList;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.ServerUser;
import net.fenrezo.im.model.UserContactDTO;

public class ContactManagerV2 {
    /**
     * Eager singleton, created when the class loads, so every caller shares the same provider and
     * maps.
     */
    private static final ContactManagerV2 ourInstance = new ContactManagerV2();
    private ContactDataProvider mContactDataProvider;
    /**
     * Keyed by user id and filled only by recordNotInContact; a later record with the same id
     * replaces the earlier one.
     */
    private HashMap<String, ServerUser> mUserNotInContactMap;
    /**
     * Null until a teacher's class request succeeds, and null again after clear.
     */
    private List<RE_GetClassList.WrapperBean> mTeacherClassList;

    private ContactManagerV2() {
        mUserNotInContactMap = new HashMap<>();
        mContactDataProvider = new ContactDataProvider();
    }

    public static ContactManagerV2 getInstance() {
        return ourInstance;
    }

    public void clear() {
        mContactDataProvider.clear();
        mUserNotInContactMap.clear();
        mTeacherClassList = null;
    }

    /**
     * queryTeacherClass completes asynchronously, so getTeacherClass can still return the old list
     * or null right after this call.
     */
    public void fetchData() {
        queryTeacherClass();
        mContactDataProvider.refresh();
    }

    public ServerUser getNotInContact(String userId) {
        return mUserNotInContactMap.get(userId);
    }

    public String getRemark(String userId) {
        return mContactDataProvider.getRemark(userId);
    }

    public int getStrangerType(String userId) {
        return mContactDataProvider.getStrangerType(userId);
    }

    /**
     * Keeps students whose classId matches case-insensitively. A null or empty provider list is
     * returned as it is, not replaced with a new list.
     */
    public List<UserContactDTO> getStudentForTeacherByClass(String classId) {
        List<UserContactDTO> studentList = getUsers(ContactUtils.QUERY_TYPE_STUDENT);
        if (CommonUtil.isEmpty(studentList)) {
            return studentList;
        }
        List<UserContactDTO> result = new ArrayList<>();
        for (UserContactDTO user : studentList) {
            if (CommonUtil.equalsIgnoreCase(user.classId, classId)) {
                result.add(user);
            }
        }
        return result;
    }

    @Nullable
    public List<RE_GetClassList.WrapperBean> getTeacherClass() {
        return mTeacherClassList;
    }

    /**
     * Lookup order is contacts first, then recorded outsiders. For example, an id missing from the
     * provider but passed to recordNotInContact yields (getStrangerType(id), a DTO with only name,
     * id and icon). Returns null if neither source knows the id.
     */
    public Pair<Integer, UserContactDTO> getUser(String userId) {
        Pair<Integer, UserContactDTO> result = mContactDataProvider.getUser(userId);
        if (result != null) {
            return result;
        }
        ServerUser user = getNotInContact(userId);
        if (user != null) {
            UserContactDTO userContact = new UserContactDTO();
            userContact.realName = user.getRealName();
            userContact.userId = user.getUserId();
            userContact.icon = user.getIcon();
            // All other DTO fields keep their defaults, so callers must not expect classId or
            // firstLetter here.
            return Pair.create(getStrangerType(userContact.userId), userContact);
        }

        return null;
    }

    public List<Integer> getUserAllType(String userId) {
        return mContactDataProvider.getUserAllType(userId);
    }

    public Pair<Integer, UserContactDTO> getUserInContact(String userId) {
        return mContactDataProvider.getUser(userId);
    }

    public List<UserContactDTO> getUsers(int queryType) {
        return mContactDataProvider.getUsers(queryType);
    }

    public List<UserContactDTO> getUsers(String query) {
        return mContactDataProvider.getUsers(query);
    }

    public boolean isInParentArray(String userId) {
        // A missing parent id array counts as not contained.
        if (mContactDataProvider.getStudentParentIdArray() == null) {
            return false;
        }
        return mContactDataProvider.getStudentParentIdArray().contains(userId);
    }

    public void queryTeacherClass() {
        // Non-teachers return without a request, which leaves mTeacherClassList unchanged.
        if (!LoginManager.getInstance().isTeacher()) {
            return;
        }
        CommonApi.ready.getHeadTeacherClasses().requestV2(new ReqCallBackV2<RE_GetClassList>() {
            @Override
            public void onReqSuccess(RE_GetClassList response) {
                // Replaces the whole list with the response's wrapper, which may itself be null.
                mTeacherClassList = response.wrapper;
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    public void readFromCache() {
        mContactDataProvider.readFromCache();
    }

    public void recordNotInContact(ServerUser user) {
        // The user must be non-null, because its id becomes the map key.
        mUserNotInContactMap.put(user.getUserId(), user);
    }

    public void remarkUser(String userId, String remark) {
        mContactDataProvider.remarkUser(userId, remark);
    }
}
