/*
 * Shows the signed-in user's homework notices as a pull-to-refresh list grouped by publish day,
 * with a drop-down month calendar that marks days having work and a header switch between all
 * notices and pending ones only. Every list response, cached or fetched through XLApiHelper,
 * passes through bindList, which skips works already in mWorkInfoMap and decides which rows carry
 * a day header. Calendar marks come from getWorkCalendar, which fetches only ranges lying outside
 * the loaded bounds mStartDate..mEndDate and adds to mWorkDates. HomeWorkChangeEvent messages from
 * the RxBus, subscribed from onCreate until onDestroy, update rows and the pending count in place.
 */
package net.fenrezo.xuelets.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.StudentHomeWork.StudentHomeWorkActivity;
import net.fenrezo.xuelets.activity.homework.TeacherHomeWorkActivity;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_TapeFile;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkCalendar;
import net.fenrezo.xuelets.model.re.RE_GetWorkInfos;
import net.fenrezo.xuelets.ui.HorizontalProgressBar;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.utils.DiskCacheHelper;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.view.calendar.CalendarCard.OnCellClickListener;
import net.fenrezo.xuelets.view.calendar.CustomDate;
import net.fenrezo.xuelets.view.calendar.DateUtil;
import net.fenrezo.xuelets.view.calendar.XLCalendarView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 首页作业列表
 */
public class IndexWorkListFragment extends XLBaseFragment implements View.OnClickListener, LoadingIndicatorView.IListener, OnCellClickListener {

    private static final String TAG = "WorkListFragment";

    private TextView mCurrentMonth;
    private TextView mCommitSwitcher;
    private TextView mCurrentDate;

    /**
     * Built lazily on the first month-header tap and reused afterwards; its dismiss listener
     * restores the header state.
     */
    PopupWindow calendarPopupWindow;
    /**
     * Rows in display order; each work appears at most once because mWorkInfoMap, keyed by work
     * id, is updated alongside it in addWorkInfoToList and on delete events.
     */
    List<WorkInfo> mWorkInfos = new ArrayList<>();
    private HashMap<String, WorkInfo> mWorkInfoMap = new HashMap<>();

    /**
     * Pending count shown on the switcher: unsubmitted works for students and parents, uncorrected
     * works for teachers; set from each response and decremented by change events.
     */
    private int mNoCheckCount;
    /**
     * True lists all notices (empty pubStatus); false asks the server for pubStatus "0" only.
     */
    private boolean isSwitchAll = true;

    /**
     * Number of months fetched on either side of the selected month when calendar marks are
     * loaded.
     */
    private static final int MONTH_INTERVAL = 2;

    private View titleView;

    XLCalendarView mCalendarView;

    /**
     * mSelectDate is the day the list is anchored to; mStartDate and mEndDate bound the range
     * whose calendar marks are already loaded.
     */
    CustomDate mSelectDate, mStartDate, mEndDate;

    /**
     * Days that have work, kept free of duplicates; passed to the calendar view, which is asked to
     * redraw whenever the list grows.
     */
    ArrayList<CustomDate> mWorkDates = new ArrayList<>();

    /**
     * Publish time of the oldest work in the first non-empty response after a reset; 0 means not
     * yet set. It decides whether a pull-down reloads from scratch and which timestamp an empty
     * list requests with.
     */
    long mRefreshTimeLine = 0;
    private BaseAdapter mWorkInfoAdapter;

    VPullListView mListView;
    private LoadingIndicatorView mLoadingIndicator;
    /**
     * Held so onDestroy can unregister the same stream that onCreate registered.
     */
    private Observable<HomeWorkChangeEvent> circleObs;

    public IndexWorkListFragment() {
    }

    public static IndexWorkListFragment newInstance() {
        IndexWorkListFragment fragment = new IndexWorkListFragment();
        Bundle args = new Bundle();

        // An empty argument bundle is attached; no arguments are read back in this class.
        fragment.setIsNeedReset(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here rather than in initViews ties the event stream to the fragment's
        // lifetime, matching the unregister in onDestroy.
        registerObservable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_list;
    }

    @Override
    protected void initViews() {
        mCurrentMonth = bindView(R.id.txt_currentMonth);
        mCommitSwitcher = bindView(R.id.txt_commitSwitcher);
        mCurrentDate = bindView(R.id.txt_current_date);

        mCurrentMonth.setOnClickListener(this);
        mCommitSwitcher.setOnClickListener(this);

        titleView = bindView(R.id.layout_title);

        initWorkListView();

        // The cache key joins the request's action name with the user id, so each account sees
        // only its own cached list; the cached result is bound as a top insertion before the
        // network load.
        new DiskCacheHelper<RE_GetWorkInfos>().getCache(ReqEnum.URL_GET_WORKINFOS.actionName + LoginManager.getInstance().getUserId(), new DiskCacheHelper.ICallBack<RE_GetWorkInfos>() {
            @Override
            public void onGetCache(RE_GetWorkInfos cache) {
                bindList(cache, false);
            }
        });
        // switchWorkStatus must run before clearWorkDates, because it creates mSelectDate, which
        // clearWorkDates dereferences.
        switchWorkStatus();
        clearWorkDates();
    }

    /**
     * Sets up the adapter, the pull-to-refresh and load-more callbacks, row clicks and the
     * empty-state indicator.
     */
    private void initWorkListView() {
        mListView = (VPullListView) bindView(R.id.listView);
        mWorkInfoAdapter = new CommonAdapter<WorkInfo>(getContext(), mWorkInfos, R.layout.item_work_info) {
            @Override
            public void convert(ViewHolder helper, WorkInfo item) {
                if (item != null && item.mWorkInfo != null) {
                    Calendar calendar;
                    // Rows whose publish time does not parse get nothing set below.
                    calendar = DateUtil.parseFrom(item.mWorkInfo.getPubTime());
                    if (calendar != null) {
                        // Views are recycled, so every branch sets visibility explicitly instead
                        // of relying on the layout defaults.
                        if (item.isShowDate) {
                            helper.setVisible(R.id.txt_workinfo_week, true);
                            helper.setText(R.id.txt_workinfo_week, DateUtil.getWeekDayName(calendar));
                            helper.setVisible(R.id.txt_workinfo_date, true);
                            helper.setText(R.id.txt_workinfo_date, DateUtil.getDateName(calendar));
                        } else {
                            helper.setVisible(R.id.txt_workinfo_week, false);
                            helper.setVisible(R.id.txt_workinfo_date, false);
                        }

                        ImageView iv = ((ImageView) helper.getView(R.id.img_workinfo_headimg));
                        // The avatar is requested only when a head-image URL is present.
                        if (!TextUtils.isEmpty(item.mWorkInfo.getPublisher().getUserHead())) {
                            ImageLoadManager.getInstance(IndexWorkListFragment.this.getContext()).disPlay(iv, item.mWorkInfo.getPublisher().getUserHead());
                        }

                        helper.setText(R.id.txt_workinfo_name, item.mWorkInfo.getPublisher().getUserName())
                                .setText(R.id.txt_workinfo_job, item.mWorkInfo.getPublisher().getUserPosition())
                                .setText(R.id.txt_workinfo_time, DateUtil.getTimeDisPlay(calendar))
                                .setText(R.id.txt_workinfo_course_title, item.mWorkInfo.getSubjectName() + " - " + item.mWorkInfo.getUnitName())
                                .setText(R.id.txt_workinfo_description, String.valueOf(Html.fromHtml(item.mWorkInfo.getWorkContent())))
                                .setImageResource(R.id.img_workinfo_status, getResourcesIdByWorkStatus(item.mWorkInfo));

                        // With both names, the title set above stays as "subject - unit" (for
                        // example "Math - Unit 3"); with only a subject, the title is replaced by
                        // the subject alone; otherwise it is hidden.
                        if (!TextUtils.isEmpty(item.mWorkInfo.getSubjectName()) && !TextUtils.isEmpty(item.mWorkInfo.getUnitName())) {
                            helper.setVisible(R.id.txt_workinfo_course_title, true);

                        } else if (!TextUtils.isEmpty(item.mWorkInfo.getSubjectName())) {
                            helper.setText(R.id.txt_workinfo_course_title, item.mWorkInfo.getSubjectName());
                            helper.setVisible(R.id.txt_workinfo_course_title, true);

                        } else {
                            helper.setVisible(R.id.txt_workinfo_course_title, false);

                        }

                        //作业状态progressbar
                        HorizontalProgressBar wsr = (HorizontalProgressBar) helper.getView(R.id.pb_work_status);
                        refreshWorkStatusProgressBar(wsr, item.mWorkInfo);
                        M_TapeFile ev = item.mWorkInfo.getTapeFile();
                        if (ev != null && !TextUtils.isEmpty(ev.getTotalTime())) {
                            // The tape length is read as milliseconds and truncated to whole
                            // seconds: "45000" shows 45'' and "800" becomes 0, which hides the
                            // text while the voice icon stays visible.
                            int duration = (int) (ConvertUtil.toLong(ev.getTotalTime()) / 1000);
                            if (duration > 0) {
                                helper.setVisible(R.id.txt_work_voice_duration, true);
                                helper.setText(R.id.txt_work_voice_duration, duration + "''");
                            } else {
                                helper.setVisible(R.id.txt_work_voice_duration, false);
                            }
                            helper.setVisible(R.id.img_work_voice, true);
                        } else {
                            helper.setVisible(R.id.txt_work_voice_duration, false);
                            helper.setVisible(R.id.img_work_voice, false);
                        }
                    }

                }
            }
        };
        mListView.setAdapter(mWorkInfoAdapter);
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                getWorkInfoList(true);
            }

            @Override
            public void onRefresh() {
                // If a timeline exists and the newest row's publish time is at or after it, the
                // list is cleared and reloaded from the start; otherwise a normal pull-down
                // request is sent with the newest row's timestamp.
                if (mRefreshTimeLine > 0 && ConvertUtil.toLong(getTimeStamp(false)) >= mRefreshTimeLine) {
                    changeGetWorkInfoStatus(true);
                } else {
                    getWorkInfoList(false);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracting the header count makes header and footer positions fall outside
                // 0..size-1, and those taps are ignored.
                int listIndex = (position - mListView.getHeaderViewsCount());
                if (listIndex < 0 || listIndex >= mWorkInfos.size()) {
                    return;
                }
                WorkInfo item = mWorkInfos.get(position - 1);
                jumpToWorkInfo(item);
            }
        });

        mLoadingIndicator = bindView(R.id.loadingIndicator);
        // The empty-state layout differs by role; tapping the indicator triggers a load through
        // onClick.
        if (LoginManager.getInstance().isTeacher()) {
            mLoadingIndicator.setCustomEmptyView(R.layout.view_work_list_empty_teacher);
        } else {
            mLoadingIndicator.setCustomEmptyView(R.layout.view_work_list_empty_student);
        }
        mLoadingIndicator.readyForWork(this, mListView);
        mLoadingIndicator.setOnClickListener(this);
    }

    /**
     * Appends to the end of the list.
     */
    private void addWorkInfoToList(WorkInfo info) {
        addWorkInfoToList(false, info);

    }

    /**
     * Inserting at 0 is used for pull-down results, appending for load-more results; the map entry
     * is written in both cases so later responses and change events can find the row by work id.
     */
    private void addWorkInfoToList(boolean insertToFirst, WorkInfo info) {
        if (insertToFirst) {
            mWorkInfos.add(0, info);
        } else {
            mWorkInfos.add(info);
        }
        mWorkInfoMap.put(info.mWorkInfo.getWorkId(), info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views may not exist yet if resume comes before initViews, hence the null checks.
        if (mListView != null) {
            mListView.onResume();
        }

        // The day number is refreshed on every resume so it follows a date change while the
        // fragment was in the background.
        if (mCurrentDate != null) {
            CustomDate mCurrentDate = new CustomDate();//得到当前的日期
            this.mCurrentDate.setText(mCurrentDate.getDay() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_currentMonth:
                // The loaded calendar bounds are reset around the selected month and refetched
                // before the popup opens.
                clearWorkDates();
                showCalendarPopupWindow();
                break;
            case R.id.txt_commitSwitcher:
                // Flipping the filter goes through switchWorkStatus, which also resets the
                // selected date to today and reloads the list.
                isSwitchAll = !isSwitchAll;
                switchWorkStatus();

                break;
            case R.id.loadingIndicator:
                getWorkInfoList(true);
                break;
        }
    }


    /**
     * Narrows the loaded bounds to the selected month and then requests MONTH_INTERVAL months on
     * each side; since that start lies before the new mStartDate, getWorkCalendar always passes
     * its range check here. mWorkDates itself is not emptied.
     */
    private void clearWorkDates() {
        mStartDate = mSelectDate.NextNMonthFirstDay(0);
        mEndDate = mSelectDate.NextNMonthEndDay(0);
        getWorkCalendar(mSelectDate.NextNMonthFirstDay(-MONTH_INTERVAL), mSelectDate.NextNMonthEndDay(MONTH_INTERVAL));
    }

    /**
     * A null or empty count becomes 0; anything else goes through ConvertUtil.toInt.
     */
    private void initCommitSwitcher(String noCommitCount) {
        if (TextUtils.isEmpty(noCommitCount)) {
            mNoCheckCount = 0;
        } else {
            mNoCheckCount = ConvertUtil.toInt(noCommitCount);
        }
        refreshCommitSwitcher();
    }


    /**
     * The icon follows the filter state; the label follows the role, for example "未交 2" for a
     * student or parent and "未批改 2" for a teacher.
     */
    private void refreshCommitSwitcher() {
        if (isSwitchAll) {
            mCommitSwitcher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.work_list_all, 0, 0, 0);
        } else {
            mCommitSwitcher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.work_list_commit, 0, 0, 0);
        }

        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            mCommitSwitcher.setText(String.format("未交 %s", mNoCheckCount));
        } else {
            mCommitSwitcher.setText(String.format("未批改 %s", mNoCheckCount));
        }
    }

    private int getResourcesIdByWorkStatus(String status) {
        int drawable;
        boolean isCommit = false;
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            isCommit = true;
        }

        drawable = 0;
        int finalStatus;
        try {
            finalStatus = Integer.parseInt(status);
        } catch (Exception ex) {
            ex.printStackTrace();
            finalStatus = 0;
        }
        switch (finalStatus) {
            case 0:
                drawable = isCommit ? R.mipmap.ic_work_uncommit : R.mipmap.ic_work_wait_to_publish;
                break;
            case 1:
                if (!isCommit) {
                    drawable = R.mipmap.ic_work_wait_to_commit;
                }
                break;
            case 2:
                drawable = isCommit ? R.mipmap.ic_work_corrected : R.mipmap.ic_work_wait_to_correct;
                break;
            case 3:
                if (isCommit) {
                    drawable = R.mipmap.ic_work_overdue;
                }
                break;
        }

        return drawable;
    }

    /**
     * Returns 0 when no case applies, so the row gets no status icon.
     */
    private int getResourcesIdByWorkStatus(M_WorkInfos workinfos) {
        int resourcesId = 0;
        if (workinfos != null) {
            if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                // For students and parents only unsubmitted work gets an icon, and finishStatus
                // "1" turns it into the overdue icon.
                if (!TextUtils.isEmpty(workinfos.getSubStatus()) && "0".equals(workinfos.getSubStatus())) {
                    //未提交
                    resourcesId = R.mipmap.ic_work_uncommit;
                    if (!TextUtils.isEmpty(workinfos.getFinishStatus()) && "1".equals(workinfos.getFinishStatus())) {
                        resourcesId = R.mipmap.ic_work_overdue;
                    }
                }
            } else {
                // Teacher checks run in priority order: unpublished first, then not taken, then
                // uncorrected; the first "0" found wins.
                if (!TextUtils.isEmpty(workinfos.getPubStatus()) && "0".equals(workinfos.getPubStatus())) {
                    //未发布
                    resourcesId = R.mipmap.ic_work_wait_to_publish;
                } else if (!TextUtils.isEmpty(workinfos.getTakeWorkStatus()) && "0".equals(workinfos.getTakeWorkStatus())) {
                    //未领取
                    resourcesId = R.mipmap.ic_work_wait_to_commit;
                } else if (!TextUtils.isEmpty(workinfos.getCorrectStatus()) && "0".equals(workinfos.getCorrectStatus())) {
                    //未批改
                    resourcesId = R.mipmap.ic_work_wait_to_correct;
                }
            }
        }
        return resourcesId;
    }

    /**
     * Both role branches show the bar with the work type and question count; teachers also get
     * submission progress.
     */
    final void refreshWorkStatusProgressBar(HorizontalProgressBar wsr, M_WorkInfos workinfos) {
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            wsr.setVisibility(View.VISIBLE);
            wsr.setLeftText(String.format("%s  %s题", getWorkTypeName(workinfos.getWorkType()), workinfos.getQuestionAmount()));
        } else {
            wsr.setVisibility(View.VISIBLE);
            wsr.setLeftText(String.format("%s  %s题", getWorkTypeName(workinfos.getWorkType()), workinfos.getQuestionAmount()));
            // For example, submitAmout "12" and studentAmount "30" give "12 参与/30 " with max 30
            // and value 12.
            wsr.setRightText(String.format("%s 参与/%s ", workinfos.getSubmitAmout(), workinfos.getStudentAmount()));
            // If either amount fails to parse, the exception is printed and the bar keeps its
            // previous max and value.
            try {
                wsr.setMax(Integer.parseInt(workinfos.getStudentAmount()));
                wsr.setValue(Integer.parseInt(workinfos.getSubmitAmout()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Students use their own id, parents their child's id, and teachers get null.
     */
    private String getStudentId() {
        String studentId = null;
        if (LoginManager.getInstance().isStudent()) {
            studentId = LoginManager.getInstance().getUserId();
        } else if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
        }
        return studentId;
    }

    private String getWorkTypeName(String workType) {
        String workTypeName = HomeWorkType.getWorkNameByWorkType(workType);
        return workTypeName;
    }

    /**
     * A load-more pages from the oldest row that has a publish time, scanning from the end; a
     * pull-down uses the newest such row, scanning from the front.
     */
    final String getTimeStamp(boolean nextPage) {
        String timeStamp = null;
        if (mWorkInfos.size() > 0) {
            if (nextPage) {
                for (int i = 0; i < mWorkInfos.size(); i++) {
                    WorkInfo info = mWorkInfos.get(mWorkInfos.size() - 1 - i);
                    if (info != null && info.mWorkInfo != null && !TextUtils.isEmpty(info.mWorkInfo.getPubTime())) {
                        timeStamp = info.mWorkInfo.getPubTime();
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mWorkInfos.size(); i++) {
                    WorkInfo info = mWorkInfos.get(i);
                    if (info != null && info.mWorkInfo != null && !TextUtils.isEmpty(info.mWorkInfo.getPubTime())) {
                        timeStamp = info.mWorkInfo.getPubTime();
                        break;
                    }
                }
            }
        } else {
            // With an empty list, a set timeline anchors the request at the end of the selected
            // day in milliseconds; otherwise "0" is sent.
            if (mRefreshTimeLine > 0) {
                timeStamp = mSelectDate.getTheEndTimeInMilliseconds() + "";
            } else {
                timeStamp = "0";
            }
        }

        return timeStamp;
    }

    final void jumpToWorkInfo(WorkInfo workInfo) {
        if (workInfo == null || workInfo.mWorkInfo == null) {
            return;
        }

        // Students and parents open the student screen with the whole work object; teachers open
        // the teacher screen with the id and numeric work type.
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            StudentHomeWorkActivity.show(getActivity(), 0x45, workInfo.mWorkInfo);
        } else {
            // A work type that is not an integer makes Integer.parseInt throw here.
            TeacherHomeWorkActivity.start(getActivity(), workInfo.mWorkInfo.getWorkId(), Integer.parseInt(workInfo.mWorkInfo.getWorkType()));
        }

    }

    /**
     * Does nothing unless the range is non-empty and reaches outside the loaded bounds, so months
     * already fetched are not requested again.
     */
    private void getWorkCalendar(final CustomDate startDate, final CustomDate endDate) {
        if (startDate != null && endDate != null && startDate.compareTo(endDate) < 0) {
            if (startDate.compareTo(mStartDate) < 0 || endDate.compareTo(mEndDate) > 0) {
                XLApiHelper.getInstance(getContext()).getWorkCalendar(startDate, endDate, getStudentId(), new ReqCallBack<RE_GetWorkCalendar>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkCalendar result) {
                        // The bounds widen only on a successful response with calendar data; on
                        // failure nothing changes and the same range can be requested again.
                        if (result != null && result.getCalendarInfos() != null) {
                            mStartDate = (startDate.compareTo(mStartDate) < 0) ? startDate : mStartDate;
                            mEndDate = (endDate.compareTo(mEndDate) > 0) ? endDate : mEndDate;

                            for (RE_GetWorkCalendar.CalendarInfosEntity calendarEntity : result.getCalendarInfos()) {
                                if (calendarEntity != null && !TextUtils.isEmpty(calendarEntity.getDate())) {
                                    CustomDate customDate = CustomDate.parseFromString(calendarEntity.getDate());
                                    // contains relies on CustomDate equality, so repeated
                                    // responses do not add the same day twice.
                                    if (!mWorkDates.contains(customDate)) {
                                        mWorkDates.add(customDate);
                                    }
                                }
                            }
                        }
                        // The popup's calendar view may not exist yet; the marks are still
                        // collected for when it is built.
                        if (mCalendarView != null) {
                            mCalendarView.updateWorkDates();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }
                });
            }
        }
    }

    /**
     * nextPage true loads older works after the oldest row; false loads newer works before the
     * newest row. The API receives 0 for load-more and 1 for pull-down.
     */
    final void getWorkInfoList(final boolean nextPage) {
        String timeStamp = getTimeStamp(nextPage);
        // Only the unfiltered view sends an empty status; the filtered view sends "0".
        String pubStatus = isSwitchAll ? "" : "0"; //获取全部作业通知

        XLApiHelper.getInstance(getContext()).getWorkInfos(timeStamp, nextPage ? 0 : 1, getStudentId(), pubStatus, new ReqCallBack<RE_GetWorkInfos>() {
            @Override
            public void onReqSuccess(RE_GetWorkInfos result) {
                // A load-more ends both the refresh and the load-more indicators, on failure too.
                if (!nextPage) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onRefreshComplete();
                    mListView.onLoadMoreComplete(false);
                }
                bindList(result, nextPage);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (!nextPage) {
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                } else {
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete(false);
                    }
                }
                // A failed request still updates the empty or success state from whatever rows are
                // present.
                refreshEmptyView();
            }
        });
    }

    /**
     * Switches the indicator between the role's empty layout and the list.
     */
    final void refreshEmptyView() {
        if (mWorkInfos.size() <= 0) {
            mLoadingIndicator.empty();
        } else {
            mLoadingIndicator.success();
        }
    }

    /**
     * addToTail true appends in response order; false puts each new work at the top, so a
     * pull-down batch ends up above existing rows in reverse response order.
     */
    void bindList(RE_GetWorkInfos result, boolean addToTail) {
        if (mListView != null) {
            if (result != null) {
                // 初始化批改
                initCommitSwitcher(result.getNoCheckCount());
                if (result.getWorkInfos() != null && result.getWorkInfos().size() > 0) {
                    // The timeline is taken only from the first non-empty response after a reset,
                    // using its last element.
                    if (mWorkInfos.size() <= 0 && mRefreshTimeLine == 0) {
                        M_WorkInfos workInfos = result.getWorkInfos().get(result.getWorkInfos().size() - 1);
                        mRefreshTimeLine = ConvertUtil.toLong(workInfos.getPubTime());
                    }

                    // Works already listed are skipped by id, so overlapping pages and repeated
                    // refreshes add nothing twice.
                    for (final M_WorkInfos workInfo : result.getWorkInfos()) {
                        if (!mWorkInfoMap.containsKey(workInfo.getWorkId())) {

                            // The neighbour compared against is re-read for each work, so it is
                            // the row added in the previous iteration when one was added.
                            WorkInfo lastWorkInfo = null;
                            if (mWorkInfos.size() > 0) {
                                if (addToTail) {
                                    //上拉加载,当前列表的最后一条作业通知信息
                                    lastWorkInfo = mWorkInfos.get(mWorkInfos.size() - 1);
                                } else {
                                    //下拉刷新,当前列表的第一条作业通知信息
                                    lastWorkInfo = mWorkInfos.get(0);
                                }
                            }
                            // An empty list gives no previous date, so the first row always gets a
                            // day header.
                            String preDate = lastWorkInfo != null ? lastWorkInfo.mWorkInfo.getPubTime() : null;
                            if (TextUtils.isEmpty(preDate) || !DateUtil.isSameDay(preDate, workInfo.getPubTime())) {
                                // 非同一天
                                if (addToTail) {
                                    addWorkInfoToList(new WorkInfo(workInfo, true));
                                } else {
                                    addWorkInfoToList(true, new WorkInfo(workInfo, true));
                                }
                            } else {
                                if (addToTail) {
                                    addWorkInfoToList(new WorkInfo(workInfo, false));
                                } else {
                                    // A same-day work goes on top with the header, and the old top
                                    // row loses its header. For example, with [A (Monday, header)]
                                    // a Monday work B gives [B (header), A].
                                    lastWorkInfo.isShowDate = false;
                                    addWorkInfoToList(true, new WorkInfo(workInfo, true));
                                }
                            }


                        }
                    }

                    // One refresh after the whole batch rather than one per insertion.
                    mWorkInfoAdapter.notifyDataSetChanged();
                }
            }

            // Runs even for a null result, so a cached or failed response with no rows still shows
            // the empty view.
            refreshEmptyView();
        }

    }

    /**
     * The content view fills the screen below the title and dismisses the popup when tapped
     * outside the calendar.
     */
    private void showCalendarPopupWindow() {

        if (calendarPopupWindow == null) {
            calendarPopupWindow = new PopupWindow();
            View popupWindowWorkInfo = LayoutInflater.from(getActivity()).inflate(R.layout.pop_calendar, null);

            calendarPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            calendarPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable plus focusable and outside-touchable let a back press or an
            // outside touch dismiss the popup.
            calendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            calendarPopupWindow.setFocusable(true);
            calendarPopupWindow.setOutsideTouchable(true);
            calendarPopupWindow.setContentView(popupWindowWorkInfo);

            calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    initCalendar(false);
                }
            });

            popupWindowWorkInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarPopupWindow.dismiss();
                }
            });
            mCalendarView = (XLCalendarView) popupWindowWorkInfo.findViewById(R.id.calendarView);

            mCalendarView.setWorkDates(mWorkDates);
            mCalendarView.setOnCellClickListener(this);
        }
        // Calling again while the popup is open does nothing.
        if (!calendarPopupWindow.isShowing()) {
            initCalendar(true);
            calendarPopupWindow.showAsDropDown(titleView);
        }
    }

    /**
     * true switches the header into calendar mode, hiding the switcher and day number and pointing
     * the arrow up; false restores them and shows the selected month.
     */
    final void initCalendar(boolean isCalendar) {
        if (!isCalendar) {
            mCurrentMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.work_calendar_down, 0);//设置右侧图标
            mCommitSwitcher.setVisibility(View.VISIBLE);
            mCurrentDate.setVisibility(View.VISIBLE);
            setCalendarMonth(mSelectDate);
        } else {
            mCurrentMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.work_calendar_up, 0);
            mCommitSwitcher.setVisibility(View.GONE);
            mCurrentDate.setVisibility(View.GONE);
            // The calendar branch needs mCalendarView, so it is only reached after
            // showCalendarPopupWindow has built the popup.
            mCalendarView.setShowDate(mSelectDate);
        }
    }

    @Override
    public void onErrorReLoadData() {

    }

    /**
     * Clears rows and the id map together so dedupe starts fresh, then loads with nextPage true so
     * getTimeStamp takes its empty-list branch. needClear false keeps the timeline, and the
     * request starts at the end of mSelectDate.
     */
    public void changeGetWorkInfoStatus(boolean needClear) {
        mWorkInfos.clear();
        mWorkInfoMap.clear();

        if (mSelectDate == null) {
            mSelectDate = new CustomDate();
        }

        if (needClear) {
            mRefreshTimeLine = 0;
        }

        getWorkInfoList(true);

    }

    /**
     * Full reset: today becomes the selected date, calendar marks and timeline are cleared, the
     * header is redrawn, and the list reloads from "0".
     */
    private void switchWorkStatus() {
        mSelectDate = new CustomDate();
        mWorkDates.clear();
        mRefreshTimeLine = 0;
        initCalendar(false);
        refreshCommitSwitcher();
        changeGetWorkInfoStatus(true);
    }

    @Override
    public boolean doAction(String serviceName, Object obj) {

        return true;
    }

    @Override
    public void bindData() {
    }

    @Override
    public void changeDate(CustomDate date) {
    }

    /**
     * Loads the next block of marks when the month after the shown one would pass the loaded end,
     * or the month before it would precede the loaded start, so one month of margin is always
     * available.
     */
    @Override
    public void changeMonth(CustomDate date, boolean forward) {
        setCalendarMonth(date);

        if (forward) {
            // For example, with January to May loaded, showing May makes the following month-end
            // pass mEndDate, so June and July are requested.
            if (date.NextNMonthEndDay(1).compareTo(mEndDate) > 0) {
                getWorkCalendar(mEndDate.NextNMonthFirstDay(1), mEndDate.NextNMonthEndDay(MONTH_INTERVAL));
            }
        } else {
            // For example, with January to May loaded, showing January makes the previous month's
            // first day precede mStartDate, so the two months before January are requested.
            if (date.NextNMonthFirstDay(-1).compareTo(mStartDate) < 0) {
                getWorkCalendar(mStartDate.NextNMonthFirstDay(-MONTH_INTERVAL), mStartDate.NextNMonthEndDay(-1));
            }
        }
    }

    /**
     * The year is shown only when the month is outside the current year, for example "3月" versus
     * the year followed by "3月".
     */
    private void setCalendarMonth(CustomDate sourceDate) {
        if (DateUtil.isCurrentYear(sourceDate)) {
            mCurrentMonth.setText(String.format("%d月", sourceDate.getMonth()));
        } else {
            mCurrentMonth.setText(String.format("%d年%d月", sourceDate.getYear(), sourceDate.getMonth()));
        }
    }

    @Override
    public void clickDate(CustomDate date) {

        // Picking the same date again skips the reload; the popup is still dismissed below.
        if (date != null && !mSelectDate.equals(date)) {
            mSelectDate = date;
            isSwitchAll = true;

            // The all-works filter is forced and the timeline kept, so the list restarts from the
            // end of the picked day.
            changeGetWorkInfoStatus(false);
            // The header and pending count are reset; the count stays 0 until the response sets
            // it again.
            changeCalendarDate();
        }

        if (calendarPopupWindow != null) {
            calendarPopupWindow.dismiss();
        }
    }

    /**
     * Resets the header after a date pick: month label, visible switcher and a pending count of 0.
     */
    private void changeCalendarDate() {
        mNoCheckCount = 0;

        initCalendar(false);
        // 未批改数量
        initCommitSwitcher(null);
    }


    private void registerObservable() {
        circleObs = RxBusManager.getInstance().register(HomeWorkChangeEvent.class.getName(), HomeWorkChangeEvent.class);
        // Events are handled on the main thread because the handler changes the adapter's list and
        // the header views.
        circleObs.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HomeWorkChangeEvent>() {
            @Override
            public void call(HomeWorkChangeEvent homeWorkChangeEvent) {
                dealHomeworkChange(homeWorkChangeEvent);
            }
        });
    }

    /**
     * Guards against a stream that was never registered.
     */
    private void unRegisterObservable() {
        if (circleObs != null) {
            RxBusManager.getInstance().unregister(HomeWorkChangeEvent.class.getName(), circleObs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    /**
     * Only events for works currently listed are handled; each case first checks the status is
     * still "0", so a repeated event cannot lower the count twice.
     */
    final void dealHomeworkChange(HomeWorkChangeEvent event) {
        if (event != null && mWorkInfoMap.containsKey(event.getHomeWorkId())) {
            WorkInfo info = mWorkInfoMap.get(event.getHomeWorkId());
            if (info != null) {
                switch (event.getChangeType()) {
                    case COMMIT:
                        // Submitting flips the work to "1" and lowers the count, for example "未交
                        // 3" becoming "未交 2".
                        if ("0".equals(info.mWorkInfo.getSubStatus())) {
                            --mNoCheckCount;
                            refreshCommitSwitcher();
                            info.mWorkInfo.setSubStatus("1");
                        }
                        break;
                    case CORRECT:
                        if ("0".equals(info.mWorkInfo.getCorrectStatus())) {
                            --mNoCheckCount;
                            refreshCommitSwitcher();
                            info.mWorkInfo.setCorrectStatus("1");
                        }
                        break;
                    case TAKE:
                        if ("0".equals(info.mWorkInfo.getTakeWorkStatus())) {
                            info.mWorkInfo.setTakeWorkStatus("1");
                        }
                        break;
                    case DELETE:
                        // A deleted uncorrected work lowers the count; the row then leaves both
                        // the list and the id map.
                        if ("0".equals(info.mWorkInfo.getCorrectStatus())) {
                            --mNoCheckCount;
                            refreshCommitSwitcher();
                        }
                        mWorkInfos.remove(info);
                        mWorkInfoMap.remove(event.getHomeWorkId());
                        break;
                }
                // Runs for every handled event type, including TAKE, which only changes the stored
                // status.
                mWorkInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A listed work paired with whether its row shows the weekday and date header; bindList clears
     * the flag on a row when a same-day work is placed above it.
     */
    class WorkInfo {

        M_WorkInfos mWorkInfo;
        boolean isShowDate;

        WorkInfo(M_WorkInfos mWorkInfo, boolean isShowDate) {
            this.mWorkInfo = mWorkInfo;
            this.isShowDate = isShowDate;
        }

    }

}
