/*
 * Pages through a subject's wrong questions for the logged-in child or user, 20 per page,
 * collecting results into `mData`. While a request is in flight, `fetchData` does not start
 * another one; it queues the caller's callback, and all queued callbacks are notified together
 * when that request ends. `mCurPage` and `mHasMore` track paging, and `removeCallback` lets a
 * caller stop listening before the result arrives.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;

import androidx.annotation.MainThread;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;

/**
 * 错题 helper
 *
 */
public class WrongQuestionHelper {
    /**
     * 等待请求结果的回调
     */
    private final List<ReqCallBackV2<RE_WrongTaskQuestion>> mCallBackV2List;

    /**
     * Accumulated questions. A refresh replaces its contents, a load-more appends to them, and a
     * failure leaves them unchanged.
     */
    public final List<RE_WrongTaskQuestion.WrongQuestionBean> mData;

    /**
     * Non-null exactly while a request is in flight; both callbacks reset it before notifying
     * listeners, so a listener may start the next fetch.
     */
    private XLCall mXLCall;

    private final String studentIdOrUserId;

    private final String mSubjectId;

    /**
     * Last page that was loaded (1-based), or 0 before any success.
     */
    private int mCurPage;
    /**
     * 每页20条
     */
    private static final int PER_PAGE = 20;

    private boolean mHasMore;

    public WrongQuestionHelper(String subjectId) {
        mCurPage = 0;
        mHasMore = true;
        mSubjectId = subjectId;
        mData = new ArrayList<>();
        studentIdOrUserId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        mCallBackV2List = new ArrayList<>(2);
    }

    /**
     * Returns the caller's callback as a token for `removeCallback`. If a request is already
     * running, the new callback joins it, and that request's refresh or load-more mode is used
     * regardless of `isLoadMore`.
     */
    @MainThread
    public Object fetchData(boolean isLoadMore, ReqCallBackV2<RE_WrongTaskQuestion> reqCallBackV2) {
        if (reqCallBackV2 != null) {
            mCallBackV2List.add(reqCallBackV2);
        }
        if (mXLCall != null) {
            return reqCallBackV2;
        }

        // For example, with `mCurPage` 2, a load-more asks for page 3, while a refresh always asks
        // for page 1.
        final int page = isLoadMore ? mCurPage + 1 : 1;

        mXLCall = LearnRecordApi.ready.getWrongQuestionsBySubject(studentIdOrUserId, mSubjectId, page, PER_PAGE)
                .requestV2(new ReqCallBackV2<RE_WrongTaskQuestion>() {
                    @Override
                    public void onReqSuccess(RE_WrongTaskQuestion re_wrongTaskQuestion) {
                        mXLCall = null;
                        // Listeners are copied and the list cleared before dispatch, so callbacks
                        // added or removed during dispatch do not affect this round.
                        List<ReqCallBackV2<RE_WrongTaskQuestion>> tempCallBackListener = null;
                        if (!CommonUtil.isEmpty(mCallBackV2List)) {
                            tempCallBackListener = new ArrayList<>(mCallBackV2List);
                            mCallBackV2List.clear();
                        }
                        // On a refresh, old data is dropped and the page resets to 1 even when the
                        // new page is empty.
                        if (!isLoadMore) {
                            mData.clear();
                            mCurPage = page;
                        }
                        // An empty page ends paging and keeps `mCurPage`, so a later load-more
                        // asks for the same page again. Any non-empty page, even one shorter than
                        // 20, keeps `mHasMore` true.
                        if (CommonUtil.isEmpty(re_wrongTaskQuestion.wrapper)) {
                            mHasMore = false;
                        } else {
                            mData.addAll(re_wrongTaskQuestion.wrapper);
                            mCurPage = page;
                            mHasMore = true;
                        }

                        if (tempCallBackListener != null) {
                            for (ReqCallBackV2<RE_WrongTaskQuestion> listener : tempCallBackListener) {
                                listener.onReqSuccess(re_wrongTaskQuestion);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mXLCall = null;
                        List<ReqCallBackV2<RE_WrongTaskQuestion>> tempCallBackListener = null;
                        if (!CommonUtil.isEmpty(mCallBackV2List)) {
                            tempCallBackListener = new ArrayList<>(mCallBackV2List);
                            mCallBackV2List.clear();
                        }
                        if (tempCallBackListener != null) {
                            for (ReqCallBackV2<RE_WrongTaskQuestion> listener : tempCallBackListener) {
                                listener.onReqFailed(errCode, errMessage);
                            }
                        }
                        // The error code is shown as the toast text when present, after all
                        // listeners have been notified.
                        String tips = TextUtils.isEmpty(errCode) ? "获取错题列表失败" : errCode;
                        ToastUtil.toastBottom(XLApp.get(), tips);
                    }
                });
        return reqCallBackV2;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Returns true only if the listener was still waiting; removed listeners get neither success
     * nor failure.
     */
    @MainThread
    public boolean removeCallback(Object listener) {
        if (!CommonUtil.isEmpty(mCallBackV2List)) {
            return mCallBackV2List.remove(listener);
        }
        return false;
    }
}
