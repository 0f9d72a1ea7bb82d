/*
 * Lets the user create a new work log or edit an existing one, with the kind chosen by an integer
 * type: 1 to 3 are period logs and 4 is a travel log. initParams reads the type and optional log
 * id, and a null id means create mode; it then picks a Helper subclass that owns the four text
 * inputs, the date controls, validation and the field values sent to the API. After the views are
 * bound, bindDatas loads either the saved log or the last used receivers. On commit the helper
 * validates, attachment sizes are checked, and any attachments not yet uploaded go through an
 * upload screen first. The create or update request is sent directly, or from onActivityResult
 * once the upload finishes.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_CreateLog;
import net.fenrezo.app.oa.model.RE_LastReceivers;
import net.fenrezo.app.oa.model.RE_LogDetail;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApplyAttachListHelper;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;
import net.fenrezo.app.oa.view.LogEditInputItemView;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.oa.view.calendar.LogCalendarView;
import net.fenrezo.app.oa.view.calendar.LogCalendarViewHelper;

/**
 * Implements the loading view's reload callback and the receiver list's add-click callback, which
 * are wired up in initViews and initAttach.
 */
@Route("oa/logEdit")
public class LogEditActivity extends XLBaseNotifyActivity
        implements LoadingIndicatorView.IListener, ApproveFlowNodesView.IActionListener {

    /**
     * Extra key for the log type; when opened from a notification it is read from the notification
     * params instead of the intent.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    /**
     * Extra key for the id of the log to edit; its absence is what puts the screen in create mode.
     */
    private static final String PARAM_LOGID = "PARAM_LOGID";
    private static final String PARAM_FROM_LOGDETAIL = "PARAM_FROM_LOGDETAIL";

    /**
     * Request codes told apart in onActivityResult: receiver picker, attachment picker and upload
     * screen.
     */
    private static final int RC_SELECT_SENDS = 1;
    private static final int RC_SELECT_RESOURCE = 2;
    private static final int REQ_UPLOAD_RES = 3303;

    private static final int MAX_LOG_SENDS = 20;// 抄送限制最大人数
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; checkAttachLimit rejects only sizes strictly greater,
     * so a file of exactly this size passes.
     */
    private static final long MAX_FILESIZE_ATTACH = 10 * 1024 * 1024;// 附件限制大小

    /**
     * Log type 1 to 4; it drives the title, the input labels, the date logic and, for 4 only, the
     * travel helper.
     */
    private int mType;
    private String mLogId;
    /**
     * When true, a successful submit only finishes with RESULT_OK instead of also opening the
     * detail screen.
     */
    private boolean mFromLogDetail;

    /**
     * Reset in initParams to (mLogId == null); in edit mode the date pickers are locked and dates
     * and receivers are not sent on submit.
     */
    private boolean mCreateMode = true;

    private TextView mTitleRightView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private Helper mHelper;
    private ApplyAttachListHelper mAttachListHelper;
    private ApproveFlowNodesView mFlowSends;
    private View mViewReceiverNon;

    /**
     * Starts in create mode because no log id is put in the intent; it uses startActivity, so no
     * result comes back.
     */
    public static void startForCreate(Activity activity, int type) {
        Intent intent = new Intent(activity, LogEditActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Starts in edit mode for logId; the caller receives RESULT_OK on reqCode after a successful
     * update.
     */
    public static void startForEdit(Activity activity, int logType,
                                    String logId, boolean fromLogDetail, int reqCode) {
        Intent intent = new Intent(activity, LogEditActivity.class);
        intent.putExtra(PARAM_TYPE, logType);
        intent.putExtra(PARAM_LOGID, logId);
        intent.putExtra(PARAM_FROM_LOGDETAIL, fromLogDetail);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Also binds mTitleRightView, the title-bar text that works as the commit button; a type
     * outside 1 to 4 leaves the title text unchanged.
     */
    private void setTitleViews() {
        mTitleRightView = bindView(R.id.title_right_text);

        TextView titleView = bindView(R.id.title_text);
        switch (mType) {
            case 1:
                titleView.setText("日报");
                break;
            case 2:
                titleView.setText("周报");
                break;
            case 3:
                titleView.setText("月报");
                break;
            case 4:
                titleView.setText("出差日志");
                break;
        }
    }

    /**
     * Per-type strategy over four shared input items; as a TextWatcher on all four, it recolours
     * the commit button after every edit. Getters a type does not override return null, so that
     * field is sent as null.
     */
    abstract class Helper implements TextWatcher {
        LogEditInputItemView mInputItemOne;
        LogEditInputItemView mInputItemTwo;
        LogEditInputItemView mInputItemThree;
        LogEditInputItemView mInputItemFour;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkActiveCommitBtn();
        }

        protected void checkActiveCommitBtn() {
            // Only the text colour changes; the button stays clickable, and the real check happens
            // in checkCommitInput when it is pressed.
            activeCommitBtn(!isInputEmpty());
        }

        /**
         * Each container includes the same item layout, so the item is found by the shared id
         * inside its own container.
         */
        void initView() {
            mInputItemOne = bindView(R.id.fl_oaLog_editInputItemOne)
                    .findViewById(R.id.logitem_oaLog_edit);
            mInputItemOne.getEtContent().addTextChangedListener(this);

            mInputItemTwo = bindView(R.id.fl_oaLog_editInputItemTwo)
                    .findViewById(R.id.logitem_oaLog_edit);
            mInputItemTwo.getEtContent().addTextChangedListener(this);

            mInputItemThree = bindView(R.id.fl_oaLog_editInputItemThree)
                    .findViewById(R.id.logitem_oaLog_edit);
            mInputItemThree.getEtContent().addTextChangedListener(this);

            mInputItemFour = bindView(R.id.fl_oaLog_editInputItemFour)
                    .findViewById(R.id.logitem_oaLog_edit);
            mInputItemFour.getEtContent().addTextChangedListener(this);
        }

        /**
         * True only when all four inputs are empty; it is used for the commit colour and for the
         * leave confirmation in onBackPressed.
         */
        boolean isInputEmpty() {
            return TextUtils.isEmpty(mInputItemOne.getContent())
                    && TextUtils.isEmpty(mInputItemTwo.getContent())
                    && TextUtils.isEmpty(mInputItemThree.getContent())
                    && TextUtils.isEmpty(mInputItemFour.getContent());
        }

        /**
         * Returns epoch milliseconds, or 0 when no date is set.
         */
        abstract long apiGetBeginDate();

        abstract void bindData(@NonNull RE_LogDetail.WrapperDTO data);

        boolean checkCommitInput() {
            return true;
        }

        /**
         * Returns true when the helper consumed the click; otherwise the activity falls back to
         * its base click handling.
         */
        boolean onClick(View v) {
            return false;
        }

        String apiGetTravelPerson() {
            return null;
        }

        String apiGetTravelRoute() {
            return null;
        }

        String apiGetWorkDone() {
            return null;
        }

        String apiGetWorkSumary() {
            return null;
        }

        String apiGetWorkPlan() {
            return null;
        }

        String apiGetWorkRisk() {
            return null;
        }

        Long apiGetEndDate() {
            return null;
        }

    }

    /**
     * Helper for every type except 4, with a single period date plus four text fields mapped to
     * workDone, workSumary, workPlan and workRisk.
     */
    class CommonLogHelper extends Helper {
        private TextView mTvDate;
        /**
         * Calendar page last shown, so the picker reopens on the same month; it is not kept for
         * the month type.
         */
        private CustomDate mShowDate;
        private Date mDate;

        @Override
        void initView() {
            super.initView();
            bindView(R.id.fl_oaLog_editDate).setVisibility(View.VISIBLE);
            mTvDate = bindViewWithClick(R.id.tv_oaLog_editDate);
            // In edit mode the date cannot be changed, so the click listener is removed and the
            // side drawables are cleared.
            if (mCreateMode) {
                UIUtils.trySetRippleBg(mTvDate);
            } else {
                mTvDate.setOnClickListener(null);
                mTvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Defaults to today; in edit mode bindData overwrites it with the saved begin date.
            setDate(Calendar.getInstance().getTime());
            configInputItem();
        }

        void configInputItem() {
            switch (mType) {
                case 1:
                    mInputItemOne.setLabel("今日完成工作");
                    mInputItemTwo.setLabel("未完成工作");
                    mInputItemThree.setLabel("明日工作计划");
                    break;
                case 2:
                    mInputItemOne.setLabel("本周工作内容");
                    mInputItemTwo.setLabel("本周工作总结");
                    mInputItemThree.setLabel("下周工作计划");
                    break;
                case 3:
                    mInputItemOne.setLabel("本月工作内容");
                    mInputItemTwo.setLabel("本月工作总结");
                    mInputItemThree.setLabel("下月工作计划");
                    break;
            }
            // The fourth label is the same for every type, and types 1 to 3 differ only in the
            // first three labels.
            mInputItemFour.setLabel("需要的帮助");
        }

        @Override
        boolean checkCommitInput() {
            // At least one of the four text fields must be filled; dates are not checked here.
            boolean result = !isInputEmpty();
            if (!result) {
                ToastUtil.xToast("至少填写一项");
            }
            return result;
        }

        /**
         * Normalises the date to the start of its period at midnight; for example, type 1 with
         * 15:30 on the 12th stores 00:00 on the 12th. Types outside 1 to 3 leave mDate unchanged.
         */
        private void setDate(Date date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            Calendar c2 = Calendar.getInstance();
            c2.clear();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            c2.set(year, month, day);
            switch (mType) {
                case 1: {
                    mDate = c2.getTime();
                    mTvDate.setText(DateTimeUtil.chineseYearMonthDay(mDate.getTime()));
                    break;
                }
                case 2: {
                    // Weekly logs store the first day of the week containing the date and show
                    // that day to the last day of the week, both computed by DateTimeUtil.
                    mDate = DateTimeUtil.getFirstDayOfWeek(c2.getTimeInMillis());
                    Date lastDayOfWeek = DateTimeUtil.getLastDayOfWeek(mDate.getTime());
                    mTvDate.setText(DateTimeUtil.chineseYearMonthDay(mDate.getTime())
                            + "~"
                            + DateTimeUtil.chineseYearMonthDay(lastDayOfWeek.getTime()));
                    break;
                }
                case 3: {
                    // Clearing the day field makes Calendar fall back to day 1, so a monthly log
                    // stores midnight on the first of the month.
                    c2.clear(Calendar.DATE);
                    mDate = c2.getTime();
                    mTvDate.setText(DateTimeUtil.toChineseYYYYMM(mDate.getTime()));
                    break;
                }
            }
        }

        @Override
        boolean onClick(View v) {
            // Opens the day, week or month calendar to match the type; the month calendar is
            // positioned on the selected date rather than on a remembered page.
            if (v.getId() == R.id.tv_oaLog_editDate) {
                LogCalendarViewHelper.OnDateChanged listener = new LogCalendarViewHelper.OnDateChanged() {
                    @Override
                    public void onSelectDateChanged(@Nullable CustomDate date,
                                                    @NonNull LogCalendarView calendarView) {
                        // A null selection keeps the current date, but the shown page is still
                        // remembered for the day and week calendars.
                        if (date != null) {
                            setDate(date.toDate());
                        }
                        if (mType != 3) {
                            mShowDate = calendarView.getShowDate();
                        }
                    }
                };
                if (mType == 1) {
                    LogCalendarViewHelper.showDayLogCalendar(v, listener, mDate, mShowDate);
                } else if (mType == 2) {
                    LogCalendarViewHelper.showWeekLogCalendar(v, listener, mDate, mShowDate);
                } else if (mType == 3) {
                    LogCalendarViewHelper.showMonthLogCalendar(v, listener, mDate, mDate == null ? null : new CustomDate(mDate));
                }
                return true;
            }
            return super.onClick(v);
        }

        @Override
        void bindData(@NonNull RE_LogDetail.WrapperDTO data) {
            // The saved begin date goes through setDate, so it is normalised to its period start
            // in the same way as a picked date.
            setDate(new Date(data.beginDate));
            mInputItemOne.setContent(data.workDone);
            mInputItemTwo.setContent(data.workSumary);
            mInputItemThree.setContent(data.workPlan);
            mInputItemFour.setContent(data.workRisk);
        }

        @Override
        long apiGetBeginDate() {
            // Returns 0 only when mDate was never set, which happens when the type is outside 1 to
            // 3.
            return mDate == null ? 0 : mDate.getTime();
        }

        @Override
        String apiGetWorkDone() {
            return mInputItemOne.getContent();
        }

        @Override
        String apiGetWorkSumary() {
            return mInputItemTwo.getContent();
        }

        @Override
        String apiGetWorkPlan() {
            return mInputItemThree.getContent();
        }

        @Override
        String apiGetWorkRisk() {
            return mInputItemFour.getContent();
        }
    }

    /**
     * Helper for type 4. The inputs map to traveller, route, workDone and workSumary, a different
     * mapping from CommonLogHelper, and the helper adds separate start and end dates.
     */
    class TravelLogHelper extends Helper {
        private TextView mTvStartTime;
        private TextView mTvEndTime;
        private Date mStartTime;
        private Date mEndTime;
        private CustomDate mStartShowDate;
        private CustomDate mEndShowDate;

        @Override
        void initView() {
            super.initView();

            bindView(R.id.ll_oaLog_travel).setVisibility(View.VISIBLE);

            mTvStartTime = bindViewWithClick(R.id.tv_oaLogEdit_travelStartTime);
            mTvEndTime = bindViewWithClick(R.id.tv_oaLogEdit_travelEndTime);
            if (mCreateMode) {
                UIUtils.trySetRippleBg(mTvStartTime, mTvEndTime);
            } else {
                mTvStartTime.setOnClickListener(null);
                mTvEndTime.setOnClickListener(null);
                mTvStartTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvEndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            configInputItem();
        }

        void configInputItem() {
            // The traveller and route are required, so they get a red dot and a length cap taken
            // from an integer resource.
            mInputItemOne.setLabel("出差人").setShowRedDot(true);
            mInputItemTwo.setLabel("出差行程").setShowRedDot(true);
            setMaxLength(mInputItemOne);
            setMaxLength(mInputItemTwo);
            mInputItemThree.setLabel("工作内容");
            mInputItemFour.setLabel("工作总结");
        }

        private void setMaxLength(LogEditInputItemView inputItemView) {
            // setFilters replaces the EditText's whole filter array, so any filter set earlier on
            // this input is dropped.
            inputItemView.getEtContent().setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(inputItemView.getResources().
                            getInteger(R.integer.oa_approve_edit_max_len_100))});
        }

        @Override
        boolean checkCommitInput() {
            return checkCommitInputActual(true);
        }

        /**
         * Checks run in the order the user sees the fields, and only the first failure is
         * reported; the only caller passes true, so a failure always shows a message.
         */
        private boolean checkCommitInputActual(boolean toastIfHas) {
            if (TextUtils.isEmpty(mInputItemOne.getContent())) {
                toast("请填写出差人", toastIfHas);
                return false;
            }
            if (mStartTime == null) {
                toast("请选择出差开始时间", toastIfHas);
                return false;
            }
            if (mEndTime == null) {
                toast("请选择出差结束时间", toastIfHas);
                return false;
            }
            if (TextUtils.isEmpty(mInputItemTwo.getContent())) {
                toast("请填写出差行程", toastIfHas);
                return false;
            }
            if (TextUtils.isEmpty(mInputItemThree.getContent())
                    && TextUtils.isEmpty(mInputItemFour.getContent())) {
                toast("工作内容、工作总结 至少填写一项", toastIfHas);
                return false;
            }
            return true;
        }

        private void toast(String msg, boolean toastIfHas) {
            if (toastIfHas) {
                ToastUtil.xToast(msg);
            }
        }

        /**
         * Also counts picked dates as input, so choosing only a date makes leaving ask for
         * confirmation.
         */
        @Override
        boolean isInputEmpty() {
            return super.isInputEmpty()
                    && mStartTime == null
                    && mEndTime == null;
        }

        @Override
        boolean onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_oaLogEdit_travelStartTime) {
                showTimePickerView(v, true);
                return true;
            } else if (id == R.id.tv_oaLogEdit_travelEndTime) {
                showTimePickerView(v, false);
                return true;
            }
            return super.onClick(v);
        }

        /**
         * Reopens the day calendar on the currently chosen date and the page last shown for that
         * end.
         */
        private void showTimePickerView(View view, boolean createStartTime) {
            Date date = createStartTime ? mStartTime : mEndTime;
            CustomDate showDate = createStartTime ? mStartShowDate : mEndShowDate;
            LogCalendarViewHelper.showDayLogCalendar(view, new LogCalendarViewHelper.OnDateChanged() {
                @Override
                public void onSelectDateChanged(@Nullable CustomDate selectDate,
                                                @NonNull LogCalendarView calendarView) {
                    // A null selection passes checkTime, because null skips the comparison, and
                    // clears the stored time.
                    Date d = selectDate != null ? selectDate.toDate() : null;
                    if (createStartTime) {
                        // Each end is checked against the other end's current value; on rejection
                        // checkTime has already shown the message and nothing is stored.
                        if (!checkTime(d, mEndTime, R.string.oa_apply_edit_tip_start_time, true)) {
                            return;
                        }
                        mStartTime = d;
                        mStartShowDate = calendarView.getShowDate();
                    } else {
                        if (!checkTime(mStartTime, d, R.string.oa_apply_edit_tip_end_time, true)) {
                            return;
                        }
                        mEndTime = d;
                        mEndShowDate = calendarView.getShowDate();
                    }

                    updateTimeUI();
                }
            }, date, showDate);
        }

        /**
         * Example with includeEquals true: start on the 5th and end on the 3rd gives compareResult
         * > 0, so it is rejected; start and end both on the 5th give 0, so the condition is false
         * and the pair is accepted.
         */
        private boolean checkTime(@Nullable Date start, @Nullable Date end,
                                  @StringRes int strRes, boolean includeEquals) {
            if (start != null && end != null) {
                int compareResult = start.compareTo(end);
                // start 晚于 end 时不合法；includeEquals 为 false 时，两者相同也不合法
                if (compareResult >= 0 && (!includeEquals || compareResult != 0)) {
                    ToastUtil.xToast(strRes);
                    return false;
                }
            }
            return true;
        }

        /**
         * Only non-null times are written, so a cleared time leaves its previous text in place.
         */
        private void updateTimeUI() {
            if (mStartTime != null) {
                mTvStartTime.setText(DateTimeUtil.chineseYearMonthDay(mStartTime.getTime()));
            }
            if (mEndTime != null) {
                mTvEndTime.setText(DateTimeUtil.chineseYearMonthDay(mEndTime.getTime()));
            }
        }

        @Override
        void bindData(@NonNull RE_LogDetail.WrapperDTO data) {
            mInputItemOne.setContent(data.travelPerson);
            // Dates from the server are used as given, with no normalisation to midnight as in
            // CommonLogHelper.
            mStartTime = new Date(data.beginDate);
            mEndTime = new Date(data.endDate);
            updateTimeUI();
            mInputItemTwo.setContent(data.travelRoute);
            mInputItemThree.setContent(data.workDone);
            mInputItemFour.setContent(data.workSumary);
        }

        @Override
        long apiGetBeginDate() {
            return mStartTime == null ? 0 : mStartTime.getTime();
        }

        @Override
        Long apiGetEndDate() {
            // The unset case yields a boxed 0 rather than the base class's null.
            return mEndTime == null ? 0 : mEndTime.getTime();
        }

        @Override
        String apiGetTravelPerson() {
            return mInputItemOne.getContent();
        }

        @Override
        String apiGetTravelRoute() {
            return mInputItemTwo.getContent();
        }

        @Override
        String apiGetWorkDone() {
            return mInputItemThree.getContent();
        }

        @Override
        String apiGetWorkSumary() {
            return mInputItemFour.getContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_log_edit);
        setStatusBarColorRes(R.color.color_4688f0);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mType = ConvertUtil.toInt(getNotifyParam(PARAM_TYPE));
        } else {
            mType = getIntent().getIntExtra(PARAM_TYPE, 1);
        }
        mLogId = getIntent().getStringExtra(PARAM_LOGID);
        mFromLogDetail = getIntent().getBooleanExtra(PARAM_FROM_LOGDETAIL, false);
        mCreateMode = mLogId == null;
        mHelper = mType == 4 ? new TravelLogHelper() : new CommonLogHelper();
    }

    @Override
    protected void initViews() {
        setTitleViews();
        mHelper.initView();
        initAttach();

        mLoadingIndicatorView = bindView(R.id.liv_oaLog_edit);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_oaLog_edit));
        mViewReceiverNon = bindView(R.id.tv_oaLog_editReceiversNon);
    }

    @Override
    public void bindDatas() {
        // The commit text stays hidden until a load succeeds, so nothing can be submitted before
        // the form is filled or prefilled.
        mTitleRightView.setVisibility(View.GONE);
        mLoadingIndicatorView.loading();
        if (!mCreateMode) {
            fetchDetail();
        } else {
            fetchLastSends();
        }
    }

    /**
     * Loads a saved log into the helper, the attachments and the receivers; the commit colour is
     * set active because a saved log is assumed to have content.
     */
    private void fetchDetail() {
        Api.ready.getLogDetail(mLogId)
                .requestV2(this, new ReqCallBackV2<RE_LogDetail>() {
                    @Override
                    public void onReqFailed(String errMsg, String code) {
                        mLoadingIndicatorView.error(errMsg, code);
                    }

                    @Override
                    public void onReqSuccess(RE_LogDetail response) {
                        if (response.wrapper == null) {
                            // A response without a wrapper is treated as a failure with no message
                            // or code.
                            onReqFailed(null, null);
                            return;
                        }
                        mLoadingIndicatorView.success();
                        mTitleRightView.setVisibility(View.VISIBLE);
                        activeCommitBtn(true);

                        mHelper.bindData(response.wrapper);
                        mAttachListHelper.setData(response.wrapper.attachments);

                        mFlowSends.clear();
                        // An empty receiver list shows the placeholder view instead of an empty
                        // list.
                        if (CommonUtil.isEmpty(response.wrapper.receivers)) {
                            mViewReceiverNon.setVisibility(View.VISIBLE);
                        } else {
                            mFlowSends.add(response.wrapper.receivers);
                            mViewReceiverNon.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Prefills receivers with the last ones used for this type; the commit colour starts inactive
     * because the form is empty.
     */
    private void fetchLastSends() {
        Api.ready.lastReceivers(mType)
                .requestV2(this, new ReqCallBackV2<RE_LastReceivers>() {
                    @Override
                    public void onReqFailed(String errMsg, String code) {
                        mLoadingIndicatorView.error(errMsg, code);
                    }

                    @Override
                    public void onReqSuccess(RE_LastReceivers response) {
                        mLoadingIndicatorView.success();
                        mTitleRightView.setVisibility(View.VISIBLE);
                        activeCommitBtn(false);

                        // An empty or null list returns early and leaves the receiver view as it
                        // was.
                        if (CommonUtil.isEmpty(response.wrapper)) {
                            return;
                        }
                        mFlowSends.clear();
                        mFlowSends.add(response.wrapper);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any action; the back icon goes through onBackPressed so
        // unsaved input still triggers the confirmation.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (v.getId() == R.id.title_left_image) {
            onBackPressed();
        } else if (v.getId() == R.id.title_right_text) {
            onCommitClick();
        } else if (!mHelper.onClick(v)) {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // With any input present, a full-screen popup asks before leaving. Tapping the backdrop or
        // the negative button closes it, and the positive button closes it and finishes.
        if (!mHelper.isInputEmpty()) {
            new XLPopup.Builder(this, mTitleRightView)
                    .setLayout(R.layout.oa_layout_approve_flowsetting_pop)
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View popView, PopupWindow popupWindow) {
                            TextView contentView = popView.findViewById(R.id.tv_oaApprove_settingContent);
                            contentView.setText("有日志未提交，是否离开当前页面？");
                            View.OnClickListener clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v == popView || v.getId() == R.id.android_alert_negative_btn) {
                                        popupWindow.dismiss();
                                    } else if (v.getId() == R.id.android_alert_positive_btn) {
                                        popupWindow.dismiss();
                                        finish();
                                    }
                                }
                            };
                            popView.setOnClickListener(clickListener);
                            // The content area's clicks match no branch, so taps inside the dialog
                            // are absorbed and do not reach the backdrop, which would dismiss it.
                            popView.findViewById(R.id.ll_content).setOnClickListener(clickListener);
                            popView.findViewById(R.id.android_alert_negative_btn)
                                    .setOnClickListener(clickListener);
                            popView.findViewById(R.id.android_alert_positive_btn)
                                    .setOnClickListener(clickListener);
                        }
                    })
                    .build()
                    .showFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the attachment list, whose picker gets the current selection and a limit of 9, and
     * the receiver list, capped at MAX_LOG_SENDS and set editable only in create mode.
     */
    protected void initAttach() {
        XLRecyclerView attachRv = bindView(R.id.xlRv_oaLogEdit_attachList);

        mAttachListHelper = new ApplyAttachListHelper(attachRv);
        mAttachListHelper.setIListener(new ApplyAttachListHelper.IListener() {
            @Override
            public void onAddClick() {
                ArrayList<M_Resource> selectedList = mAttachListHelper.getData();
                ApplyResourceSelectActivity.start(LogEditActivity.this,
                        false, selectedList, 9, RC_SELECT_RESOURCE);
            }
        });

        mFlowSends = bindView(R.id.afnv_oaLogEdit_sends);
        if (mCreateMode) {
            mFlowSends.setModeEdit(true);
        }
        mFlowSends.setModeFlowed(false);
        mFlowSends.setActionListener(this);
        mFlowSends.setMaxItem(MAX_LOG_SENDS);
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying after a load error repeats the same create-mode or edit-mode load.
        bindDatas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RC_SELECT_SENDS) {
            List<ApproveFlowNodesView.IMode> modeList
                    = ApproveSelectPersonActivity.getMultiSelectResult(data, mFlowSends.get());
            mFlowSends.clear();
            mFlowSends.add(modeList);
        } else if (requestCode == RC_SELECT_RESOURCE) {
            // A missing list becomes empty; an oversize file only triggers the warning here and
            // stays in the list until commit rejects it.
            List resultList = CommonUtil.nonNullList((List) data.getSerializableExtra("PARAM_RESOURCE_LIST"));
            mAttachListHelper.setData(resultList);
            checkAttachLimit();
        } else if (requestCode == REQ_UPLOAD_RES) {
            // Uploads have finished, so submission continues with the returned list, which
            // replaces the one built in onCommitClick.
            ArrayList<M_Resource> originList = (ArrayList<M_Resource>) SimpleUploadActivity.getFirstList(data);
            uploadUserInput(originList);
        }
    }

    /**
     * Collects the node ids in display order, returning an empty list when there are no nodes.
     */
    @NonNull
    protected ArrayList<String> getModeIds(ApproveFlowNodesView flowView) {
        ArrayList<ApproveFlowNodesView.IMode> iModes = flowView.get();
        ArrayList<String> objectIds = new ArrayList<>(iModes.size());
        for (ApproveFlowNodesView.IMode iMode : iModes) {
            objectIds.add(iMode.getModeId());
        }
        return objectIds;
    }

    @Override
    public void onAddClick(ApproveFlowNodesView view) {
        // Opens the person picker with the current receivers preselected; the result arrives as
        // RC_SELECT_SENDS.
        ApproveSelectPersonActivity.startFromLogEdit(this, getModeIds(view), RC_SELECT_SENDS);
    }

    /**
     * Stops at the first oversize file with a single message. For example, a size of 12,000,000
     * exceeds 10,485,760 and returns false, while an empty list returns true.
     */
    private boolean checkAttachLimit() {
        List<M_Resource> resAll = mAttachListHelper.getData();
        if (!CommonUtil.isEmpty(resAll)) {
            for (M_Resource resource : resAll) {
                if (ConvertUtil.toLong(resource.getFileSize()) > MAX_FILESIZE_ATTACH) {
                    ToastUtil.xToast("单个附件最大10M");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Order is helper validation, attachment size, then either the upload screen or direct
     * submission; any failure returns without sending anything.
     */
    private void onCommitClick() {
        if (!mHelper.checkCommitInput()) {
            return;
        }
        if (!checkAttachLimit()) {
            return;
        }

        SoftKeyboardUtil.hideSoftKeyboard(this);
        ArrayList<M_Resource> originResList = getCommitFiles();
        // If any attachment is not uploaded yet, the upload screen takes over and submission
        // resumes in onActivityResult under REQ_UPLOAD_RES.
        if (!ResourceUtils.isAllResUpload(originResList)) {
            SimpleUploadActivity.from(this)
                    .firstList(originResList)
                    .requestCode(REQ_UPLOAD_RES)
                    .go();
            return;
        }
        uploadUserInput(originResList);
    }

    private ArrayList<M_Resource> getCommitFiles() {
        return mAttachListHelper.getData();
    }

    private List<String> getSendUids() {
        return getModeIds(mFlowSends);
    }

    /**
     * Returns null instead of an empty string when there are no receivers.
     */
    private String apiGetSendUids() {
        List<String> uids = getSendUids();
        if (CommonUtil.isEmpty(uids)) {
            return null;
        }
        return CommonUtil.stringListToString(uids);
    }

    /**
     * Create sends dates and receivers; update sends neither, which matches dates being locked and
     * receivers not editable in edit mode.
     */
    private void uploadUserInput(List<M_Resource> resourceList) {
        displayLoadingDlg("提交中...");

        (mCreateMode
                ? Api.ready.createLog(
                        ResourceUtils.toJsonForApiReq(resourceList),
                        mHelper.apiGetBeginDate(),
                        mHelper.apiGetEndDate(),
                        mType,
                        apiGetSendUids(),
                        mHelper.apiGetTravelPerson(),
                        mHelper.apiGetTravelRoute(),
                        mHelper.apiGetWorkDone(),
                        mHelper.apiGetWorkPlan(),
                        mHelper.apiGetWorkRisk(),
                        mHelper.apiGetWorkSumary())
                : Api.ready.updateLog(
                        mLogId,
                        ResourceUtils.toJsonForApiReq(resourceList),
                        mType,
                        mHelper.apiGetTravelPerson(),
                        mHelper.apiGetTravelRoute(),
                        mHelper.apiGetWorkDone(),
                        mHelper.apiGetWorkPlan(),
                        mHelper.apiGetWorkRisk(),
                        mHelper.apiGetWorkSumary()))
                .requestV2(this, new ReqCallBackV2<RE_CreateLog>() {
                    @Override
                    public void onReqFailed(String errMsg, String code) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errMsg, "提交失败");
                    }

                    @Override
                    public void onReqSuccess(RE_CreateLog response) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("提交日志成功");
                        // Opened from elsewhere, the new or updated log is shown in the detail
                        // screen; RESULT_OK lets a startForEdit caller refresh.
                        if (!mFromLogDetail) {
                            LogDetailActivity.start(LogEditActivity.this,
                                    response.wrapper, mType, false);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Only the text colour changes, white for active and grey for inactive; clickability is not
     * affected.
     */
    private void activeCommitBtn(boolean active) {
        mTitleRightView.setTextColor(active
                ? getResources().getColor(R.color.white)
                : getResources().getColor(R.color.colorCCCCCC));
    }
}
