/*
 * Shows a paged list of growth records in one of two modes, chosen by whether a class circle log
 * id argument was supplied. With no id, the fragment shows the current child's timeline with month
 * and type filters: it loads cached data first, then the network. With an id, it shows that
 * lesson's class performance list with pull-to-refresh. Requests go through XLRecyclerViewHelper
 * into HomePageGrowUpAdapter, while IndexGroupUpDataHelper keeps the loaded records, the time-line
 * cursor and the type options. A calendar popup, EventBus record events, RxBus child-change events
 * and upload callbacks all rebuild the list through refreshList or refreshData.
 */
package net.fenrezo.app.growup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.activity.ClassBehaviorActivity;
import net.fenrezo.app.growup.activity.GrowUpPublishActivity;
import net.fenrezo.app.growup.activity.GrownDetailActivity;
import net.fenrezo.app.growup.activity.HealthDetailActivity;
import net.fenrezo.app.growup.activity.HealthRecordActivity;
import net.fenrezo.app.growup.adapter.HomePageGrowUpAdapter;
import net.fenrezo.app.growup.events.GrownDeleteEvent;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.events.GrownUpdateLogEvent;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrowRecordListDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.model.MonthDateDTO;
import net.fenrezo.app.growup.model.RE_ClassPerformance;
import net.fenrezo.app.growup.model.Re_GrowTypes;
import net.fenrezo.app.growup.util.GrowUpHelper;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.util.IndexGroupUpDataHelper;
import net.fenrezo.app.growup.view.calendar.CalendarCard;
import net.fenrezo.app.growup.view.calendar.CustomDate;
import net.fenrezo.app.growup.view.calendar.XLCalendarView;
import net.fenrezo.app.growup.view.post.GrownMonthReportView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 变化记录/表现列表
 */

public class IndexHomePageGrowFragment extends XLBaseEventBusFragment implements
        StickyRefreshListenerHelper.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener, IUploadDelegate {

    /**
     * Values passed as challengeType to the challenge result route, picked by whether the record
     * content has any defender. TYPE_ATTACK_CLASS_MATE is also compared with mType in
     * checkAdapter.
     */
    public static final String TYPE_CHALLENGE_SUBJECT = "0";
    public static final String TYPE_ATTACK_CLASS_MATE = "1";
    /**
     * Argument key for the class circle log id; an empty or missing value puts the fragment in
     * index mode.
     */
    private static final String PARAM_IS_CCL_ID = "PARAM_IS_CCL_ID";

    /**
     * Filter bar holding the date and type labels; upload progress views are also added to it and
     * removed from it. It is hidden in class mode.
     */
    private RelativeLayout mRlFilter;
    private TextView mTvDate;
    private TextView mTvType;

    private XLRecyclerView mXLRecyclerView;

    private XLRecyclerViewHelper mHelper;

    private HomePageGrowUpAdapter mGrownListAdapter;

    private IndexGroupUpDataHelper mDataHelper;

    private XLCalendarView mXLCalendarView;

    /**
     * Months that have records, gathered by loadMonthDate without duplicates and shown as work
     * dates in the calendar. The list is cleared when the child changes.
     */
    private ArrayList<CustomDate> mCustomDates = new ArrayList<>();

    /**
     * Menu ids compared with FabUtil.getFabMenuId in doAction: MENU_HEALTH opens the health record
     * screen, and any other id opens the publish screen.
     */
    public static final int MENU_HEALTH = 1;
    public static final int MENU_GROW_UP = 2;

    /**
     * Reference month for the month-date request window and for the forward-paging check in
     * changeMonth; reset to the current time on child change.
     */
    private Calendar mCalendar;

    /**
     * Saved by the sticky onRefresh callback so refresh completion can be reported back. It stays
     * null until the first sticky refresh, which is why the completion callback checks it.
     */
    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;

    /**
     * Calendar page index restored each time the popup is rebuilt and updated when a date is
     * clicked.
     */
    private int mCurrentIndex = 498;
    /**
     * Year-and-month label shown at the top of the calendar popup. It is rewritten when a date is
     * clicked, so a reopened popup shows the last chosen month.
     */
    private String mDateString;
    private String mStudentId;


    /**
     * Type filter id sent with the growth list request. It starts as "1" and is replaced by the id
     * chosen in the type menu.
     */
    private String mType;
    private String mCclId;

    /**
     * True when no class circle log id was given. It decides filter visibility, which refresh
     * source is used, item clicking, caching, and which API loads the list.
     */
    private boolean mIsFromIndex = true;
    /**
     * Kept so the same observable can be passed back when unregistering from RxBus.
     */
    private Observable<ChangeChildEvent> mChangeChildObservable;

    /**
     * Passing null or an empty id yields an index-mode fragment.
     */
    public static IndexHomePageGrowFragment newInstance(@Nullable String classCircleLogId) {
        Bundle bundle = new Bundle();
        IndexHomePageGrowFragment instance = new IndexHomePageGrowFragment();
        bundle.putString(PARAM_IS_CCL_ID, classCircleLogId);
        instance.setArguments(bundle);
        return instance;
    }

    public IndexHomePageGrowFragment() {
        // Created here so loadMonthDate has a reference month before any child change resets it.
        mCalendar = Calendar.getInstance();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Calendar.MONTH is zero based, hence the +1 to get a human month number.
        mDateString = String.format("%d年%d月", Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1);
        mDataHelper = new IndexGroupUpDataHelper();
        mType = "1";

        // Reads the arguments written by newInstance; an empty id here switches the fragment into
        // index mode.
        mCclId = bundle.getString(PARAM_IS_CCL_ID);
        mIsFromIndex = TextUtils.isEmpty(mCclId);

        mStudentId = LoginManager.getInstance().getChildrenStudentId();

        // Type options are filled twice, cached copy first and then the network result, and both
        // pass through setTypes.
        if (mIsFromIndex) {
            getTypesByCache();
            getGrowingTypes();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gu_fragment_index_home_page_grow_up;
    }

    @Override
    protected void initViews() {
        mRlFilter = bindView(R.id.rl_home_page_grow_up_filter);
        mRlFilter.setVisibility(mIsFromIndex ? View.VISIBLE : View.GONE);
        mTvDate = bindViewWithClick(R.id.tv_home_page_grow_up_date);
        mTvType = bindView(R.id.tv_home_page_grow_up_type);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mTvDate, mTvType);

        mXLRecyclerView = bindView(R.id.rv_home_page_grow_up);
        mXLRecyclerView.setOnLoadMoreListener(this);
        // In index mode, refresh is driven by an outer sticky layout through
        // onRefresh(StickyRefreshListenerHelper), so the list's own pull refresh is turned off. In
        // class mode, this fragment handles the RefreshLayout callback.
        mXLRecyclerView.setOnRefreshListener(mIsFromIndex ? null : this);
        mXLRecyclerView.setEnableRefresh(!mIsFromIndex);
        mXLRecyclerView.setErrorReloadListener(this);

        mGrownListAdapter = new HomePageGrowUpAdapter();
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mGrownListAdapter, this);
        mXLRecyclerView.setAdapter(mGrownListAdapter);
        // Items are clickable only in index mode.
        mGrownListAdapter.setOnItemClickListener(mIsFromIndex ? this : null);
        mXLRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Parallax effect: report views move by 15 percent of the scroll delta, so a 20 px
                // scroll moves them 3 px.
                translateImage(dy * 0.15f);

                // 滑动时动态更新时间
                int themePosition = mXLRecyclerView.findFirstVisibleItemPosition() - 1;
                // The first visible position is shifted back by one before it is used as a data
                // index. The range check skips indexes outside the data, such as -1 when position
                // 0 is visible.
                if (themePosition < mGrownListAdapter.getDataSize() && themePosition >= 0) {
                    GrowRecordDTO dto = mGrownListAdapter.getItem(themePosition);
                    // createTime is read as epoch milliseconds; Date.getMonth is zero based, so 1
                    // is added for the label.
                    Date date = new Date(dto.createTime);
                    mTvDate.setText(String.format("%d月", date.getMonth() + 1));
                }
            }
        });
        if (mIsFromIndex) {
            // When the helper finishes a refresh, the sticky helper is told so its indicator can
            // stop.
            mHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
                @Override
                public void refreshComplete() {
                    if (mStickyRefreshListenerHelper == null) {
                        return;
                    }
                    mStickyRefreshListenerHelper.refreshComplete(IndexHomePageGrowFragment.this);
                }
            });
        }
    }

    /**
     * Upload progress views currently shown in the filter bar, exposed to the upload framework
     * through delegateModels, addView and removeView.
     */
    private List<IUploadViewDelegate> mIUploadViewDelegates = new ArrayList<>();

    @Override
    public void bindDatas() {
        // Month dates load first, then cached records in index mode, then a network refresh
        // replaces the cached list.
        loadMonthDate();
        if (mIsFromIndex) {
            getGrowRecordDataByCache();
        }
        refreshList();
    }

    public void loadClassPerformanceData() {
        mHelper.query(GrownUpApi.ready.getClassPerformanceList(mCclId), new ReqCallBackV2<RE_ClassPerformance>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ClassPerformance result) {
                // A result without a wrapper is routed to the failure path with empty codes, so
                // the helper shows its error state.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mHelper.handleDataSuccess(result.getGrownRecordList());

                if (CommonUtil.isEmpty(result.getGrownRecordList())) {
                    // Runs after handleDataSuccess, so this custom empty indicator, with a
                    // drawable and a message that includes the user name, replaces whatever state
                    // the helper set.
                    mXLRecyclerView.indicatorEmpty(ContextCompat.getDrawable(getMyContext(), R.mipmap.ic_empty_class_performance), LoginManager.getInstance().getUserName() + "同学本节课暂无提问、反馈表扬等互动表现");
                }

                // The lesson's begin and end times are sent as a title only when the host activity
                // is an XLBaseActivity.
                if (getMyActivity() instanceof XLBaseActivity) {
                    String title = String.format("%s — %s", DateTimeUtil.toYYYYMMddHHmmss(result.wrapper.cclBeginTime), DateTimeUtil.toHHmmss(result.wrapper.cclEndTime));
                    ((XLBaseActivity) getMyActivity()).doAction("ACTION_REFRESH_TIME", title);
                }
            }
        });
    }

    public void loadGrowRecordData(final boolean isLoadMore) {
        // The user id is sent only on refresh, and load-more requests pass null. The time line is
        // sent only when it is positive, otherwise null.
        String toUserId = isLoadMore ? null : LoginManager.getInstance().getIdByRole();
        String timeLine = mDataHelper.getTimeLine() > 0 ? String.valueOf(mDataHelper.getTimeLine()) : null;

        // Tells the helper whether the returned page replaces the list or is appended to it.
        mHelper.setIsRefresh(!isLoadMore);
        mHelper.query(GrownUpApi.ready.getUserGrowingList(toUserId, mStudentId, timeLine, mType), new ReqCallBackV2<GrowRecordListDTO>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(GrowRecordListDTO result) {
                loadDataSuccess(result, isLoadMore);
            }
        });
    }

    public void getGrowRecordDataByCache() {
        // The cache key includes the user id for the current role, so each user reads its own
        // cached list. openCache must run before loadCache.
        String saveKey = "grow/getUserGrowingList" + LoginManager.getInstance().getIdByRole();
        mHelper.openCache(saveKey);
        mHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<GrowRecordListDTO>() {
            @Override
            public List getRenderList(GrowRecordListDTO dataSource) {
                return dataSource.logs;
            }
        });
    }

    private void loadDataSuccess(GrowRecordListDTO result, boolean isLoadMore) {
        // The helper renders the page first. The data helper then updates its own copy, which
        // updateUI uses for the month label and checkAdapter uses for the empty check, in that
        // order.
        mHelper.handleDataSuccess(result.logs);
        if (isLoadMore) {
            mDataHelper.loadMoreGrowComplete(result.logs);
        } else {
            mDataHelper.refreshComplete(result.logs);
        }
        updateUI();
        checkAdapter();
    }

    // 获取记录月份
    private void loadMonthDate() {
        // Asks for three months of record dates, passing the month two before mCalendar as the
        // start.
        GrownUpApi.ready.getMonthData(mStudentId, DateTimeUtil.getAfterMonth(-2, mCalendar), 3).requestV2(this, new ReqCallBackV2<MonthDateDTO>() {
            @Override
            public void onReqSuccess(MonthDateDTO result) {
                if (CommonUtil.isEmpty(result.data)) {
                    return;
                }
                for (String dateString : result.data) {
                    CustomDate date = CustomDate.parseFromString(dateString);
                    // contains relies on CustomDate equality, so a month returned again by a later
                    // request is not added twice.
                    if (!mCustomDates.contains(date)) {
                        mCustomDates.add(date);
                    }
                }
                // The calendar exists only after the popup has been opened once; before that, the
                // dates are applied when the popup loads.
                if (mXLCalendarView != null) {
                    mXLCalendarView.setWorkDates(mCustomDates);
                }
            }

            // Failures are ignored, and the calendar keeps the dates it already has.
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void checkAdapter() {
        // The list is marked successful first. If the data helper has no records,
        // TYPE_ATTACK_CLASS_MATE with a time line of -1 empties the adapter; every other case
        // shows the empty indicator.
        mXLRecyclerView.indicatorSuccess();
        if (!mDataHelper.isHaveGrowRecord()) {
            if (TextUtils.equals(mType, TYPE_ATTACK_CLASS_MATE) && mDataHelper.getTimeLine() == -1) {
                mGrownListAdapter.empty();
            } else {
                mXLRecyclerView.indicatorEmpty();
            }
        }
    }

    private void onChangeChild() {
        // Resets everything tied to the previous child: the reference month, marked months, month
        // dates, the date label and the list.
        mCalendar = Calendar.getInstance();
        mCustomDates.clear();
        loadMonthDate();
        updateUI();
        refreshList();
    }

    private void refreshList() {
        // The calendar's selection is cleared because a full refresh no longer follows a picked
        // date.
        if (mXLCalendarView != null) {
            mXLCalendarView.clearSelectDate();
        }
        refreshData();
        scrollToTop();
    }

    private void refreshData() {
        mDataHelper.refresh();
        loadData(false);
    }

    private void loadData(boolean isLoadMore) {
        // Class mode ignores isLoadMore and always reloads the whole class performance list.
        if (!mIsFromIndex) {
            loadClassPerformanceData();
        } else {
            loadGrowRecordData(isLoadMore);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.tv_home_page_grow_up_date) {
            showDateSelect(v);
        }
    }

    private void showDateSelect(View anchor) {
        // A new popup and calendar view are built on every click. mXLCalendarView keeps pointing
        // at the latest one, so loadMonthDate can update it later.
        new XLPopup.Builder(getActivity(), anchor).setLayout(R.layout.pop_calendar).setPopupCallback(new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View contentView, final PopupWindow popupWindow) {
                mXLCalendarView = (XLCalendarView) contentView.findViewById(R.id.calendar_select);
                ImageView ivLeft = (ImageView) contentView.findViewById(R.id.iv_grownLeft);
                ImageView ivRight = (ImageView) contentView.findViewById(R.id.iv_grownRight);
                UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, ivLeft, ivRight);
                // The header color depends on GrowUpHelper.isDay.
                contentView.findViewById(R.id.ll_dateContainer).setBackgroundColor(getResources().getColor(GrowUpHelper.isDay() ? R.color.color_38a1e5 : R.color.color_3b397b));
                mXLCalendarView.setCurrentIndex(mCurrentIndex);
                mXLCalendarView.setWorkDates(mCustomDates);

                final TextView textView = (TextView) contentView.findViewById(R.id.tv_popDate);
                textView.setText(mDateString);
                // Tapping the popup background dismisses it.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                mXLCalendarView.setOnCellClickListener(new CalendarCard.OnCellClickListener() {
                    @Override
                    public void clickDate(CustomDate date) {
                        // date.month is used as is, without the +1 applied to Calendar months
                        // elsewhere.
                        mDateString = String.format("%d年%d月", date.getYear(), date.month);
                        textView.setText(mDateString);
                        mCurrentIndex = mXLCalendarView.getCurrentIndex();
                        popupWindow.dismiss();
                        // The time line becomes the end of the clicked date in milliseconds.
                        // loadGrowRecordData is then called directly rather than refreshData, so
                        // mDataHelper.refresh() does not run after the time line is set.
                        mDataHelper.setTimeLine(date.getTheEndTimeInMilliseconds());
                        loadGrowRecordData(false);
                    }

                    @Override
                    public void changeDate(CustomDate date) {

                    }

                    @Override
                    public void changeMonth(CustomDate custom, boolean previousClick) {
                        textView.setText(String.format("%d年%d月", custom.getYear(), custom.month));
                        // Paging forward onto the month number of mCalendar reloads the month
                        // dates. Only the month number is compared, not the year.
                        if (!previousClick && mCalendar.get(Calendar.MONTH) + 1 == custom.getMonth()) {
                            loadMonthDate();
                        }
                    }
                });
                ivLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mXLCalendarView.slideToLeft();
                    }
                });
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mXLCalendarView.slideToRight();
                    }
                });
            }
        }).build().showFullScreen();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshList();
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        // The helper is saved so the refresh-complete callback from initViews can report back to
        // it.
        mStickyRefreshListenerHelper = stickyRefreshListenerHelper;
        refreshList();
        return false;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(true);
    }

    @Override
    public void onErrorReLoadData() {
        // Only index mode reloads after an error, fetching both the list and the month dates; in
        // class mode fetchData returns at once.
        fetchData(false);
    }

    private void fetchData(boolean isLoadMore) {
        if (!mIsFromIndex) {
            return;
        }
        loadGrowRecordData(isLoadMore);
        loadMonthDate();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dispatches on the record's type code, each code leading to one destination. A null item,
        // or a code that no case matches, does nothing.
        GrowRecordDTO dto = mGrownListAdapter.getItem(position);
        if (dto == null) {
            return;
        }

        switch (dto.type) {
            case 101:
                GrownDetailActivity.show(getActivity(), dto);
                break;
            case 102:
                HealthDetailActivity.show(getActivity(), dto);
                break;
            case 103: {
                // reportDate is parsed with the yyyy-MM-dd pattern, and its milliseconds go into
                // the report URL.
                Date date = DateTimeUtil.stringToDate(dto.contentDTO.reportDate, "yyyy-MM-dd");
                CommonWebViewActivity.from(this)
                        .url(ConfigManager.generateLearnReport(dto.contentDTO.reportType, date.getTime()))
                        .isLimitShare(UserLimitManager.getInstance().isUserLimit("440020"))
                        .enablePullRefresh(false).hideTitle(true)
                        .go();
                break;
            }
            case 104: {
                // The first comma-separated segment of jumpId is the notify id; if it is empty,
                // the click is dropped silently.
                String id = StringUtil.split(dto.jumpId, ",", 0);
                if (TextUtils.isEmpty(id)) {
                    return;
                }

                HashMap<String, String> intentBundle = new HashMap<>(3);
                intentBundle.put("notifyId", id);

                // Work type 11 goes to its own route with only the notify id; other work types
                // also pass the work type and the subject name.
                if (dto.contentDTO.workType == 11) {
                    String activityPath = "homeWork/smartWorkStudentActivity";

                    XLRouteHelper.want(activityPath).param(intentBundle).go(this);
                } else {
                    intentBundle.put("workType", "" + dto.contentDTO.workType);
                    intentBundle.put("subjectName", dto.contentDTO.subject);

                    XLRouteHelper.want(XLRouteConfig.getPath("1201")).param(intentBundle).go(this);
                }
                break;
            }
            case 110: {
                String eId = dto.jumpId;
                // The exam id must be non-empty and made of digits only; otherwise a toast is
                // shown and nothing opens.
                if (TextUtils.isEmpty(eId)
                        || !TextUtils.isDigitsOnly(eId)) {
                    ToastUtil.xToast("考试旧版本数据暂不支持跳转");
                    return;
                }

                XLRouteHelper.want("homeWork/studentResult").param("PARAM_TYPE_EXAM_STUDENT_SCORE", dto.contentDTO.grade)
                        .param("PARAM_TYPE_EXAM_EID", dto.jumpId)
                        .go(this);
                break;
            }
            // These codes all open ClassBehaviorActivity with the whole record.
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 118:
            case 119:
                ClassBehaviorActivity.start(getActivity(), dto);
                break;

            case 108: {
                String bId = dto.jumpId;
                if (TextUtils.isEmpty(bId)) {
                    ToastUtil.xToast("超过1年的挑战详情，暂时无法查看");
                    return;
                }
                HashMap<String, String> intentBundle = new HashMap<>();
                intentBundle.put("JUMP_ID", dto.jumpId);
                // The percent sign is stripped in place on the list's own DTO, for example "85%"
                // becomes "85". A second click finds nothing left to remove. The first defender,
                // if any, is treated the same way.
                dto.contentDTO.accuracy = dto.contentDTO.accuracy.replace("%", "");
                if (!CommonUtil.isEmpty(dto.contentDTO.defender)) {
                    GrownContentDTO defender = dto.contentDTO.defender.get(0);
                    defender.accuracy = defender.accuracy.replace("%", "");
                }
                intentBundle.put("subtitle", dto.contentDTO.subtitle);
                intentBundle.put("createTime", String.valueOf(dto.createTime));
                intentBundle.put("logId", dto.id);
                intentBundle.put("childId", dto.userId);
                // Without defenders the challenge counts as a subject challenge; with any defender
                // it counts as a classmate challenge.
                intentBundle.put("challengeType", CommonUtil.isEmpty(dto.contentDTO.defender) ? TYPE_CHALLENGE_SUBJECT : TYPE_ATTACK_CLASS_MATE);

                XLRouteHelper.want("parent/challengeResult").param(intentBundle).go(this);
                break;
            }
            case 107: {
                if (TextUtils.isEmpty(dto.jumpId)) {
                    return;
                }
                HashMap<String, String> intentBundle = new HashMap<>();
                intentBundle.put("JUMP_ID", dto.jumpId);
                dto.contentDTO.accuracy = dto.contentDTO.accuracy.replace("%", "");
                // The whole content object is serialized to JSON after the percent sign is
                // stripped.
                intentBundle.put("holder", JsonUtil.objectToJson(dto.contentDTO));
                XLRouteHelper.want("parent/magicResult").param(intentBundle).go(this);
                break;
            }
            case 116: {
                String id = StringUtil.split(dto.jumpId, ",", 0);

                if (TextUtils.isEmpty(id)) {
                    return;
                }
                HashMap<String, String> intentBundle = new HashMap<>(1);
                intentBundle.put("notifyId", id);
                XLRouteHelper.want("learnRecord/coachResult").param(intentBundle).go(this);
                break;
            }
            case 117: {
                String id = StringUtil.split(dto.jumpId, ",", 0);

                if (TextUtils.isEmpty(id)) {
                    return;
                }
                HashMap<String, String> intentBundle = new HashMap<>(1);
                intentBundle.put("notifyId", id);
                XLRouteHelper.want("learnRecord/wrongCoachResult").param(intentBundle).go(this);
                break;
            }
            case 120: {
                XLRouteHelper.want("oa/checkOnFaceDetail").param("PARAM_COMMON_ID", dto.jumpId).go(this);
                break;
            }
            case 121: {
                XLRouteHelper.want("oa/outTicketDetail").param("PARAM_COMMON_ID", dto.jumpId).go(this);
                break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrownDeleteEvent(GrownDeleteEvent event) {
        // Events arriving before the view is initialised are ignored. Otherwise the record is
        // removed in the data helper, the adapter is rebuilt from the helper's list, and the empty
        // state is checked again.
        if (!mIsViewInitial) {
            return;
        }
        mDataHelper.removeGrowRecordById(event.id);
        mGrownListAdapter.clearAndAddAll(mDataHelper.getGrowRecordDTOs());
        checkAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrownUpdateLogEvent(GrownUpdateLogEvent event) {
        if (!mIsViewInitial) {
            return;
        }
        // The stored record with a matching id is replaced, then the adapter is rebuilt from the
        // helper's list.
        mDataHelper.updateGrowRecordById(event.mGrowRecordDTO);
        mGrownListAdapter.clearAndAddAll(mDataHelper.getGrowRecordDTOs());
        checkAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrownRefreshEvent(GrownRefreshEvent event) {
        if (!mIsViewInitial) {
            return;
        }
        // Treated like a pull refresh: selection cleared, data reset and reloaded, list scrolled
        // to the top.
        refreshList();
    }

    @Override
    public String delegateTag() {
        return IndexHomePageGrowFragment.class.getName();
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mIUploadViewDelegates;
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        // A new progress view is created for the task, and the updated list is returned to the
        // upload framework.
        addUploadView(uploadTask);
        return mIUploadViewDelegates;
    }

    private void addUploadView(IUploadTask uploadTask) {
        ProgressUploadView progressUploadView = new ProgressUploadView(getActivity());
        // Uses the same tag that delegateTag returns, so the upload framework can match this view
        // to this fragment.
        progressUploadView.setDelegateTag(IndexHomePageGrowFragment.class.getName());
        progressUploadView.setTaskId(uploadTask.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result re_postPublishDTO) {
                // A successful publish reloads through refreshData, not refreshList, so the
                // calendar selection and scroll position are left alone.
                refreshData();
            }

            @Override
            public void onPublishFailed(String errorMessage) {

            }
        });
        // The view is tracked in the list and also attached to the filter bar, and removeView
        // undoes both.
        mIUploadViewDelegates.add(progressUploadView);
        mRlFilter.addView(progressUploadView);
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public String removeView(String delegateContent) {
        // Removes the first view whose task id matches, from both the list and the layout. The
        // loop stops right after the removal, and the method always returns an empty string.
        for (IUploadViewDelegate iUploadViewDelegate : mIUploadViewDelegates) {
            if (TextUtils.equals(delegateContent, iUploadViewDelegate.getTaskId())) {
                mIUploadViewDelegates.remove(iUploadViewDelegate);
                mRlFilter.removeView((View) iUploadViewDelegate);
                break;
            }
        }
        return "";
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Only the FAB click action is handled, and the method returns false in every case.
        if (TextUtils.equals(action, "ACTION_ON_FAB_CLICK")) {
            if (FabUtil.getFabMenuId(data) == IndexHomePageGrowFragment.MENU_HEALTH) {
                HealthRecordActivity.start(getContext());
            } else {
                startActivity(new Intent(getContext(), GrowUpPublishActivity.class));
            }
        }
        return false;
    }

    private void getGrowingTypes() {
        GrownUpApi.ready.getGrowingTypes("").requestV2(this, new ReqCallBackV2<Re_GrowTypes>() {
            @Override
            public void onReqSuccess(Re_GrowTypes result) {
                setTypes(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void getTypesByCache() {
        // Cached types are read asynchronously from the cache store under the same path as the
        // types request.
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "grow/getGrowingTypes", new IXLDataRequest.DataCallBack<Re_GrowTypes>() {
            @Override
            public void onGetData(@Nullable Re_GrowTypes data) {
                setTypes(data);
            }
        });
    }

    private void setTypes(@Nullable Re_GrowTypes data) {
        // A null or empty type list is ignored, so the options already set remain.
        if (data == null || CommonUtil.isEmpty(data.list)) {
            return;
        }

        mDataHelper.setOptionList(data.list);
        setTypeSelect();

    }

    private void setTypeSelect() {
        // The type menu is rebuilt each time types arrive, with the first option selected.
        // Choosing an option updates the label and mType, then runs a full refresh.
        new PopWindowTextHelper.Builder(mTvType, mDataHelper.getOptionList(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuId, String menuName) {
                mTvType.setText(menuName);
                mType = menuId;
                refreshList();

            }
        }).selectPosition(0).build().go();
    }

    private void updateUI() {
        // The month label from the data helper overwrites whatever month the scroll listener last
        // set.
        mTvDate.setText(mDataHelper.getMonthText());
    }

    /**
     * 平移图片,实现差速滚动
     **/
    private void translateImage(float dy) {
        int firstVisiblePosition = mXLRecyclerView.findFirstVisibleItemPosition();
        int lastVisiblePosition = mXLRecyclerView.findLastVisibleItemPosition();
        // Only visible GrownMonthReportView rows are moved; other rows keep their position.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View view = mXLRecyclerView.findViewByPosition(i);
            if (view instanceof GrownMonthReportView) {
                GrownMonthReportView grownMonthReportView = (GrownMonthReportView) view;
                grownMonthReportView.moveVertical(dy);
            }
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // The list itself is also scrolled to the top, after the base class behaviour.
        mXLRecyclerView.scrollToTop();
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        // Child-change events are delivered on the main thread. The student id is updated even
        // before the view exists, so later loads use the new child, but the reload runs only once
        // the view is initialised.
        mChangeChildObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        mStudentId = LoginManager.getInstance().getChildrenStudentId();
                        if (mIsViewInitial) {
                            onChangeChild();
                        }
                    }
                });
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        // The null check covers the case where registration never ran, so there is nothing to
        // unregister.
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
    }
}
