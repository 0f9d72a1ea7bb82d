/*
 * Keeps a local roster of online room users, made of one root user, a set of admins and a set of
 * ordinary users, built from room-server events. The constructor calls subscribe(), which handles
 * user-in, user-out, paged user lists, searches, auth updates and the logout command, each
 * observed on the Android main thread. Every roster change rebuilds allUserList through
 * notifyUserList and pushes a copy to the user listener; lookups by user id or number read that
 * list. Auth changes decode a user's authOrigin into a bit array, flip one index, re-encode it and
 * send a user-update request. If the user is not cached, a server search is made first and
 * awaited.
 */
package com.baijiayun.brtm.viewmodels;

import android.text.TextUtils;

import com.baijiayun.brtm.R;
import com.baijiayun.brtm.context.BRTMConstants;
import com.baijiayun.brtm.context.BRTMError;
import com.baijiayun.brtm.context.IBRTMSDKContext;
import com.baijiayun.brtm.models.BRTMUserModel;
import com.baijiayun.brtm.models.imodels.IUserModel;
import com.baijiayun.brtm.util.BRTMRxUtils;
import com.baijiayun.brtm.util.BRTMUserAuthUtil;
import com.baijiayun.brtm.util.BRTMUtils;
import com.baijiayun.brtm.viewmodels.interfaces.IBRTMOnlineUserManager;
import com.google.gson.JsonPrimitive;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在线用户列表，负责维护和运营在线用户数据
 */
public class BRTMOnlineUserViewModel extends BRTMBaseViewModel implements IBRTMOnlineUserManager {

    /**
     * Page size sent with requestUserMore; the page's users arrive on the user-more stream handled
     * in subscribe().
     */
    public static final int SIZE_PER_PAGE = 30;
    /**
     * Only one root user is held; adding another root replaces it, and removing any root user
     * clears it.
     */
    private BRTMUserModel rootUser;
    /**
     * Hash sets, so adding a user equal to one already present (by BRTMUserModel equality) leaves
     * a single entry; synchronized wrappers guard individual add/remove calls.
     */
    private final Set<BRTMUserModel> userList = Collections.synchronizedSet(new HashSet<>());
    private final Set<BRTMUserModel> adminList = Collections.synchronizedSet(new HashSet<>());
    /**
     * Pending search subscription for setUserAuthWithIndex; it is disposed before being replaced,
     * so only the most recent uncached auth request waits for a result.
     */
    private Disposable searchUser4Auth;

    /**
     * 上课的用户
     */
    private List<BRTMUserModel> allUserList = new CopyOnWriteArrayList<>();

    public BRTMOnlineUserViewModel(IBRTMSDKContext sdkContext) {
        super(sdkContext);
        // Subscribing during construction means room events are only captured from this point on.
        subscribe();
    }

    /**
     * 加入一个用户
     */
    private void addUser2Local(BRTMUserModel user) {
        // Any role other than User or Admin, including a null role, falls through to the root
        // branch and replaces rootUser.
        if (user.getRole() == BRTMConstants.BRTMUserRole.User) {
            // When the incoming user is the current user, the context's own current-user object is
            // stored instead, so lookups and auth updates act on that same instance.
            if (TextUtils.equals(user.getUserId(), getLPSDKContext().getCurrentUser().userId)) {
                userList.add(getLPSDKContext().getCurrentUser());
            } else {
                userList.add(user);
            }
        } else if (user.getRole() == BRTMConstants.BRTMUserRole.Admin) {
            if (TextUtils.equals(user.getUserId(), getLPSDKContext().getCurrentUser().userId)) {
                adminList.add(getLPSDKContext().getCurrentUser());
            } else {
                adminList.add(user);
            }
        } else {
            rootUser = user;
        }
        // Every single add rebuilds the full list and notifies the listener, so a page of N users
        // triggers N notifications.
        notifyUserList();
    }

    /**
     * 退出一个用户
     */
    private void removeUserFromLocal(BRTMUserModel user) {
        // A root departure clears rootUser without checking that it is the same user being
        // removed.
        if (user.getRole() == BRTMConstants.BRTMUserRole.Root) {
            rootUser = null;
        } else {
            // Non-root users are removed from both sets, so removal works even if the user's role
            // differs from the set it was stored in.
            adminList.remove(user);
            userList.remove(user);
        }
        notifyUserList();
    }

    /**
     * 通知用户列表更新
     */
    private void notifyUserList() {
        // A new list is built and then swapped in, so code iterating the old allUserList never
        // sees a partial update. Order is root first, then admins, then users; order within each
        // set is not fixed.
        CopyOnWriteArrayList<BRTMUserModel> list = new CopyOnWriteArrayList<>();
        BRTMUserModel root = rootUser;
        if (root != null) {
            list.add(root);
        }
        list.addAll(adminList);
        list.addAll(userList);
        allUserList = list;
        if (getLPSDKContext().getUserListener() != null) {
            // The listener receives an ArrayList copy, so changing it does not touch the roster.
            getLPSDKContext().getUserListener().onUserListUpdate(new ArrayList<>(allUserList));
        }
    }

    /**
     * sendAuthWithIndex
     */
    private void sendAuthWithIndex(BRTMUserModel user, int index, boolean openAuth) {
        // decode
        int[] auth = BRTMUserAuthUtil.decodeAuthOrigin2Bits(user.authOrigin, getLPSDKContext().getPartnerConfig().userAuth64bitsSize);
        // modify
        auth[index] = openAuth ? 1 : 0;
        // encode
        String authString = BRTMUserAuthUtil.encodeBits2AuthString(auth, getLPSDKContext().getPartnerConfig().userAuth64bitsSize);
        // send
        HashMap<String, Object> params = new HashMap<>(1);
        // All bits are re-encoded with only one changed; e.g. index 3 with openAuth true sets bit
        // 3 to 1 and keeps the other bits as they are in the cached authOrigin.
        params.put("auth", authString);
        // The request is keyed by room id and user number. The local authOrigin is not changed
        // here; it is updated when the matching user-update event arrives.
        getLPSDKContext().getRoomServer().requestUserUpdate(getLPSDKContext().getRoomInfo().roomId, user.getNumber(), params);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Empties the roster after the base teardown. allUserList becomes null, which
        // getOnlineUser turns into an empty list.
        adminList.clear();
        userList.clear();
        rootUser = null;
        List<BRTMUserModel> users = allUserList;
        if (users != null) {
            users.clear();
            allUserList = null;
        }
    }

    private void subscribe() {
        // 用户详细信息
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfUserUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> {
                    // Matches by user id, which may resolve to the context's current user.
                    BRTMUserModel localUser = searchUserByUserId(update.userId, true);
                    if (localUser != null) {
                        // The diff must be taken before authOrigin is overwritten on the next
                        // line, or it would always compare equal values.
                        Map<Integer, Boolean> res = BRTMUserAuthUtil.checkModified(localUser.authOrigin, update.user.authOrigin);
                        localUser.authOrigin = update.user.authOrigin;
                        // The listener is told only when at least one auth bit actually changed.
                        if (!res.isEmpty() && getLPSDKContext().getUserListener() != null) {
                            getLPSDKContext().getUserListener().onResponseUserUpdateWithAuth(update.user, res);
                        }
                    }
                }));
        // 更多在线用户
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfUserMore()
                .p(user ->
                        Observable.fromIterable(user.userList)
                )
                .filter(user -> user.status == BRTMConstants.BRTMUserState.Online)
                .f(user -> {
                    // Missing fields are defaulted before adding: join time becomes now, role
                    // becomes User, and the client type becomes PC_HTML.
                    if (user.joinTime == null) {
                        user.joinTime = new Date();
                    }
                    if (user.role == null) {
                        user.role = BRTMConstants.BRTMUserRole.User;
                    }
                    if (user.endType == null) {
                        user.endType = BRTMConstants.BRTMClientType.PC_HTML;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addUser2Local, Throwable::printStackTrace)
        );

        // 用户进入
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(usersInModel -> {
                    // Events with no user are dropped, so neither the roster nor the listener sees
                    // them.
                    if (usersInModel.user == null) {
                        return;
                    }
                    addUser2Local(usersInModel.user);
                    if (getLPSDKContext().getUserListener() != null) {
                        getLPSDKContext().getUserListener().onUserIn(usersInModel.user);
                    }
                })
        );

        // 用户Out
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userOutModel -> {
                    if (TextUtils.isEmpty(userOutModel.userId)) {
                        return;
                    }
                    // Users not found locally are ignored, so onUserOut fires only for cached
                    // users.
                    BRTMUserModel outUser = searchUserByUserId(userOutModel.userId, true);
                    if (outUser == null) {
                        return;
                    }
                    removeUserFromLocal(outUser);
                    if (getLPSDKContext().getUserListener() != null) {
                        getLPSDKContext().getUserListener().onUserOut(outUser);
                    }
                })
        );

        // seq = ExternalCall 的用户搜索
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfUserSearch()
                .filter(result -> result.seq == BRTMConstants.BRTMUserSearchSeq.ExternalCall)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only the first result joins the roster, but the listener receives every
                    // result.
                    if (BRTMUtils.isEmptyList(result.result)) {
                        return;
                    }
                    addUser2Local(result.result.get(0));
                    if (getLPSDKContext().getUserListener() != null) {
                        List<IUserModel> modelList = new ArrayList<>(result.result);
                        getLPSDKContext().getUserListener().onSearchUserResult(modelList);
                    }
                })
        );

        // 踢出用户
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfBRTMCommandReceive("logout")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> {
                    // The kick-out error, code 5004, goes to the listener only; the roster is not
                    // changed.
                    String msg = getLPSDKContext().getContext().getString(R.string.brtm_logout_kick_out);
                    if (getLPSDKContext().getUserListener() != null) {
                        getLPSDKContext().getUserListener().onKickOut(BRTMError.getNewError(5004, msg));
                    }
                }));
    }

    /**
     * 在线用户列表
     */
    @Override
    public List<IUserModel> getOnlineUser() {
        // Returns a copy; after destroy it returns an empty list instead of null.
        return allUserList == null ? new ArrayList<>() : new ArrayList<>(allUserList);
    }

    /**
     * 老师
     */
    @Override
    public IUserModel getRootUser() {
        return rootUser;
    }

    @Override
    public void loadMoreUser() {
        getLPSDKContext().getRoomServer().requestUserMore(SIZE_PER_PAGE);
    }

    @Override
    public List<IUserModel> getBlockedUserList() {
        return null;
    }

    /**
     * 请求修改用户的某个权限
     *
     * @param number 用户number
     * @param index  用户权限下标，从0开始
     */
    @Override
    public BRTMError setUserAuthWithIndex(String number, int index, boolean openAuth) {
        // The index is checked against the partner's auth bit size; an invalid index returns error
        // 2000 and sends nothing.
        if (!BRTMUserAuthUtil.checkIndexValid(index, getLPSDKContext().getPartnerConfig().userAuth64bitsSize)) {
            return new BRTMError(2000, getLPSDKContext().getContext().getString(R.string.brtm_index_is_invalid));
        }
        // Looks the user up by number, not by id.
        BRTMUserModel localUser = searchUserByUserId(number, false);
        // 缓存中有这个用户
        if (localUser != null) {
            sendAuthWithIndex(localUser, index, openAuth);
        } else {
            // Any earlier pending auth search is dropped, so its result can no longer apply its
            // change.
            BRTMRxUtils.dispose(searchUser4Auth);
            searchUser4Auth = getLPSDKContext().getRoomServer().getObservableOfUserSearch()
                    .filter(item -> item.seq == BRTMConstants.BRTMUserSearchSeq.SearchAuthUser)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (BRTMUtils.isEmptyList(result.result)) {
                            return;
                        }
                        addUser2Local(result.result.get(0));
                        sendAuthWithIndex(result.result.get(0), index, openAuth);
                    });
            compositeDisposable.add(searchUser4Auth);
            // The search is sent after subscribing, so a fast reply cannot arrive before anyone is
            // listening.
            getLPSDKContext().getRoomServer().requestUserSearch(number, BRTMConstants.BRTMUserSearchType.Number, BRTMConstants.BRTMUserSearchSeq.SearchAuthUser);
        }
        // Null means the request was sent or a search is pending, not that the server applied it.
        return null;
    }

    /**
     * 获取用户的某个权限
     */
    @Override
    public boolean getUserAuthAtIndex(String number, int index) throws BRTMError {
        if (!BRTMUserAuthUtil.checkIndexValid(index, getLPSDKContext().getPartnerConfig().userAuth64bitsSize)) {
            throw new BRTMError(2000, getLPSDKContext().getContext().getString(R.string.brtm_index_is_invalid));
        }
        BRTMUserModel localUser = null;
        // Scans allUserList by number only, so the current user is found only if it is in the
        // roster.
        for (BRTMUserModel item : allUserList) {
            if (TextUtils.equals(item.getNumber(), number)) {
                localUser = item;
                break;
            }
        }
        if (localUser != null) {
            int[] auth = BRTMUserAuthUtil.decodeAuthOrigin2Bits(localUser.authOrigin, getLPSDKContext().getPartnerConfig().userAuth64bitsSize);
            // True only when the decoded bit at index is exactly 1.
            return auth[index] == 1;
        } else {
            // A number that is not cached raises error 4001; no server search is made here.
            throw new BRTMError(4001, getLPSDKContext().getContext().getString(R.string.brtm_not_local_data));
        }
    }

    /**
     * 传入的是userId或number
     *
     * @param userId  用户id
     * @param isForId 是用户id还是用户number
     */
    public BRTMUserModel searchUserByUserId(String userId, boolean isForId) {
        // Null or empty input returns null without scanning.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // The current user is checked first, by id or number according to isForId.
        String target = isForId ? getLPSDKContext().getCurrentUser().userId : getLPSDKContext().getCurrentUser().number;
        if (userId.equals(target)) {
            return getLPSDKContext().getCurrentUser();
        }
        for (BRTMUserModel item : allUserList) {
            if (TextUtils.equals(userId, isForId ? item.getUserId() : item.getNumber())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 通过用户Number搜索用户
     */
    @Override
    public void searchUserByUserId(String userId) {
        // Looks up by number. A cached hit is reported to the listener at once; a miss sends an
        // ExternalCall search, whose reply is handled in subscribe().
        BRTMUserModel localUser = searchUserByUserId(userId, false);
        // 本地缓存中没有则向服务端搜索
        if (localUser == null) {
            getLPSDKContext().getRoomServer().requestUserSearch(userId, BRTMConstants.BRTMUserSearchType.Number, BRTMConstants.BRTMUserSearchSeq.ExternalCall);
        } else {
            if (getLPSDKContext().getUserListener() != null) {
                List<IUserModel> list = new ArrayList<>();
                list.add(localUser);
                getLPSDKContext().getUserListener().onSearchUserResult(list);
            }
        }
    }

    @Override
    public BRTMError requestKickOutUser(String userId) {
        // The target must be cached; a missing user returns error 4001.
        BRTMUserModel tar = searchUserByUserId(userId, false);
        if (tar == null) {
            return new BRTMError(4001, getLPSDKContext().getContext().getString(R.string.brtm_not_local_data));
        }
        // Sends a logout command with an empty payload from the current user's id to the target's
        // id; null means it was sent.
        getLPSDKContext().getRoomServer().sendBRTMCommandReq("logout", new JsonPrimitive(""), getLPSDKContext().getCurrentUser().userId, tar.userId);
        return null;
    }
}
