/*
 * Lets a user edit a ThingFilterHelper passed in through the Intent and returns it as the result:
 * time period type and date, comment status, and subject, grade, textbook, area and school
 * drop-downs. The filter object is the shared state: spinner picks and picker dates write into it,
 * and UI refreshes read back from it. Menu lists come from a ThingFilterDataHelper built in
 * initParams with this activity as its listener, so loads end in onDataUpdate or onError, which
 * relabel one spinner and rerun updateUI. Which sections show depends on the from type, the filter
 * type, the login role and whether area or school data exist.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.spinner.SpinnerRemoterAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.util.ThingFilterDataHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;
import net.fenrezo.app.schoolmanage.util.pickTime.PickTimeHelper;

/**
 * Implements the radio-group listener for comment status and the data helper's listener for load
 * results; launch it through the static start methods so the filter and type extras are set.
 */
public class ThingFilterV2Activity extends XLBaseActivity implements RadioGroup.OnCheckedChangeListener,
        ThingFilterDataHelper.DataUpdateListener {

    /**
     * Extra key for the Serializable filter; initParams reads it back and dereferences it at once,
     * so callers must always supply it.
     */
    public static final String FILTER_HELPER = "FILTER_HELPER";
    public static final String PARAM_FROM_TYPE = "PARAM_FROM_TYPE";
    private static final String PARAM_FILTER_TYPE = "PARAM_FILTER_TYPE";
    private static final String TEACH_PLAN_AND_SHOW_BOOK = "TEACH_PLAN_AND_SHOW_BOOK";
    //默认时间类型位置（月）
    private static final int DEFAULT_KEY_POSITION = 2;
    /**
     * Month-day semester boundaries handed to isOverThreeSemester, which decides whether a picked
     * date lies beyond the three-semester window.
     */
    private static final String DEFAULT_FIRST_SEMESTER = "02-01";
    private static final String DEFAULT_SECOND_SEMESTER = "08-01";
    /**
     * Earliest selectable year, month and day; the month is 1-based here, so showTimePickView
     * subtracts one before giving it to Calendar, whose months start at 0.
     */
    private static final int DEFAULT_START_YEAR = 2019;
    private static final int DEFAULT_START_MONTH = 8;
    private static final int DEFAULT_START_DAY = 1;

    /**
     * Views are looked up by id in initViews rather than through ButterKnife annotations, so they
     * stay null until initViews runs.
     */
    XLActionbarLayout mActionBarFilter;
    TextView mTvResetFilter;
    private TextView mTvTimePeriodType;
    private TextView mTvTimePeriodDate;
    RadioGroup mRgCommentStatus;
    /**
     * The five spinners share mSpinnerRemoterListener and are told apart by reference comparison
     * in every dispatch method.
     */
    XLSpinnerTextView mTvFilterSubject;
    XLSpinnerTextView mTvFilterGrade;
    XLSpinnerTextView mTvFilterBook;
    XLSpinnerTextView mTvFilterArea;
    XLSpinnerTextView mTvFilterSchool;
    FrameLayout mFlFilterAreaContainer;
    FrameLayout mFlFilterSchoolContainer;
    FrameLayout mFlFilterBookContainer;
    FrameLayout mFlFilterGradeContainer;
    //tab
    TextView mTvTabCommentStatus;

    /**
     * Loads and caches the menu lists; it holds the same filter instance as this activity, so
     * selections written to mFilter are what its requests use.
     */
    private ThingFilterDataHelper mDataHelper;
    private ThingFilterHelper mFilter;
    /**
     * Period-type drop-down; Reset moves its selection back to DEFAULT_KEY_POSITION.
     */
    private PopWindowTextHelper mPopWindowTextHelper;
    /**
     * From type selects the blackBroad rules (3) or teachPlan rules (anything else); filter type
     * selects the case within them. Both default to 1 when the extra is absent.
     */
    private int mFromType;
    private int mFilterType;
    /**
     * Rebuilt whenever the period type changes, because the picker's field set (year-month or full
     * date) is fixed at construction.
     */
    private TimePickerView mTimePickerView;
    /**
     * Week picker built once in initPeriodType; its min and max bounds are set just before each
     * show.
     */
    private PickTimeHelper mWeekPickTimeHelper;
    /**
     * Last chosen date; pickers open on it and a period-type change recomputes the filter times
     * from it, e.g. switching from month to week takes the week containing this same day.
     */
    private Date mBeforeChoiceDate = new Date();//之前选择的时间

    /**
     * Fragment launcher that also sets TEACH_PLAN_AND_SHOW_BOOK; the result comes back to that
     * fragment's onActivityResult with requestCode.
     */
    public static void startTeachPlanTeacherStatistic(Fragment ctx, ThingFilterHelper filterHelper, int fromType, int filterType, int requestCode) {
        Intent intent = new Intent(ctx.getContext(), ThingFilterV2Activity.class);
        intent.putExtra(FILTER_HELPER, filterHelper);
        intent.putExtra(PARAM_FROM_TYPE, fromType);
        intent.putExtra(PARAM_FILTER_TYPE, filterType);
        intent.putExtra(TEACH_PLAN_AND_SHOW_BOOK, true);
        ctx.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the fragment variant, launched from an activity.
     */
    public static void startThinks(Activity ctx, ThingFilterHelper filterHelper, int fromType, int filterType, int requestCode) {
        Intent intent = new Intent(ctx, ThingFilterV2Activity.class);
        intent.putExtra(FILTER_HELPER, filterHelper);
        intent.putExtra(PARAM_FROM_TYPE, fromType);
        intent.putExtra(PARAM_FILTER_TYPE, filterType);
        ctx.startActivityForResult(intent, requestCode);
    }

    //fragment select
    public static void startThinks(Fragment ctx, ThingFilterHelper filterHelper, int fromType, int filterType, int requestCode) {
        Intent intent = new Intent(ctx.getContext(), ThingFilterV2Activity.class);
        intent.putExtra(FILTER_HELPER, filterHelper);
        intent.putExtra(PARAM_FROM_TYPE, fromType);
        intent.putExtra(PARAM_FILTER_TYPE, filterType);
        ctx.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only inflates and binds here; view lookup and data loading happen in initViews and
        // bindDatas, driven by the base class.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thing_filter);
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        // Precondition: the caller passed FILTER_HELPER; with no extra the next lines would fail
        // on null.
        mFilter = (ThingFilterHelper) getIntent().getSerializableExtra(FILTER_HELPER);
        // The county-level area override runs on every entry and again in Reset, so such users
        // never keep another area code.
        if (LoginManager.getInstance().isEducation() && !LoginManager.getInstance().isEducationOfCityProvince()) {
            //区县教育局时,让筛选区域固定成区县的区域
            mFilter.setAreaCode(LoginManager.getInstance().getUser().getAreaCode());
        }

        mFromType = getIntent().getIntExtra(PARAM_FROM_TYPE, 1);
        // The data helper receives the same filter object, so later edits to mFilter are seen by
        // its requests without passing them again.
        mDataHelper = new ThingFilterDataHelper(mFromType, this, mFilter);
        mFilterType = getIntent().getIntExtra(PARAM_FILTER_TYPE, 1);
    }

    @Override
    protected void initViews() {
        // Hides the range row and shows the period row of the shared layout.
        bindView(R.id.rl_time_range).setVisibility(View.GONE);
        bindView(R.id.rl_time_period).setVisibility(View.VISIBLE);

        mActionBarFilter = (XLActionbarLayout) bindView(R.id.action_bar_filter);
        // bindViewWithClick routes clicks to onClick; the period date view has no branch of its
        // own there and falls into the else that opens a picker.
        mTvResetFilter = (TextView) bindViewWithClick(R.id.tv_reset_filter);
        mTvTimePeriodType = (TextView) bindView(R.id.tv_filter_period_type);
        mTvTimePeriodDate = (TextView) bindViewWithClick(R.id.tv_filter_period_date);
        mRgCommentStatus = (RadioGroup) bindView(R.id.rg_filter_comment_status_container);
        mTvTabCommentStatus = (TextView) bindView(R.id.tv_tab_comment_status);
        mTvFilterSubject = (XLSpinnerTextView) bindView(R.id.tv_filter_subject);
        mTvFilterGrade = (XLSpinnerTextView) bindView(R.id.tv_filter_grade);
        mTvFilterBook = (XLSpinnerTextView) bindView(R.id.tv_filter_book);
        mTvFilterArea = (XLSpinnerTextView) bindView(R.id.tv_filter_area);
        mTvFilterSchool = (XLSpinnerTextView) bindView(R.id.tv_filter_school);
        mFlFilterAreaContainer = (FrameLayout) bindView(R.id.fl_filter_area_container);
        mFlFilterSchoolContainer = (FrameLayout) bindView(R.id.fl_filter_school_container);
        mFlFilterBookContainer = (FrameLayout) bindView(R.id.fl_filter_book_container);
        mFlFilterGradeContainer = (FrameLayout) bindView(R.id.fl_filter_grade_container);

        // Listeners are attached before updateUI, so the check() calls there go through
        // onCheckedChanged, which writes back the same status code.
        mRgCommentStatus.setOnCheckedChangeListener(this);
        mTvFilterSubject.setSpinnerInterface(mSpinnerRemoterListener);
        mTvFilterGrade.setSpinnerInterface(mSpinnerRemoterListener);
        mTvFilterBook.setSpinnerInterface(mSpinnerRemoterListener);
        mTvFilterArea.setSpinnerInterface(mSpinnerRemoterListener);
        mTvFilterSchool.setSpinnerInterface(mSpinnerRemoterListener);

        UIUtils.trySetRippleBg(mTvResetFilter, mTvTimePeriodType, mTvTimePeriodDate);

        // Order matters: initPeriodType reads mFilter's period type and creates mTimePickerView,
        // which showTimePickView later needs.
        initPeriodType();
        updateUI(false);
    }

    private void initPeriodType() {
        // Keys "1", "2", "3" are the period-type codes tested in initPeriodShow, initPeriodTime
        // and initTimeFilterType; any other code falls into the month branches there.
        List<KeyValuePair> ones = new ArrayList<>(3);
        ones.add(new KeyValuePair("1", "日"));
        ones.add(new KeyValuePair("2", "周"));
        ones.add(new KeyValuePair("3", "月"));

        // If the filter's type matches no key, position 2 stays selected and the label keeps
        // whatever text the layout gave it.
        int defaultPos = DEFAULT_KEY_POSITION;
        //选择的时间类型
        for (int i = 0; i < ones.size(); i++) {
            if (TextUtils.equals(ones.get(i).getKey(), mFilter.getPeriodType())) {
                mTvTimePeriodType.setText(ones.get(i).getValue());
                defaultPos = i;
                break;
            }
        }
        // The popup reports picks through onMenuClick; selectPosition marks the matched type in
        // the menu.
        mPopWindowTextHelper = new PopWindowTextHelper
                .Builder(mTvTimePeriodType, ones, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                // Re-picking the current type returns early, so stored dates are not recomputed.
                if (CommonUtil.equals(key, mFilter.getPeriodType())) {
                    return;
                }
                mFilter.setPeriodType(key);
                // The picker is rebuilt first so its fields fit the new type, then times are
                // recomputed from the remembered date; e.g. day to month turns a mid-month day
                // into the 1st of that month.
                initTimeFilterType();
                initPeriodTime(mBeforeChoiceDate.getTime());
            }
        })
                .selectPosition(defaultPos)
                .build();
        mPopWindowTextHelper.go();
        // Displays the stored period without altering filter times.
        initPeriodShow();

        /*
         * 确定pickerView弹窗样式，只需实例化一次
         * **/
        mWeekPickTimeHelper = new PickTimeHelper(this, new PickTimeHelper.ITimePickListener() {
            @Override
            public void onWeekOrSemesterSelect(PickTimeDTO dto) {
                // A week beyond the three-semester window only toasts; the filter keeps its
                // previous dates.
                if (mFilter.isOverThreeSemester(DEFAULT_FIRST_SEMESTER, DEFAULT_SECOND_SEMESTER, dto.startDateMs)) {
                    ToastUtil.xToast("只能查询三个学期内的数据");
                    return;
                }
                mBeforeChoiceDate = new Date(dto.startDateMs);
                initPeriodTime(dto.startDateMs);
                updateUI(false);
            }
        });
    }


    private void initPeriodShow() {
        // Resets the remembered date to the filter's start so pickers open there.
        mBeforeChoiceDate = new Date(mFilter.getStartTime());
        initTimeFilterType();

        switch (mFilter.getPeriodType()) {
            case "1":
                mTvTimePeriodDate.setText(DateTimeUtil.toYYYYMMdd(mFilter.getStartTime()));
                break;
            case "2":
                // The week label shows start and end separated by a grey word via HTML; end comes
                // from the filter as stored.
                String weekPeriod = String.format("%s  <font color='#757575'>至</font>  %s",
                        DateTimeUtil.toYYYYMMdd(mFilter.getStartTime()),
                        DateTimeUtil.toYYYYMMdd(mFilter.getEndTime()));

                mTvTimePeriodDate.setText(HtmlUtil.fromHtml(weekPeriod));
                break;
            default:
                mTvTimePeriodDate.setText(DateTimeUtil.toYYYYMM(mFilter.getStartTime()));
        }
    }

    private void initTimeFilterType() {
        // Only month mode ("3") gets a year-month picker; day and any other code get full dates.
        // Week mode shows mWeekPickTimeHelper instead.
        if (TextUtils.equals("3", mFilter.getPeriodType())) {
            mTimePickerView = new TimePickerView(ThingFilterV2Activity.this, TimePickerView.Type.YEAR_MONTH);
        } else {
            mTimePickerView = new TimePickerView(ThingFilterV2Activity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelable(true);
    }

    /**
     * Writes filter times for a chosen instant and updates the label. Day: start is the instant
     * itself. Week: start is the week's first day and end its last day, capped at yesterday.
     * Month: start is the first day of that month.
     */
    private void initPeriodTime(long time) {
        switch (mFilter.getPeriodType()) {
            case "1":
                mFilter.setStartTime(time);
                mTvTimePeriodDate.setText(DateTimeUtil.toYYYYMMdd(time));
                break;
            case "2":
                mFilter.setStartTime(DateTimeUtil.getFirstDayOfWeek(time).getTime());
                long last = DateTimeUtil.getLastDayOfWeek(time).getTime();
                long now = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();
                // For the week that contains today, the end becomes yesterday rather than a future
                // day.
                last = last > now ? now : last;
                mFilter.setEndTime(last);

                String weekPeriod = String.format("%s  <font color='#757575'>至</font>  %s",
                        DateTimeUtil.toYYYYMMdd(mFilter.getStartTime()),
                        DateTimeUtil.toYYYYMMdd(mFilter.getEndTime()));
                mTvTimePeriodDate.setText(HtmlUtil.fromHtml(weekPeriod));
                break;
            default:
                mFilter.setStartTime(DateTimeUtil.getFirstDayOfMonth(new Date(time)).getTime());
                mTvTimePeriodDate.setText(DateTimeUtil.toYYYYMM(time));
                break;
        }
    }


    /**
     * One adapter serves all five spinners; each callback dispatches by comparing the spinner to
     * the fields.
     */
    private SpinnerRemoterAdapter mSpinnerRemoterListener = new SpinnerRemoterAdapter() {
        @Override
        public void getRemoteData(XLSpinnerAbstract spinner, XLSpinnerTextView.State currentState) {
            // No new request while this spinner is already loading, so repeated taps do not stack
            // requests.
            if (currentState != XLSpinnerTextView.State.LOADING) {
                //already set loading ui
                loadFilterDate((XLSpinnerTextView) spinner);
            }
        }

        @Override
        public void menuSelected(XLSpinnerAbstract spinner, String key, String value) {
            changeFilterData((View) spinner, key, value);
        }

        @Override
        public boolean onViewClick(XLSpinnerAbstract spinner) {
            //如果错误就弹出错误并且拦截点击事件
            return !toastError((View) spinner);
        }
    };

    /**
     * Returns true when a message was shown.
     */
    private boolean toastError(View spinner) {
        String errorMsg = getErrorMsg(spinner);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.toastBottom(this, errorMsg);
            return true;
        }
        return false;
    }

    /**
     * Book requires subject and grade first; school requires an area only while the area filter is
     * shown, so users without area data can still open schools. An empty string means no error.
     */
    private String getErrorMsg(View spinner) {
        if (spinner == mTvFilterBook) {
            if (TextUtils.isEmpty(mFilter.getSubjectId())) {
                return "请选择学科";
            }

            if (TextUtils.isEmpty(mFilter.getGradeId())) {
                return "请选择年级";
            }
        } else if (spinner == mTvFilterSchool) {
            if (TextUtils.isEmpty(mFilter.getAreaCode()) && isShowFilterArea()) {
                return "请选择地区";
            }
        }
        return "";
    }

    /**
     * A cached list is shown at once; otherwise the spinner enters loading state and a request is
     * made, with the outcome arriving through the listener methods.
     */
    private void loadFilterDate(XLSpinnerTextView spinner) {
        //有就显示，不在加载
        List<KeyValuePair> pair = getMenuPair(spinner);
        if (CommonUtil.isEmpty(pair)) {
            spinner.loading();
            requestData(spinner);
        } else {
            spinner.showMenu(pair);
        }
    }

    /**
     * The subject and grade spinners both trigger the same request.
     */
    private void requestData(XLSpinnerTextView spinner) {
        if (spinner == mTvFilterBook) {
            mDataHelper.reqestBook();
        } else if (spinner == mTvFilterSubject) {
            mDataHelper.requestSubjectAndGrade();
        } else if (spinner == mTvFilterSchool) {
            mDataHelper.requestSchool();
        } else if (spinner == mTvFilterArea) {
            mDataHelper.requestArea();
        } else if (spinner == mTvFilterGrade) {
            mDataHelper.requestSubjectAndGrade();
        }
    }

    @Nullable
    private List<KeyValuePair> getMenuPair(View spinner) {
        List<KeyValuePair> pair = null;

        if (spinner == mTvFilterBook) {
            //教材
            pair = ThingFilterDataHelper.dtoToPair(mDataHelper.getBooks());
        } else if (spinner == mTvFilterSubject) {
            //学科
            pair = ThingFilterDataHelper.dtoToPair(mDataHelper.getSubjects());
        } else if (spinner == mTvFilterSchool) {
            //学校
            pair = ThingFilterDataHelper.dtoToPair(mDataHelper.getSchools());
        } else if (spinner == mTvFilterArea) {
            //地区
            pair = ThingFilterDataHelper.dtoToPair(mDataHelper.getAreas());
        } else if (spinner == mTvFilterGrade) {
            //年级
            pair = ThingFilterDataHelper.dtoToPair(mDataHelper.getGrades());
        }

        return pair;
    }

    /**
     * Writes a menu pick into the filter and clears dependents: subject or grade change empties
     * the book id and book spinner, area change empties the school id and school spinner; the data
     * helper is then told which field changed.
     */
    public void changeFilterData(View spinner, String key, String value) {
        if (spinner == mTvFilterBook) {
            mFilter.setBookId(key);
            mDataHelper.changeBook();
        } else if (spinner == mTvFilterSubject) {
            mFilter.setSubjectId(key);
            mFilter.setSubjectName(value);
            mFilter.setBookId("");
            //学科变化，教材需要重置
            mTvFilterBook.clear();
            mDataHelper.changeSubject();
        } else if (spinner == mTvFilterSchool) {
            //选择学校
            mFilter.setSchoolId(key);
            mDataHelper.changeSchool();
        } else if (spinner == mTvFilterArea) {
            //选择区域，需要重置学校
            mFilter.setAreaCode(key);
            mFilter.setSchoolId("");

            mDataHelper.changeArea();
            mTvFilterSchool.clear();
        } else if (spinner == mTvFilterGrade) {
            //年级变化，教材需要重置
            mFilter.setGradeId(key);
            mFilter.setGradeName(value);
            mFilter.setBookId("");
            mTvFilterBook.clear();
            mDataHelper.changeGrade();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // All maps to "", commented to "1", any other id to "0"; updateUI maps the same codes back
        // to buttons.
        if (checkedId == R.id.rb_filter_comment_all) {
            mFilter.setCommentStatus("");
        } else if (checkedId == R.id.rb_filter_commented) {
            mFilter.setCommentStatus("1");
        } else {
            mFilter.setCommentStatus("0");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            // The filter builds the result Intent itself; the caller reads the choices from
            // onActivityResult.
            Intent intent = mFilter.getIntent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.title_left_image) {
            // Leaves without setResult, so the caller gets the default cancelled result.
            finish();
        } else if (mTvResetFilter == v) {
            mFilter.resetAll(true);
            if (LoginManager.getInstance().isEducation() && !LoginManager.getInstance().isEducationOfCityProvince()) {
                //区县教育局时,让筛选区域固定成区县的区域
                mFilter.setAreaCode(LoginManager.getInstance().getUser().getAreaCode());
            }
            // Order: clear the filter, reapply the fixed area, return label and menu to month,
            // reshow dates from the reset filter, apply auth limits, then updateUI(true) relabels
            // every spinner from the filter.
            mTvTimePeriodType.setText("月");
            mPopWindowTextHelper.setDefaultSelectIndex(DEFAULT_KEY_POSITION);
            initPeriodShow();
            mFilter.resetGradeAndSubjectByAuthLimit();
            updateUI(true);
        } else {
            // Any other clicked view, which here is the period date text, opens the picker for the
            // current type.
            showTimePickView();
        }
    }

    private void showTimePickView() {
        // Week mode: the helper is bounded from the DEFAULT_START_* date to yesterday;
        // Calendar.getInstance keeps today's time of day, only the date fields change.
        if (CommonUtil.equals(mFilter.getPeriodType(), "2")) {
            //默认最小可选时间为2019年8月1日
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, DEFAULT_START_YEAR);
            calendar.set(Calendar.MONTH, DEFAULT_START_MONTH - 1);
            calendar.set(Calendar.DAY_OF_MONTH, DEFAULT_START_DAY);
            // Bounds are fields of the helper and are assigned before showPick reads them.
            mWeekPickTimeHelper.mStartTime = calendar.getTimeInMillis();
            mWeekPickTimeHelper.mEndTime = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();

            // Opens on the first day of the week containing the remembered date.
            mWeekPickTimeHelper.showPick(
                    2,
                    DateTimeUtil.getFirstDayOfWeek(mBeforeChoiceDate.getTime()),
                    null);
        } else {
            // 使用弹出选择框
            Calendar calendar = Calendar.getInstance();
            // Calendar months start at 0, whereas setRange receives DEFAULT_START_MONTH 1-based;
            // the branches below rely on that offset.
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Each branch makes the last date passed to setRange yesterday: on the year's first
            // day it is December of last year; on another month's first day the 0-based
            // currentMonth already names the previous month, e.g. 4 ends at month 4 and its last
            // day; otherwise currentMonth + 1 is this month and currentDay - 1 yesterday, e.g. the
            // 15th ends on the 14th.
            Date calendarDate = DateTimeUtil.getFirstDayOfYear(new Date());
            if (DateTimeUtil.isSameDay(calendarDate.getTime(), System.currentTimeMillis())) {
                mTimePickerView.setRange(DEFAULT_START_YEAR, currentYear - 1, DEFAULT_START_MONTH,
                        12, 1, DateTimeUtil.getMonthLastDay(currentYear - 1, 12));
            } else {
                calendarDate = DateTimeUtil.getFirstDayOfMonth(new Date());
                if (DateTimeUtil.isSameDay(calendarDate.getTime(), System.currentTimeMillis())) {
                    mTimePickerView.setRange(DEFAULT_START_YEAR, currentYear, DEFAULT_START_MONTH,
                            currentMonth, 1, DateTimeUtil.getMonthLastDay(currentYear, currentMonth));
                } else {
                    mTimePickerView.setRange(DEFAULT_START_YEAR, currentYear, DEFAULT_START_MONTH,
                            currentMonth + 1, 1, currentDay - 1);
                }
            }
            // Opens on the remembered date.
            mTimePickerView.setTime(mBeforeChoiceDate);
            /***
             * 监听确定选择按钮
             */
            mTimePickerView.show();
            mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // Same three-semester check as the week picker; a rejected date leaves the
                    // filter unchanged.
                    if (mFilter.isOverThreeSemester(DEFAULT_FIRST_SEMESTER,
                            DEFAULT_SECOND_SEMESTER, date.getTime())) {
                        ToastUtil.xToast("只能查询三个学期内的数据");
                        return;
                    }
                    // Remember the date, recompute filter times, and refresh without relabelling
                    // spinners.
                    mBeforeChoiceDate = date;
                    initPeriodTime(date.getTime());
                    updateUI(false);
                }
            });
        }
    }


    @Override
    public void onDataUpdate(int filterType) {
        updateFilterUI(filterType);
    }

    /**
     * Codes: 1 school, 2 book, 3 area, 4 grade, 5 subject; each ends that spinner's loading state
     * and relabels it from the filter's id. Other codes only refresh visibility.
     */
    private void updateFilterUI(int filterType) {
        switch (filterType) {
            case 1:
                mTvFilterSchool.success();
                mTvFilterSchool.setKeyAndValue(mFilter.getSchoolId(), mDataHelper.getSchoolNameById(mFilter.getSchoolId()));
                //区域没有选，设置一个全部
                if (TextUtils.isEmpty(mFilter.getAreaCode())) {
                    mTvFilterSchool.setKeyAndValue("", "全部");
                } else {
                    //没有学校数据时显示提示
                    filterEmptyShow("暂无学校数据", mDataHelper.haveSchool(), mTvFilterSchool);
                }
                break;
            case 2:
                mTvFilterBook.success();
                mTvFilterBook.setKeyAndValue(mFilter.getBookId(), mDataHelper.getBookNameById(mFilter.getBookId()));
                break;
            case 3:
                mTvFilterArea.success();
                mTvFilterArea.setKeyAndValue(mFilter.getAreaCode(), mDataHelper.getAreaNameById(mFilter.getAreaCode()));
                break;
            case 4:
                mTvFilterGrade.success();
                mTvFilterGrade.setKeyAndValue(mFilter.getGradeId(), mDataHelper.getGradeNameByIdFilter(mFilter.getGradeId()));
                break;
            case 5:
                mTvFilterSubject.success();
                mTvFilterSubject.setKeyAndValue(mFilter.getSubjectId(), mDataHelper.getSubjectNameByIdFilter(mFilter.getSubjectId()));
                break;
            default:
                //nothing
                break;
        }

        //不重置各选项的显示值
        updateUI(false);
    }

    @Override
    public void onError(int type, String msg) {
        // Errors end the loading state through the same path as success, then toast a non-empty
        // message.
        updateFilterUI(type);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.xToast(msg);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Starts the initial loads; their results arrive through onDataUpdate and onError.
        mDataHelper.obtainData();
    }

    /**
     * Area section depends only on whether area data exist; getErrorMsg uses the same test for
     * schools.
     */
    private boolean isShowFilterArea() {

        return mDataHelper.haveArea();
    }


    /**
     * School section shows when either the area or the school list has data.
     */
    private boolean isShowFilterSchool() {
        return mDataHelper.haveArea() || mDataHelper.haveSchool();
    }

    /**
     * show false turns the spinner into a plain label, using the text as both value and empty
     * string and removing the arrow; show true must restore the arrow explicitly, since the false
     * branch removed it.
     */
    public void filterEmptyShow(String showContent, boolean show, XLSpinnerTextView view) {
        if (!show) {
            //设置数据为null,展示个一个数据为空，但是现实在界面上是文字，所以需要处理
            view.setEmptyString(showContent);
            view.setCurrentValue(showContent);
            view.defaultTextRule();
            view.setArrowDrawable(null);
        } else {
            view.setArrowDrawable(getResources().getDrawable(R.mipmap.icon_arrow_down_black));
        }
    }

    /**
     * reset true also relabels all five spinners from the filter, as after Reset; false keeps the
     * labels they already show.
     */
    private void updateUI(boolean reset) {

        switch (mFilter.getCommentStatus()) {
            case "":
                mRgCommentStatus.check(R.id.rb_filter_comment_all);
                break;
            case "1":
                mRgCommentStatus.check(R.id.rb_filter_commented);
                break;
            case "0":
                mRgCommentStatus.check(R.id.rb_filter_un_comment);
                break;
            default:
                break;
        }


        // Data-driven visibility is applied first; showFilterByType only ever hides, so its GONE
        // wins. Reversing the order would reshow sections the type rules hide.
        mFlFilterAreaContainer.setVisibility(isShowFilterArea() ? View.VISIBLE : View.GONE);
        mFlFilterSchoolContainer.setVisibility(isShowFilterSchool() ? View.VISIBLE : View.GONE);
        showFilterByType();
        if (reset) {
            mTvFilterArea.setKeyAndValue(mFilter.getAreaCode(), mDataHelper.getAreaNameById(mFilter.getAreaCode()));
            mTvFilterBook.setKeyAndValue(mFilter.getBookId(), mDataHelper.getBookNameById(mFilter.getBookId()));
            mTvFilterGrade.setKeyAndValue(mFilter.getGradeId(), mDataHelper.getGradeNameByIdFilter(mFilter.getGradeId()));
            mTvFilterSchool.setKeyAndValue(mFilter.getSchoolId(), mDataHelper.getSchoolNameById(mFilter.getSchoolId()));
            mTvFilterSubject.setKeyAndValue(mFilter.getSubjectId(), mDataHelper.getSubjectNameByIdFilter(mFilter.getSubjectId()));
        }
    }

    private void showFilterByType() {
        // From type 3 uses blackBroad rules; every other value uses teachPlan.
        if (mFromType == 3) {
            blackBroad();
        } else {
            teachPlan();
        }
    }

    /**
     * Filter type 2 hides area and school; 5 hides those plus comment status and book; 3 and 4
     * hide comment status and book; other types change nothing.
     */
    private void teachPlan() {
        switch (mFilterType) {
            case 2:
                mFlFilterAreaContainer.setVisibility(View.GONE);
                mFlFilterSchoolContainer.setVisibility(View.GONE);
                break;
            case 5:
                mTvTabCommentStatus.setVisibility(View.GONE);
                mRgCommentStatus.setVisibility(View.GONE);
                mFlFilterAreaContainer.setVisibility(View.GONE);
                mFlFilterSchoolContainer.setVisibility(View.GONE);
                mFlFilterBookContainer.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                mTvTabCommentStatus.setVisibility(View.GONE);
                mRgCommentStatus.setVisibility(View.GONE);
                mFlFilterBookContainer.setVisibility(View.GONE);
                break;
            default:
        }
    }

    private void blackBroad() {
        // School-role users never see area or school; others lose them only for filter types 2 and
        // 5. Comment status and book are hidden in every case here.
        if (LoginManager.getInstance().isSchoolRole()) {
            mFlFilterAreaContainer.setVisibility(View.GONE);
            mFlFilterSchoolContainer.setVisibility(View.GONE);
        } else {
            switch (mFilterType) {
                case 2:
                case 5:
                    mFlFilterAreaContainer.setVisibility(View.GONE);
                    mFlFilterSchoolContainer.setVisibility(View.GONE);
                    break;
            }
        }
        mTvTabCommentStatus.setVisibility(View.GONE);
        mRgCommentStatus.setVisibility(View.GONE);
        mFlFilterBookContainer.setVisibility(View.GONE);
    }

}
