/*
 * Decides which app features the logged-in user may use, from the limit codes, allow codes and
 * authority entries held by XLInfoSyncManager. refreshLimit lets a server sync through at most
 * once every ten minutes, using an elapsedRealtime stamp kept in private data storage, while
 * forceRefreshLimit always syncs. On success, if the same user is still logged in, the sync stores
 * a new stamp, schedules a recheck just after the next open-time boundary, posts a
 * SocialLimitChangeEvent and compares the new limit codes with a copy taken before the request. A
 * change leads to token-expiry handling or a LimitCodeChangedEvent, unless the one-shot consume
 * flag swallows it. The query methods only read the lists already held and make no request.
 */
package net.fenrezo.android.common.login;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.event.LimitCodeChangedEvent;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

public class UserLimitManager {
    /**
     * Milliseconds added past an open-time boundary, so the scheduled recheck fires after the
     * boundary rather than exactly on it.
     */
    private static final int CALL_SHIFT_TIME = 1000;
    /**
     * Ten minutes, 600,000 ms; canCheck blocks refreshLimit while less than this has passed since
     * the stored stamp.
     */
    private static final long MIN_CHECK_DURATION = 10 * 60 * 1000;
    /**
     * Key for the elapsedRealtime of the last successful sync; removing it lets the next
     * refreshLimit through at once.
     */
    private static final String PARAM_LAST_LOG_TIME = "PARAM_LAST_LIMIT_TIME";

    private static final UserLimitManager ourInstance = new UserLimitManager();
    /**
     * One-shot flag: while true, the next processChange reports nothing, whatever the comparison
     * says, and sets it back to false.
     */
    private boolean mConsumeFirstUserLimitChange;
    //无效的用户列表
    private final Set<String> mInvalidateUserList = new HashSet<>();

    /**
     * A feature counts as limited when its code appears in the server's limit list; see
     * isUserLimit.
     */
    public interface FunctionCode {
        // ： 老师端
        /**
         * 我的空间
         */
        String FUNCTION_MY_SPACE = "901010";
        /**
         * 消息聊天
         */
        String FUNCTION_MY_IM = "902020";
        /**
         * 消息聊天 - 班级
         */
        String FUNCTION_CHAT_GROUP = "902031";
        /**
         * 消息聊天 - 与学生
         */
        String FUNCTION_CHAT_STUDENT = "902032";
        /**
         * 与老师聊天
         */
        String FUNCTION_CHAT_TEACHER = "902033";
        /**
         * 与同事聊天
         */
        String FUNCTION_CHAT_SPACE = "902034";
        /**
         * 家校圈
         */
        String FUNCTION_CHAT_FAMILY = "902035";
        /**
         * 群聊-班级
         */
        String FUNCTION_CHAT_GROUP_FAMILY = "902036";
        /**
         * 群聊 -家长
         */
        String FUNCTION_CHAT_FAMILY_PARENT = "902037";
        /**
         * 群聊-同事
         */
        String FUNCTION_CHAT_GROUP_WORK_MATE = "902038";
        /**
         * 家校里 - 班级空间
         */
        String FUNCTION_CLASS_SPACE = "601010";
        /**
         * 家校里- 空间管理 -审核
         */
        String FUNCTION_TEACHER_CHECK = "140008";
        /**
         * 家校里 - 空间管理 -审核学生发布	  */
        String FUNCTION_TEACHER_CHECK_STUDENT = "140011";
        /**
         * 家校里- 空间管理 -发布审核  */
        String FUNCTION_TEACHER_APPROVE = "140007";
        /**
         * 家校里 - 空间管理 - 朋友圈发布
         */
        String FUNCTION_CIRCLE_COLLECT_LIMIT = "402052";
        /**
         * 家校里 - 空间管理 - 朋友圈评论
         */
        String FUNCTION_SPACE_SCHOOL_OUTSIDE = "402051";
        /**
         * 家校里 - 空间管理 -功能按钮不显示
         */
        String FUNCTION_SPACE_SELF_BUILD = "402031";
        /**
         * 空间展示 - 作业分享
         */
        String FUNCTION_HOMEWORK_SHARE = "201020";
        /**
         * 空间展示 - 讨论分享
         */
        String FUNCTION_HOMEWORK_CHAT = "202031";
        /**
         * 空间展示 - 导练分享
         */
        String FUNCTION_LEARN_SHARE = "202020";
        /**
         * 空间展示 -故事分享
         */
        String FUNCTION_GROWN_SHARE = "440020";
        /**
         * 空间展示- 挑战赛分享
         */
        String FUNCTION_CHALLENGE_SHARE = "302020";
        /**
         * 空间展示- 热点分享
         */
        String FUNCTION_HOTS_SHARE = "420020";
        /**
         * 班级圈 -作业评论
         */
        String FUNCTION_SPACE_PUBLISH_COMMENT = "402032";
        /**
         * 学乐圈 -名师指导点评
         */
        String FUNCTION_GUIDANCE_COMMENT_LIMIT = "600001";
        /**
         * 钱包功能限制
         */
        String FUNCTION_WALLET = "140022";
        /**
         * 试卷
         */
        String FUNCTION_TEACHER_EXAM = "140019";
        /**
         * 笔记本
         */
        String FUNCTION_NOTE = "140016";
        /**
         * 校长热线
         */
        String FUNCTION_HOT_LINE = "700001";
        /**
         * 热点
         */
        String FUNCTION_HOT_NEWS = "140020";
        /**
         * 献花
         */
        String FUNCTION_FLOWER = "140023";
        /**
         * 公共空间 : 我要评论
         */
        String FUNCTION_SPACE_COMMON = "400010";


        // ： 学生端
        /**
         * 我的家庭
         */
        String FUNCTION_STUDENT_FAMILY_INFO = "160001";
        /**
         * 添加班级
         */
        String FUNCTION_STUDENT_ADD_CLASS = "160004";
        /**
         * 上传信息验证
         */
        String FUNCTION_STUDENT_CHECK = "160006";
        /**
         * 我的试卷
         */
        String FUNCTION_STUDENT_EXAM = "160009";
        /**
         * 收花记录
         */
        String FUNCTION_STUDENT_FLOWER = "160010";
        String FUNCTION_STUDENT_HOT_NEWS = "160012";
        /**
         * 选课
         */
        String FUNCTION_STUDENT_SELECT_CLASS = "160011";

        // ： 家长端
        /**
         * 添加孩子
         */
        String FUNCTION_ADD_CHILD = "150010";
        /**
         * 我的试卷
         */
        String FUNCTION_PARENT_EXAM = "150009";
        /**
         * 我的家庭
         */
        String FUNCTION_PARENT_FAMILY_INFO = "150011";
        /**
         * 赠花
         */
        String FUNCTION_PARENT_FLOWER = "150013";
        /**
         * 热点-》学校管理
         */
        String FUNCTION_PARENT_HOT_NEWS = "150014";

    }

    /**
     * These work the other way from FunctionCode: a feature is enabled only when its code is in
     * the server's allow list; see isUserAllow.
     */
    public interface AllowCodes {
        String USE_FLASH_CARD = "112001";//使用闪卡
        String USE_BRTC_LIVE_PLAN = "113001";//使用比邻头条互动奖励
        String USE_ONLINE_ASK = "113002";//使用5.x在线答疑
    }

    /**
     * May return null or an empty list; callers treat both as "nothing limited".
     */
    private List<String> getCurLimitCodes() {
        return XLInfoSyncManager.getInstance().getLimitModules();
    }

    /**
     * Clears the stamp before refreshing, so canCheck lets this scheduled recheck through even
     * within ten minutes of the last sync.
     */
    private final Runnable mCheckChangeRunnable = () -> {
        clearLastLogTime();
        refreshLimit();
    };

    public static UserLimitManager getInstance() {
        return ourInstance;
    }

    private void clearLastLogTime() {
        XLDataManager.remove(XLDataType.Private, PARAM_LAST_LOG_TIME);
    }

    /**
     * 提示
     */
    private void processChange(boolean isLimitChange) {
        // Reports only a real change with the flag unset; any other case, including a swallowed
        // change, clears the flag.
        if (isLimitChange && !mConsumeFirstUserLimitChange) {
            // With a login handler present, a changed limit set is handled as an expired token;
            // otherwise only the event is posted.
            TokenInterceptor.ILoginHandler handler = XLApiManager.ready().getLoginHandler();
            if (handler != null) {
                handler.handleTokenExpired(null);
            } else {
                LimitCodeChangedEvent.shoot();
            }
        } else {
            mConsumeFirstUserLimitChange = false;
        }
    }

    private void refreshComplete(List<String> newLimitCode, List<String> oriLimitCode) {
        // For example, codes [a, b] before and [a, b, c] after count as a change and go on to
        // processChange.
        processChange(!XLLibCoreUtils.isListEqual(newLimitCode, oriLimitCode));
    }

    /**
     * Picks the first of four boundaries that lies after serverTime and waits until one second
     * past it. Example: serverTime 1,000, todayFrom 500, todayTo 5,000 gives diff 5,000 + 1,000 −
     * 1,000 = 5,000 ms.
     */
    private void sendRecentChangeCall(RE_SyncInfo reSync) {
        RE_SyncInfo.OpenTime openTime = reSync.openTime;

        if (openTime == null) return;

        long serverTime = reSync.serverTime;
        long diff = 0;

        // Checked in this order, so the boundaries are taken to rise from todayFrom to tomorrowTo.
        if (serverTime < openTime.todayFrom) {
            diff = openTime.todayFrom;
        } else if (serverTime < openTime.todayTo) {
            diff = openTime.todayTo;
        } else if (serverTime < openTime.tomorrowFrom) {
            diff = openTime.tomorrowFrom;
        } else if (serverTime < openTime.tomorrowTo) {
            diff = openTime.tomorrowTo;
        }


        // When serverTime is at or past all four boundaries, diff stays 0 and nothing is
        // scheduled.
        if (diff <= 0) return;

        diff += CALL_SHIFT_TIME;

        diff -= reSync.serverTime;

        if (diff <= 0) return;

        // Runs on the UI thread after diff ms; forceRefreshLimit's success path removes any
        // pending run before a new one can be scheduled.
        XLExecutor.runOnUiThread(mCheckChangeRunnable, diff);
    }

    public void refreshLimit() {
        if (!canCheck()) return;

        forceRefreshLimit();
    }


    public void forceRefreshLimit() {
        final String id = LoginManager.getInstance().getUserId();
        final List<String> curLimitCodes = getCurLimitCodes();
        // The id and a copy of the codes are taken before the async request, so later changes to
        // the shared list cannot alter the "before" side of the comparison.
        final List<String> oriLimitCodes = curLimitCodes == null ? null : new ArrayList<>(curLimitCodes);

        XLInfoSyncManager.getInstance().refreshInfo(null, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onFailed(String reason, String code) {
                // Dropping the stamp on failure makes the next refreshLimit retry at once instead
                // of waiting out the ten minutes.
                clearLastLogTime();
            }

            @Override
            public void onSuccess(RE_SyncInfo reSync) {
                // The pending recheck is cancelled even when the result is then dropped for a user
                // switch.
                XLExecutor.removeCallback(mCheckChangeRunnable);
                // If another user logged in while the request was running, the result is ignored:
                // no stamp, no recheck, no events.
                if (!CommonUtil.equalsIgnoreCase(id, LoginManager.getInstance().getUserId())) {
                    return;
                }
                // The stamp is written first, so a refreshLimit triggered by the event or the
                // change handling below is throttled.
                refreshLastLogTime();
                sendRecentChangeCall(reSync);
                EventBusManager.post(new SocialLimitChangeEvent());
                refreshComplete(reSync.limitCode, oriLimitCodes);
            }
        });
    }

    //检查是否需要更新时间点
    private boolean canCheck() {
        // Example: stamp 1,000,000 and now 1,300,000 give 300,000 ms elapsed, which is under
        // 600,000, so no check. A missing stamp always allows one.
        Long lastTime = XLDataManager.getAsSerializable(XLDataType.Private, PARAM_LAST_LOG_TIME, Long.class);
        if (lastTime == null) return true;
        long elapsed = SystemClock.elapsedRealtime() - lastTime;
        // A negative difference means the uptime clock restarted since the time was recorded.
        return elapsed < 0 || elapsed >= MIN_CHECK_DURATION;
    }

    public void refreshLastLogTime() {
        // Any caller that stamps here blocks refreshLimit for the next ten minutes.
        XLDataManager.put(XLDataType.Private, PARAM_LAST_LOG_TIME, SystemClock.elapsedRealtime());
    }

    //包含列表内
    public boolean isUserLimit(String feature) {
        // Users in the invalid set are always limited for FUNCTION_SPACE_COMMON, whatever the
        // server list holds; feature must not be null because equals is called on it.
        if (feature.equals(FunctionCode.FUNCTION_SPACE_COMMON) && isUserInvalidate()) {
            return true;
        }
        List<String> curLimitCodes = getCurLimitCodes();
        return !CommonUtil.isEmpty(curLimitCodes) && curLimitCodes.contains(feature);
    }

    //包含在列表内
    public boolean isUserAllow(String allowCode) {
        // A null or empty allow list means nothing is allowed.
        List<String> allowCodes = XLInfoSyncManager.getInstance().getAllowCode();
        return !CommonUtil.isEmpty(allowCodes) && allowCodes.contains(allowCode);
    }

    public boolean isUserLimitGroup(String... features) {
        // True as soon as any feature is limited; with no arguments the result is false.
        for (String feature : features) {
            if (isUserLimit(feature)) {
                return true;
            }
        }
        return false;
    }

    //强制刷新一下
    public void resetLimitTime() {
        // Cancels the pending recheck, drops the stamp and clears the held social limit, so the
        // next refreshLimit syncs at once.
        XLExecutor.removeCallback(mCheckChangeRunnable);
        clearLastLogTime();
        XLInfoSyncManager.getInstance().clearSocialLimit();
    }

    public void setConsumeFirstUserLimitChange(boolean consumeFirstUserLimitChange) {
        mConsumeFirstUserLimitChange = consumeFirstUserLimitChange;
    }

    public List<String> getUserLimitCodes() {
        return getCurLimitCodes();
    }

    public ArrayList<String> hasTeachAuthorityLimitGrade(String featrue) {
        // Returns the grade list of the first entry whose authCode matches, ignoring case; null
        // when no entries exist or none match.
        ArrayList<RE_SyncInfo.AuthoritiesDTO> authoritiesDTOS = XLInfoSyncManager.getInstance().getAuthorityModules();
        if (CommonUtil.isEmpty(authoritiesDTOS)) {
            return null;
        }
        for (RE_SyncInfo.AuthoritiesDTO dataDTO : authoritiesDTOS) {
            if (CommonUtil.equalsIgnoreCase(dataDTO.authCode, featrue)) {
                return dataDTO.grade;
            }
        }
        return null;
    }

    public ArrayList<String> hasTeachAuthorityLimitSubject(String featrue) {
        // Same search as the grade method, but returns the matching entry's subject list.
        ArrayList<RE_SyncInfo.AuthoritiesDTO> authoritiesDTOS = XLInfoSyncManager.getInstance().getAuthorityModules();
        if (CommonUtil.isEmpty(authoritiesDTOS)) {
            return null;
        }
        for (RE_SyncInfo.AuthoritiesDTO dataDTO : authoritiesDTOS) {
            if (CommonUtil.equalsIgnoreCase(dataDTO.authCode, featrue)) {
                return dataDTO.subject;
            }
        }
        return null;
    }

    //是否是教务权限
    public boolean hasTeachAllAuthority(String featrue) {
        // A matching entry counts only when both its grade and subject lists are empty; a matching
        // entry with either list filled is skipped and the search goes on.
        ArrayList<RE_SyncInfo.AuthoritiesDTO> authoritiesDTOS = XLInfoSyncManager.getInstance().getAuthorityModules();
        if (CommonUtil.isEmpty(authoritiesDTOS)) {
            return false;
        }
        for (RE_SyncInfo.AuthoritiesDTO dataDTO : authoritiesDTOS) {
            if (CommonUtil.equalsIgnoreCase(dataDTO.authCode, featrue)
                    && CommonUtil.isEmpty(dataDTO.grade) && CommonUtil.isEmpty(dataDTO.subject)) {
                return true;
            }
        }
        return false;
    }


    public boolean hasTeachAuthority(String featrue) {
        // Any entry with a matching authCode counts, whatever its grade and subject lists hold.
        ArrayList<RE_SyncInfo.AuthoritiesDTO> authoritiesDTOS = XLInfoSyncManager.getInstance().getAuthorityModules();
        if (CommonUtil.isEmpty(authoritiesDTOS)) {
            return false;
        }
        for (RE_SyncInfo.AuthoritiesDTO dataDTO : authoritiesDTOS) {
            if (CommonUtil.equalsIgnoreCase(dataDTO.authCode, featrue)) {
                return true;
            }
        }
        return false;
    }

    public boolean addInvalidate(String id) {
        // Returns false when the id is already in the set.
        return mInvalidateUserList.add(id);
    }

    public boolean removeInvalidate(String id) {
        return mInvalidateUserList.remove(id);
    }

    public boolean isUserInvalidate(){
        // Compares against getIdByRole, not the getUserId that forceRefreshLimit uses.
        return mInvalidateUserList.contains(LoginManager.getInstance().getIdByRole());
    }

    //以下是对接口的测试数据
    //活跃
    public String getSuggestTime() {
        // Returns a fixed value; it reads no synced data.
        return "16:00";
    }

    //禁用  开始时间
    public String getLimitStartTime() {
        return "22:00";
    }

    //禁用  结束时间
    public String getLimitEndTime() {
        return "第二天 16:00";
    }
}
