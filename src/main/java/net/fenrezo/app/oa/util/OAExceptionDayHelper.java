/*
 * Fetches the days flagged as exceptions in a given month through OAApi and caches them by month
 * for the life of the helper. A cached month is handed straight to the listener with no request;
 * otherwise the response is stored first and then passed on.
 */
package net.fenrezo.app.oa.util;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.oa.model.RE_GetMonthExceptionDays;

public class OAExceptionDayHelper {
    private LifecycleOwner mLifecycleOwner;
    private IOAExceptionDayListener mExceptionDayListener;

    /**
     * The map is keyed by generateKey and is never cleared, so a month is fetched at most once per
     * successful response.
     */
    private ArrayMap<Integer, List<Integer>> mExceptionDayList = new ArrayMap<>();

    public OAExceptionDayHelper(LifecycleOwner lifecycleOwner, IOAExceptionDayListener exceptionDayListener) {
        mLifecycleOwner = lifecycleOwner;
        mExceptionDayListener = exceptionDayListener;
    }

    /**
     * On a cache hit the listener is called before query returns; otherwise it is called later,
     * from the success callback.
     */
    public void query(final int year, final int month) {
        final int key = generateKey(year, month);
        if (mExceptionDayList.containsKey(key)) {
            mExceptionDayListener.onQuerySuccess(year, month, mExceptionDayList.get(key));
            return;
        }
        OAApi.ready.GetMonthExceptionDays("" + key)
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_GetMonthExceptionDays>() {
                    @Override
                    public void onReqSuccess(RE_GetMonthExceptionDays res) {
                        // A null wrapper is cached as well, and later calls for that month get the
                        // same null back.
                        mExceptionDayList.put(key, res.wrapper);
                        mExceptionDayListener.onQuerySuccess(year, month, res.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {

                    }
                });
    }

    /**
     * Month 3 adds 3 to year times 100, so the last two digits hold the month and the key stays
     * unique.
     */
    private int generateKey(int year, int month) {
        return year * 100 + month;
    }

    public interface IOAExceptionDayListener {
        void onQuerySuccess(int year, int month, List<Integer> exceptionDays);
    }
}
