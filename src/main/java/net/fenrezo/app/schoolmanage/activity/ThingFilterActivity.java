/*
 * Lets the user edit a filter object that arrives as a Serializable Intent extra and send it back
 * through setResult. The screen has a date range, a comment-status radio group, and spinner menus
 * for subject, grade, book, area and school. A spinner with no cached options shows its loading
 * state and asks mDataHelper to fetch them. The helper reports back through onDataUpdate or
 * onError, which mark that spinner as loaded and redraw everything with updateUI. Each selection
 * is written into mFilter, which the helper also holds. Changing subject or grade clears the
 * chosen book, and changing the area clears the chosen school.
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

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.spinner.SpinnerRemoterAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.util.ThingFilterDataHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;

public class ThingFilterActivity extends XLBaseActivity implements RadioGroup.OnCheckedChangeListener, ThingFilterDataHelper.DataUpdateListener {
    /**
     * Intent extra keys; the two private keys can only be written from inside this class, and
     * initParams reads both with defaults.
     */
    public static final String FILTER_HELPER = "FILTER_HELPER";
    public static final String FROM_TYPE = "FROM_TYPE";
    private static final String SHOW_SCHOOL = "SHOW_SCHOOL";
    private static final String TEACH_PLAN_AND_SHOW_BOOK = "TEACH_PLAN_AND_SHOW_BOOK";

    /**
     * Values for the FROM_TYPE extra, which choose which filter rows are visible; a missing extra
     * is read as FROM_THINKS.
     */
    public static final int FROM_THINKS = 1;
    public static final int FROM_EDUCATION = 2;
    public static final int FROM_BLACKBOARD = 3;

    XLActionbarLayout mActionBarFilter;
    TextView mTvResetFilter;
    TextView mTvFilterEndTime;
    TextView mTvFilterStartTime;
    RadioGroup mRgCommentStatus;
    TextView mTvTabCommentStatus;
    XLSpinnerTextView mTvFilterSubject;
    XLSpinnerTextView mTvFilterGrade;
    XLSpinnerTextView mTvFilterBook;
    XLSpinnerTextView mTvFilterArea;
    XLSpinnerTextView mTvFilterSchool;

    FrameLayout mFlFilterAreaContainer;
    FrameLayout mFlFilterSchoolContainer;
    FrameLayout mFlFilterBookContainer;
    FrameLayout mFlFilterGradeContainer;

    private ThingFilterDataHelper mDataHelper;
    private ThingFilterHelper mFilter;

    private TimePickerView mTimePickerView;
    private int fromType;
    private boolean isShowSchoolFilter;
    private boolean mIsTeachPlanTeacherStatistic;

    /**
     * One listener shared by all five spinners; each callback tells the spinners apart by
     * comparing the view reference with the fields.
     */
    private SpinnerRemoterAdapter mSpinnerRemoterListener = new SpinnerRemoterAdapter() {
        @Override
        public void getRemoteData(XLSpinnerAbstract spinner, XLSpinnerTextView.State dataState) {
            // A spinner that is already loading does not start a second request.
            if (dataState != XLSpinnerTextView.State.LOADING) {
                loadFilterDate((XLSpinnerTextView) spinner);
            }
        }

        @Override
        public void menuSelected(XLSpinnerAbstract spinner, String keyId, String value) {
            changeFilterData((View) spinner, keyId, value);
        }

        @Override
        public boolean onViewClick(XLSpinnerAbstract spinner) {
            // Returns false after showing a toast when a prerequisite selection is missing, and
            // true otherwise.
            return !toastError((View) spinner);
        }
    };

    /**
     * Book needs both subject and grade. Subject is checked first, so when both are empty only the
     * subject message appears. School needs an area only while the area row is shown. An empty
     * string means there is no error.
     */
    private String getErrorMsg(View v) {
        if (v == mTvFilterBook) {
            if (TextUtils.isEmpty(mFilter.getSubjectId())) return "请选择学科";
            if (TextUtils.isEmpty(mFilter.getGradeId())) return "请选择年级";
        } else if (v == mTvFilterSchool) {
            if (isShowFilterArea() && TextUtils.isEmpty(mFilter.getAreaCode())) {
                return "请选择地区";
            }
        }
        return "";

    }

    /**
     * Returns null for any view that is not one of the five spinners; otherwise it converts the
     * helper's cached list for that spinner.
     */
    @Nullable
    private List<KeyValuePair> getMenuPair(View v) {
        List<KeyValuePair> keyPair = null;
        if (v == mTvFilterBook) {
            keyPair = ThingFilterDataHelper.dtoToPair(mDataHelper.getBooks());
        } else if (v == mTvFilterSubject) {
            keyPair = ThingFilterDataHelper.dtoToPair(mDataHelper.getSubjects());
        } else if (v == mTvFilterSchool) {
            keyPair = ThingFilterDataHelper.dtoToPair(mDataHelper.getSchools());
        } else if (v == mTvFilterArea) {
            keyPair = ThingFilterDataHelper.dtoToPair(mDataHelper.getAreas());
        } else if (v == mTvFilterGrade) {
            keyPair = ThingFilterDataHelper.dtoToPair(mDataHelper.getGrades());
        }
        return keyPair;
    }

    /**
     * Both the helper's area data and the caller's SHOW_SCHOOL flag are needed. With the flag
     * false, the area and school rows stay hidden whatever data exists.
     */
    private boolean isShowFilterArea() {
        return mDataHelper.haveArea() && isShowSchoolFilter;
    }

    /**
     * Book is hidden for the education and blackboard entry points and when the
     * TEACH_PLAN_AND_SHOW_BOOK extra is true.
     */
    private boolean isShowFilterBook() {
        return fromType != FROM_EDUCATION && fromType != FROM_BLACKBOARD && !mIsTeachPlanTeacherStatistic;
    }

    private boolean isShowFilterSchool() {
        return (mDataHelper.haveArea() || mDataHelper.haveSchool()) && isShowSchoolFilter;
    }

    /**
     * An empty or null cached list triggers a network fetch. The menu is not opened here; the
     * result arrives later through onDataUpdate, which only marks the spinner as loaded.
     */
    private void loadFilterDate(final XLSpinnerTextView view) {
        List<KeyValuePair> keyPair = getMenuPair(view);

        if (CommonUtil.isEmpty(keyPair)) {
            view.loading();
            requestData(view);
        } else {
            view.showMenu(keyPair);
        }
    }

    private void requestData(XLSpinnerTextView view) {
        // Subject and grade share one request, so opening either one loads both lists.
        if (view == mTvFilterBook) {
            mDataHelper.reqestBook();
        } else if (view == mTvFilterSubject) {
            mDataHelper.requestSubjectAndGrade();
        } else if (view == mTvFilterSchool) {
            mDataHelper.requestSchool();
        } else if (view == mTvFilterArea) {
            mDataHelper.requestArea();
        } else if (view == mTvFilterGrade) {
            mDataHelper.requestSubjectAndGrade();
        }
    }

    /**
     * Any view other than the two date fields returns early, so onClick can route every remaining
     * click here.
     */
    private void showTimePickView(final View view) {
        long time = 0;
        if (view == mTvFilterEndTime) {
            time = mFilter.getEndTime();
        } else if (view == mTvFilterStartTime) {
            time = mFilter.getStartTime();
        } else {
            return;
        }

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added. The selectable range runs from 2012 up to
        // today's date.
        mTimePickerView.setRange(2012, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        mTimePickerView.setTime(new Date(time));
        mTimePickerView.show();
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                // The end time is pushed to 23:59:59 of the chosen day, so records from that whole
                // day still fall inside the range.
                if (view == mTvFilterEndTime) {
                    date.setHours(23);
                    date.setMinutes(59);
                    date.setSeconds(59);

                    // The end must be strictly after the current start. On rejection the filter is
                    // left unchanged and updateUI is skipped, so the label keeps its old date.
                    if (mFilter.getStartTime() >= date.getTime()) {
                        ToastUtil.shortShow(ThingFilterActivity.this, "时间选择不正确");
                        return;
                    }
                    mFilter.setEndTime(date.getTime());
                } else if (view == mTvFilterStartTime) {
                    // The start keeps the picked date with seconds zeroed, and it must be strictly
                    // before the current end. For example, choosing the same day as the end
                    // passes, as long as the picked time is below that day's 23:59:59.
                    date.setSeconds(0);
                    if (mFilter.getEndTime() <= date.getTime()) {
                        ToastUtil.shortShow(ThingFilterActivity.this, "时间选择不正确");
                        return;
                    }
                    mFilter.setStartTime(date.getTime());
                }

                updateUI();
            }
        });
    }

    /**
     * Launches the screen from a Fragment in education mode, which hides the book row. The result
     * is delivered to that Fragment's onActivityResult with the given request code.
     */
    public static void startTeaching(Fragment fragment, ThingFilterHelper filter, boolean isShowSchoolFilter, int request) {
        Intent intent = new Intent(fragment.getContext(), ThingFilterActivity.class);
        intent.putExtra(FILTER_HELPER, filter);
        intent.putExtra(FROM_TYPE, FROM_EDUCATION);
        intent.putExtra(SHOW_SCHOOL, isShowSchoolFilter);
        fragment.startActivityForResult(intent, request);
    }

    /**
     * Same as the Fragment version of startTeaching, but with FROM_THINKS, so the book row can be
     * shown.
     */
    public static void startThinks(Fragment fragment, ThingFilterHelper filter, boolean isShowSchoolFilter, int request) {
        Intent intent = new Intent(fragment.getContext(), ThingFilterActivity.class);
        intent.putExtra(FILTER_HELPER, filter);
        intent.putExtra(FROM_TYPE, FROM_THINKS);
        intent.putExtra(SHOW_SCHOOL, isShowSchoolFilter);
        fragment.startActivityForResult(intent, request);
    }

    /**
     * Returns true only when a message was toasted, meaning the spinner's prerequisites are not
     * met.
     */
    private boolean toastError(View view) {
        String error = getErrorMsg(view);
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.toastBottom(this, error);
            return true;
        }
        return false;
    }

    // 1 学校, 2 教材, 3 地区, 4 年级, 5 学科
    private void updateFilterUI(int errorType) {
        // Each error type marks the matching spinner as loaded, whether the fetch succeeded or
        // failed. Any other value skips this step but still redraws the screen.
        switch (errorType) {
            case 1:
                mTvFilterSchool.success();
                break;
            case 3:
                mTvFilterArea.success();
                break;
            case 2:
                mTvFilterBook.success();
                break;
            case 4:
                mTvFilterGrade.success();
                break;
            case 5:
                mTvFilterSubject.success();
                break;
        }
        updateUI();
    }

    private void updateUI() {
        // Maps the stored status onto the radio buttons: empty means all, "1" means commented, "0"
        // means not commented. Any other value leaves the group's current check untouched. Calling
        // check also fires onCheckedChanged, which writes the same value back.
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
        }

        mTvFilterStartTime.setText(DateTimeUtil.toYYYYMMdd(mFilter.getStartTime()));
        mTvFilterEndTime.setText(DateTimeUtil.toYYYYMMdd(mFilter.getEndTime()));

        // The displayed names are looked up from the helper's cached lists, so they stay empty
        // until the matching data has loaded.
        mTvFilterGrade.setKeyAndValue(mFilter.getGradeId(), mDataHelper.getGradeNameById(mFilter.getGradeId()));
        mTvFilterBook.setKeyAndValue(mFilter.getBookId(), mDataHelper.getBookNameById(mFilter.getBookId()));
        mTvFilterSubject.setKeyAndValue(mFilter.getSubjectId(), mDataHelper.getSubjectNameById(mFilter.getSubjectId()));
        mTvFilterArea.setKeyAndValue(mFilter.getAreaCode(), mDataHelper.getAreaNameById(mFilter.getAreaCode()));
        mTvFilterSchool.setKeyAndValue(mFilter.getSchoolId(), mDataHelper.getSchoolNameById(mFilter.getSchoolId()));

        mFlFilterAreaContainer.setVisibility(isShowFilterArea() ? View.VISIBLE : View.GONE);
        mFlFilterSchoolContainer.setVisibility(isShowFilterSchool() ? View.VISIBLE : View.GONE);
        mFlFilterBookContainer.setVisibility(isShowFilterBook() ? View.VISIBLE : View.GONE);

        // Blackboard mode hides the grade row and the comment-status controls, and nothing here
        // shows them again. This holds because fromType is fixed for the activity's lifetime.
        if (fromType == FROM_BLACKBOARD) {
            mFlFilterGradeContainer.setVisibility(View.GONE);
            mRgCommentStatus.setVisibility(View.GONE);
            mTvTabCommentStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Starts the helper's initial data load, whose completion redraws the screen through the
        // listener callbacks.
        mDataHelper.obtainData();
    }


    @Override
    protected void initParams() {
        // mFilter must be set before initViews runs, because updateUI reads it. Education accounts
        // that are not city- or province-level always have the area forced to the user's own area
        // code.
        mFilter = (ThingFilterHelper) getIntent().getSerializableExtra(FILTER_HELPER);
        if (LoginManager.getInstance().isEducation() && !LoginManager.getInstance().isEducationOfCityProvince()) {
            mFilter.setAreaCode(LoginManager.getInstance().getUser().getAreaCode());
        }
        fromType = getIntent().getIntExtra(FROM_TYPE, FROM_THINKS);
        // The helper receives the same filter instance, so values set on mFilter here are the ones
        // the helper uses for its requests.
        mDataHelper = new ThingFilterDataHelper(fromType, this, mFilter);
        // The school filter defaults to shown when the caller did not supply SHOW_SCHOOL.
        isShowSchoolFilter = getIntent().getBooleanExtra(SHOW_SCHOOL, true);

        mIsTeachPlanTeacherStatistic = getIntent().getBooleanExtra(TEACH_PLAN_AND_SHOW_BOOK, false);
    }

    @Override
    protected void initViews() {
        mActionBarFilter = (XLActionbarLayout) bindView(R.id.action_bar_filter);
        mTvResetFilter = (TextView) bindViewWithClick(R.id.tv_reset_filter);
        mTvFilterEndTime = (TextView) bindViewWithClick(R.id.tv_filter_end_time);
        mTvFilterStartTime = (TextView) bindViewWithClick(R.id.tv_filter_start_time);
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
        // The radio listener is registered before the first updateUI, so restoring the initial
        // check also runs onCheckedChanged.
        mRgCommentStatus.setOnCheckedChangeListener(this);


        mTimePickerView = new TimePickerView(ThingFilterActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelable(true);
        mTvFilterSubject.setSpinnerInterface(mSpinnerRemoterListener);
        mTvFilterGrade.setSpinnerInterface(mSpinnerRemoterListener);
        mTvFilterBook.setSpinnerInterface(mSpinnerRemoterListener);
        mTvFilterArea.setSpinnerInterface(mSpinnerRemoterListener);
        mTvFilterSchool.setSpinnerInterface(mSpinnerRemoterListener);

        UIUtils.trySetRippleBg(new View[]{mTvResetFilter});

        updateUI();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any id other than the first two, including a cleared group, is stored as "0".
        if (checkedId == R.id.rb_filter_comment_all) {
            mFilter.setCommentStatus("");
        } else if (checkedId == R.id.rb_filter_commented) {
            mFilter.setCommentStatus("1");
        } else {
            mFilter.setCommentStatus("0");
        }
    }

    /**
     * The filter is updated before the helper is notified, so the helper's change handlers see the
     * new ids. Dependent values are cleared in both the filter and the view, so a book or school
     * from the old parent can never stay selected.
     */
    public void changeFilterData(View v, String keyId, String value) {

        if (v == mTvFilterBook) {
            mFilter.setBookId(keyId);
            mDataHelper.changeBook();
        } else if (v == mTvFilterSubject) {
            mFilter.setSubjectId(keyId);
            mFilter.setSubjectName(value);
            mFilter.setBookId("");
            mTvFilterBook.clear();
            mDataHelper.changeSubject();
        } else if (v == mTvFilterSchool) {
            mFilter.setSchoolId(keyId);
            mDataHelper.changeSchool();
        } else if (v == mTvFilterArea) {
            mFilter.setAreaCode(keyId);
            mFilter.setSchoolId("");
            mDataHelper.changeArea();
            mTvFilterSchool.clear();
        } else if (v == mTvFilterGrade) {
            mFilter.setGradeId(keyId);
            mFilter.setGradeName(value);
            mFilter.setBookId("");
            mTvFilterBook.clear();
            mDataHelper.changeGrade();
        }
    }


    @Override
    public void onClick(View v) {
        // The confirm action returns the filter's own Intent with RESULT_OK. Back finishes without
        // setting a result.
        if (v.getId() == R.id.title_right_text) {
            setResult(RESULT_OK, mFilter.getIntent());
            finish();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (mTvResetFilter == v) {
            // The reset keeps or drops school-related values depending on whether the school row
            // is currently visible. The area rule from initParams is then applied again, so reset
            // cannot clear a forced area.
            mFilter.reset(isShowFilterSchool());

            if (LoginManager.getInstance().isEducation() && !LoginManager.getInstance().isEducationOfCityProvince()) {
                mFilter.setAreaCode(LoginManager.getInstance().getUser().getAreaCode());
            }

            //没有云教研查看全部权限时，重置后填入第一个年级和学科作为默认值
            if (!TeachAuthUtil.hasCloudTeachCheckAll()) {
                if (!CommonUtil.isEmpty(mDataHelper.getGrades())) {
                    mFilter.setGradeId(mDataHelper.getGrades().get(0).getGradeId());
                }
                if (!CommonUtil.isEmpty(mDataHelper.getSubjects())) {
                    mFilter.setSubjectId(mDataHelper.getSubjects().get(0).subjectId);
                }
            }
            updateUI();
        } else {
            // Every other click goes to the time picker, which ignores views that are not the two
            // date fields.
            showTimePickView(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thing_filter);
        // Binds annotated views after the layout is inflated; the fields used in this class are
        // assigned separately in initViews.
        ButterKnife.bind(this);

        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void onDataUpdate(int errorType) {
        updateFilterUI(errorType);
    }

    @Override
    public void onError(int errorType, String errorMsg) {
        updateFilterUI(errorType);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.xToast(errorMsg);
        }
    }


    /**
     * Activity counterpart of the Fragment startTeaching, with the same extras and education mode.
     */
    public static void startTeaching(Activity activity, ThingFilterHelper filter, boolean isShowSchoolFilter, int request) {
        Intent intent = new Intent(activity, ThingFilterActivity.class);
        intent.putExtra(FILTER_HELPER, filter);
        intent.putExtra(FROM_TYPE, FROM_EDUCATION);
        intent.putExtra(SHOW_SCHOOL, isShowSchoolFilter);
        activity.startActivityForResult(intent, request);
    }
}
