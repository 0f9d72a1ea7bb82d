/*
 * Rate-limits actions by keeping, per key in private storage, the time an action last passed.
 * checkActiveDuration passes when no time is stored or when the stored time is at least the target
 * duration old, and it records the current time on each pass. checkParentAutoCoachAd applies this
 * per user with a one-day interval.
 */
package net.fenrezo.android.extension.helper;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

public class XLActiveManager {

    private static final XLActiveManager ourInstance = new XLActiveManager();

    public static XLActiveManager getInstance() {
        return ourInstance;
    }

    private XLActiveManager() {
    }

    /**
     * 检查动动作触发距离上次触发的时间（默认存储在Private区域）
     */
    public boolean checkActiveDuration(String activeKey, long targetDuration) {
        String activeDurationStr = XLDataManager.getAsString(XLDataType.Private, activeKey);
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(activeDurationStr)) {
            XLDataManager.put(XLDataType.Private, activeKey, String.valueOf(now));
            return true;
        }
        long lastDuration = ConvertUtil.toLong(activeDurationStr);
        // For example, with a target of 86400000 ms and a stored time of 1000, a current time of
        // 86401000 passes; an elapsed time exactly equal to the target also passes.
        if (now - lastDuration >= targetDuration) {
            XLDataManager.put(XLDataType.Private, activeKey, String.valueOf(now));
            return true;
        }

        // A failed check leaves the stored time alone, so the window is measured from the last
        // pass, not the last attempt.
        return false;
    }

    /**
     * 检测家长自动辅导广告的触发间隔（24小时）
     */
    public boolean checkParentAutoCoachAd() {
        String userId = LoginManager.getInstance().getUserId();
        // The key is prefixed with the user id, so each account keeps its own interval.
        String adKeyActiveKey = userId + "_AD_PARENT_AUTO_COACH";
        long targetDuration = TimeUnit.DAYS.toMillis(1);
        return checkActiveDuration(adKeyActiveKey, targetDuration);
    }
}
