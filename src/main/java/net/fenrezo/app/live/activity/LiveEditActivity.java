/*
 * Screen for creating a new live class or editing an existing one; the mode depends on whether a
 * room id extra arrived with the intent. initParams must run first, because initViews and
 * bindDatas both branch on mIsNew. initViews binds the widgets and picks the default audience
 * range from the login role. bindDatas loads the class list (school role only) and the grade and
 * subject filters, and when editing it loads the room detail before either of them. Each user
 * choice is stored in a field and re-runs judgeCanPost to enable the post button; posting checks
 * the times and sends everything through createLiveRoom.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.live.adapter.LiveClassCheckBoxAdapter;
import net.fenrezo.app.live.model.RE_ClassLiveDetail;
import net.fenrezo.app.live.model.RE_LiveClassChoose;
import net.fenrezo.app.live.model.RE_LiveCreate;
import net.fenrezo.app.live.model.RE_getLiveFilters;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class LiveEditActivity extends XLBaseActivity implements LoadingIndicatorView.IListener,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Intent extra key read by initParams; only startForEdit sets it.
     */
    private static final String PARAM_LIVE_ROOM_ID = "PARAM_LIVE_ROOM_ID"; // 不为空，编辑直播

    private TextView mTvTitleRightPost;
    private TextView mTvTitleBar;
    private TextView mTvGrade;
    private TextView mTvLimitTip;
    private TextView mTvSubject;
    private TextView mTvDate;
    private TextView mTvTimeStart;
    private TextView mTvTimeEnd;
    private TextView mTvRangeClass;
    private TextView mTvRangeOpen;
    private LinearLayout mLlRangeTab;
    private RadioGroup mRgRange;
    private RadioButton mRbSchool;
    private RadioButton mRbArea;
    private XLRecyclerView mXLRecyclerViewClass;

    private NoEmojiEditText mEtTitle;
    private NoEmojiEditText mEtDesc;

    private LiveClassCheckBoxAdapter mAdapter;

    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Set once in initParams and read by initViews and bindDatas to choose between the create and
     * edit paths.
     */
    private boolean mIsNew;
    private String mRoomId;

    private String mSelectGradeId;
    private String mSelectSubjectId;
    //1班内老师 2全校老师 3本地区 4全市
    private int mSelectRangeId;
    /**
     * Holds the chosen calendar day; setMDateToTime takes the year, month, day, seconds and millis
     * from this value.
     */
    private Long mDate;
    /**
     * Start and end are full epoch millis whose day part comes from mDate once they have been
     * through setMDateToTime; null until picked or loaded.
     */
    private Long mTimeStart;
    private Long mTimeEnd;

    /**
     * Classes saved on the room being edited; filled only when that room's range is 1, and used by
     * fetchClassList to pre-check matching classes.
     */
    private List<RE_ClassLiveDetail.LiveClassDTO> mOldClasses;
    /**
     * Rebuilt from the adapter on each item click, or from mOldClasses when editing; judgeCanPost
     * needs it non-empty when the range is 1.
     */
    private List<RE_LiveClassChoose.WrapperBean> mSelectedClass;

    /**
     * Zero until fetchFilterData succeeds, so before that any selection with students triggers the
     * over-limit warning.
     */
    private int mLimitUserCount;

    private RE_ClassLiveDetail.LiveDetailDTO mLiveClassRoom;

    public LiveEditActivity() {
    }

    /**
     * Sends no room id, so initParams sets mIsNew to true.
     */
    public static void startForCreate(Context context) {
        Intent intent = new Intent(context, LiveEditActivity.class);
        context.startActivity(intent);
    }

    public static void startForEdit(Context context, String roomId) {
        Intent intent = new Intent(context, LiveEditActivity.class);
        intent.putExtra(PARAM_LIVE_ROOM_ID, roomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_live_class_edit);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        mRoomId = getIntent().getStringExtra(PARAM_LIVE_ROOM_ID);
        // Both a null and an empty extra count as create mode.
        mIsNew = TextUtils.isEmpty(mRoomId);
    }

    @Override
    protected void initViews() {

        // The title bar's right text acts as the post button; it is bound with a click so onClick
        // can handle id title_right_text.
        mTvTitleRightPost = (TextView) bindViewWithClick(R.id.title_right_text);
        mTvTitleRightPost.setTextColor(Color.WHITE);
        mTvTitleRightPost.setBackgroundResource(R.drawable.oa_selector_live_post_button);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTitleRightPost.getLayoutParams();
        // The height is given in dp and converted to pixels for the layout params.
        layoutParams.height = DisplayUtil.dip2px(30);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);


        mTvTitleBar = bindView(R.id.title_text);
        mEtTitle = bindView(R.id.et_live_class_edit_title);
        mEtDesc = bindView(R.id.et_live_class_edit_desc);
        mTvGrade = bindView(R.id.tv_live_edit_grade);
        mTvLimitTip = bindView(R.id.tv_live_limit_user_tip);
        mTvSubject = bindView(R.id.tv_live_edit_subject);
        mTvDate = bindViewWithClick(R.id.tv_live_edit_date);
        mTvTimeStart = bindViewWithClick(R.id.tv_live_edit_time_start);
        mTvTimeEnd = bindViewWithClick(R.id.tv_live_edit_time_end);
        mLlRangeTab = bindView(R.id.ll_live_range_tab);
        mTvRangeClass = bindViewWithClick(R.id.tv_live_range_class);
        mTvRangeOpen = bindViewWithClick(R.id.tv_live_range_open);
        mRgRange = bindView(R.id.rg_live_range_open);
        mRbSchool = bindView(R.id.rb_live_range_school);
        mRbArea = bindView(R.id.rb_live_range_area);
        mXLRecyclerViewClass = bindView(R.id.xlrv_live_range_class);


        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_live_edit));
        mAdapter = new LiveClassCheckBoxAdapter();
        mXLRecyclerViewClass.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        UIUtils.trySetRippleBg(mTvDate, mTvTimeStart, mTvTimeEnd, mTvSubject, mTvGrade);

        // School role starts at range 1 (classes only). City or province education users start at
        // 4 with the school and area buttons hidden. Everyone else starts at 3 with only the
        // school button hidden.
        if (LoginManager.getInstance().isSchoolRole()) {//校级
            mLlRangeTab.setVisibility(View.GONE);
            mSelectRangeId = 1;
            mRgRange.check(R.id.rb_live_range_school);
        } else {
            mLlRangeTab.setVisibility(View.GONE);
            mRgRange.setVisibility(View.VISIBLE);
            if (LoginManager.getInstance().isEducationOfCityProvince()) {//市级、省级
                mRbSchool.setVisibility(View.GONE);
                mRbArea.setVisibility(View.GONE);
                mSelectRangeId = 4;
                mRgRange.check(R.id.rb_live_range_city);
            } else {//其他
                mRbSchool.setVisibility(View.GONE);
                mSelectRangeId = 3;
                mRgRange.check(R.id.rb_live_range_area);
            }
        }


        // A new room starts with posting disabled and with today as the date, so times picked
        // before any date change land on today.
        if (mIsNew) {//创建
            mTvTitleBar.setText("新开直播");

            mTvTitleRightPost.setEnabled(false);

            mDate = System.currentTimeMillis();
            mTvDate.setText(DateTimeUtil.formatDateWithWeek(mDate));
            setTabChecked(mTvRangeClass);
            mXLRecyclerViewClass.setVisibility(View.VISIBLE);
        } else {//编辑
            mTvTitleBar.setText("编辑直播");
        }

        // Attached after the initial check calls above, so those calls do not fire it; for example
        // the school role keeps range 1 instead of being switched to 2.
        mRgRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_live_range_school) {
                    mSelectRangeId = 2;
                } else if (checkedId == R.id.rb_live_range_area) {
                    mSelectRangeId = 3;
                } else {
                    mSelectRangeId = 4;
                }
            }
        });

        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every title edit recomputes whether the post button may be enabled.
                mTvTitleRightPost.setEnabled(judgeCanPost());
            }
        });
    }

    /**
     * Returns false at the first missing item: trimmed title, grade, subject, classes (only when
     * the range is 1), date, start, end. Ranges 2 to 4 need no class selection.
     */
    public boolean judgeCanPost() {
        if (TextUtils.isEmpty(mEtTitle.getText().toString().trim())) {
            return false;
        } else if (TextUtils.isEmpty(mSelectGradeId)) {
            return false;
        } else if (TextUtils.isEmpty(mSelectSubjectId)) {
            return false;
        } else if (mSelectRangeId == 1
                && CommonUtil.isEmpty(mSelectedClass)) {
            return false;
        } else if (mDate == null) {
            return false;
        } else if (mTimeStart == null) {
            return false;
        } else if (mTimeEnd == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // An end equal to the start is rejected as well, e.g. 14:00 to 14:00.
            if (mTimeEnd <= mTimeStart) {
                ToastUtil.xToast("结束时间必须迟于开始时间");
                return;
            }

            // The start must be strictly later than the device clock at the moment of posting, not
            // at the moment of picking.
            if (mTimeStart <= System.currentTimeMillis()) {
                ToastUtil.xToast("直播开始时间必须晚于提交时间");
                return;
            }

            createLiveRoom();
        } else if (id == R.id.tv_live_edit_date) {
            Calendar calendar = Calendar.getInstance();
            TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // After a date change, both times are moved onto the new day with their hour
                    // and minute kept; times not yet picked stay null.
                    mDate = date.getTime();
                    mTimeStart = setMDateToTime(mTimeStart);
                    mTimeEnd = setMDateToTime(mTimeEnd);

                    mTvDate.setText(DateTimeUtil.formatDateWithWeek(mDate));
                    mTvTitleRightPost.setEnabled(judgeCanPost());
                }
            });
            timePickerView.setCyclic(false);
            // Calendar.MONTH is zero-based, hence the +1 when passing today's month to the picker.
            timePickerView.setRange(calendar.get(Calendar.YEAR),
                    2100,
                    calendar.get(Calendar.MONTH) + 1,
                    12,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    -1);
            timePickerView.setTime(new Date(mDate));
            timePickerView.show();
        } else if (id == R.id.tv_live_edit_time_start) {
            TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
            Calendar calendar = Calendar.getInstance();
            // With no start time picked yet, the picker opens at epoch 0 in local time.
            calendar.setTimeInMillis(mTimeStart == null ? 0 : mTimeStart);
            timePickerView.setTime(calendar.getTime());
            timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // The picker only supplies hour and minute, so the value is moved onto mDate's
                    // day before it is stored.
                    mTimeStart = setMDateToTime(date.getTime());
                    mTvTimeStart.setText(DateTimeUtil.toHourMinsTime(mTimeStart));
                    mTvTitleRightPost.setEnabled(judgeCanPost());
                }
            });
            timePickerView.setCyclic(false);
            timePickerView.show();
        } else if (id == R.id.tv_live_edit_time_end) {
            TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mTimeEnd == null ? 0 : mTimeEnd);
            timePickerView.setTime(calendar.getTime());
            timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    mTimeEnd = setMDateToTime(date.getTime());
                    mTvTimeEnd.setText(DateTimeUtil.toHourMinsTime(mTimeEnd));
                    mTvTitleRightPost.setEnabled(judgeCanPost());
                }
            });
            timePickerView.setCyclic(false);
            timePickerView.show();
        } else if (id == R.id.tv_live_range_class) {
            // Switching to the class tab forces range 1, so judgeCanPost now needs at least one
            // checked class.
            setTabChecked(mTvRangeClass);
            mSelectRangeId = 1;
            mXLRecyclerViewClass.setVisibility(View.VISIBLE);
            mRgRange.setVisibility(View.GONE);
            mTvTitleRightPost.setEnabled(judgeCanPost());
        } else if (id == R.id.tv_live_range_open) {
            setTabChecked(mTvRangeOpen);
            mXLRecyclerViewClass.setVisibility(View.GONE);
            // Leaving class scope defaults to 2. The check below also fires the radio listener
            // when the school button was not already checked, and that sets 2 as well.
            if (mSelectRangeId == 1) {
                mSelectRangeId = 2;
            }
            mRgRange.check(R.id.rb_live_range_school);
            mRgRange.setVisibility(View.VISIBLE);
            mTvTitleRightPost.setEnabled(judgeCanPost());
        }
    }

    @Override
    public void bindDatas() {
        // Of the shown callbacks, only fetchFilterData's success clears this loading state;
        // failures in any fetch switch it to the error view.
        mLoadingIndicatorView.loading();
        if (mIsNew) {//新建
            // The class list matters only to school-role users, the only role whose initial range
            // is 1.
            if (LoginManager.getInstance().isSchoolRole()) {
                fetchClassList();
            }
            fetchFilterData();
        } else {//编辑
            // Editing loads the room detail first, and its callback starts the other fetches, so
            // the stored grade, subject and old classes exist before those results arrive.
            fetchRoomDetail();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the error view re-runs the full load for the current mode.
        bindDatas();
    }


    /**
     * Returns a time on mDate's day with hour and minute taken from time; seconds and millis come
     * from mDate. Example: mDate on the 3rd at 09:15:30 and time on the 1st at 14:05 gives the 3rd
     * at 14:05:30. A null time comes back as null, and mDate must already be set.
     */
    public Long setMDateToTime(Long time) {
        if (time == null) {
            return time;
        }
        Calendar timeBackup = Calendar.getInstance();
        timeBackup.setTimeInMillis(mDate);
        Calendar task = Calendar.getInstance();
        task.setTimeInMillis(time);
        timeBackup.set(Calendar.HOUR_OF_DAY, task.get(Calendar.HOUR_OF_DAY));
        timeBackup.set(Calendar.MINUTE, task.get(Calendar.MINUTE));
        return timeBackup.getTimeInMillis();
    }

    /**
     * A single call serves both modes: mRoomId is null when creating and holds the room id when
     * editing.
     */
    public void createLiveRoom() {
        displayLoadingDlg();
        OAApi.ready.createLiveClass(mRoomId,
                mEtTitle.getText().toString().trim(),
                mEtDesc.getText().toString().trim(),
                mSelectGradeId, mSelectSubjectId, mTimeStart, mTimeEnd,
                mSelectedClass, mSelectRangeId)
                .requestV2(this, new ReqCallBackV2<RE_LiveCreate>() {
                    @Override
                    public void onReqSuccess(RE_LiveCreate result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("操作成功");
                        // On success the detail screen opens with the returned wrapper, and this
                        // screen then closes so a back press does not return to the form.
                        ClassLiveDetailActivity.start(LiveEditActivity.this, result.wrapper, 1);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    private void fetchClassList() {
        OAApi.ready.getLiveRoomClassList()
                .requestV2(this, new ReqCallBackV2<RE_LiveClassChoose>() {
                    @Override
                    public void onReqSuccess(RE_LiveClassChoose result) {
                        // An empty class list returns early and leaves the adapter and the
                        // selection unchanged.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            return;
                        }
                        // mOldClasses is empty for new rooms and also for edited rooms whose range
                        // is not 1, so both take the plain fill.
                        if (CommonUtil.isEmpty(mOldClasses)) {//新建
                            mAdapter.clearAndAddAll(result.wrapper);
                        } else {//编辑
                            mSelectedClass = new ArrayList<>();
                            // For each saved class, the first listed class with an equal classId
                            // is checked and selected; saved classes missing from the list are
                            // skipped. Example: saved ids 5 and 9 with listed ids 3, 5 and 7
                            // select only 5.
                            for (RE_ClassLiveDetail.LiveClassDTO classDTO : mOldClasses) {
                                for (RE_LiveClassChoose.WrapperBean wrapperBean : result.wrapper) {
                                    if (CommonUtil.equals(wrapperBean.classId, classDTO.classId)) {
                                        mSelectedClass.add(wrapperBean);
                                        wrapperBean.isChecked = true;
                                        break;
                                    }
                                }
                            }
                            mAdapter.clearAndAddAll(result.wrapper);
                            // The pre-checked selection may complete the required fields, so the
                            // post button is re-evaluated here.
                            mTvTitleRightPost.setEnabled(judgeCanPost());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    private void fetchFilterData() {
        OAApi.ready.getLiveFilters(0, null)
                .requestV2(this, new ReqCallBackV2<RE_getLiveFilters>() {
                    @Override
                    public void onReqSuccess(RE_getLiveFilters res) {
                        // The indicator succeeds before the grade list is checked, so an empty
                        // filter result still shows the form.
                        mLoadingIndicatorView.success();
                        initFilterData(res.wrapper);

                        RE_getLiveFilters.WrapperBean data = res.wrapper;
                        // An empty grade list returns before the limit tip and all subject
                        // handling.
                        if (CommonUtil.isEmpty(data.gradeList)) {
                            return;
                        }
                        mLimitUserCount = data.limitUser;
                        mTvLimitTip.setText(String.format("最多可同时提供%d名学生观看直播课", mLimitUserCount));

                        // When a grade id is already set (edit mode), only its display name is
                        // looked up; if no grade matches, the label is left as it was.
                        if (!TextUtils.isEmpty(mSelectGradeId)) {
                            for (RE_getLiveFilters.WrapperBean.GradeListBean gradeListBean : data.gradeList) {
                                if (CommonUtil.equals(gradeListBean.grade, mSelectGradeId)) {
                                    mTvGrade.setText(gradeListBean.gradeName);
                                }
                            }
                        } else {
                            // In create mode the first grade becomes the default id and label.
                            mSelectGradeId = data.gradeList.get(0).grade;
                            mTvGrade.setText(data.gradeList.get(0).gradeName);
                        }

                        if (CommonUtil.isEmpty(data.subjectList)) {
                            return;
                        }

                        // The subject follows the same rule as the grade: keep a preset id and
                        // show its name, or fall back to the first entry.
                        if (!TextUtils.isEmpty(mSelectSubjectId)) {
                            for (RE_getLiveFilters.WrapperBean.SubjectListBean subjectListBean : data.subjectList) {
                                if (CommonUtil.equals(subjectListBean.subjectId, mSelectSubjectId)) {
                                    mTvSubject.setText(subjectListBean.subjectName);
                                }
                            }
                        } else {
                            mSelectSubjectId = data.subjectList.get(0).subjectId;
                            mTvSubject.setText(data.subjectList.get(0).subjectName);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Called from fetchRoomDetail before fetchClassList and fetchFilterData, so those find the
     * preset ids and old classes already set.
     */
    private void initEditRoomData() {
        // Concatenating with an empty string turns the grade into a String so it can be compared
        // with the filter's grade keys.
        mSelectGradeId = mLiveClassRoom.grade + "";
        mSelectSubjectId = mLiveClassRoom.subjectId;
        mEtTitle.setText(mLiveClassRoom.title);
        mEtDesc.setText(mLiveClassRoom.rDesc);
        // The date and the start time both come from the saved start time, keeping them on the
        // same day.
        mDate = mLiveClassRoom.startTime;
        mTvDate.setText(DateTimeUtil.formatDateWithWeek(mDate));
        mTvTimeStart.setText(DateTimeUtil.toHourMinsTime(mTimeStart = mLiveClassRoom.startTime));
        mTvTimeEnd.setText(DateTimeUtil.toHourMinsTime(mTimeEnd = mLiveClassRoom.endTime));
        // Range 1 shows the class list and stores the saved classes for fetchClassList to
        // pre-check; any other range shows the open radio group.
        if (mLiveClassRoom.rRange == 1) {//班内老师
            setTabChecked(mTvRangeClass);
            mXLRecyclerViewClass.setVisibility(View.VISIBLE);
            mRgRange.setVisibility(View.GONE);
            mOldClasses = mLiveClassRoom.classList;
        } else {
            setTabChecked(mTvRangeOpen);
            mXLRecyclerViewClass.setVisibility(View.GONE);
            mRgRange.setVisibility(View.VISIBLE);
            switch (mLiveClassRoom.rRange) {
                case 2:
                    mRgRange.check(R.id.rb_live_range_school);
                    mSelectRangeId = 2;
                    break;
                case 3:
                    mRgRange.check(R.id.rb_live_range_area);
                    mSelectRangeId = 3;
                    break;
                case 4:
                    mRgRange.check(R.id.rb_live_range_city);
                    mSelectRangeId = 4;
                    break;
                // Any unrecognised range value is treated as school-wide, 2.
                default:
                    mRgRange.check(R.id.rb_live_range_school);
                    mSelectRangeId = 2;
                    break;
            }
        }

        mTvTitleRightPost.setEnabled(judgeCanPost());
    }

    /**
     * Builds the subject and grade dropdowns anchored on their text views; a menu click stores the
     * chosen key as the selected id and re-checks the post button. The label text is written after
     * this, in fetchFilterData, from the stored ids.
     */
    private void initFilterData(RE_getLiveFilters.WrapperBean data) {
        new PopWindowTextHelper.Builder(mTvSubject, data.getSubjectListPair(), R.mipmap.icon_arrow_down_black,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String text) {
                        mSelectSubjectId = key;
                        mTvTitleRightPost.setEnabled(judgeCanPost());
                    }
                }).selectPosition(0).build().go();

        new PopWindowTextHelper.Builder(mTvGrade, data.getGradeListPair(), R.mipmap.icon_arrow_down_black,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String text) {
                        mSelectGradeId = key;
                        mTvTitleRightPost.setEnabled(judgeCanPost());
                    }
                }).selectPosition(0).build().go();
    }

    private void fetchRoomDetail() {
        OAApi.ready.getClassLiveDetail(ConvertUtil.toInt(mRoomId))
                .requestV2(this, new ReqCallBackV2<RE_ClassLiveDetail>() {
                    @Override
                    public void onReqSuccess(RE_ClassLiveDetail res) {
                        // The detail is stored before initEditRoomData reads it.
                        mLiveClassRoom = res.wrapper;
                        initEditRoomData();
                        if (LoginManager.getInstance().isSchoolRole()) {//校级，获取校级班级列表
                            fetchClassList();
                        }
                        fetchFilterData();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Resets both range tabs to the plain style, then gives the chosen one a filled background
     * with 4dp rounded corners and white text.
     */
    private void setTabChecked(TextView viewChecked) {
        mTvRangeClass.setTextColor(0xFF757575);
        mTvRangeOpen.setTextColor(0xFF757575);
        mTvRangeClass.setBackgroundColor(Color.TRANSPARENT);
        mTvRangeOpen.setBackgroundColor(Color.TRANSPARENT);
        viewChecked.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFF3F7FF8)
                .setAllRoundDp(4)
                .build());
        viewChecked.setTextColor(0xFFFFFFFF);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Flips the tapped class's checked flag and refreshes only that row.
        boolean check = mAdapter.getItem(position).isChecked;
        mAdapter.getItem(position).isChecked = !check;
        mAdapter.notifyActualItemChanged(position);

        // The selection and the student total are rebuilt from every adapter row, not changed by
        // one, so they always match the check marks.
        mSelectedClass = new ArrayList<>();
        int studentNum = 0;
        for (RE_LiveClassChoose.WrapperBean bean : mAdapter.getData()) {
            if (bean.isChecked) {
                mSelectedClass.add(bean);
                studentNum += bean.studentNum;
            }
        }

        // Going over the limit only shows a warning; it neither blocks the selection nor disables
        // posting. Example: with a limit of 50, classes of 30 and 25 give 55 and warn.
        if (studentNum > mLimitUserCount) {
            ToastUtil.xToast("选择的学生已超上限");
        }

        mTvTitleRightPost.setEnabled(judgeCanPost());
    }
}
