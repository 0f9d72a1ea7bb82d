/*
 * Holds the signed-in user's contacts in memory as groups tagged with an integer type, plus a list
 * of student-parent user ids. It answers lookups, keyword searches and remark edits against them.
 * readFromCache fills the fields from a per-user JSON cache; refresh asks the server for the
 * endpoint matching the user's role, replaces the groups, writes the cache and posts a
 * UserContactV2Event. Only one request runs at a time, tracked by mQueryCall, which callbacks
 * reset and clear cancels. Lookups walk mUserArray group by group, so group order decides which
 * type wins for a user found in several groups.
 */
package net.fenrezo.im.contact;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.LocalUserContactEntity;
import net.fenrezo.im.model.RE_GetEducationContact;
import net.fenrezo.im.model.RE_GetParentContact;
import net.fenrezo.im.model.RE_GetStudentContact;
import net.fenrezo.im.model.RE_GetTeacherContact;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.util.Api;

/*
* 联系人、关联人
* */
public class ContactDataProvider {

    /**
     * Contact groups in the order the last refresh or cache read built them; lookups return the
     * first match in this order.
     */
    private ArrayList<LocalUserContactEntity> mUserArray = new ArrayList<>();
    /**
     * User ids of students' parents; null until a teacher refresh returns a non-empty list or the
     * cache provides one.
     */
    private ArrayList<String> mStudentParentIdArray;
    /**
     * The request in flight; while it is non-null and not cancelled, refresh does not start
     * another.
     */
    private XLCall mQueryCall;

    /**
     * The key includes the user id, so each login reads and writes its own cache entry.
     */
    private String getContactCacheKey() {
        return "contactV2_" + LoginManager.getInstance().getUserId();
    }

    /**
     * Tells event bus subscribers that the contacts changed; each refresh that replaces the groups
     * posts it.
     */
    private void postEvent() {
        EventBusManager.post(new UserContactV2Event(1));
    }

    /**
     * Packs references to both current lists into a ContactCacheDTO and stores it as JSON
     * asynchronously under the per-user key; the method is synchronized on this provider, so two
     * saves never build their DTOs at once.
     */
    private synchronized void saveToCache() {
        ContactCacheDTO cacheDTO = new ContactCacheDTO();
        cacheDTO.userArray = mUserArray;
        cacheDTO.studentParentIdArray = mStudentParentIdArray;
        XLDataManager.putObjectByJsonAsync(XLDataType.Private, getContactCacheKey(), cacheDTO);
    }

    /**
     * Empties both lists in place, so lists earlier handed out by getStudentParentIdArray or
     * getUsers(int) become empty too, and cancels any running request so the next refresh can
     * start.
     */
    public void clear() {
        mUserArray.clear();
        if (mStudentParentIdArray != null) {
            mStudentParentIdArray.clear();
        }
        if (mQueryCall != null && !mQueryCall.isCanceled()) {
            mQueryCall.cancel();
        }
    }

    /**
     * Flattens all groups into one list, keeping only the first DTO seen per userId (exact string
     * match), then sorts it by first letter and real name.
     */
    public List<UserContactDTO> getAllUser() {
        List<String> userIds = new ArrayList<>();
        List<UserContactDTO> users = new ArrayList<>();
        for (LocalUserContactEntity entity : mUserArray) {
            for (UserContactDTO dto : entity.contactList) {
                if (userIds.contains(dto.userId)) {
                    continue;
                }
                userIds.add(dto.userId);
                users.add(dto);
            }
        }
        if (users.size() > 1) {
            Collections.sort(users, mSearchResultCompare);
        }
        return users;
    }

    /**
     * Returns the remark of the first case-insensitive userId match, or an empty string for an
     * empty id or an unknown user.
     */
    public String getRemark(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        for (LocalUserContactEntity entity : mUserArray) {
            for (UserContactDTO dto : entity.contactList) {
                if (CommonUtil.equalsIgnoreCase(dto.userId, userId)) {
                    return dto.remark;
                }
            }
        }
        return "";
    }

    /**
     * Returns 4, the type refresh gives the parent group, when the id is in the student-parent
     * list; otherwise, including before that list exists, returns -3301.
     */
    public int getStrangerType(String userId) {
        if (mStudentParentIdArray == null) {
            return -3301;
        }
        if (mStudentParentIdArray.contains(userId)) {
            return 4;
        }
        return -3301;
    }

    public ArrayList<String> getStudentParentIdArray() {
        return mStudentParentIdArray;
    }

    /**
     * For the signed-in user, builds a DTO from login data and pairs it with -3301; otherwise
     * returns the first group type and DTO whose userId matches ignoring case, or null when none
     * does. For a parent user found in groups 4 and 1, the pair carries 4 because that group is
     * added first.
     */
    public Pair<Integer, UserContactDTO> getUser(String userId) {
        //如果当前联系人是自己 获取自己的人事类型
        if (CommonUtil.equalsIgnoreCase(userId, LoginManager.getInstance().getUserId())) {
            UserContactDTO dto = new UserContactDTO();
            dto.userId = userId;
            dto.realName = LoginManager.getInstance().getUserName();
            dto.icon = LoginManager.getInstance().getUserIcon();
            return Pair.create(-3301, dto);
        }
        for (LocalUserContactEntity entity : mUserArray) {
            for (UserContactDTO dto : entity.contactList) {
                if (CommonUtil.equalsIgnoreCase(dto.userId, userId)) {
                    return Pair.create(entity.type, dto);
                }
            }
        }
        return null;
    }

    /**
     * Collects every group type holding the user, at most once per group because the inner loop
     * stops at the first match; an unknown id gives an empty list.
     */
    public List<Integer> getUserAllType(String userId) {
        List<Integer> list = new ArrayList<>();
        for (LocalUserContactEntity entity : mUserArray) {
            for (UserContactDTO dto : entity.contactList) {
                if (CommonUtil.equalsIgnoreCase(dto.userId, userId)) {
                    list.add(entity.type);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Type 0 returns the merged, deduplicated, sorted list; any other type returns that group's
     * own list, not a copy, or null when no group has that type.
     */
    public List<UserContactDTO> getUsers(int type) {
        if (type == 0) {
            return getAllUser();
        }
        for (LocalUserContactEntity entity : mUserArray) {
            if (entity.type == type) {
                return entity.contactList;
            }
        }
        return null;
    }

    /**
     * Asynchronous. The callback replaces both lists with the cached ones, unless a refresh has
     * already filled the contacts.
     */
    public void readFromCache() {
        XLDataManager.getObjectByJsonAsync(XLDataType.Private,
                getContactCacheKey(), new IXLDataRequest.DataCallBack<ContactCacheDTO>() {
                    @Override
                    public void onGetData(@Nullable ContactCacheDTO data) {
                        if (data == null || !mUserArray.isEmpty()) {
                            return;
                        }
                        // The cached lists are taken over by reference, so later clear and refresh
                        // calls change them directly.
                        mUserArray = data.userArray;
                        mStudentParentIdArray = data.studentParentIdArray;
                    }
                });
    }

    public void refresh() {
        // Skips the call while a request is still active; every callback sets mQueryCall to null,
        // which allows the next refresh.
        if (mQueryCall != null && !mQueryCall.isCanceled()) {
            return;
        }
        // The role checks are tried in this order and only the first true one sends a request; a
        // user matching none gets no request.
        if (LoginManager.getInstance().isStudent()) {
            mQueryCall = Api.ready.getStudentContact(LoginManager.getInstance().getSchoolId())
                    .requestV2(new ReqCallBackV2<RE_GetStudentContact>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mQueryCall = null;
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }

                        @Override
                        public void onReqSuccess(RE_GetStudentContact response) {
                            // The wrapper is checked before the list is cleared. A success without
                            // a wrapper therefore keeps the previous contacts and neither saves nor
                            // posts an event.
                            mQueryCall = null;
                            if (response.wrapper == null) {
                                return;
                            }
                            // Students get family as type 3 and teachers as type 1.
                            mUserArray.clear();
                            mUserArray.add(new LocalUserContactEntity(3, response.wrapper.family));
                            mUserArray.add(new LocalUserContactEntity(1, response.wrapper.teacher));
                            saveToCache();
                            postEvent();
                        }
                    });
        } else if (LoginManager.getInstance().isTeacher()) {
            mQueryCall = Api.ready.getTeacherContact(LoginManager.getInstance().getSchoolId())
                    .requestV2(new ReqCallBackV2<RE_GetTeacherContact>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mQueryCall = null;
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }

                        @Override
                        public void onReqSuccess(RE_GetTeacherContact response) {
                            mQueryCall = null;
                            if (response.wrapper == null) {
                                return;
                            }
                            // Teachers get colleagues as type 1 and students as type 2.
                            mUserArray.clear();
                            mUserArray.add(new LocalUserContactEntity(1, response.wrapper.colleague));//同事
                            mUserArray.add(new LocalUserContactEntity(2, response.wrapper.student));//同学
                            // The student-parent list is replaced only when the response has
                            // entries, so an empty list keeps the previous ids.
                            if (!CommonUtil.isEmpty(response.wrapper.studentParent)) {
                                mStudentParentIdArray = response.wrapper.studentParent;
                            }
                            saveToCache();
                            postEvent();
                        }
                    });
        } else if (LoginManager.getInstance().isParent()) {
            // Parents query with their child's school id rather than their own.
            mQueryCall = Api.ready.getParentContact(LoginManager.getInstance().getChildrenStudentSchoolId())
                    .requestV2(new ReqCallBackV2<RE_GetParentContact>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mQueryCall = null;
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }

                        @Override
                        public void onReqSuccess(RE_GetParentContact response) {
                            mQueryCall = null;
                            if (response.wrapper == null) {
                                return;
                            }
                            // Parents get the parent group as type 4, family as 3 and teachers as
                            // 1; type 4 is also what getStrangerType returns.
                            mUserArray.clear();
                            mUserArray.add(new LocalUserContactEntity(4, response.wrapper.parent));
                            mUserArray.add(new LocalUserContactEntity(3, response.wrapper.family));
                            mUserArray.add(new LocalUserContactEntity(1, response.wrapper.teacher));
                            saveToCache();
                            postEvent();
                        }
                    });
        } else if (LoginManager.getInstance().isEducationStaff()) {
            //教务人员 与教师同一类型
            mQueryCall = Api.ready.getEducationContact(LoginManager.getInstance().getRelativeId())
                    .requestV2(new ReqCallBackV2<RE_GetEducationContact>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mQueryCall = null;
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }

                        @Override
                        public void onReqSuccess(RE_GetEducationContact response) {
                            mQueryCall = null;
                            if (response.wrapper == null) {
                                return;
                            }
                            // Education staff get a single colleague group of type 1, the same
                            // type teachers use for colleagues; their request uses the relative id
                            // rather than a school id.
                            mUserArray.clear();
                            mUserArray.add(new LocalUserContactEntity(1, response.wrapper.colleague));
                            saveToCache();
                            postEvent();
                        }
                    });
        }
    }

    /**
     * Sets the remark on every copy of the user across groups, since break leaves only the inner
     * loop; the change is not written to the cache here.
     */
    public void remarkUser(String userId, String remark) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        for (LocalUserContactEntity entity : mUserArray) {
            for (UserContactDTO dto : entity.contactList) {
                if (CommonUtil.equalsIgnoreCase(dto.userId, userId)) {
                    dto.remark = remark;
                    break;
                }
            }
        }
    }

    /**
     * Returns null for an empty keyword and an empty list when nothing matches. Each DTO is tested
     * on realName, remark, memberName and studentName. An id is recorded only once a copy matches,
     * so a later copy in another group can still match when an earlier one did not. Results are
     * sorted like getAllUser.
     */
    public List<UserContactDTO> getUsers(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        List<String> userIds = new ArrayList<>();
        List<UserContactDTO> users = new ArrayList<>();
        for (LocalUserContactEntity entity : mUserArray) {
            for (UserContactDTO dto : entity.contactList) {
                if (userIds.contains(dto.userId)) {
                    continue;
                }
                if (StringUtil.isContains(dto.realName, keyword)
                        || StringUtil.isContains(dto.remark, keyword)
                        || StringUtil.isContains(dto.memberName, keyword)
                        || StringUtil.isContains(dto.studentName, keyword)) {
                    userIds.add(dto.userId);
                    users.add(dto);
                }
            }
        }
        if (users.size() > 1) {
            Collections.sort(users, mSearchResultCompare);
        }
        return users;
    }

    /**
     * Orders by firstLetter, then by realName within a letter; both fields must be non-null.
     * Example: (B, Li), (A, Zhao), (A, Chen) sorts to Chen, Zhao, Li.
     */
    private Comparator<UserContactDTO> mSearchResultCompare = new Comparator<UserContactDTO>() {
        @Override
        public int compare(UserContactDTO o1, UserContactDTO o2) {
            if (o1.firstLetter.equals(o2.firstLetter)) {
                return o1.realName.compareTo(o2.realName);
            }
            return o1.firstLetter.compareTo(o2.firstLetter);
        }
    };
}
