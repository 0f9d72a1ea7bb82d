/*
 * Caches a user's books and the flattened lesson lists of their units, keyed by book id, and
 * shares one instance through a soft reference. Creating the repo at once fires a merged request
 * for the books and for the units fetched with no book id; on success it fills the book list and
 * records the current book. getLessons treats an empty or matching id as that current book and
 * answers from the cache when it holds a non-empty list. Otherwise it queues the callback and
 * starts at most one request per book, whose result goes to every queued callback.
 */
package net.fenrezo.xuelets.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;

public class BookLessonRepo {

    /**
     * Held softly so the collector may reclaim the repo; getCache then builds a fresh one, which
     * starts its own start-up load.
     */
    private static SoftReference<BookLessonRepo> mRepoRef;

    private List<M_Book> mBookList;
    /**
     * The current book's lessons are stored twice, under null and under its id, so lookups with no
     * id and with the real id reach the same list.
     */
    private Map<String, List<M_Lesson>> mLessonMap;

    /**
     * Tracks unit requests still running, by resolved book id; a present key means new callers
     * only queue and wait.
     */
    private Map<String, XLCall> mLessonCall;
    /**
     * Holds the callbacks waiting on each book's request; the whole list is removed at once when
     * that request finishes.
     */
    private Map<String, List<LessonCallBack>> mLessonCallBacks;

    private String mCurBookId;
    /**
     * mInit becomes true only after a successful start-up load, and mInitCall is non-null while
     * that load runs; together they stop initRepo from starting twice.
     */
    private boolean mInit = false;
    private XLCall mInitCall;

    public BookLessonRepo() {
        mLessonMap = new HashMap<>();
        mLessonCall = new HashMap<>();
        mLessonCallBacks = new HashMap<>();
        mCurBookId = null;
        initRepo();
    }

    /**
     * Reuses the softly held repo while it is alive; once it is cleared, a new one is built,
     * registered and starts loading.
     */
    public static BookLessonRepo getCache() {
        if (mRepoRef != null) {
            BookLessonRepo repo = mRepoRef.get();
            if (repo != null) {
                return repo;
            }
        }
        BookLessonRepo repo = new BookLessonRepo();
        mRepoRef = new SoftReference<>(repo);
        return repo;
    }

    /**
     * Matches ids without regard to case; returns null for an empty list or when nothing matches.
     */
    public static M_Book findBook(List<M_Book> data, String bookId) {
        if (CommonUtil.isEmpty(data)) {
            return null;
        }
        for (M_Book datum : data) {
            if (CommonUtil.equalsIgnoreCase(datum.getBookid(), bookId)) {
                return datum;
            }
        }
        return null;
    }

    private void initRepo() {
        if (mInit || mInitCall != null) {
            return;
        }

        // Units are asked for with no book id, and the book list comes from the user's materials
        // call; the merger delivers both results in a map keyed by the original calls.
        XLCall<RE_GetUnits> unitsXLCall = MediaApi.ready.getUnits(null);
        XLCall<RE_GetMaterialsByUserid> bookCall = net.fenrezo.xuelets.app.user.util.Api.ready.getMaterialsByUseridSync();
        XLCallMergerV2 merger = new XLCallMergerV2(unitsXLCall, bookCall);
        merger.requestV2(null, new ReqCallBackV2<Map<XLCall, RE_Result>>() {
            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> data) {
                RE_GetUnits unitsData = (RE_GetUnits) data.get(unitsXLCall);
                RE_GetMaterialsByUserid bookData = (RE_GetMaterialsByUserid) data.get(bookCall);
                // If either part is missing, the load counts as failed, so mInit stays false and
                // the partial data is not stored.
                if (bookData == null || CommonUtil.isEmpty(bookData.getBooks())
                        || unitsData == null || unitsData.getBook() == null) {
                    onReqFailed(null, null);
                    return;
                }
                mInitCall = null;
                mInit = true;
                mBookList = bookData.getBooks();

                List<M_Lesson> lessonData = JiaoFuHelper.flatMapLesson(unitsData.getBook().getUnits(), null);
                // Drops the entry under the old current id before switching. For example, with
                // mCurBookId "b1" and a response for "b2", the "b1" entry is removed and both null
                // and "b2" point at the new list.
                mLessonMap.remove(mCurBookId);
                mCurBookId = unitsData.getBook().getBookid();
                mLessonMap.put(null, lessonData);
                mLessonMap.put(mCurBookId, lessonData);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mInitCall = null;
            }
        });
        mInitCall = merger;
    }

    private boolean isCurBook(String bookId) {
        // Empty ids count as the current book; with mCurBookId "b1", both "" and "B1" match, since
        // the comparison ignores case.
        return TextUtils.isEmpty(bookId) || CommonUtil.equalsIgnoreCase(bookId, mCurBookId);
    }

    public static void releaseCache() {
        if (mRepoRef != null) {
            mRepoRef.clear();
            mRepoRef = null;
        }
    }

    public void getBooks(LifecycleOwner lifecycleOwner, @Nullable BookCallBack bookCallBack) {
        // A non-empty cached list answers at once without onLoad; otherwise a fresh request goes
        // out, with no sharing between concurrent callers here.
        if (!CommonUtil.isEmpty(mBookList)) {
            if (bookCallBack != null) {
                bookCallBack.onFinish(true, null, mBookList);
            }
            return;
        }

        if (bookCallBack != null) {
            bookCallBack.onLoad();
        }

        net.fenrezo.xuelets.app.user.util.Api.ready.getMaterialsByUseridSync()
                .requestV2(lifecycleOwner, new ReqCallBackV2<RE_GetMaterialsByUserid>() {
                    @Override
                    public void onReqSuccess(RE_GetMaterialsByUserid data) {
                        // An empty book list is routed to onReqFailed, so the caller gets success
                        // false and nothing is cached.
                        if (CommonUtil.isEmpty(data.getBooks())) {
                            onReqFailed(null, null);
                            return;
                        }

                        mBookList = data.getBooks();
                        if (bookCallBack != null) {
                            bookCallBack.onFinish(true, null, data.getBooks());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        if (bookCallBack != null) {
                            bookCallBack.onFinish(false, errorCode, null);
                        }
                    }
                });
    }

    public String getCurBookId() {
        return mCurBookId;
    }

    public void getLessons(LifecycleOwner lifecycleOwner, String bookId,
                           @Nullable LessonCallBack
                                   bookCallBack) {
        // mCurBookId is still null until the start-up load succeeds, so before then a current-book
        // lookup resolves to null and requests units with no book id.
        String bookIdActual = isCurBook(bookId) ? mCurBookId : bookId;
        // An entry that holds an empty list counts as a miss and is fetched again.
        if (mLessonMap.containsKey(bookIdActual)) {
            List<M_Lesson> data = mLessonMap.get(bookIdActual);
            if (!CommonUtil.isEmpty(data)) {
                if (bookCallBack != null) {
                    bookCallBack.onFinish(true, null, data);
                }
                return;
            }
        }

        // Only a non-null callback gets onLoad and a place in the queue; with a null callback the
        // fetch still runs and only fills the cache.
        if (bookCallBack != null) {
            bookCallBack.onLoad();
            List<LessonCallBack> callBacks = mLessonCallBacks.get(bookIdActual);
            if (callBacks == null) {
                callBacks = new ArrayList<>();
                mLessonCallBacks.put(bookIdActual, callBacks);
            }
            callBacks.add(bookCallBack);
        }

        // A request for this book is already running, so the callback queued above is answered
        // when that request finishes.
        if (mLessonCall.containsKey(bookIdActual)) {
            return;
        }

        XLCall<RE_GetUnits> call = MediaApi.ready.getUnits(bookIdActual).requestV2(lifecycleOwner, new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqSuccess(RE_GetUnits data) {
                if (data.getBook() == null || CommonUtil.isEmpty(data.getBook().getUnits())) {
                    onReqFailed(null, null);
                    return;
                }

                List<M_Lesson> lessonData = JiaoFuHelper.flatMapLesson(data.getBook().getUnits(), null);
                // This check runs at completion, against the current id at that moment. A
                // current-book result is filed under null and under the id the response reports,
                // which may differ from the id that was requested.
                if (isCurBook(bookIdActual)) {
                    mLessonMap.remove(mCurBookId);
                    mCurBookId = data.getBook().getBookid();
                    mLessonMap.put(null, lessonData);
                    mLessonMap.put(mCurBookId, lessonData);
                } else {
                    mLessonMap.put(bookIdActual, lessonData);
                }

                onFinish(true, null, lessonData);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                onFinish(false, errorCode, null);
            }

            private void onFinish(boolean success, String msg, List<M_Lesson> data) {
                // Clears the in-flight mark before notifying, so a callback that calls getLessons
                // again starts a new request instead of joining a finished one.
                mLessonCall.remove(bookIdActual);
                List<LessonCallBack> callBacks = mLessonCallBacks.remove(bookIdActual);
                if (CommonUtil.isEmpty(callBacks)) {
                    return;
                }

                for (LessonCallBack callBack : callBacks) {
                    callBack.onFinish(success, msg, data);
                }
            }
        });
        mLessonCall.put(bookIdActual, call);
    }

    public interface CallBack {
        void onLoad();
    }

    public interface BookCallBack extends CallBack {
        void onFinish(boolean success, String msg, List<M_Book> data);
    }

    public interface LessonCallBack extends CallBack {
        void onFinish(boolean success, String msg, List<M_Lesson> data);
    }

}
