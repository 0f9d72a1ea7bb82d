/*
 * Fetches per-user sync data from the server and caches it twice, in an in-memory map and in
 * private persistent storage, under keys built from a prefix plus the current user id. refreshInfo
 * requests the payload, stores each field through setInfo, posts change events, updates the social
 * time window, checks login permission and then notifies the caller, while a separate request
 * fetches the extra school limit. Getters go through getInfo, which checks the map first and falls
 * back to storage, caching what it loads. Because keys take the user id from LoginManager at call
 * time, reads and writes follow whichever user is logged in.
 */
package net.fenrezo.android.common.login;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.event.HomeAdChangeEvent;
import net.fenrezo.android.common.event.TeachAuthorityEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.upload.model.RE_SchoolState;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

public class XLInfoSyncManager {

    /**
     * Created when the class loads, so getInstance normally returns it without entering the
     * synchronized block.
     */
    private static volatile XLInfoSyncManager instance = new XLInfoSyncManager();
    /**
     * The public keys can be passed to setInfo by other classes; like every key here, they are
     * stored as "<key>_<userId>".
     */
    public static final String KEY_ALLOW_CODE = "KEY_ALLOW_CODE";
    public static final String KEY_LIMIT_MODULES = "KEY_LIMIT_MODULES";
    public static final String KEY_VERIFIED_MOBILE = "KEY_VERIFIED_MOBILE";
    public static final String KEY_SOCIAL_LIMIT_INFO = "KEY_SOCIAL_LIMIT_INFO";
    private static final String KEY_SPACE_SIZE = "KEY_SPACE_SIZE";
    private static final String KEY_SHORT_CUT = "KEY_SHORT_CUT";
    private static final String KEY_AD = "KEY_AD";
    private static final String KEY_IS_GUARD = "KEY_IS_GUARD";
    private static final String KEY_TEACH_AUTHORITY = "KEY_TEACH_AUTHORITY";
    private static final String KEY_ORIGINAL_STATUS = "KEY_ORIGINAL_STATUS";//原始状态：-1 原始毕业班
    private static final String KEY_SHOW_GUIDANCE_MENU = "KEY_SHOW_GUIDANCE_MENU";
    private static final String KEY_AVATAR_PLACE_HOLDER = "KEY_AVATAR_PLACE_HOLDER";
    private static final String KEY_EXTRA_SCHOOL_LIMIT_STATUS = "KEY_EXTRA_SCHOOL_LIMIT_STATUS";
    /**
     * The persisted string differs from the constant's name, and changing it would leave values
     * already stored under the old string unread.
     */
    private static final String KEY_LIVE_DEVICE_TYPE = "KEY_SCHOOL_LIVE_TYPE";

    /**
     * Joins the three numbers of the social-limit string; isSocialLimit splits on it and needs
     * exactly three parts back.
     */
    private static final String SPLIT_KEY = "_";

    public static XLInfoSyncManager getInstance() {
        if (instance == null) {
            synchronized (XLInfoSyncManager.class) {
                if (instance == null) {
                    instance = new XLInfoSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds user-prefixed keys, so entries for a previous user stay here until deleteInfo clears
     * the map.
     */
    private final HashMap<String, Object> mInfoMap = new HashMap<>();

    private XLInfoSyncManager() {

    }

    /**
     * Sends the device id and fourteen flags, all 1. Values are stored before the events are
     * posted, so handlers that read through the getters see the new data, and the caller's
     * callback runs last.
     */
    public void refreshInfo(LifecycleOwner lifecycleOwner, SyncDataCallback callback) {
        CommonApi.ready
                .asynchronousInfo(
                        DeviceUtil.getDeviceId(),
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1)
                .requestV2(lifecycleOwner, new ReqCallBackV2<RE_SyncInfo>() {
                    @Override
                    public void onReqSuccess(RE_SyncInfo response) {
                        setInfo(KEY_ALLOW_CODE, response.allowCode);
                        setInfo(KEY_LIMIT_MODULES, response.limitCode);
                        // Stored as a Boolean from CommonUtil.isOne, which is the type
                        // getVerifiedMobile reads back; isGuard and showGuidanceMenu are handled
                        // the same way.
                        setInfo(KEY_VERIFIED_MOBILE, CommonUtil.isOne(response.verified));
                        setInfo(KEY_SPACE_SIZE, response.spaceSize);
                        setInfo(KEY_SHORT_CUT, response.shortcut);
                        setInfo(KEY_AD, response.ad);
                        setInfo(KEY_IS_GUARD, CommonUtil.isOne(response.isGuard));
                        setInfo(KEY_TEACH_AUTHORITY, response.authorities);
                        setInfo(KEY_SHOW_GUIDANCE_MENU, CommonUtil.isOne(response.showGuidanceMenu));
                        setInfo(KEY_AVATAR_PLACE_HOLDER, response.userIconUrl);
                        setInfo(KEY_LIVE_DEVICE_TYPE, response.liveDeviceType);
                        setInfo(KEY_ORIGINAL_STATUS, response.originalStatus);
                        EventBusManager.post(new HomeAdChangeEvent());
                        EventBusManager.post(new TeachAuthorityEvent());
                        processSocialLimit(response);
                        checkAppLogin();

                        // Runs only when the application object implements IAppEventListener,
                        // passing action 1 and the eyeMinute value.
                        if (XLApp.get() instanceof IAppEventListener) {
                            ((IAppEventListener) XLApp.get()).doAppAction(1, response.eyeMinute);
                        }

                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMessage);
                        }
                    }
                });
        // Starts at once, without waiting for the sync request; on failure the previously stored
        // status is kept.
        getExtraSchoolLimit(lifecycleOwner);
    }

    private void getExtraSchoolLimit(LifecycleOwner lifecycleOwner) {
        CommonApi.ready.getExtraSchoolLimit()
                .requestV2(lifecycleOwner, new ReqCallBackV2<RE_SchoolState>() {
                    @Override
                    public void onReqSuccess(RE_SchoolState response) {
                        getInstance().setInfo(KEY_EXTRA_SCHOOL_LIMIT_STATUS, response.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * A null openTime means there is no window, so any stored window is removed and isSocialLimit
     * returns false.
     */
    private void processSocialLimit(RE_SyncInfo response) {
        if (response.openTime == null) {
            clearSocialLimit();
        } else {
            generateSocialLimitInfo(response);
        }
    }

    /**
     * Stores the offset between server time and elapsedRealtime instead of the server time, so
     * isSocialLimit can rebuild the current server time later from the monotonic clock, unaffected
     * by changes to the device clock. Example: serverTime 1000000 at elapsed 5000 gives offset
     * 995000, stored as "995000_900000_1100000".
     */
    private void generateSocialLimitInfo(RE_SyncInfo response) {
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append(response.serverTime - SystemClock.elapsedRealtime());
        timeBuilder.append(SPLIT_KEY);
        timeBuilder.append(response.openTime.todayFrom);
        timeBuilder.append(SPLIT_KEY);
        timeBuilder.append(response.openTime.todayTo);
        setInfo(KEY_SOCIAL_LIMIT_INFO, timeBuilder.toString());
    }

    /**
     * If the user may not log in, the login handler's token-expired path is triggered with a
     * message; nothing happens when no handler is registered.
     */
    private void checkAppLogin() {
        if (!TeachAuthUtil.canLoginApp()) {
            TokenInterceptor.ILoginHandler loginHandler = XLApiManager.ready().getLoginHandler();
            if (loginHandler != null) {
                loginHandler.handleTokenExpired("用户暂时没有登录权限");
            }
        }
    }

    /**
     * The raw ArrayList class is passed to the loader, so the element types are not checked here.
     */
    @Nullable
    public List<String> getLimitModules() {
        return getInfo(KEY_LIMIT_MODULES, ArrayList.class);
    }

    @Nullable
    public List<String> getAllowCode() {
        return getInfo(KEY_ALLOW_CODE, ArrayList.class);
    }

    @Nullable
    public Boolean getVerifiedMobile() {
        return getInfo(KEY_VERIFIED_MOBILE, Boolean.class);
    }

    /**
     * Returns true when the time is outside the window and false when no window is stored or the
     * string lacks three parts. Continuing the example, at elapsed 6000 the server time is
     * 1001000, which lies between 900000 and 1100000, so the user is not limited; the two bounds
     * themselves also count as inside.
     */
    public boolean isSocialLimit() {
        String timeString = getInfo(KEY_SOCIAL_LIMIT_INFO, String.class);
        if (TextUtils.isEmpty(timeString)) {
            return false;
        }
        String[] timeLimit = timeString.split(SPLIT_KEY);
        if (timeLimit.length != 3) {
            return false;
        }
        long curServerTime = SystemClock.elapsedRealtime() + ConvertUtil.toLong(timeLimit[0]);
        long todayFrom = ConvertUtil.toLong(timeLimit[1]);
        long todayTo = ConvertUtil.toLong(timeLimit[2]);
        return curServerTime < todayFrom || curServerTime > todayTo;
    }

    /**
     * Only students are checked, and per the field's note -1 marks the original graduating class;
     * a missing value gives false.
     */
    public boolean isStudentGraduate() {
        if (LoginManager.getInstance().isStudent()) {
            Integer originalState = getInfo(KEY_ORIGINAL_STATUS, Integer.class);
            return originalState != null && originalState == -1;
        }
        return false;
    }

    /**
     * Removes the window from both the map and storage for the current user only.
     */
    public void clearSocialLimit() {
        String key = getUserKey(KEY_SOCIAL_LIMIT_INFO);
        mInfoMap.remove(key);
        XLDataManager.remove(XLDataType.Private, key);
    }

    /**
     * Falls back to 200 until the server has supplied a size.
     */
    public int getSpaceSize() {
        Integer spaceSize = getInfo(KEY_SPACE_SIZE, Integer.class);
        if (spaceSize == null) {
            return 200;
        } else {
            return spaceSize;
        }
    }

    /**
     * Calls getShortcut first so that a value persisted but not yet loaded is pulled into the map;
     * without it containsKey would miss it. Since getInfo never caches null, this is false when
     * nothing is stored.
     */
    public boolean containsShortcut() {
        getShortcut();
        String key = getUserKey(KEY_SHORT_CUT);
        return mInfoMap.containsKey(key);
    }

    /**
     * Any exception while loading the stored value or casting it to the list is logged and turned
     * into null.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public List<RE_SyncInfo.ShortcutDTO> getShortcut() {
        try {
            return getInfo(KEY_SHORT_CUT, ArrayList.class);
        } catch (Throwable throwable) {
            LogManager.e(throwable);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public List<RE_SyncInfo.AdDTO> getAds() {
        try {
            return getInfo(KEY_AD, ArrayList.class);
        } catch (Throwable throwable) {
            LogManager.e(throwable);
            return null;
        }
    }

    public boolean isGuard() {
        Boolean guard = getInfo(KEY_IS_GUARD, Boolean.class);
        return guard != null && guard;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ArrayList<RE_SyncInfo.AuthoritiesDTO> getAuthorityModules() {
        return getInfo(KEY_TEACH_AUTHORITY, ArrayList.class);
    }

    /**
     * Returns null for an empty id. Otherwise it replaces every "{0}" in the server's template, or
     * the built-in one, with the id: "96x96_{0}.jpg" with id 42 becomes "96x96_42.jpg".
     */
    public String getAvatarUrl(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String placeHolder = getInfo(KEY_AVATAR_PLACE_HOLDER, String.class);
        if (TextUtils.isEmpty(placeHolder)) {
            placeHolder = "http://avatar.cdn.example/images/96x96_{0}.jpg";
        }
        return placeHolder.replace("{0}", userId);
    }

    public boolean isGuidanceMenuVisible() {
        Boolean showGuidanceMenu = getInfo(KEY_SHOW_GUIDANCE_MENU, Boolean.class);
        return showGuidanceMenu != null && showGuidanceMenu;
    }

    /**
     * Needs both the server's menu flag and the teacher role.
     */
    public boolean isGuidanceMenuPublishVisible() {
        return isGuidanceMenuVisible() && LoginManager.getInstance().isTeacher();
    }

    /**
     * 0 when nothing has been stored.
     */
    public int getLiveDeviceType() {
        Integer value = getInfo(KEY_LIVE_DEVICE_TYPE, Integer.class);
        return value == null ? 0 : value;
    }

    /**
     * 0 until the extra school limit request has succeeded.
     */
    @Nullable
    public int getExtraSchoolLimit() {
        Integer value = getInfo(KEY_EXTRA_SCHOOL_LIMIT_STATUS, Integer.class);
        return value == null ? 0 : value;
    }

    /**
     * Reads through the cache: the key gets the user id first, and since a null is never cached, a
     * missing key is looked up in storage on every call.
     */
    @Nullable
    private <T> T getInfo(@NonNull String key, Class<T> clazz) {
        key = getUserKey(key);
        Object value = mInfoMap.get(key);
        if (value == null) {
            value = XLDataManager.getAsSerializable(XLDataType.Private, key, clazz);
            if (value != null) {
                mInfoMap.put(key, value);
            }
        }
        //noinspection unchecked
        return (T) value;
    }

    /**
     * Writes to both the map and storage under the current user's key, so the two stay in step.
     */
    public void setInfo(@NonNull String key, Serializable value) {
        key = getUserKey(key);
        mInfoMap.put(key, value);
        XLDataManager.put(XLDataType.Private, key, value);
    }

    /**
     * Takes an explicit user id so that the user's stored data can be removed even after
     * LoginManager reports a different id. The map is cleared entirely, for every user, and
     * HomeAdChangeEvent is posted so that ad views reload.
     */
    void deleteInfo(String userId) {
        mInfoMap.clear();
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_LIMIT_MODULES, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_VERIFIED_MOBILE, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_SOCIAL_LIMIT_INFO, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_SPACE_SIZE, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_SHORT_CUT, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_AD, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_IS_GUARD, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_SHOW_GUIDANCE_MENU, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_AVATAR_PLACE_HOLDER, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_LIVE_DEVICE_TYPE, userId));
        EventBusManager.post(new HomeAdChangeEvent());
    }

    /**
     * String.format writes a null id as the text "null", so while no user id is set all reads and
     * writes share one key per prefix.
     */
    private String getUserKey(String keyPrefix) {
        String userId = LoginManager.getInstance().getUserId();
        return getUserKey(keyPrefix, userId);
    }

    private String getUserKey(String keyPrefix, String userId) {
        return String.format("%s_%s", keyPrefix, userId);
    }

    /**
     * May be null. onSuccess runs after all caching and events are done, and onFailed gets the
     * request's error code and message.
     */
    public interface SyncDataCallback {
        void onSuccess(RE_SyncInfo response);

        void onFailed(String errorCode, String errorMessage);
    }
}
