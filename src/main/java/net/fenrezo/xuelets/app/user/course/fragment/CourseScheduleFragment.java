/*
 * Shows one weekday's lessons, either for a class or, when the class id is empty, through the
 * teacher endpoint. fetchData picks the endpoint and hands success to proceedData, failures to the
 * loading indicator, whose retry repeats the fetch. proceedData groups the time slots into
 * CourseScheduleSectionView rows by consecutive slot number, pairing each slot with the result
 * whose lessonNum matches. The list always opens with a divider view and, when sections exist,
 * ends with a white spacer.
 */
package net.fenrezo.xuelets.app.user.course.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;
import net.fenrezo.xuelets.app.user.course.view.CourseScheduleSectionView;
import net.fenrezo.xuelets.app.user.util.Api;

public class CourseScheduleFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    private static final String PARAM_WEEKDAY = "PARAM_WEEKDAY";
    private static final String PARAM_CLASSID = "PARAM_CLASSID";

    private int mWeekDay;
    private String mClassId;
    private LoadingIndicatorView mLoadingIndicatorView;
    private LinearLayout mRootView;

    public static CourseScheduleFragment newInstance(String classId, int weekDay) {
        CourseScheduleFragment fragment = new CourseScheduleFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_WEEKDAY, weekDay);
        args.putString(PARAM_CLASSID, classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_schedule;
    }


    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        // params is read without a null check; newInstance always supplies both values.
        mClassId = params.getString(PARAM_CLASSID);
        mWeekDay = params.getInt(PARAM_WEEKDAY);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    protected void initViews() {
        mRootView = bindView(R.id.fl_rootView);
        mLoadingIndicatorView = bindView(R.id.loading_courseSchedule_layout);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_rootView));
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        // A null or empty class id switches to the teacher request, which takes only the weekday.
        if (!TextUtils.isEmpty(mClassId)) {
            Api.ready.getResultByClass(mClassId, mWeekDay)
                    .requestV2(this, new ReqCallBackV2<RE_GetCourseResult>() {
                        @Override
                        public void onReqSuccess(RE_GetCourseResult response) {
                            proceedData(response);
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        }
                    });
        } else {
            Api.ready.getResultByTeacher(mWeekDay).requestV2(this, new ReqCallBackV2<RE_GetCourseResult>() {
                @Override
                public void onReqSuccess(RE_GetCourseResult response) {
                    proceedData(response);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                }


            });
        }

    }

    /**
     * Linear search returning the first result whose lessonNum equals the slot's, or null if none;
     * for slots with lessonNum 1, 2, 3 and results for 1 and 3, the caller collects [r1, null,
     * r3], keeping results aligned with slots.
     */
    private RE_GetCourseResult.WrapperBean.ResultListBean getSubjectBeanByTimeShot(List<RE_GetCourseResult.WrapperBean.ResultListBean> resultList, RE_GetCourseResult.WrapperBean.TimeSlotListBean timeSlotListBean) {
        for (int i = 0; i < resultList.size(); i++) {
            RE_GetCourseResult.WrapperBean.ResultListBean resultListBean = resultList.get(i);
            if (resultListBean.lessonNum == timeSlotListBean.lessonNum) {
                return resultListBean;
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * The indicator is switched to success before choosing between the empty state and the rebuilt
     * list.
     */
    private void proceedData(RE_GetCourseResult response) {
        mLoadingIndicatorView.success();
        RE_GetCourseResult.WrapperBean wrapper = response.wrapper;
        if (wrapper == null || CommonUtil.isEmpty(wrapper.timeSlotList)) {
            // A server message, when present, replaces the default empty text.
            if (!TextUtils.isEmpty(response.getMessage())) {
                mLoadingIndicatorView.setEmptyText(response.getMessage());
            }
            mLoadingIndicatorView.empty();
        } else {
            // Clears the previous build so a reload or retry doesn't stack duplicate sections.
            mRootView.removeAllViews();
            List<RE_GetCourseResult.WrapperBean.TimeSlotListBean> listOfTimeSlot = new ArrayList<>();//同slot的
            List<RE_GetCourseResult.WrapperBean.ResultListBean> listOfResult = new ArrayList<>();//同slot的
            CourseScheduleSectionView lastSection = new CourseScheduleSectionView(getContext());
            // Group tracking assumes the list is ordered by slot and starts at slot 1. For slots
            // [1,1,2], at i=2 the slot changes, so section 1 is bound with two entries and section
            // 2 with one after the loop; a first slot other than 1 first adds an empty section
            // numbered 1.
            int totalPos = 1;
            int curSlot;
            // The divider is always the first child, which is why the spacer check below counts
            // past one.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_course_schedule_divide, null);
            mRootView.addView(view);
            for (int i = 0; i < wrapper.timeSlotList.size(); i++) {
                RE_GetCourseResult.WrapperBean.TimeSlotListBean timeSlotListBean = wrapper.timeSlotList.get(i);
                curSlot = timeSlotListBean.slot;
                // A change of slot flushes the collected group into its section and starts fresh
                // lists, so a slot that reappears later forms a new section.
                if (curSlot != totalPos) {
                    lastSection.bindData(mClassId, totalPos, listOfTimeSlot, listOfResult);
                    mRootView.addView(lastSection);
                    totalPos = curSlot;
                    lastSection = new CourseScheduleSectionView(getContext());
                    listOfTimeSlot = new ArrayList<>();
                    listOfResult = new ArrayList<>();
                }
                listOfTimeSlot.add(timeSlotListBean);
                listOfResult.add(getSubjectBeanByTimeShot(wrapper.resultList, timeSlotListBean));
            }
            // Flushes the final group, which the loop never closes itself.
            if (!CommonUtil.isEmpty(listOfTimeSlot)) {
                lastSection.bindData(mClassId, totalPos, listOfTimeSlot, listOfResult);
                mRootView.addView(lastSection);
            }
            // More than the divider alone means sections were added; a 14dp white spacer then
            // closes the list.
            if (mRootView.getChildCount() > 1) {
                View blankView = new View(getContext());
                blankView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(14)));
                blankView.setBackgroundColor(Color.WHITE);
                mRootView.addView(blankView);
            }
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}
