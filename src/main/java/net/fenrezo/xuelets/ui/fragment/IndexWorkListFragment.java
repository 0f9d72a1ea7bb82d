/*
 * Shows the logged-in user's homework list with a month header, a calendar popup marking days that
 * have homework, and a switch between all homework and only unsubmitted or uncorrected items, with
 * icons and fields that differ for teachers and for students or parents. initViews builds the
 * views, binds any disk-cached list and then starts a full reload. getWorkInfoList takes its
 * paging timestamp from getTimeStamp, and bindList merges each response into mWorkInfos and
 * mWorkInfoMap, which must always hold the same WorkInfo objects. Calendar data is fetched by
 * getWorkCalendar into mWorkDates, which the popup calendar view shares by reference. Bus events
 * subscribed in onCreate and released in onDestroy patch rows in place or trigger reloads.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.commons.common.BaseIndexPageScrollFragment;
import net.fenrezo.commons.event.ChangeChildEvent;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.redenvelope.RedEnvelopeEvent;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.tools.DiskCacheHelper;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;
import net.fenrezo.xuelets.ui.activity.homework.StudentHomeWorkActivity;
import net.fenrezo.xuelets.ui.activity.homework.TeacherHomeWorkActivity;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.homework.model.M_TapeFile;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkCalendar;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkInfos;
import net.fenrezo.xuelets.ui.widget.custom.HorizontalProgressBar;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.ui.widget.custom.calendar.CalendarCard;
import net.fenrezo.xuelets.ui.widget.custom.calendar.CustomDate;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.ui.widget.custom.calendar.XLCalendarView;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public class IndexWorkListFragment extends BaseIndexPageScrollFragment implements View.OnClickListener, LoadingIndicatorView.IListener, CalendarCard.OnCellClickListener {

    private static final String TAG = "WorkListFragment";
    /**
     * Number of months fetched past the shown month when the calendar range grows: clearWorkDates
     * asks for NextNMonthFirstDay(-2) through NextNMonthEndDay(MONTH_INTERVAL) of the selected
     * date.
     */
    private static final int MONTH_INTERVAL = 2;

    private TextView mCurrentMonth;
    private TextView mCommitSwitcher;
    private XLCalendarView mCalendarView;
    private VPullListView mListView;
    private LoadingIndicatorView mLoadingIndicator;
    private View mEmptyTipView;
    private TextView mEmptyTipText;
    private View mAssignBtn;


    /**
     * Backs the adapter in display order: refresh results are inserted at index 0 and load-more
     * results are appended.
     */
    private List<WorkInfo> mWorkInfos = new ArrayList<>();
    /**
     * Index by work id over the same objects as mWorkInfos; every add goes through
     * addWorkInfoToList and every clear or removal touches both collections.
     */
    private HashMap<String, WorkInfo> mWorkInfoMap = new HashMap<>();
    private BaseAdapter mWorkInfoAdapter;

    /**
     * mStartDate and mEndDate bound the span already covered by calendar requests; getWorkCalendar
     * skips ranges inside it and widens it only on a successful response.
     */
    private CustomDate mStartDate;
    private CustomDate mEndDate;
    /**
     * The day whose last millisecond bounds a replacement request (see getTimeStamp); it must be
     * set before clearWorkDates, clickDate or getTimeStamp use it.
     */
    private CustomDate mSelectDate;

    /**
     * true requests every homework (needUnCheck ""), false sends "0" so only pending items come
     * back.
     */
    private boolean isSwitchAll = true;
    /**
     * Count shown on the switcher; it comes from the server's noCheckCount and is decremented
     * locally by homework change events.
     */
    private int mNoCheckCount;
    private PopupWindow calendarPopupWindow;
    /**
     * Days that have homework, handed to XLCalendarView by reference so additions show after
     * updateWorkDates; the contains check keeps a day from being added twice.
     */
    private ArrayList<CustomDate> mWorkDates = new ArrayList<>();
    private View titleView;
    private Observable<HomeWorkChangeEvent> circleObs;

    /**
     * 刷新时使用的时间线，往前翻页且该变量未初始化时取返回的第一条作业的发布时间。
     * 若为0，则表示该变量未初始化。
     */
    private long mRefreshTimeLine = 0L;

    private Observable<RedEnvelopeEvent> redEnvelopeEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    //切换学生或者是切换只看未交的作业时，列表的数据需要重新加载
    private boolean isWillClearWorkListData = false;

    public static IndexWorkListFragment newInstance() {
        IndexWorkListFragment fragment = new IndexWorkListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends to the bottom; used for load-more results.
     */
    private void addWorkInfoToList(WorkInfo workInfo) {
        addWorkInfoToList(false, workInfo);
    }

    /**
     * The map put replaces any entry with the same id, but bindList only gets here for ids not yet
     * in the map, so the list never holds two rows for one id.
     */
    private void addWorkInfoToList(boolean isTop, WorkInfo workInfo) {
        if (isTop) {
            mWorkInfos.add(0, workInfo);
        } else {
            mWorkInfos.add(workInfo);
        }
        mWorkInfoMap.put(workInfo.mWorkInfo.getWorkId(), workInfo);
    }

    /**
     * Called after a new day is picked: collapses the header and shows a count of 0 until the
     * reload's noCheckCount arrives, since initCommitSwitcher(null) resolves to 0.
     */
    private void changeCalendarDate() {
        mNoCheckCount = 0;
        initCalendar(false);
        initCommitSwitcher(null);
    }

    /**
     * Narrows the covered span to the selected month first (offset 0 on both ends), so the wider
     * request from two months before to MONTH_INTERVAL months after is not inside the span and
     * passes the check in getWorkCalendar.
     */
    private void clearWorkDates() {
        mStartDate = mSelectDate.NextNMonthFirstDay(0);
        mEndDate = mSelectDate.NextNMonthEndDay(0);
        int i = -2;
        getWorkCalendar(mSelectDate.NextNMonthFirstDay(i), mSelectDate.NextNMonthEndDay(MONTH_INTERVAL));
    }

    /**
     * Events for ids not in the current list are ignored. CORRECT and COMMIT decrement the count
     * only on the first change from "0" and then set the status to "1", so a repeated event does
     * not count twice; DELETE decrements only if the item was still uncorrected, and TAKE changes
     * no count.
     */
    private void dealHomeworkChange(HomeWorkChangeEvent event) {
        if (event == null || !mWorkInfoMap.containsKey(event.getHomeWorkId())) {
            return;
        }
        WorkInfo workInfo = mWorkInfoMap.get(event.getHomeWorkId());
        if (workInfo == null) {
            return;
        }
        switch (event.getChangeType()) {
            case DELETE:
                if ("0".equals(workInfo.mWorkInfo.getCorrectStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                }
                mWorkInfos.remove(workInfo);
                mWorkInfoMap.remove(event.getHomeWorkId());
                break;
            case TAKE:
                if ("0".equals(workInfo.mWorkInfo.getTakeWorkStatus())) {
                    workInfo.mWorkInfo.setTakeWorkStatus("1");
                }
                break;
            case CORRECT:
                if ("0".equals(workInfo.mWorkInfo.getCorrectStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                    workInfo.mWorkInfo.setCorrectStatus("1");
                }
                break;
            case COMMIT:
                if ("0".equals(workInfo.mWorkInfo.getSubStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                    workInfo.mWorkInfo.setSubStatus("1");
                }
                break;
        }
        mWorkInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a numeric status string to an icon: teachers and any role other than student or parent
     * use the first choice, students and parents the second, 0 means no icon. A non-numeric value
     * is logged and treated as 0, and values outside 0..3 give 0. Example: "2" for a student gives
     * ic_work_corrected.
     */
    private int getResourcesIdByWorkStatus(String workType) {
        boolean isWork = true;
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            isWork = false;
        }
        int type;
        try {
            type = Integer.parseInt(workType);
        } catch (Exception e) {
            e.printStackTrace();
            type = 0;
        }
        int resId = 0;
        switch (type) {
            case 0:
                resId = isWork ? R.mipmap.ic_work_wait_to_publish : R.mipmap.ic_work_uncommit;
                break;
            case 1:
                resId = isWork ? R.mipmap.ic_work_wait_to_commit : 0;
                break;
            case 2:
                resId = isWork ? R.mipmap.ic_work_wait_to_correct : R.mipmap.ic_work_corrected;
                break;
            case 3:
                resId = isWork ? 0 : R.mipmap.ic_work_overdue;
                break;
        }
        return resId;
    }

    /**
     * Icon used by each list row, chosen by status fields in priority order. Students and parents:
     * correctStatus "1" first, then subStatus "0", which shows overdue when finishStatus is "1"
     * and uncommit otherwise. Teachers: pubStatus "0", then takeWorkStatus "0", then correctStatus
     * "0". Anything else, or a null entity, gives 0. Example: a student item with correctStatus
     * "0" and subStatus "1" gets no icon.
     */
    private int getResourcesIdByWorkStatus(M_WorkInfos workStatusEntity) {
        int resId = 0;
        if (workStatusEntity != null) {
            if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                //学生
                if (!TextUtils.isEmpty(workStatusEntity.getCorrectStatus()) && "1".equals(workStatusEntity.getCorrectStatus())) {//已批改
                    resId = R.mipmap.ic_work_wait_to_corrected;
                } else if (!TextUtils.isEmpty(workStatusEntity.getSubStatus()) && "0".equals(workStatusEntity.getSubStatus())) {//待作答
                    if (!TextUtils.isEmpty(workStatusEntity.getFinishStatus()) && "1".equals(workStatusEntity.getFinishStatus())) {//已过期
                        resId = R.mipmap.ic_work_overdue;
                    } else {
                        resId = R.mipmap.ic_work_uncommit;
                    }
                }
            } else {//老师
                if (!TextUtils.isEmpty(workStatusEntity.getPubStatus()) && "0".equals(workStatusEntity.getPubStatus())) {//待发布
                    resId = R.mipmap.ic_work_wait_to_publish;
                } else if (!TextUtils.isEmpty(workStatusEntity.getTakeWorkStatus()) && "0".equals(workStatusEntity.getTakeWorkStatus())) {//待参与
                    resId = R.mipmap.ic_work_wait_to_commit;
                } else if (!TextUtils.isEmpty(workStatusEntity.getCorrectStatus()) && "0".equals(workStatusEntity.getCorrectStatus())) {//待批改
                    resId = R.mipmap.ic_work_wait_to_correct;
                }
            }
        }
        return resId;
    }

    /**
     * Sent with both the list and the calendar requests, so a parent sees the currently selected
     * child's data.
     */
    private String getStudentId() {
        if (LoginManager.getInstance().isStudent()) {
            return LoginManager.getInstance().getUserId();
        } else if (LoginManager.getInstance().isParent()) {
            return LoginManager.getInstance().getChildrenStudentId();//家长端，学生id不为null，所以这里获取的id应为该家长的当前选中的关联学生id
        }
        return null;//老师端，学生id给null
    }

    /**
     * 作业列表请求使用的时间戳:
     * <p>
     * 往前翻页且刷新时间线未初始化时返回"0"；列表为空或需要清空列表数据时返回当前选中日期的最后一毫秒
     * [SelectDate.getTheEndTimeInMilliseconds]；否则从列表底部（往前翻页）或顶部（下拉刷新）取第一个不为空的发布时间戳，都为空时返回null。
     */
    private String getTimeStamp(boolean loadMoreBefore) {
        // This check runs before the clear-flag check, so after changeGetWorkInfoStatus(true)
        // resets the time line the request carries "0" even though the list is about to be
        // replaced; bindList then records the first returned pubTime as the new time line.
        if (loadMoreBefore && mRefreshTimeLine == 0L) {
            return "0";
        }
        // When the list is about to be replaced, its old timestamps must not bound the request, so
        // the end of the selected day is used to include every item of that day.
        if (mWorkInfos.size() <= 0 || isWillClearWorkListData) {//返回当前选中日期的最后一毫秒，为了能包括当前日期的所有作业
            return mSelectDate.getTheEndTimeInMilliseconds() + "";
        }
        String timestamp = null;
        // Scans from the bottom upward and returns the first non-empty pubTime; if no row has one,
        // null is sent as the timestamp.
        if (loadMoreBefore) {//从底部往前翻页
            for (int i = 0; i < mWorkInfos.size(); i++) {
                WorkInfo workInfo = mWorkInfos.get(mWorkInfos.size() - 1 - i);
                if (workInfo != null && workInfo.mWorkInfo != null && !TextUtils.isEmpty(workInfo.mWorkInfo.getPubTime())) {
                    return workInfo.mWorkInfo.getPubTime();
                }
            }
        } else {//下拉刷新，从列表顶部取
            for (int i = 0; i < mWorkInfos.size(); i++) {
                WorkInfo workInfo = mWorkInfos.get(i);
                if (workInfo != null && workInfo.mWorkInfo != null && !TextUtils.isEmpty(workInfo.mWorkInfo.getPubTime())) {
                    return workInfo.mWorkInfo.getPubTime();
                }
            }
        }

        return timestamp;
    }

    /**
     * Ignores null or empty ranges (start not before end) and ranges already inside
     * mStartDate..mEndDate, so repeated month swipes do not refetch.
     */
    private void getWorkCalendar(final CustomDate startDate, final CustomDate endDate) {
        if (startDate == null || endDate == null || startDate.compareTo(endDate) >= 0) {
            return;
        }

        if (startDate.compareTo(mStartDate) >= 0 && endDate.compareTo(mEndDate) <= 0) {
            return;
        }

        Api.ready().getWorkCalendar(startDate, endDate, getStudentId(), new ReqCallBack<RE_GetWorkCalendar>() {
            @Override
            public void onReqSuccess(RE_GetWorkCalendar result) {
                if (result != null && result.getCalendarInfos() != null) {
                    // The span grows to the outer bounds of the old span and the new range; a
                    // failed request leaves it unchanged, so the same range can be asked for
                    // again.
                    mStartDate = startDate.compareTo(mStartDate) < 0 ? startDate : mStartDate;
                    mEndDate = endDate.compareTo(mEndDate) > 0 ? endDate : mEndDate;

                    for (RE_GetWorkCalendar.CalendarInfosEntity oneCalendar : result.getCalendarInfos()) {
                        if (oneCalendar != null && !TextUtils.isEmpty(oneCalendar.getDate())) {
                            CustomDate date = CustomDate.parseFromString(oneCalendar.getDate());
                            if (!mWorkDates.contains(date)) {
                                mWorkDates.add(date);
                            }
                        }
                    }
                }
                // Called even for an empty or null result; mCalendarView stays null until the
                // popup has been created once.
                if (mCalendarView != null) {
                    mCalendarView.updateWorkDates();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    /**
     * The direction argument is 0 for paging back (load-more) and 1 for pulling in newer items;
     * both callbacks stop the pull indicators and, for load-more, also end the load-more state.
     */
    private void getWorkInfoList(final boolean isLoadMoreBefore) {
        String lastTime = getTimeStamp(isLoadMoreBefore);
        String needUnCheck = isSwitchAll ? "" : "0";

        Api.ready().getWorkInfos(lastTime, isLoadMoreBefore ? 0 : 1, getStudentId(), needUnCheck, new ReqCallBack<RE_GetWorkInfos>() {
            @Override
            public void onReqSuccess(RE_GetWorkInfos result) {
                if (mListView != null) {
                    if (!isLoadMoreBefore) {
                        mListView.onRefreshComplete();
                    } else {
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete(false);
                    }
                }

                // A non-empty response is merged by bindList; otherwise only the count is updated
                // and the current rows stay, unless a replacement was pending, in which case the
                // list is emptied so the empty view reflects the new filter, date or child.
                if (result != null && result.getWorkInfos() != null && !result.getWorkInfos().isEmpty()) {
                    bindList(result, isLoadMoreBefore);
                } else {
                    if (result != null) {
                        initCommitSwitcher(result.getNoCheckCount());
                    }
                    if (isWillClearWorkListData) {//返回的数据为空时，而这时候又定要清空列表数据，则将列表数据清空
                        mWorkInfos.clear();
                        mWorkInfoMap.clear();
                        isWillClearWorkListData = false;
                    }
                    refreshEmptyView();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (!isLoadMoreBefore) {
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                } else {
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete(false);
                    }
                }
                // On failure the server message is shown only when non-empty, and a pending
                // replacement still clears the old rows so stale data from another filter or child
                // is not left on screen.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(getContext(), errorMsg);
                }
                if (isWillClearWorkListData) {//请求失败，而这时候又一定要清空列表数据，则将列表数据清空
                    mWorkInfos.clear();
                    mWorkInfoMap.clear();
                    isWillClearWorkListData = false;
                }
                refreshEmptyView();
            }
        });
    }

    private String getWorkTypeName(String workId) {
        return HomeWorkType.getWorkNameByWorkType(workId);
    }

    /**
     * The closed state shows the down arrow, reveals the switcher and titles the header from
     * mSelectDate; the open state hides the switcher and moves the calendar to mSelectDate, so it
     * needs mCalendarView, which showCalendarPopupWindow creates before calling it.
     */
    private void initCalendar(boolean isOpen) {
        if (!isOpen) {
            mCurrentMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.work_calendar_down, 0);
            mCommitSwitcher.setVisibility(View.VISIBLE);
            setCalendarMonth(mSelectDate);
        } else {
            mCurrentMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.work_calendar_up, 0);
            mCommitSwitcher.setVisibility(View.GONE);
            mCalendarView.setShowDate(mSelectDate);
        }
    }

    /**
     * A null or empty count resets to 0; otherwise the value is parsed with
     * ConvertUtil.toIntForServer.
     */
    private void initCommitSwitcher(String needUncheckCount) {
        if (TextUtils.isEmpty(needUncheckCount)) {
            mNoCheckCount = 0;
        } else {
            mNoCheckCount = ConvertUtil.toIntForServer(needUncheckCount);
        }
        refreshCommitSwitcher();
    }

    private void initWorkListView() {
        mListView = bindView(R.id.lv_work_list);
        mWorkInfoAdapter = new CommonAdapter<WorkInfo>(getContext(), mWorkInfos, R.layout.ui_item_work_info) {
            @Override
            public void convert(ViewHolder holder, WorkInfo workInfo) {

                // Rows with no model or an unparseable pubTime return early, leaving the row's
                // views unchanged.
                if (workInfo == null || workInfo.mWorkInfo == null) {
                    return;
                }
                Calendar calendar = DateUtil.parseFrom(workInfo.mWorkInfo.getPubTime());
                if (calendar == null) {
                    return;
                }

                if (workInfo.isShowDate) {
                    holder.setVisible(R.id.ll_lefe_title, View.VISIBLE)
                            .setText(R.id.tv_week_work_info, DateUtil.getWeekDayName(calendar))
                            .setText(R.id.tv_date_work_info, DateUtil.getDateName(calendar));
                } else {//每天第一条数据会有的日期显示，这里相当于占位
                    holder.setVisible(R.id.ll_lefe_title, View.INVISIBLE);
                }


                String publisherDisplay = String.format("%s老师   于%s布置", workInfo.mWorkInfo.getPublisher().getUserName(), DateUtil.getTimeDisPlay(calendar));
                holder.setText(R.id.tv_workname_work_info, workInfo.mWorkInfo.getSubjectName())
                        .setText(R.id.tv_username_work_info, publisherDisplay)
                        .setText(R.id.tv_duty_work_count, workInfo.mWorkInfo.getQuestionAmount() + "题")
                        .setText(R.id.tv_content_work_info, String.valueOf(Html.fromHtml(workInfo.mWorkInfo.getWorkContent() == null ? "" : workInfo.mWorkInfo.getWorkContent())))
                        .setImageResource(R.id.iv_state_work_info, getResourcesIdByWorkStatus(workInfo.mWorkInfo));

                // Work type "6" and items with no subject both hide the subject name and use a
                // fixed badge text; otherwise the badge is the subject name's first character, for
                // example "数" for "数学".
                if ("6".equals(workInfo.mWorkInfo.getWorkType())) {
                    holder.setVisible(R.id.tv_workname_work_info, false);
                    holder.setText(R.id.tv_head_work_info, "课外");
                } else if (TextUtils.isEmpty(workInfo.mWorkInfo.getSubjectName())) {
                    holder.setVisible(R.id.tv_workname_work_info, false);
                    holder.setText(R.id.tv_head_work_info, "课外");
                } else {
                    holder.setVisible(R.id.tv_workname_work_info, true);
                    holder.setText(R.id.tv_head_work_info, workInfo.mWorkInfo.getSubjectName().charAt(0) + "");
                }

                // Rows are recycled, so each branch sets the flip-class block, type label and
                // content visibility both ways; content text is shown only when non-empty.
                if ("7".equals(workInfo.mWorkInfo.getWorkType())) {//翻转课堂特殊处理
                    holder.setVisible(R.id.ll_flip_class, true);
                    holder.setVisible(R.id.tv_type_work_info, true);
                    holder.setVisible(R.id.tv_content_work_info, false);
                    holder.setText(R.id.tv_type_work_info, "翻转课堂");
                    holder.setText(R.id.tv_resource_amount, "附件数量  (" + workInfo.mWorkInfo.getResourceAmount() + ")");
                    holder.setText(R.id.tv_discuss_que_amount, "讨论题数量  (" + workInfo.mWorkInfo.getDiscussQueAmount() + ")");
                    holder.setText(R.id.tv_exercise_que_amount, "习题数量  (" + workInfo.mWorkInfo.getExerciseQueAmount() + ")");
                } else {
                    holder.setVisible(R.id.ll_flip_class, false);
                    holder.setVisible(R.id.tv_type_work_info, false);
                    holder.setVisible(R.id.tv_content_work_info, !TextUtils.isEmpty(workInfo.mWorkInfo.getWorkContent()));
                }

                // Only teachers see the participation text, built as submitted amount over student
                // amount.
                if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                    holder.setVisible(R.id.total_result, false);
                } else {
                    holder.setVisible(R.id.total_result, true);
                    holder.setText(R.id.total_result, String.format("%s 参与/%s ", workInfo.mWorkInfo.getSubmitAmout(), workInfo.mWorkInfo.getStudentAmount()));
                }
                TapePlayView tapePlayView = holder.getView(R.id.tapPlayView);
                HorizontalProgressBar progressBar = holder.getView(R.id.work_status_progress);
                refreshWorkStatusProgressBar(progressBar, workInfo.mWorkInfo);
                M_TapeFile tapeFile = workInfo.mWorkInfo.getTapeFile();
                // The tape player is shown only when the file has a URL and a total time above 0;
                // bindData gets the parsed time and the URL.
                if (tapeFile == null || TextUtils.isEmpty(tapeFile.getUrl())) {
                    //没有录音文件，录音控件隐藏
                    tapePlayView.setVisibility(View.GONE);
                } else {
                    int totalTime = ConvertUtil.toIntForServer(tapeFile.getTotalTime());
                    if (totalTime <= 0) {
                        //录音总时长为0，录音控件隐藏
                        tapePlayView.setVisibility(View.GONE);
                    } else {
                        tapePlayView.setVisibility(View.VISIBLE);
                        tapePlayView.bindData(totalTime, tapeFile.getUrl(), false);
                    }
                }
            }
        };
        // onRefresh either asks for newer items from the top row's time or, when the top row is at
        // or after mRefreshTimeLine, reloads from scratch.
        mListView.setAdapter(mWorkInfoAdapter);
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // Example: the time line is 1000 and the top row's pubTime is 1000, so the time
                // line is cleared and a load-more request with "0" is sent; the clear flag is set
                // after the call, when the timestamp has already been computed, so it only tells
                // the response handlers to replace the list.
                if (mRefreshTimeLine > 0 && ConvertUtil.toLong(getTimeStamp(false)) >= mRefreshTimeLine) {
                    if (mSelectDate == null) {
                        mSelectDate = new CustomDate();
                    }
                    mRefreshTimeLine = 0;
                    getWorkInfoList(true);
                    isWillClearWorkListData = true;
                } else {
                    getWorkInfoList(false);
                }
            }

            @Override
            public void onLoadMore() {
                getWorkInfoList(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts header views, so they are subtracted; clicks outside the data
                // rows fall out of range and are ignored.
                int selectIndex = position - mListView.getHeaderViewsCount();
                if (selectIndex >= 0 && selectIndex < mWorkInfos.size()) {
                    WorkInfo workInfo = mWorkInfos.get(selectIndex);

                    //未知的作业类型不进入跳转
                    if (HomeWorkType.parseFromWorkType(ConvertUtil.toInt(workInfo.mWorkInfo.getWorkType())) != null) {
                        jumpToWorkInfo(workInfo);
                    } else {
                        ToastUtil.toastBottom(getActivity(), "当前版本不支持查看此作业，请至“我”栏目升级新版本");
                    }
                }
            }
        });

        // The empty view depends on whether the user is a teacher; its tip view and text are kept
        // for refreshEmptyView.
        mLoadingIndicator = bindView(R.id.workList_loadingIndicator);
        View emptyView;
        if (LoginManager.getInstance().isTeacher()) {
            emptyView = mLoadingIndicator.setCustomEmptyView(R.layout.ui_view_work_list_empty_teacher);
        } else {
            emptyView = mLoadingIndicator.setCustomEmptyView(R.layout.ui_view_work_list_empty_student);
        }
        if (emptyView != null) {
            mEmptyTipView = emptyView.findViewById(R.id.tip_view);
            mEmptyTipText = (TextView) emptyView.findViewById(R.id.tip_text);
        }
        mLoadingIndicator.readyForWork(this, mListView);
        mLoadingIndicator.setOnClickListener(this);
    }

    /**
     * Students and parents open the detail with request code 69, the same code onActivityResult
     * checks to reload; teachers open it by work id and integer work type.
     */
    private void jumpToWorkInfo(WorkInfo workInfo) {
        if (workInfo == null || workInfo.mWorkInfo == null) {
            return;
        }
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            StudentHomeWorkActivity.show(getActivity(), 69, workInfo.mWorkInfo);
        } else {
            TeacherHomeWorkActivity.start(getActivity(), workInfo.mWorkInfo.getWorkId(), Integer.parseInt(workInfo.mWorkInfo.getWorkType()));
        }
    }

    /**
     * The icon follows the all/pending mode, and the label wording follows the role, with the
     * current count.
     */
    private void refreshCommitSwitcher() {
        if (isSwitchAll) {
            mCommitSwitcher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.work_list_all, 0, 0, 0);
        } else {
            mCommitSwitcher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.work_list_commit, 0, 0, 0);
        }
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            mCommitSwitcher.setText(String.format("未交 %s", mNoCheckCount));
        } else {
            mCommitSwitcher.setText(String.format("未批改 %s", mNoCheckCount));
        }
    }

    /**
     * With no rows, the tip view is shown only in all mode; in pending-only mode its text is still
     * set but the tip view is hidden before the indicator switches to empty.
     */
    private void refreshEmptyView() {
        if (mWorkInfos.size() <= 0) {
            if (LoginManager.getInstance().isTeacher()) {
                if (isSwitchAll) {
                    mEmptyTipText.setText("暂无作业");
                    mEmptyTipView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTipText.setText("暂无未批改作业");
                    mEmptyTipView.setVisibility(View.GONE);
                }
            } else {
                if (isSwitchAll) {
                    mEmptyTipText.setText("暂无作业");
                    mEmptyTipView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTipText.setText("暂无未交作业");
                    mEmptyTipView.setVisibility(View.GONE);
                }
            }
            mLoadingIndicator.empty();
        } else {
            mLoadingIndicator.success();
        }
    }

    /**
     * A non-numeric student or submit amount is caught and logged, leaving the bar with whatever
     * values were set before the failure.
     */
    private void refreshWorkStatusProgressBar(HorizontalProgressBar progressBar, M_WorkInfos info) {
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            try {
                progressBar.setMax(Integer.parseInt(info.getStudentAmount()));
                progressBar.setValue(Integer.parseInt(info.getSubmitAmout()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Homework change events reach dealHomeworkChange on the main thread, and a child change event
     * calls refresh for a full reload; the fields keep the observables so unRegisterObservable can
     * release them.
     */
    private void registerObservable() {
        circleObs = RxBusManager.getInstance().register(HomeWorkChangeEvent.class.getName(), HomeWorkChangeEvent.class);
        circleObs.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HomeWorkChangeEvent>() {
            @Override
            public void call(HomeWorkChangeEvent homeWorkChangeEvent) {
                dealHomeworkChange(homeWorkChangeEvent);
            }
        });

        redEnvelopeEventObservable = RedEnvelopeUtils.registerObservable(getActivity());
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        refresh();
                    }
                });
    }

    /**
     * Titles the header with the month only in the current year, and with year and month
     * otherwise.
     */
    private void setCalendarMonth(CustomDate date) {
        if (DateUtil.isCurrentYear(date)) {
            mCurrentMonth.setText(String.format("%d月", date.getMonth()));
        } else {
            mCurrentMonth.setText(String.format("%d年%d月", date.getYear(), date.getMonth()));
        }
    }

    /**
     * The popup is built once and reused: dismissing it, by outside touch or a tap on its root
     * view, collapses the header through initCalendar(false), and the calendar view gets the
     * shared mWorkDates list.
     */
    private void showCalendarPopupWindow() {
        if (calendarPopupWindow == null) {
            calendarPopupWindow = new PopupWindow();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ui_pop_calendar, null);
            calendarPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            calendarPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            calendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            calendarPopupWindow.setFocusable(true); // 设置popWindow可获取焦点
            calendarPopupWindow.setOutsideTouchable(true);// 设置popWindow可外部点击消失
            calendarPopupWindow.setContentView(view); // 设置popWindow的显示的视图
            calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    initCalendar(false);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarPopupWindow.dismiss();
                }
            });
            mCalendarView = (XLCalendarView) view.findViewById(R.id.calendar_select);
            mCalendarView.setWorkDates(mWorkDates);
            mCalendarView.setOnCellClickListener(this);
        }
        // initCalendar(true) runs before showing so the calendar opens on mSelectDate; a second
        // tap while the popup is showing does nothing.
        if (!calendarPopupWindow.isShowing()) {
            initCalendar(true);
            calendarPopupWindow.showAsDropDown(titleView);
        }
    }

    /**
     * Resets the selected date to a new CustomDate and empties mWorkDates but keeps the covered
     * span; the calendar is refilled on the next header tap, where clearWorkDates narrows the span
     * first. It ends with a full replacement reload.
     */
    private void switchWorkStatus() {
        mSelectDate = new CustomDate();
        mWorkDates.clear();
        initCalendar(false);
        refreshCommitSwitcher();
        changeGetWorkInfoStatus(true);
    }

    @Override
    public void bindDatas() {
        // Needs mSelectDate, which initViews sets through switchWorkStatus.
        clearWorkDates();
    }

    /**
     * The count is updated even when no items came back. A known id replaces the model in place,
     * keeping the row's position and date flag. A new item is compared with its neighbour, the
     * bottom row for load-more and the top row for refresh, and only the topmost row of a day
     * shows the date. Example: the top row is Monday 10:00 with a date; a refreshed Monday 11:00
     * item goes above it with the date, and the old row loses it.
     */
    void bindList(RE_GetWorkInfos result, boolean isLoadMoreBefore) {
        initCommitSwitcher(result.getNoCheckCount());
        if (result.getWorkInfos() != null && result.getWorkInfos().size() > 0) {
            if (isWillClearWorkListData) {//切换学生时，列表显示数据需要被清空
                mWorkInfos.clear();
                mWorkInfoMap.clear();
                isWillClearWorkListData = false;
            }
            // Only the first load-more response after the time line is reset sets it, from the
            // first returned item; onRefresh later compares the top row's time against it.
            if (isLoadMoreBefore && mRefreshTimeLine == 0) {
                mRefreshTimeLine = ConvertUtil.toLong(result.getWorkInfos().get(0).getPubTime());
            }
            for (M_WorkInfos workInfos : result.getWorkInfos()) {
                if (mWorkInfoMap.containsKey(workInfos.getWorkId())) {
                    mWorkInfoMap.get(workInfos.getWorkId()).mWorkInfo = workInfos;
                    continue;
                }
                WorkInfo lastWorkInfo = null;
                if (mWorkInfos.size() > 0) {
                    if (isLoadMoreBefore) {
                        lastWorkInfo = mWorkInfos.get(mWorkInfos.size() - 1);
                    } else {
                        lastWorkInfo = mWorkInfos.get(0);
                    }
                }

                String time = null;
                if (lastWorkInfo != null) {
                    time = lastWorkInfo.mWorkInfo.getPubTime();
                }

                if (!TextUtils.isEmpty(time) && DateUtil.isSameDay(time, workInfos.getPubTime())) {
                    //与上一条数据日期相同时不需要有日期显示
                    if (isLoadMoreBefore) {
                        addWorkInfoToList(new WorkInfo(workInfos, false));
                    } else {
                        lastWorkInfo.isShowDate = false;
                        // Refresh items are each inserted at index 0 in turn, so several new items
                        // from one response end up at the top in the reverse of their response
                        // order.
                        addWorkInfoToList(true, new WorkInfo(workInfos, true));
                    }
                } else {
                    if (isLoadMoreBefore) {
                        addWorkInfoToList(new WorkInfo(workInfos, true));
                    } else {
                        addWorkInfoToList(true, new WorkInfo(workInfos, true));
                    }
                }
            }
            mWorkInfoAdapter.notifyDataSetChanged();
        }
        refreshEmptyView();

    }

    @Override
    public void changeDate(CustomDate date) {
    }

    /**
     * The clear flag is set before the request so getTimeStamp and the response handlers both see
     * it; mRefreshTimeLine is reset only when the argument is true, in which case the request
     * carries "0".
     */
    public void changeGetWorkInfoStatus(boolean isLoadMoreBefore) {
        isWillClearWorkListData = true;
        if (mSelectDate == null) {
            mSelectDate = new CustomDate();
        }
        if (isLoadMoreBefore) {
            mRefreshTimeLine = 0;
        }
        getWorkInfoList(true);//这里将值为“ 是否是往前翻页” 的变量值强制设置为了true，是为了重新请求的数据可以把列表原来的数据都替换为该次请求的数据，则不需要将mWorkInfos列表清空。
    }

    @Override
    public void changeMonth(CustomDate date, boolean isNext) {
        setCalendarMonth(date);
        if (isNext) {
            if (date.NextNMonthEndDay(1).compareTo(mEndDate) > 0) {
                getWorkCalendar(mEndDate.NextNMonthFirstDay(1), mEndDate.NextNMonthEndDay(MONTH_INTERVAL));
            }
        } else {
            if (date.NextNMonthFirstDay(-1).compareTo(mStartDate) < 0) {
                int i = -2;
                getWorkCalendar(mStartDate.NextNMonthFirstDay(i), mStartDate.NextNMonthEndDay(-1));
            }
        }

    }

    @Override
    public void clickDate(CustomDate date) {
        // Picking a different day selects it, switches back to all mode, reloads as a replacement
        // bounded by that day's end and resets the header; the popup is dismissed even when the
        // same day is picked again.
        if (date != null && !mSelectDate.equals(date)) {
            mSelectDate = date;
            isSwitchAll = true;
            changeGetWorkInfoStatus(false);
            changeCalendarDate();
        }
        if (calendarPopupWindow != null) {
            calendarPopupWindow.dismiss();
        }
    }

    @Override
    public boolean doAction(String actionUri, Object data) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_fragment_work_list;
    }

    @Override
    protected void initViews() {
        mCurrentMonth = (TextView) bindView(R.id.current_month);
        mCommitSwitcher = (TextView) bindView(R.id.commit_switcher);
        mCurrentMonth.setOnClickListener(this);
        mCommitSwitcher.setOnClickListener(this);
        titleView = bindView(R.id.calendar_select_title);
        mAssignBtn = bindViewWithClick(R.id.bt_action_assign_homework);
        mAssignBtn.setVisibility(LoginManager.getInstance().isTeacher() ? View.VISIBLE : View.GONE);
        // The adapter must exist before the cache callback, because bindList notifies it.
        initWorkListView();
        // The cache key includes the user id so each account sees only its own cached list; cached
        // items are merged as a refresh, and switchWorkStatus then requests fresh data flagged to
        // replace them.
        DiskCacheHelper.getCache("teacherWork/workInfos" + LoginManager.getInstance().getUserId(), new DiskCacheHelper.ICallBack<RE_GetWorkInfos>() {
            @Override
            public void onGetCache(RE_GetWorkInfos result) {
                if (!CommonUtil.isEmpty(result.getWorkInfos())) {
                    bindList(result, false);
                }
            }
        });
        switchWorkStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 69 with RESULT_OK triggers a full replacement reload.
        if (requestCode == 69 && resultCode == Activity.RESULT_OK) {
            changeGetWorkInfoStatus(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_month://日历下拉
                // The span is narrowed and refetched around the selected month each time the
                // calendar is opened.
                clearWorkDates();
                showCalendarPopupWindow();
                break;
            case R.id.commit_switcher://切换提交状态显示
                // Toggling the mode also resets the selected date and reloads through
                // switchWorkStatus.
                isSwitchAll = !isSwitchAll;
                switchWorkStatus();
                break;
            case R.id.workList_loadingIndicator:
                // Retries from the loading indicator as a load-more request without setting the
                // clear flag.
                getWorkInfoList(true);
                break;
            case R.id.bt_action_assign_homework:
                Intent intent = new Intent(getActivity(), AssignHomeworkActivity.class);
                getActivity().startActivityForResult(intent, 69);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in onCreate means homework changes made in other screens reach this list
        // while it exists; unRegisterObservable in onDestroy releases the subscriptions.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public void onErrorReLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListView != null) {
            // Passes the resume on to the list view, which is null until initViews has run.
            mListView.onResume();
        }
        RedEnvelopeUtils.showRedEnvelope(getActivity(), 13);
    }

    /**
     * Full replacement reload, also used by the child change subscription.
     */
    public void refresh() {
        changeGetWorkInfoStatus(true);
    }

    @Override
    public void scrollToTop() {
        mListView.smoothScrollToPositionFromTop(0, 0);
    }

    private void unRegisterObservable() {
        // Nothing is released if registration never ran, since circleObs is then null.
        if (circleObs != null) {
            RxBusManager.getInstance().unregister(HomeWorkChangeEvent.class.getName(), circleObs);
            RedEnvelopeUtils.unRegisterObservable(redEnvelopeEventObservable);
            if (mChangeChildEventObservable != null) {
                RxBusManager.getInstance().unregister(ChangeChildEvent.class.getName(), mChangeChildEventObservable);
            }
        }
    }

    /**
     * Pairs a server model with the flag for showing the day header; bindList swaps mWorkInfo for
     * known ids and clears isShowDate when a same-day item is inserted above.
     */
    class WorkInfo {
        M_WorkInfos mWorkInfo;
        boolean isShowDate;

        WorkInfo(M_WorkInfos workInfo, boolean isShowTime) {
            this.mWorkInfo = workInfo;
            this.isShowDate = isShowTime;
        }
    }


}
