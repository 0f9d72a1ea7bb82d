/*
 * Keeps the app's persistent user, session, child-selection, display and feature-seen values in
 * one private SharedPreferences file, which is opened lazily and cached, and also holds three
 * in-memory mobile-data warning flags. Each getter/setter pair maps to one entry. Most keys are
 * MD5-hashed, and some also append the current user id before hashing, so those entries switch
 * when setUserId changes. A few accessors, and the generic get/set helpers, use the key exactly as
 * given. Writes use apply, and the first access needs XLApp.get() to return a usable Context.
 */
package net.fenrezo.android.common.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.core.common.XLApp;

/**
 * Stores user, session and UI flags in the app's "setting" SharedPreferences.
 * Most keys go through MD5Util.md5 before use, so a value must be read back through the same
 * hashing it was written with.
 */
public class SettingUtil {
    /**
     * One Editor is created on the first getEditor call and reused by every setter that goes
     * through getEditor. Setters that call getSp().edit() get a fresh editor each time instead.
     * Because apply commits every put pending on an editor, the shared one commits whatever its
     * callers have put on it so far.
     */
    private static SharedPreferences.Editor settingEditor = null;
    /**
     * Cached handle to the "setting" file, filled on the first getSp call and kept for the life of
     * the process.
     */
    private static SharedPreferences sharePre = null;
    private static final String PREFS_NAME = "setting";
    /**
     * Whether a key is stored as is or hashed depends on the accessor that uses it, not on the
     * constant.
     */
    private static final String APP_VERSION = "APP_VERSION";
    private static final String LESSON_UNIT = "LESSON_UNIT";
    private static final String CITY_LAT = "CITY_LAT";
    private static final String CITY_LON = "CITY_LON";
    private static final String LOCATION = "LOCATION";
    /**
     * Whether to warn, in this run, before uploading, playing a video or sending a big file over
     * mobile data. Cleared once the user accepts; resetHttpCheckState turns them on again.
     */
    public static boolean ALERT_UPLOAD_MOBILE_COST = true;
    public static boolean ALERT_VIDEO_MOBILE_COST = true;
    public static boolean SETTING_ALERT_BIG_FILE_UPLOAD = true;
    private static final String USER_NAME = "user_name";
    private static final String USER_ID = "loginInfo";
    private static final String USER_PWD = "user_pwd";
    private static final String ACCESSTOKEN = "AccessToken";
    private static final String USER_ICON = "user_icon";
    private static final String USER_ISLOGIN = "is_login";
    private static final String USER_AVATAR = "user_avatar";
    private static final String USER_DUTYID = "dutyid";
    private static final String CHILDREN_STUDENT_ID = "childrenStudentId";
    private static final String CHILDREN_STUDENT_NAME = "childrenStudentName";
    private static final String APP_TYPE = "APP_TYPE";
    private static final String DEVICE_MODEL = "DEVICE_MODEL";
    private static final String USER_INFO = "user_info";
    private static final String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";
    private static final String USER_OPEN_API_URL = "USER_OPEN_API_URL";
    private static final String IS_READ_CLASS_FEED_BACK = "IS_READ_CLASS_FEED_BACK";
    private static final String HASNEW_VERSION = "hasnew_version";
    private static final String IS_READ_SWIPE_GESTURE = "IS_READ_SWIPE_GESTURE";
    private static final String GAME_URL = "GAME_URL";

    private static final String PREFS_KEY_TEMPDVD = "temp_deviceid";
    /**
     * These public display keys are stored unhashed, so other code can read them directly through
     * the generic getters.
     */
    public static final String DISPLAY_DENSITY = "DISPLAY_DENSITY";
    public static final String DISPLAY_WIDTH = "DISPLAY_WIDTH";
    public static final String DISPLAY_HEIGHT = "DISPLAY_HEIGHT";
    public static final String DISPLAY_FONT_SCALE = "DISPLAY_FONT_SCALE";
    public static final String EN_SENT_GUIDE_QUESTION = "EN_SENT_GUIDE_QUESTION";
    public static final String EN_SENT_GUIDE_LESSON = "EN_SENT_GUIDE_LESSON";
    public static final String SETTING_ALERT_LOAD = "setting_alert_load";
    public static final String SETTING_ALERT_UPLOAD = "setting_alert_upload";
    public static final String SETTING_ALERT_VOICE = "setting_alert_voice";
    public static final String SETTING_ALERT_SHOCK = "setting_alert_shock";
    public static final String SETTING_ALERT = "setting_alert";

    private static final String IS_PAY_CONTRACT_READ = "IS_PAY_CONTRACT_READ";
    public static final String HOMEWORK_COMMENT_FIRST_TIP = "HOMEWORK_COMMENT_FIRST_TIP";
    private static final String LESSON_SYNC = "LESSON_SYNC";
    private static final String IS_TEST_SCHOOL = "IS_TEST_SCHOOL";
    private static final String PHONE_VERIFY_CODE = "PHONE_VERIFY_CODE";

    private static final String IS_SHOW_CHALLENGE_ASSIST = "IS_SHOW_CHALLENGE_ASSIST";
    private static final String OPERATE_STUDENT_ID = "OPERATE_STUDENT_ID";
    public static final String ASSIGN_HOMEWORK_NOTE = "ASSIGN_HOMEWORK_NOTE";
    private static final String IS_FROM_SYSTEM_SETTING = "IS_FROM_SYSTEM_SETTING";
    private static final String IS_READ_CHALLENGE_INTRO_WINDOW = "IS_READ_CHALLENGE_INTRO_WINDOW";
    private static final String IS_CHALLENGE_VOICE_ON = "IS_CHALLENGE_VOICE_ON";
    public static final String ARG_APPINTRO_VERSION = "ARG_APPINTRO_VERSION";

    /**
     * Reads the raw, unhashed "is_read" key and returns false when it was never written.
     */
    public static boolean getUnRead() {
        return getSpAsBoolean("is_read", false);
    }

    public static void setUnRead(boolean read) {
        setSpAsBoolean("is_read", read);
    }

    /**
     * Builds the shared editor from getSp on first use, so the first call here also opens the
     * file.
     */
    private static SharedPreferences.Editor getEditor() {
        if (settingEditor == null) {
            settingEditor = getSp().edit();
        }
        return settingEditor;
    }

    /**
     * Opens the file in private mode on the first call and returns the same object on every later
     * call.
     */
    private static SharedPreferences getSp() {
        if (sharePre == null) {
            sharePre = XLApp.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sharePre;
    }

    /**
     * Returns 0 until setAppIntroVersion has stored a value, so any positive stored version
     * compares as newer than the unset state.
     */
    public static int getAppIntroVersion() {
        return getSp().getInt(MD5Util.md5(ARG_APPINTRO_VERSION), 0);
    }

    public static void setAppIntroVersion(int version) {
        getEditor().putInt(MD5Util.md5(ARG_APPINTRO_VERSION), version).apply();
    }

    public static boolean getIsChallengeVoiceOn() {
        return getSp().getBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), false);
    }

    public static void setIsChallengeVoiceOn(boolean voiceOn) {
        getSp().edit().putBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), voiceOn).apply();
    }

    /**
     * Unlike most flags, this key is not hashed, so it must be read and written with the plain
     * constant, as its setter does.
     */
    public static boolean getIsReadChallengeIntroWindow() {
        return getSp().getBoolean(IS_READ_CHALLENGE_INTRO_WINDOW, false);
    }

    public static void setIsReadChallengeIntroWindow(boolean isRead) {
        getSp().edit().putBoolean(IS_READ_CHALLENGE_INTRO_WINDOW, isRead).apply();
    }

    /**
     * Uses an inline literal as the key rather than a constant, and stores it unhashed.
     */
    public static boolean getIsFirstRedHomeWork() {
        return getSp().getBoolean("IS_FIRST_READ_HOME_WORK", false);
    }

    public static void setIsFirstRedHomeWork(boolean isFirstRedHomeWork) {
        getSp().edit().putBoolean("IS_FIRST_READ_HOME_WORK", isFirstRedHomeWork).apply();
    }

    /**
     * Returns an empty string, not null, when no token is stored.
     */
    public static String getToken() {
        return getSp().getString(MD5Util.md5(ACCESSTOKEN), "");
    }

    public static void setToken(String token) {
        getEditor().putString(MD5Util.md5(ACCESSTOKEN), token).apply();
    }

    public static String getUserIcon() {
        return getSp().getString(MD5Util.md5(USER_ICON), "");
    }

    public static void setUserIcon(String userIcon) {
        getEditor().putString(MD5Util.md5(USER_ICON), userIcon).apply();
    }

    /**
     * Defaults to false. The login flag, token and user id are separate entries, each written by
     * its own setter, so no single call here updates them together.
     */
    public static boolean isLogin() {
        return getSp().getBoolean(MD5Util.md5(USER_ISLOGIN), false);
    }

    public static void setIsLogin(boolean isLogin) {
        getEditor().putBoolean(MD5Util.md5(USER_ISLOGIN), isLogin).apply();
    }

    public static String getUserName() {
        return getSp().getString(MD5Util.md5(USER_NAME), "");
    }

    public static void setUserName(String userName) {
        getEditor().putString(MD5Util.md5(USER_NAME), userName).apply();
    }

    /**
     * Returns an empty string when unset. Several accessors below append this id to their key
     * before hashing, so writing a new id switches which per-user entries they reach.
     */
    public static String getUserId() {
        return getSp().getString(MD5Util.md5(USER_ID), "");
    }

    public static void setUserId(String userId) {
        getEditor().putString(MD5Util.md5(USER_ID), userId).apply();
    }

    public static String getUserPwd() {
        return getSp().getString(MD5Util.md5(USER_PWD), "");
    }

    public static void setUserPwd(String userPwd) {
        getEditor().putString(MD5Util.md5(USER_PWD), userPwd).apply();
    }

    public static String getUserAvatar() {
        return getSp().getString(MD5Util.md5(USER_AVATAR), "");
    }

    public static String getUserDutyId() {
        return getSp().getString(MD5Util.md5(USER_DUTYID), "");
    }

    public static void setUserDutyId(String dutyId) {
        getEditor().putString(MD5Util.md5(USER_DUTYID), dutyId).apply();
    }

    /**
     * The key combines the constant with the current user id before hashing. For example, user
     * "42" gives md5("childrenStudentId42"), so each user keeps their own selection. Returns null,
     * not an empty string, when nothing was stored for that user.
     */
    public static String getChildrenStudentId() {
        return getSp().getString(MD5Util.md5(CHILDREN_STUDENT_ID + getUserId()), null);
    }

    public static void setChildrenStudentId(String studentId) {
        getSp().edit().putString(MD5Util.md5(CHILDREN_STUDENT_ID + getUserId()), studentId).apply();
    }

    public static String getChildrenStudentName() {
        return getSp().getString(MD5Util.md5(CHILDREN_STUDENT_NAME + getUserId()), null);
    }

    public static void setChildrenStudentName(String studentName) {
        getSp().edit().putString(MD5Util.md5(CHILDREN_STUDENT_NAME + getUserId()), studentName).apply();
    }

    /**
     * Stored under the raw key through the generic helpers, and returns "1" until a type is set.
     */
    public static String getAppType() {
        return getSpAsString(APP_TYPE, "1");
    }

    public static void setAppType(String appType) {
        setSpAsString(APP_TYPE, appType);
    }

    public static String getUserInfo() {
        return getSp().getString(MD5Util.md5(USER_INFO), "");
    }

    public static void setUserInfo(String userInfo) {
        getEditor().putString(MD5Util.md5(USER_INFO), userInfo).apply();
    }

    public static boolean getIsShowChallengeAssist() {
        return getSp().getBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), false);
    }

    public static void setIsShowChallengeAssist(boolean userId) {
        getSp().edit().putBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), userId).apply();
    }

    /**
     * Kept under its own key, apart from getUserId, so it keeps its value when the current user id
     * changes.
     */
    public static String getLastLoginUserId() {
        return getSp().getString(MD5Util.md5(LAST_LOGIN_USER_ID), "");
    }

    public static void setLastLoginUserId(String userId) {
        getEditor().putString(MD5Util.md5(LAST_LOGIN_USER_ID), userId).apply();
    }

    /**
     * The caller supplies the fallback, so an unset URL yields whatever default they pass in.
     */
    public static String getOpenApiUrl(String defValue) {
        return getSp().getString(MD5Util.md5(USER_OPEN_API_URL), defValue);
    }

    public static void setOpenApiUrl(String userId) {
        getSp().edit().putString(MD5Util.md5(USER_OPEN_API_URL), userId).apply();
    }

    public static String getOperateStudentId() {
        return getSp().getString(MD5Util.md5(OPERATE_STUDENT_ID), "");
    }

    public static void setOperateStudentId(String studentId) {
        getEditor().putString(MD5Util.md5(OPERATE_STUDENT_ID), studentId).apply();
    }

    public static boolean isReadClassFeedBack() {
        return getSp().getBoolean(MD5Util.md5(IS_READ_CLASS_FEED_BACK), false);
    }

    public static void setIsReadClassFeedBack(boolean userId) {
        getSp().edit().putBoolean(MD5Util.md5(IS_READ_CLASS_FEED_BACK), userId).apply();
    }

    public static boolean isReadSwipeGesture() {
        return getSp().getBoolean(MD5Util.md5(IS_READ_SWIPE_GESTURE), false);
    }

    public static void setIsReadSwipeGesture(boolean isReadSwipeGesture) {
        getEditor().putBoolean(MD5Util.md5(IS_READ_SWIPE_GESTURE), isReadSwipeGesture).apply();
    }

    public static String getDeviceModel() {
        return getSp().getString(MD5Util.md5(DEVICE_MODEL), "");
    }

    public static void setDeviceModel(String device) {
        getSp().edit().putString(MD5Util.md5(DEVICE_MODEL), device).apply();
    }

    /**
     * Defaults to true, so the tip counts as pending for each user until it is set to false. The
     * key is per user, like the child selection.
     */
    public static boolean getHomeworkCommentFirstTip() {
        return getSp().getBoolean(MD5Util.md5(HOMEWORK_COMMENT_FIRST_TIP + getUserId()), true);
    }

    public static void setHomeworkCommentFirstTip(boolean isFist) {
        getSp().edit().putBoolean(MD5Util.md5(HOMEWORK_COMMENT_FIRST_TIP + getUserId()), isFist).apply();
    }

    /**
     * Per-user key. The setter builds the same key through SettingUtil.getUserId(), which is the
     * same call. Returns null when unset.
     */
    public static String getLessonSyncBookId() {
        return getSp().getString(MD5Util.md5(LESSON_SYNC + getUserId()), null);
    }

    public static void setLessonSyncBookId(String bookId) {
        getSp().edit().putString(MD5Util.md5(LESSON_SYNC + SettingUtil.getUserId()), bookId).apply();
    }

    /**
     * Display values use raw keys and return 0 before setDisplaySetting runs. getFontScale returns
     * -1 instead, so an unset scale can be told apart from a stored one.
     */
    public static float getDensity() {
        return getSp().getFloat(DISPLAY_DENSITY, 0);
    }

    public static float getFontScale() {
        return getSp().getFloat(DISPLAY_FONT_SCALE, -1);
    }

    public static float getScreenWidth() {
        return getSp().getFloat(DISPLAY_WIDTH, 0);
    }

    public static float getScreenHeight() {
        return getSp().getFloat(DISPLAY_HEIGHT, 0);
    }

    /**
     * Writes four entries through four separate editors, each applied on its own rather than in
     * one commit. Pixel width and height are ints widened to float, for example widthPixels 1080
     * reads back from getScreenWidth as 1080.0f. scaledDensity is stored under DISPLAY_FONT_SCALE.
     */
    public static void setDisplaySetting(DisplayMetrics metric) {
        getSp().edit().putFloat(DISPLAY_FONT_SCALE, metric.scaledDensity).apply();
        getSp().edit().putFloat(DISPLAY_WIDTH, metric.widthPixels).apply();
        getSp().edit().putFloat(DISPLAY_HEIGHT, metric.heightPixels).apply();
        getSp().edit().putFloat(DISPLAY_DENSITY, metric.density).apply();
    }

    public static boolean getHasNewVersion() {
        return getSp().getBoolean(MD5Util.md5(HASNEW_VERSION), false);
    }

    public static void setHasNewVersion(boolean hasNewVersion) {
        getEditor().putBoolean(MD5Util.md5(HASNEW_VERSION), hasNewVersion).apply();
    }

    public static String getGameUrl() {
        return getSp().getString(MD5Util.md5(GAME_URL), "");
    }

    public static void setGameUrl(String gameUrl) {
        getEditor().putString(MD5Util.md5(GAME_URL), gameUrl).apply();
    }

    public static String getPhoneVerifyCode() {
        return getSp().getString(MD5Util.md5(PHONE_VERIFY_CODE), "");
    }

    public static void setPhoneVerifyCode(String phoneVerifyCode) {
        getSp().edit().putString(MD5Util.md5(PHONE_VERIFY_CODE), phoneVerifyCode).apply();
    }

    /**
     * Hashed key. getTempDeviceId returns an empty string until this has been called.
     */
    public static void setTempDeviceId(String dvd) {
        getEditor().putString(MD5Util.md5(PREFS_KEY_TEMPDVD), dvd).apply();
    }

    public static String getTempDeviceId() {
        return getSp().getString(MD5Util.md5(PREFS_KEY_TEMPDVD), "");
    }

    /**
     * Per-user flag, so the value read depends on getUserId at the time of the call.
     */
    public static boolean isTestSchool() {
        return getSp().getBoolean(MD5Util.md5(IS_TEST_SCHOOL + getUserId()), false);
    }

    public static void setIsTestSchool(boolean userId) {
        getEditor().putBoolean(MD5Util.md5(IS_TEST_SCHOOL + getUserId()), userId).apply();
    }

    /**
     * Defaults to true, so the contract counts as read until the flag is explicitly set to false.
     */
    public static boolean isPayContractRead() {
        return getSp().getBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), true);
    }

    public static void setIsPayContractRead(boolean contractIsRead) {
        getSp().edit().putBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), contractIsRead).apply();
    }

    /**
     * requestId is used directly as the key, unhashed, in the same file as every other entry.
     * Returns 0 when no time was recorded for it.
     */
    public static long getInviteTime(String requestId) {
        return getSp().getLong(requestId, 0);
    }

    /**
     * Records the current wall-clock time in milliseconds, overwriting any earlier time for that
     * requestId.
     */
    public static void setInviteTime(String requestId) {
        getEditor().putLong(requestId, System.currentTimeMillis()).apply();
    }

    /**
     * The generic accessors pass the key through unchanged. To read an entry written by a hashed
     * accessor, the caller must apply MD5Util.md5 to the key first. Reading an entry with a getter
     * of another type throws ClassCastException, as SharedPreferences does.
     */
    public static boolean getSpAsBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    /**
     * Uses a fresh editor rather than the shared one, so apply commits only this single put.
     */
    public static void setSpAsBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getSpAsString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void setSpAsString(String key, String value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int getSpAsInt(String key, int value) {
        return getSp().getInt(key, value);
    }

    public static void setSpAsInt(String key, int value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static boolean isFromSystemSetting() {
        return getSp().getBoolean(MD5Util.md5(IS_FROM_SYSTEM_SETTING), false);
    }

    public static void setIsFromSystemSetting(boolean fromSystemSetting) {
        getSp().edit().putBoolean(MD5Util.md5(IS_FROM_SYSTEM_SETTING), fromSystemSetting).apply();
    }

    /**
     * Resets only in-memory statics and persists nothing, so these flags also start as true in
     * every new process.
     */
    public static void resetHttpCheckState() {
        ALERT_UPLOAD_MOBILE_COST = true;
        ALERT_VIDEO_MOBILE_COST = true;
        SETTING_ALERT_BIG_FILE_UPLOAD = true;
    }

    /**
     * Raw key. Returns an empty string until a version is stored.
     */
    public static String getAppVersion() {
        return getSpAsString(APP_VERSION, "");
    }

    public static void setAppVersion(String version) {
        setSpAsString(APP_VERSION, version);
    }

    /**
     * Returns the string exactly as passed to setLessonUnit, or null until one is stored.
     */
    public static String getLessonUnit() {
        return getSpAsString(LESSON_UNIT, null);
    }

    public static void setLessonUnit(String lessonUnitJson) {
        setSpAsString(LESSON_UNIT, lessonUnitJson);
    }

    /**
     * Thin aliases over the getSpAsX and setSpAsX helpers, with the same unhashed key handling.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getSpAsBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        setSpAsBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return getSpAsInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        setSpAsInt(key, value);
    }

    public static String getString(String key, String defValue) {
        return getSpAsString(key, defValue);
    }

    public static void setString(String key, String value) {
        setSpAsString(key, value);
    }

    /** The last located latitude, 0 until a fix was stored. */
    public static double getCityLat() {
        // SharedPreferences has no double type, so the value is kept as its 64-bit pattern in a
        // long. This keeps the full precision that putFloat would lose. An unset entry reads as
        // long 0, which decodes to 0.0.
        return Double.longBitsToDouble(getSp().getLong(MD5Util.md5(CITY_LAT), 0));
    }

    public static void setCityLat(double lat) {
        // doubleToRawLongBits pairs with longBitsToDouble in the getter, so a value such as 39.9
        // round-trips exactly.
        getEditor().putLong(MD5Util.md5(CITY_LAT), Double.doubleToRawLongBits(lat)).apply();
    }

    public static double getCityLon() {
        return Double.longBitsToDouble(getSp().getLong(MD5Util.md5(CITY_LON), 0));
    }

    public static void setCityLon(double lon) {
        getEditor().putLong(MD5Util.md5(CITY_LON), Double.doubleToRawLongBits(lon)).apply();
    }

    /** "city" or "city,district" of the last fix. */
    public static void setLocation(String location) {
        // Hashed key. The caller's string is stored unchanged.
        getEditor().putString(MD5Util.md5(LOCATION), location).apply();
    }
}
