/*
 * Tracks whether the current student has education VIP membership and sends non-members to the buy
 * screen. It requests status from the server, caches the response as JSON in temporary storage
 * keyed per child or user, and the static methods read and update only that cache. Each instance
 * registers on the event bus when it is built and replaces its RequestHolder on a child switch or
 * a call to start(). Each holder takes a snapshot of the login ids and allows one request at a
 * time. A successful response is cached and announced with an EiVipResultEvent; a student who has
 * neither free use nor VIP is then sent to the buy activity with type 2.
 */
package net.fenrezo.xuelets.app.user.educationvip.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipBuyActivity;
import net.fenrezo.xuelets.app.user.educationvip.event.EiVipResultEvent;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.util.Api;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EducationVipHelper {

    // 0: 不是
    public static final int NOT_VIP = 0;
    // 1：是会员
    public static final int IS_VIP = 1;
    // 2：未定
    public static final int VIP_UN_INIT = 2;
    public static final int PERMISSION_FREE = 3;   //能免费使用
    public static final int PERMISSION_OUT = 1;
    public static final int PERMISSION_USABLE = 2;

    private static final int MAX_TIME_MILLIS = 5000;
    /**
     * Prefix of the cache key; the current child student id or user id is appended, so each
     * account has its own cached entry.
     */
    private static final String KEY_EIVIP = "KEY_EIVIP";

    /**
     * Replaced by onRefreshCheck and never set to null; its isComplete flag turns startCheck into
     * a no-op after a successful check or a buy-screen launch.
     */
    private RequestHolder mRequestHolder = new RequestHolder();

    public EducationVipHelper() {
        // Registering here lets onChangeChildEvent run on the main thread when the selected child
        // changes.
        EventBusManager.register(this);
    }

    /**
     * The login ids are read once, when the holder is built, so a new holder is needed to pick up
     * a different child or user.
     */
    private class RequestHolder {
        String studentId = LoginManager.getInstance().getChildrenStudentId();
        String schoolId = LoginManager.getInstance().getSchoolId();
        String userId = LoginManager.getInstance().getUserId();
        boolean isComplete = false;
        private XLCall mXLCall;

        /**
         * On a user id mismatch, onRefreshCheck cancels and replaces this holder, and returning
         * true makes the caller drop the stale response.
         */
        private boolean checkUserIdChange() {
            if (!TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                onRefreshCheck();
                return true;
            }
            return false;
        }

        private void request() {
            // Only one request per holder at a time; a call made while mXLCall is set is ignored.
            if (mXLCall != null) {
                return;
            }
            mXLCall = Api.ready.isEiVIP(schoolId, studentId).request(new ReqCallBack<ReIsEiVIP>() {
                @Override
                public void onReqSuccess(ReIsEiVIP result) {
                    // Cleared first, so a later request() can still be issued even when this
                    // response is discarded below.
                    mXLCall = null;
                    if (checkUserIdChange()) {
                        return;
                    }
                    success(result);
                }

                @Override
                public void onReqFailed(String errMsg) {
                    mXLCall = null;
                    if (checkUserIdChange()) {
                        return;
                    }
                    failed();
                }
            });
        }


        private void failed() {

        }

        private void success(ReIsEiVIP result) {
            // Marking the holder complete stops later startCheck calls from starting the flow
            // again for it.
            isComplete = true;
            saveReIsEiVIP(result);

            EiVipResultEvent event = new EiVipResultEvent();
            RxBusManager.getInstance().post(event);
            // Parents get only the cached result and the event; the buy prompt below is for
            // students.
            if (LoginManager.getInstance().isParent()) {
                return;
            }
            //学生

            //能免费使用时不弹框
            if (ConvertUtil.toInt(result.getUsable()) == PERMISSION_FREE) {
                return;
            }

            if (result.getIsVIP() == IS_VIP) {
                return;
            }
            // Type 2 is used when the student has neither VIP nor free use; startCheck uses type 1
            // for its VIP case.
            startActivity(ActivityCollector.getTopActivity(), 2);
        }

        /**
         * Cancels the in-flight call, if there is one, before the holder is discarded.
         */
        public void stop() {
            if (mXLCall != null) {
                mXLCall.cancel();
            }
        }
    }

    public static void saveReIsEiVIP(ReIsEiVIP data) {
        // A null response stores an empty string, which getReEiVIP reads back as null.
        String daySign = data == null ? "" : JsonUtil.objectToJson(data);
        XLDataManager.put(XLDataType.Temp, KEY_EIVIP + LoginManager.getInstance().getChildrenStudentIdOrUserId(), daySign);

    }

    /**
     * Marks the cached entry as VIP; if nothing is cached, nothing is written.
     */
    public static void onBuySuccess() {
        onBuySuccess(getReEiVIP());
    }

    public static void onBuySuccess(ReIsEiVIP reIsEiVIP) {
        if (reIsEiVIP != null) {
            // After this, isUserEIVip returns true and isNeedShowPayHint returns false until the
            // next server response overwrites the cache.
            reIsEiVIP.setIsVIP(1);
            reIsEiVIP.setOnTryContent("");
            saveReIsEiVIP(reIsEiVIP);
        }
    }

    /**
     * With no cached response this returns false, so an account that was never checked counts as
     * non-VIP.
     */
    public static boolean isUserEIVip() {
        ReIsEiVIP reIsEiVIP = getReEiVIP();
        if (reIsEiVIP == null) {
            return false;
        } else {
            return reIsEiVIP.getIsVIP() == IS_VIP;
        }
    }

    public static boolean isNeedShowPayHint() {
        ReIsEiVIP reIsEiVIP = getReEiVIP();
        if (reIsEiVIP == null) {
            return false;
        } else {
            return !TextUtils.isEmpty(reIsEiVIP.getOnTryContent());
        }
    }

    public static ReIsEiVIP getReEiVIP() {
        // The key is built from the current login, so after a child switch this reads that child's
        // entry rather than the previous one.
        String eiVIP = XLDataManager.getAsString(XLDataType.Temp, KEY_EIVIP + LoginManager.getInstance().getChildrenStudentIdOrUserId());
        if (TextUtils.isEmpty(eiVIP)) {
            return null;
        }
        return JsonUtil.jsonToObject(eiVIP, ReIsEiVIP.class);
    }

    public static String getPayBtnText() {
        return isUserEIVip() ? "立即续费" : "立即开通";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeChildEvent(ChangeChildEvent event) {
        // A child switch drops the old holder and at once requests status for the newly selected
        // child, for parents and students alike.
        onRefreshCheck();
        mRequestHolder.request();
    }

    private void onRefreshCheck() {
        // Resets the global education-user flag that startCheck sets to true, cancels the current
        // request and builds a fresh holder with the current ids.
        XLGlobalManager.getInstance().putTempVariable("PARAM_IS_EDUCATION_USER", false);
        stopCheck();
        mRequestHolder = new RequestHolder();

    }

    public void request() {
        if (mRequestHolder != null) {
            mRequestHolder.request();
        }
    }

    private void stopCheck() {
        if (mRequestHolder != null) {
            mRequestHolder.stop();
        }
    }

    private void startActivity(Context context, int type) {
        // Marking the holder complete before the launch keeps startCheck from opening the screen a
        // second time.
        mRequestHolder.isComplete = true;
        EducationVipBuyActivity.start(context, type);
    }

    /**
     * After converting isEiVIP to int: 1 closes all activities and opens the buy screen with type
     * 1; 2 asks the server; any other value does nothing beyond setting the flag, and parents stop
     * even before the switch.
     */
    public void startCheck(String isEiVIP) {
        if (mRequestHolder.isComplete) {
            return;
        }
        XLGlobalManager.getInstance().putTempVariable("PARAM_IS_EDUCATION_USER", true);

        if (LoginManager.getInstance().isParent()) {
            return;
        }
        switch (ConvertUtil.toInt(isEiVIP)) {
            case EducationVipHelper.IS_VIP:
                // The top activity is captured before finishAll, so it can still serve as the
                // Context for the launch.
                Activity topActivity = ActivityCollector.getTopActivity();
                ActivityCollector.finishAll();
                EducationVipHelper.this.startActivity(topActivity, 1);
                break;
            case EducationVipHelper.VIP_UN_INIT:
                request();
                break;
        }

    }

    public void start() {
        // Students get a fresh holder but no request here, since theirs comes through startCheck
        // with value 2; parents request at once.
        onRefreshCheck();
        if (LoginManager.getInstance().isParent()) {
            mRequestHolder.request();
        }

    }

}
