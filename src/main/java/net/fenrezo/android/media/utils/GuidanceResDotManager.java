/*
 * Tracks how long a student or parent views a resource and reports views and durations to the
 * server. markRes stores a start time under the key resourceId_fileKey, and consumeRes later
 * removes it and sends the elapsed whole seconds through MediaApi.ready.updateDuration. dotSee
 * sends a "see" request once per key, keeping the key in a set so repeat calls are skipped, and
 * drops it again on failure so a later call retries. Both collections live in one shared instance;
 * clear empties both.
 */
package net.fenrezo.android.media.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.HashSet;
import java.util.Set;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.MediaApi;

public class GuidanceResDotManager {

    /**
     * Start time per key, written by markRes and removed by consumeRes, so each mark is reported
     * at most once.
     */
    private final ArrayMap<String, Long> mResStartTimeMap = new ArrayMap<>();
    /**
     * Keys already reported as seen or whose "see" request is still in flight; isResSaw reads this
     * set.
     */
    private final Set<String> mSawResList = new HashSet<>();

    private final static GuidanceResDotManager manager = new GuidanceResDotManager();

    private String generateUniqueId(String resourceId, String fileKey) {
        // Joins both ids with an underscore, e.g. "12" and "abc" give "12_abc".
        return String.format("%s_%s", resourceId, fileKey);
    }

    public static GuidanceResDotManager getInstance() {
        return manager;
    }

    private long getTime() {
        // elapsedRealtime counts from boot and is not changed by wall-clock adjustments, so
        // durations stay consistent.
        return SystemClock.elapsedRealtime();
    }

    public void clear() {
        mResStartTimeMap.clear();
        mSawResList.clear();
    }

    public void consumeRes(String resourceId, String fileKey) {
        if (isResWrong(resourceId, fileKey)) {
            return;
        }
        String uniqueId = generateUniqueId(resourceId, fileKey);
        // Removing the entry means a second consumeRes without a new markRes finds null and sends
        // nothing.
        Long markTime = mResStartTimeMap.remove(uniqueId);
        if (markTime == null) {
            return;
        }
        // Integer division truncates to whole seconds: 2500 ms gives 2, while 900 ms gives 0 and
        // is dropped by the next check.
        long during = (getTime() - markTime) / 1000;
        if (during < 1) {
            return;
        }
        // The request is sent with no callback, so its result is ignored.
        MediaApi
                .ready
                .updateDuration(during, resourceId, fileKey)
                .request(null);
    }

    public void dotSee(String resourceId, String fileKey, String readId) {
        if (isResWrong(resourceId, fileKey)) {
            return;
        }

        final String key = generateUniqueId(resourceId, fileKey);
        //存在，return
        if (mSawResList.contains(key)) {
            return;
        }
        //添加存在标识
        mSawResList.add(key);
        //发送请求
        MediaApi
                .ready
                .see(resourceId, ConvertUtil.toInt(readId), fileKey)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {

                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.xToast(errorMessage);
                        //发送失败，移除存在标识
                        mSawResList.remove(key);
                    }
                });
    }

    public boolean isResSaw(String resourceId, String fileKey) {
        if (isResWrong(resourceId, fileKey)) {
            // Invalid ids, or a user who is neither student nor parent, count as already seen, so
            // callers skip reporting.
            return true;
        }
        String uniqueId = generateUniqueId(resourceId, fileKey);
        return mSawResList.contains(uniqueId);
    }

    //记录资源开始查看的时间
    public void markRes(String resourceId, String fileKey) {
        String uniqueId = generateUniqueId(resourceId, fileKey);
        mResStartTimeMap.put(uniqueId, getTime());
    }

    private boolean isResWrong(String resId, String fileKey) {
        // True when the user is neither student nor parent, or when either id is empty.
        return !(LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent())
                || TextUtils.isEmpty(resId) || TextUtils.isEmpty(fileKey);
    }

}
