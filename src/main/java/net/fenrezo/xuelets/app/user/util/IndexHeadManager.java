/*
 * Builds a vertical header container for a list adapter that can hold a course-schedule card and a
 * notice card, chosen by app type and whether the logged-in user is a teacher. query() creates the
 * needed child views once, sends the needed requests together through a merger with strict mode
 * off, renders each result, hides cards with nothing usable, and then attaches or detaches the
 * container as the adapter header. The manager observes the given lifecycle so the notice card
 * stops scrolling on pause and restarts on resume.
 */
package net.fenrezo.xuelets.app.user.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Map;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseSchedule;
import net.fenrezo.xuelets.app.user.course.view.CourseHeaderView;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeList;
import net.fenrezo.xuelets.app.user.homepage.view.IndexPostItemLayout;

public class IndexHeadManager implements LifecycleObserver {
    public LinearLayout mLlHeaderRoot;
    private CourseHeaderView mRlCourseHeader;
    private IndexPostItemLayout mRlIndexPostHeader;
    /**
     * Guards prepare() so child views are built only on the first query; later queries with
     * different flags reuse whichever views were created then.
     */
    private boolean mIsPrepared = false;

    public XLBaseAdapter mAdapter;
    private Context mContext;
    private LifecycleOwner mLifecycleOwner;
    /**
     * Tracks whether mLlHeaderRoot is set as the adapter header, so it is never added twice or
     * removed when absent.
     */
    private boolean mIsHeaderViewAttached;

    public IndexHeadManager(XLBaseAdapter adapter, Context context, LifecycleOwner lifecycleOwner) {
        mAdapter = adapter;
        mContext = context;
        mLlHeaderRoot = new LinearLayout(mContext);
        mLlHeaderRoot.setOrientation(LinearLayout.VERTICAL);
        mLifecycleOwner = lifecycleOwner;
        // Registering here makes the owner's lifecycle call onPause and onResume below.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * A view not created here stays null, which is why every render and visibility step
     * null-checks it. Views are added in a fixed order, with the course card above the notice
     * card.
     */
    private void prepare(boolean queryCourse, boolean queryPost) {
        if (mIsPrepared) {
            return;
        }
        mIsPrepared = true;
        if (queryCourse) {
            mRlCourseHeader = new CourseHeaderView(mContext);
            mLlHeaderRoot.addView(mRlCourseHeader);
        }
        if (queryPost) {
            mRlIndexPostHeader = new IndexPostItemLayout(mContext);
            mLlHeaderRoot.addView(mRlIndexPostHeader);
        }
        mAdapter.setHeaderAndEmpty(true);
    }

    /**
     * Returns true only for a RE_GetCourseSchedule whose wrapper is non-null with a cpId that
     * CommonUtil.isZero rejects. A null or differently typed result returns false. It still
     * returns true when the course view was never created.
     */
    private boolean renderCourseCard(RE_Result re_courseCardResult) {
        if (re_courseCardResult instanceof RE_GetCourseSchedule) {
            RE_GetCourseSchedule re_GetCourseSchedule = (RE_GetCourseSchedule) re_courseCardResult;
            RE_GetCourseSchedule.WrapperBean wrapper = re_GetCourseSchedule.wrapper;
            if (wrapper == null || CommonUtil.isZero(wrapper.cpId)) {
                return false;
            } else {
                if (mRlCourseHeader != null) {
                    mRlCourseHeader.setVisibility(View.VISIBLE);
                    mRlCourseHeader.bindData(re_GetCourseSchedule.wrapper);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only for a RE_IndexNoticeList whose wrapper is non-empty according to
     * CommonUtil.isEmpty; a null result fails the instanceof check and returns false.
     */
    private boolean renderPostCard(RE_Result re_courseCardResult) {
        if (re_courseCardResult instanceof RE_IndexNoticeList) {
            RE_IndexNoticeList re_indexNoticeList = (RE_IndexNoticeList) re_courseCardResult;
            if (!CommonUtil.isEmpty(re_indexNoticeList.wrapper)) {
                if (mRlIndexPostHeader != null) {
                    mRlIndexPostHeader.setVisibility(View.VISIBLE);
                    mRlIndexPostHeader.bindData(re_indexNoticeList.wrapper);
                }
                return true;
            }
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (mRlIndexPostHeader != null) {
            mRlIndexPostHeader.stopScroll();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mRlIndexPostHeader != null) {
            mRlIndexPostHeader.startScroll();
        }
    }

    public void query() {
        String type = ConfigManager.getAppType();
        // For example, type "2" with a non-teacher makes both flags false, so query returns
        // without sending requests. Type "3" queries only notices, and type "1" queries both.
        final boolean queryCourse = "1".equals(type) || ("2".equals(type) && LoginManager.getInstance().isTeacher());
        final boolean queryPost = "3".equals(type) || ("1".equals(type)) || ("2".equals(type) && LoginManager.getInstance().isTeacher());

        if (!queryCourse && !queryPost) {
            return;
        }

        prepare(queryCourse, queryPost);

        XLCallMergerV2 xlCallMergerV2 = new XLCallMergerV2();
        xlCallMergerV2.setStrictMode(false);

        // These calls are captured by the callback and used as keys to look up each call's result
        // in the merged map.
        XLCall<RE_GetCourseSchedule> courseCall = queryCourse ? Api.ready.getCourseSchedule() : null;
        XLCall<RE_IndexNoticeList> postCall = queryPost ? Api.ready.indexNoticeList(0, 5) : null;

        if (courseCall != null) {
            xlCallMergerV2.add(courseCall);
        }
        if (postCall != null) {
            xlCallMergerV2.add(postCall);
        }

        xlCallMergerV2.requestV2(mLifecycleOwner, new ReqCallBackV2<Map<XLCall, RE_Result>>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Detaching only when attached makes a failure before any success a no-op.
                if (mIsHeaderViewAttached) {
                    mAdapter.removeHeaderView(mLlHeaderRoot);
                    mIsHeaderViewAttached = false;
                }
            }

            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> map) {
                boolean isCourseSuccess = false;
                boolean isPostSuccess = false;

                if (queryCourse) {
                    isCourseSuccess = renderCourseCard(map.get(courseCall));
                }
                if (queryPost) {
                    isPostSuccess = renderPostCard(map.get(postCall));
                }
                // Each card is hidden when it got nothing usable, so one empty result hides only
                // its own card.
                if (!isCourseSuccess && mRlCourseHeader != null) {
                    mRlCourseHeader.setVisibility(View.GONE);
                }
                if (!isPostSuccess && mRlIndexPostHeader != null) {
                    mRlIndexPostHeader.setVisibility(View.GONE);
                }

                // If neither card rendered, the success is handled as a failure, so the header is
                // removed instead of showing an empty container.
                if (!isCourseSuccess && !isPostSuccess) {
                    onReqFailed("", "");
                } else {
                    if (!mIsHeaderViewAttached) {
                        mAdapter.setHeaderView(mLlHeaderRoot);
                        mIsHeaderViewAttached = true;
                    }
                }

            }
        });

    }
}
