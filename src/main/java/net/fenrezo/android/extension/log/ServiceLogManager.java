/*
 * A singleton that sends the login-status statistics request at most once per calendar day. The
 * last send time is kept as a string in private storage. tryLogUserStatus checks that time first,
 * while forceLogUserStatus skips the check but still needs a login token. The time is stored
 * before the request and cleared when it fails, so a failed send can be retried at once.
 */
package net.fenrezo.android.extension.log;

import androidx.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;

public class ServiceLogManager {

    private static final String PARAM_LOG_KEY = "ServiceLogManager_LOG_TIME";

    public static ServiceLogManager getInstance() {
        return ourInstance;
    }

    private ServiceLogManager() {
    }

    private static final ServiceLogManager ourInstance = new ServiceLogManager();

    /**
     * 清除记录时间
     */
    public void clearLastLogTime() {
        // An empty value makes isDurationAvailable return true on the next check.
        XLDataManager.put(XLDataType.Private, PARAM_LOG_KEY, "");
    }


    /**
     * 刷新记录时间
     */
    public void refreshLastLogTime() {
        XLDataManager.put(XLDataType.Private, PARAM_LOG_KEY, System.currentTimeMillis() + "");
    }

    /**
     * 距上次记录的时间是否允许再次记录
     *
     * @return
     */
    private boolean isDurationAvailable() {
        String lastLogTime = XLDataManager.getAsString(XLDataType.Private, PARAM_LOG_KEY);
        if (TextUtils.isEmpty(lastLogTime)) {
            return true;
        }

        // The stored value is milliseconds since the epoch, as written by refreshLastLogTime.
        long lastTime = ConvertUtil.toLong(lastLogTime);
        long curTime = System.currentTimeMillis();

        // 1分钟内不强制记录
        if (curTime - lastTime < (60 * 1000)) {
            // Both limits must pass. A send at 23:59:30 followed by one at 00:00:10 the next day
            // is still blocked, since only 40 seconds passed.
            return false;
        }

        //同一天内不强制记录
        if (DateTimeUtil.isSameDay(lastTime, curTime)) {
            return false;
        }

        return true;
    }


    public void tryLogUserStatus(LifecycleOwner lifeOwner) {
        if (isDurationAvailable()) {
            forceLogUserStatus(lifeOwner);
        }
    }


    public void forceLogUserStatus(LifecycleOwner lifeOwner) {

        // Without a token nothing is sent and the stored time is left unchanged.
        if (TextUtils.isEmpty(LoginManager.getInstance().getToken())) {
            return;
        }

        // The time is written before the request, so further tryLogUserStatus calls are skipped
        // while it is in flight. onReqFailed clears it so the next try goes through.
        refreshLastLogTime();
        ExtensionApi.ready.saveLoginStatistics("2")
                .requestV2(lifeOwner, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        clearLastLogTime();
                    }
                });
    }
}
