/*
 * Rate-limits an action by storing its last run time, as a millisecond string, under one key in
 * XLDataManager. isDurationAvailable reads that value back and compares it with the interval, and
 * logLastTime must be called after the action to start a new interval.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

public class ActionDurationChecker {

    private String mCacheSaveKey;
    private long mDurationMillionSeconds;

    private boolean mDayChangeEffect;
    /**
     * Set the storage type before logging or checking, so that both use the same store.
     */
    private XLDataType mXLDataType = XLDataType.Cache;


    public ActionDurationChecker(String cacheSaveKey, long durationMillionSeconds) {
        mCacheSaveKey = cacheSaveKey;
        mDurationMillionSeconds = durationMillionSeconds;
    }

    //需要跨天生效
    public void setDayChangeEffect(boolean dayChangeEffect) {
        mDayChangeEffect = dayChangeEffect;
    }

    public void setXLDataType(XLDataType XLDataType) {
        mXLDataType = XLDataType;
    }

    public void clearLastLogTime() {
        // An empty record makes the next isDurationAvailable return true.
        XLDataManager.put(mXLDataType, mCacheSaveKey, "");
    }

    public void logLastTime() {
        XLDataManager.put(mXLDataType, mCacheSaveKey, System.currentTimeMillis() + "");
    }

    //距离上次时间时候足够
    public boolean isDurationAvailable() {
        String record = XLDataManager.getAsString(mXLDataType, mCacheSaveKey);
        //历史没有记录过,肯定够
        if (TextUtils.isEmpty(record)) {
            return true;
        }

        long lastLogTime = ConvertUtil.toLong(record);
        long currentTime = System.currentTimeMillis();
        //保证跨天也有效时
        if (mDayChangeEffect && !DateTimeUtil.isSameDay(lastLogTime, currentTime)) {
            return true;
        }


        // With a 60000 ms duration, a last time of 10:00:00 and a current time of 10:00:30 give
        // 30000, so this returns false.
        return (currentTime - lastLogTime) >= mDurationMillionSeconds;
    }


}
