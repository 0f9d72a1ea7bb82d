/*
 * Shows a learner's study-time statistics for a day, week, month or term, either across all
 * subjects or for one subject. A tab bar picks the period, and bindDatas fetches a timeline for
 * it. That timeline either fills a scrollable two-series chart comparing student and class, or,
 * for the term period, a summary view. Selecting a chart item, picking a date or pulling to
 * refresh moves the picker's current date and sends two detail requests, whose results replace
 * sections of the adapter's list. Each of the three request kinds keeps its pending call in a
 * field and cancels that call before sending a new one of the same kind.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.chart.BaseScrollableChartView;
import net.fenrezo.android.ui.widget.chart.ScrollableLineChartView;
import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.LearnTimeAdapter;
import net.fenrezo.app.learnrecord.model.BaseLearnTimeDTO;
import net.fenrezo.app.learnrecord.model.ClassMasteredQuestionHistoryDTO;
import net.fenrezo.app.learnrecord.model.KnowledgeQuestionDTO;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.RE_EachModuleLearningTime;
import net.fenrezo.app.learnrecord.model.RE_LearnTimeList;
import net.fenrezo.app.learnrecord.model.RE_SubjectLearnTime;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

/**
 * Acts as its own listener for tab clicks, chart item selection, chart edge paging and
 * sticky-header refresh; all four are wired up in initViews.
 */
public class LearnTimeFragment extends XLBaseFragment implements XLTabLayoutV2.ITabClickListener, BaseScrollableChartAdapter.OnItemChangedListener, BaseScrollableChartView.LoadingListener, StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Argument keys written by newInstance and read back in initParams.
     */
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";

    public static final String PARAM_DATA_NEW_DATE = "PARAM_DATA_NEW_DATE";

    private XLRecyclerView mXLRecyclerView;

    private LearnTimeAdapter mAdapter;

    /**
     * Empty or null means all subjects; it also decides whether the type-1 section exists in
     * mArrayList, and it is passed to every request.
     */
    private String mSubjectId;

    /**
     * Adapter sections of type 0, 1 and 2; type 1 is added only when mSubjectId is empty, so the
     * type-2 section sits at index 2 or at index 1.
     */
    private ArrayList<BaseLearnTimeDTO> mArrayList;

    private ArrayList<String> mPageTitle;

    private XLTabLayoutV2 mXLTabLayoutV2;

    /**
     * Tab index last handled; it starts at 0, matching the day tab, so tapping the day tab first
     * does nothing.
     */
    private int mCurrentPosition;

    /**
     * Period code sent with every request: 1 day, 2 week, 3 month, 4 term, mapped from tab
     * positions 0 to 3 in onTabClicked.
     */
    private int mCurrentPeriod = 1;

    private ScrollableLineChartView mScrollableLineChartView;
    private ImageView mIvTriangle, mIvCandler;

    /**
     * Timeline entries behind the chart; index 0 holds the latest date and the last index the
     * earliest, which the paging requests rely on, and chart positions are used directly as
     * indexes into it.
     */
    private ArrayList<RE_LearnTimeList.DataListBean> mTimeLineModelArray;

    /**
     * One pending call per request kind; each is nulled in its callbacks and cancelled before a
     * replacement is sent.
     */
    private XLCall eachModuleTimeCall;
    private XLCall learnTimeListCall;
    private XLCall eachSubjectTimeCall;

    private LearnPickTimeHelper mLearnPickTimeHelper;

    /**
     * Latest available day, week, month and term timestamps from the host; they set the picker's
     * end time for each period.
     */
    private RE_BigDataNewDate.WrapperBean mBigDataNewDate;

    /**
     * One day in milliseconds (86,400,000), used to step one day past either end of the loaded
     * timeline when paging.
     */
    public static final int PARAM_ONE_DAY = 24 * 60 * 60 * 1000;

    //头布局吸顶
    private StickyNavLayout mStickyNavLayout;

    private LinearLayout mLlContainer;

    public static LearnTimeFragment newInstance(String subjectId, RE_BigDataNewDate.WrapperBean bigDataNewDate) {
        Bundle bundle = new Bundle();
        LearnTimeFragment learnTimeFragment = new LearnTimeFragment();
        bundle.putString(PARAM_SUBJECT_ID, subjectId);
        bundle.putSerializable(PARAM_DATA_NEW_DATE, bigDataNewDate);
        learnTimeFragment.setArguments(bundle);
        return learnTimeFragment;
    }


    @Override
    public boolean doAction(String action, Object data) {

        return false;
    }

    /**
     * Full reload for the current period: toggles the header views, then requests the timeline
     * ending at the picker's current date with isMonth set to true, so the result replaces the
     * chart.
     */
    @Override
    public void bindDatas() {
        setHeadView();
        getLeanTimeList(true, "", DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_time;
    }

    @Override
    protected void initParams(@Nullable Bundle parms) {
        mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
        mArrayList = new ArrayList<>();
        mTimeLineModelArray = new ArrayList<>();
        // Picker callbacks decide between moving the chart selection and doing a full reload.
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void getCurrentTerm(PickTimeDTO pickTimeDTO) {
                // A chosen term moves the current date to the term's end and reloads everything.
                mLearnPickTimeHelper.setDate(new Date(pickTimeDTO.endDateMs));
                bindDatas();
            }

            @Override
            public void getCurrentWeek(PickTimeDTO pickTimeDTO) {
                // A chosen week selects the chart entry in the same week as the week's start, if
                // one is loaded, then refreshes the details; no new timeline is requested.
                mLearnPickTimeHelper.setDate(new Date(pickTimeDTO.startDateMs));
                for (int i = 0; i < mTimeLineModelArray.size(); i++) {
                    if (DateTimeUtil.isSameWeek(mTimeLineModelArray.get(i).studentDateTime, pickTimeDTO.startDateMs)) {
                        mScrollableLineChartView.setCurrentItem(i);
                        break;
                    }
                }
                setEachModulTime();
                getEachSubjectTime();
            }

            @Override
            public void onTimeSelect(Date date) {
                mLearnPickTimeHelper.setDate(date);
                // In the month period a chosen date only moves the chart selection, as for weeks;
                // other periods reload the timeline so that it ends at the chosen date.
                if (mCurrentPeriod == 3) {
                    for (int i = 0; i < mTimeLineModelArray.size(); i++) {
                        if (DateTimeUtil.isSameMonth(mTimeLineModelArray.get(i).studentDateTime, date.getTime())) {
                            mScrollableLineChartView.setCurrentItem(i);
                            break;
                        }
                    }
                    setEachModulTime();
                    getEachSubjectTime();
                } else {
                    bindDatas();
                }
            }
        });
        // Sections 0 and 2 always exist; section 1 only without a subject, which fixes the indexes
        // used in setEachModulTime and getEachSubjectTime.
        mArrayList.add(new BaseLearnTimeDTO(0));
        if (TextUtils.isEmpty(mSubjectId)) {
            mArrayList.add(new BaseLearnTimeDTO(1));
        }
        mArrayList.add(new BaseLearnTimeDTO(2));
        mPageTitle = new ArrayList<>();
        mPageTitle.add("日");
        mPageTitle.add("周");
        mPageTitle.add("月");
        mPageTitle.add("学期");
        // The fragment starts in the day period, so the picker's end time and current date both
        // come from dayLong.
        mBigDataNewDate = (RE_BigDataNewDate.WrapperBean) getArguments().getSerializable(PARAM_DATA_NEW_DATE);
        mLearnPickTimeHelper.setEndTime(mBigDataNewDate.dayLong);
        mLearnPickTimeHelper.setDate(new Date(mBigDataNewDate.dayLong));
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_learn_time);

        mIvCandler = bindView(R.id.iv_knowledgeDetail_candler);
        mIvCandler.setOnClickListener(this);

        mXLTabLayoutV2 = bindView(R.id.xl_table_knowledge);
        mIvTriangle = bindView(R.id.iv_knowledge_triangle);
        mScrollableLineChartView = bindView(R.id.bar_knowledge_lineChart);

        mStickyNavLayout = bindView(R.id.sticky_learn_time);
        mLlContainer = bindView(R.id.ll_desc_container);

        // The chart's inner RecyclerView is registered with the swipe-back helper only when the
        // hosting activity is that swipe-back type.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            XLBaseSwipeBackActivity mBaseSwipeBackActivity = (XLBaseSwipeBackActivity) getActivity();
            mBaseSwipeBackActivity.getSwipeBackHelper().addScrollViews(mScrollableLineChartView.getRecyclerView());
        }

        // 50dp items for the day period; onTabClicked changes the width for the week and month
        // periods.
        mScrollableLineChartView.setItemWidth(DisplayUtil.dip2px(50));
        mScrollableLineChartView.setLoadingListener(this);
        mScrollableLineChartView.setOnItemChangedListener(this);

        mAdapter = new LearnTimeAdapter(getActivity(), mArrayList, mSubjectId);
        mAdapter.setPeriodType(mCurrentPeriod);
        mXLRecyclerView.setPrimaryColors(Color.WHITE);

        mXLTabLayoutV2.bindData(mPageTitle);
        mXLTabLayoutV2.setTabClickListener(this);
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mAdapter);

        mXLRecyclerView.getRecyclerView().setBackgroundColor(Color.WHITE);
        // Binds the sticky top head, the list and the refresh header by id; the -1 passes no view
        // for that slot.
        mStickyNavLayout.bindKeyViewId(R.id.sticky_top_head, -1, R.id.rv_learn_time, R.id.sticky_refresh_head);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.addRefreshListener(this);
        // Shows the chart rather than the term summary, since mCurrentPeriod starts at 1.
        setHeadView();
    }

    @Override
    public void onClick(View v) {
        // The calendar icon opens the picker for the current period; its callbacks come back
        // through the listener built in initParams.
        if (v.getId() == R.id.iv_knowledgeDetail_candler) {
            mLearnPickTimeHelper.showPick(mCurrentPeriod);
        }
    }

    @Override
    public void onItemSelected(ArrayChartDataModel dataModel, int position) {
        // The chart position indexes mTimeLineModelArray directly, so both must stay in the same
        // order; the details are then refetched for that entry's date.
        mLearnPickTimeHelper.setDate(new Date(mTimeLineModelArray.get(position).studentDateTime));
        setEachModulTime();
        getEachSubjectTime();
    }

    @Override
    public void onLeftLoading() {
        // With no entry loaded there is no date to page from, so the chart's loading state just
        // ends.
        if (CommonUtil.isEmpty(mTimeLineModelArray)) {
            mScrollableLineChartView.loadingComplete();
            return;
        }
        // Pages toward older dates: the request ends one day before the earliest entry. For an
        // earliest studentDateTime T, endTime is T minus 86,400,000 ms formatted as yyyy-MM-dd,
        // and startTime stays empty, which bindHeadChartView treats as a left page.
        getLeanTimeList(false, "", DateTimeUtil.dateToString(new Date(mTimeLineModelArray.get(mTimeLineModelArray.size() - 1).studentDateTime - PARAM_ONE_DAY), "yyyy-MM-dd"));
    }

    @Override
    public void onRightLoading() {
        if (CommonUtil.isEmpty(mTimeLineModelArray)) {
            mScrollableLineChartView.loadingComplete();
            return;
        }
        // Pages toward newer dates: startTime is one day after the latest entry (index 0) and
        // endTime is empty, which marks a right page.
        getLeanTimeList(false, DateTimeUtil.dateToString(new Date(mTimeLineModelArray.get(0).studentDateTime + PARAM_ONE_DAY), "yyyy-MM-dd"), "");
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        // A pull to refresh refetches only the details; the refresh header is closed in both
        // callbacks of getEachSubjectTime. Returns false.
        setEachModulTime();
        getEachSubjectTime();
        return false;
    }

    @Override
    public void onTabClicked(int position, float positionOffset, float positionOffsetPixels) {
        // Tapping the tab already shown does nothing.
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        // Edge paging is switched off here, and only the day case below switches it back on and
        // restores the listener.
        mScrollableLineChartView.setDisableLeftLoading(true);
        mScrollableLineChartView.setDisableRightLoading(true);
        mScrollableLineChartView.setLoadingListener(null);
        mLearnPickTimeHelper.clearTimePickerView();
        switch (position) {
            case 1://周
                mCurrentPeriod = 2;
                mScrollableLineChartView.setItemWidth(DisplayUtil.dip2px(110));
                // The week period ends at the last day of the week that contains weekLong.
                mLearnPickTimeHelper.setEndTime(DateTimeUtil.getLastDayOfWeek(mBigDataNewDate.weekLong).getTime());
                break;
            case 2://月
                mCurrentPeriod = 3;
                mScrollableLineChartView.setItemWidth(DisplayUtil.dip2px(55));
                mLearnPickTimeHelper.setEndTime(mBigDataNewDate.monthLong);
                break;
            case 3://学期
                // The term case leaves the item width unchanged, because setHeadView hides the
                // chart for period 4.
                mCurrentPeriod = 4;
                mLearnPickTimeHelper.setEndTime(mBigDataNewDate.termLong);
                break;
            case 0:
            default:
                mScrollableLineChartView.setItemWidth(DisplayUtil.dip2px(50));
                mCurrentPeriod = 1;
                mScrollableLineChartView.setDisableLeftLoading(false);
                mScrollableLineChartView.setDisableRightLoading(false);
                mScrollableLineChartView.setLoadingListener(this);
                mLearnPickTimeHelper.setEndTime(mBigDataNewDate.dayLong);
                break;
        }
        // Clears the current date and the chart before reloading, so nothing from the old period
        // remains; the adapter receives the new period type once the reload has been started.
        mLearnPickTimeHelper.setDate(null);
        mScrollableLineChartView.clearData();
        bindDatas();
        mAdapter.setPeriodType(mCurrentPeriod);
    }

    public void setHeadView() {
        // Period 4 swaps the chart and description container for the term summary container and
        // the triangle.
        if (mCurrentPeriod == 4) {
            mScrollableLineChartView.setVisibility(View.GONE);
            mIvTriangle.setVisibility(View.VISIBLE);
            mLlContainer.setVisibility(View.GONE);
            bindView(R.id.ll_learnTime_container).setVisibility(View.VISIBLE);
        } else {
            mScrollableLineChartView.setVisibility(View.VISIBLE);
            mIvTriangle.setVisibility(View.GONE);
            mLlContainer.setVisibility(View.VISIBLE);
            bindView(R.id.ll_learnTime_container).setVisibility(View.GONE);
        }
    }

    /**
     * 获取各模块学习时长
     */
    private void setEachModulTime() {
        // Cancels the previous module-time request so that rapid selections do not leave several
        // of them running.
        if (eachModuleTimeCall != null) {
            eachModuleTimeCall.cancel();
        }
        eachModuleTimeCall = LearnRecordApi.ready.eachModuleLearningTime(LoginManager.getInstance().getClassId(), DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"), mCurrentPeriod, LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId)
                .requestV2(new ReqCallBackV2<RE_EachModuleLearningTime>() {
            @Override
            public void onReqSuccess(RE_EachModuleLearningTime result) {
                eachModuleTimeCall = null;
                // The type-2 section is at index 2 when section 1 exists (no subject) and at index
                // 1 otherwise.
                if (TextUtils.isEmpty(mSubjectId)) {
                    mArrayList.set(2, new BaseLearnTimeDTO(2, result.studyDurationFunctionsDayListDTO));
                } else {
                    mArrayList.set(1, new BaseLearnTimeDTO(2, result.studyDurationFunctionsDayListDTO));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                eachModuleTimeCall = null;
            }
        });
    }

    private void getEachSubjectTime() {
        if (eachSubjectTimeCall != null) {
            eachSubjectTimeCall.cancel();
        }
        eachSubjectTimeCall = LearnRecordApi.ready.eachSubjectLearningTime(LoginManager.getInstance().getClassId(), DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"), mCurrentPeriod, LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId)
                .requestV2(new ReqCallBackV2<RE_SubjectLearnTime>() {

            @Override
            public void onReqSuccess(RE_SubjectLearnTime result) {
                // Closes the pull-to-refresh header on success as well as on failure.
                mStickyNavLayout.refreshComplete();
                eachSubjectTimeCall = null;
                // Section 1 is replaced only when it exists, that is, when no subject is set;
                // section 0 is always replaced.
                if (TextUtils.isEmpty(mSubjectId)) {
                    mArrayList.set(1, new BaseLearnTimeDTO(1, result.studyDurationSubjectsHistoryListDTO, mLearnPickTimeHelper.getTime()));
                }
                mArrayList.set(0, new BaseLearnTimeDTO(0, result.classMasteredQuestionHistoryDTO, result.knowledgeQuestionSubjectHistoryDTO, mLearnPickTimeHelper.getTime()));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                eachSubjectTimeCall = null;
                mStickyNavLayout.refreshComplete();
            }
        });
    }

    /**
     * isMonth is true for a full load that replaces the timeline and false for a paging request;
     * the paging direction comes from whichever of startTime or endTime is non-empty.
     */
    private void getLeanTimeList(boolean isMonth, String startTime, String endTime) {
        if (learnTimeListCall != null) {
            learnTimeListCall.cancel();
        }
        learnTimeListCall = LearnRecordApi.ready.getLearnTimeList(LoginManager.getInstance().getClassId(), "", endTime, mCurrentPeriod, startTime, LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId)
                .requestV2(new ReqCallBackV2<RE_LearnTimeList>() {
            @Override
            public void onReqSuccess(RE_LearnTimeList result) {
                learnTimeListCall = null;
                // The term period has no chart, so the response fills the summary view and the
                // details are fetched right away.
                if (mCurrentPeriod == 4) {
                    bindTimeView(result);
                    setEachModulTime();
                    getEachSubjectTime();
                    return;
                }

                // A paging request always ends the chart's loading state, even when the response
                // brings no history.
                if (!isMonth) {
                    mScrollableLineChartView.loadingComplete();
                }
                if (result.studyDurationHistoryListDTO != null) {
                    RE_LearnTimeList.ClassStudyDurationHistoryListDTOBean historyListDTOList = result.studyDurationHistoryListDTO;
                    // The chart's scale is the larger of the student maximum and the class-average
                    // maximum, and it also caps each plotted value.
                    int max = Math.max(historyListDTOList.maxStudyDurationAvgClass, historyListDTOList.maxStudyDuration);
                    bindHeadChartView(isMonth, startTime, endTime, historyListDTOList.dataList, max);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                learnTimeListCall = null;
                if (!isMonth) {
                    mScrollableLineChartView.loadingComplete();
                }
            }
        });

    }

    /**
     * Builds the chart models, then either replaces the whole timeline (isMonth) or adds one page
     * of entries at the matching end of the timeline.
     */
    private void bindHeadChartView(boolean isMonth, String startTime, String endTime, ArrayList<RE_LearnTimeList.DataListBean> dataListBeans, int maxStudyDurationAvgClass) {
        if (CommonUtil.isEmpty(dataListBeans)) {
            // An empty result changes nothing; on a full load this also means no detail request is
            // sent.
            return;
        }
        // Reverses the response list in place; after this step index 0 must be the latest date, as
        // the paging and selection code assumes.
        Collections.reverse(dataListBeans);
        ArrayList<ArrayChartDataModel> chartDataModels = new ArrayList<>(dataListBeans.size());
        for (RE_LearnTimeList.DataListBean listBean : dataListBeans) {
            ArrayChartDataModel chartDataModel = new ArrayChartDataModel(LearnRecordHelper.dateToShowString(listBean.studentDateTime, mCurrentPeriod), new ArrayList<ArrayChartDataModel.ChartModel>());
            // Each item has two values, student first and class second, each capped at the scale:
            // with a scale of 120, a value of 150 is drawn as 120.
            chartDataModel.addChildModel(new ArrayChartDataModel.ChartModel(Color.parseColor("#00FEE3"), Math.min(listBean.studentMetricValue, maxStudyDurationAvgClass)));
            chartDataModel.addChildModel(new ArrayChartDataModel.ChartModel(Color.parseColor("#006CB9"), Math.min(listBean.classMetricValue, maxStudyDurationAvgClass)));
            chartDataModels.add(chartDataModel);
        }
        if (isMonth) {
            mTimeLineModelArray.clear();
            mTimeLineModelArray.addAll(dataListBeans);
            mScrollableLineChartView.bindData(chartDataModels, maxStudyDurationAvgClass);
            mScrollableLineChartView.setCurrentItem(0);

            // A full load selects entry 0, the latest one, makes its date current and fetches its
            // details.
            mLearnPickTimeHelper.setDate(new Date(mTimeLineModelArray.get(0).studentDateTime));
            setEachModulTime();
            getEachSubjectTime();
            return;
        }

        // A non-empty endTime means an older page: it goes onto the chart's left and is appended
        // to the timeline. A non-empty startTime means a newer page, which is inserted at index 0.
        if (!TextUtils.isEmpty(endTime)) {
            mScrollableLineChartView.addAllLeft(chartDataModels);
            mTimeLineModelArray.addAll(dataListBeans);
            mScrollableLineChartView.loadingComplete();
        } else if (!TextUtils.isEmpty(startTime)) {
            mScrollableLineChartView.addAllRight(chartDataModels);
            mTimeLineModelArray.addAll(0, dataListBeans);
            mScrollableLineChartView.loadingComplete();
        }
    }

    /**
     * Fills the term summary from the timeline response; a missing part of the response counts as
     * 0.
     */
    private void bindTimeView(RE_LearnTimeList result) {
        KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO = result.knowledgeQuestionSubjectHistoryDTO;
        ClassMasteredQuestionHistoryDTO classMasteredQuestionHistoryDTO = result.classMasteredQuestionHistoryDTO;

        int studyDuration = 0, durationAvgClass = 0;
        if (knowledgeQuestionSubjectHistoryDTO != null) {
            studyDuration = knowledgeQuestionSubjectHistoryDTO.studyDuration;
        }
        if (classMasteredQuestionHistoryDTO != null) {
            durationAvgClass = classMasteredQuestionHistoryDTO.durationAvgClass;
        }

        TextView tvStudentTime = bindView(R.id.tv_student_time);
        TextView tvClassTime = bindView(R.id.tv_class_time);

        TextView tvStudentMinute = bindView(R.id.tv_student_minute);
        TextView tvClassMinute = bindView(R.id.tv_learnTime_classMinute);

        // The larger duration picks one unit for both values, compared in seconds. For example,
        // 5,400 and 1,800 give 5,400, which is at least 3,600 and below 86,400, so both values are
        // shown in hours.
        long max = Math.max(studyDuration, durationAvgClass);
        if (max < TimeUnit.MINUTES.toSeconds(60)) {
            tvStudentMinute.setText("分钟");
            tvClassMinute.setText("分钟");
            tvStudentTime.setText(LearnRecordHelper.getMinute(studyDuration));
            tvClassTime.setText(LearnRecordHelper.getMinute(durationAvgClass));
        } else if (max < TimeUnit.HOURS.toSeconds(24)) {
            tvStudentMinute.setText("小时");
            tvClassMinute.setText("小时");
            tvStudentTime.setText(LearnRecordHelper.getHour(studyDuration));
            tvClassTime.setText(LearnRecordHelper.getHour(durationAvgClass));
        } else {
            tvStudentMinute.setText("天");
            tvClassMinute.setText("天");
            tvStudentTime.setText(LearnRecordHelper.getDay(studyDuration));
            tvClassTime.setText(LearnRecordHelper.getDay(durationAvgClass));
        }

        ImageView ivClock = bindView(R.id.iv_learTime_clock);
        // The clock is padded 20dp on the left when the student's time is higher, 20dp on the
        // right when it is lower, and not at all when the two are equal.
        if (studyDuration > durationAvgClass) {
            ivClock.setPadding(DisplayUtil.dip2px(20), 0, 0, 0);
        } else if (studyDuration < durationAvgClass) {
            ivClock.setPadding(0, 0, DisplayUtil.dip2px(20), 0);
        } else {
            ivClock.setPadding(0, 0, 0, 0);
        }
    }


}
