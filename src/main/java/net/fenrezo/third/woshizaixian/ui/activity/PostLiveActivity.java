/*
 * Builds the screen for creating or editing a video coaching plan, in one of three modes: instant,
 * scheduled, or editing an existing plan. The two static start methods choose the mode through
 * Intent extras. initParams reads those extras, and initViews must run after it because it uses
 * mIsNow and mPlan to fill the title, times and participant list. Tapping post checks the inputs
 * and then asks the server about schedule conflicts in judgeStudentInPlan, which either saves at
 * once or asks first. Saving goes through addCoachPlan or updateCoachPlan, which return RESULT_OK
 * to the caller. mStartTime, mEndTime, mAttendTime and the adapter's participant list are shared
 * by the pickers, the checks and the save requests.
 */
package net.fenrezo.third.woshizaixian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LivePlan;
import net.fenrezo.third.woshizaixian.model.M_LiveStudent;
import net.fenrezo.third.woshizaixian.model.RE_JudgePlan;
import net.fenrezo.third.woshizaixian.ui.adapter.LivePersonAdapter;
import net.fenrezo.third.woshizaixian.util.Api;

public class PostLiveActivity extends XLBaseActivity {
    /**
     * Request code for the student picker; onActivityResult acts on this code only.
     */
    public static final int REQUEST_CODE_ADD = 0x01;
    public static final String PARAM_NOW = "PARAM_NOW";
    public static final String PARAM_PLAN = "PARAM_PLAN";

    /**
     * Each duration key is a minute count kept as a string, because initParams and the duration
     * popup callback turn it into a number with Integer.parseInt, so each key must stay a plain
     * integer.
     */
    public static final String PARAM_30_MIN = "30";
    public static final String PARAM_45_MIN = "45";
    public static final String PARAM_60_MIN = "60";
    public static final String PARAM_90_MIN = "90";
    public static final String PARAM_120_MIN = "120";

    private TextView mTvTitle;
    private AppCompatEditText mEtPostLiveTitle;
    private TextView mTvPostLiveDuration;
    private TextView mTvPostLivePerson;
    private XLRecyclerView mRvPostLivePersons;
    private TextView mTvPostLiveStartTime;
    private TextView mTvPostLiveEndTime;
    private TimePickerView mTimePickerViewStart;
    private TimePickerView mTimePickerViewEnd;

    /**
     * True only when the Fragment start method passed isNow as true; in edit mode the extra is
     * missing and it reads as false.
     */
    private boolean mIsNow;
    /**
     * Non-null only when launched to edit a plan; each mode check tests this before mIsNow.
     */
    private M_LivePlan mPlan;
    private LivePersonAdapter mLivePersonAdapter;

    /**
     * Duration in minutes. It starts at 30 for instant sessions and null otherwise, and the
     * duration popup overwrites it with the selected key.
     */
    private Integer mAttendTime;
    /**
     * Epoch milliseconds. initViews sets both fields in either branch, which the unboxing in
     * onClick and the pickers' new Date calls depend on.
     */
    private Long mStartTime;
    private Long mEndTime;

    /**
     * Starts a new plan from a fragment; no PARAM_PLAN is passed, so mPlan stays null and the mode
     * depends on isNow alone.
     */
    public static void start(Fragment fragment, boolean isNow, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PostLiveActivity.class);
        intent.putExtra(PARAM_NOW, isNow);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts edit mode; the plan travels as a Serializable extra and PARAM_NOW is absent.
     */
    public static void start(Activity activity, M_LivePlan plan, int requestCode) {
        Intent intent = new Intent(activity, PostLiveActivity.class);
        intent.putExtra(PARAM_PLAN, plan);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_live);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        mIsNow = getIntent().getBooleanExtra(PARAM_NOW, false);
        // The cast works only because M_LivePlan is sent as a Serializable extra by the second
        // start method.
        mPlan = (M_LivePlan) getIntent().getSerializableExtra(PARAM_PLAN);
        // Instant mode preselects 30 minutes, matching index 0 of getReportType, which the
        // duration popup selects first.
        mAttendTime = mIsNow ? Integer.parseInt(PARAM_30_MIN) : null;
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);
        mEtPostLiveTitle = bindView(R.id.et_postLive_title);
        mTvPostLiveDuration = bindView(R.id.tv_postLive_duration);
        mTvPostLivePerson = bindView(R.id.tv_postLive_person);
        mRvPostLivePersons = bindView(R.id.rv_postLive_persons);

        bindViewWithClick(R.id.tv_postLive_addPerson);
        bindViewWithClick(R.id.tv_postLive_post).setBackground(XLRoundDrawable.backGroundColor(0xff228aff).setAllRoundDp(20f).build());
        mTvPostLiveStartTime = bindViewWithClick(R.id.tv_postLive_startTime);
        mTvPostLiveEndTime = bindViewWithClick(R.id.tv_postLive_endTime);

        // Edit mode wins over the instant/scheduled choice. The duration popup then lists
        // getReportType, starts on position 0 and writes each chosen key into mAttendTime as a
        // number.
        mTvTitle.setText(mPlan != null ? "编辑辅导" : mIsNow ? "即时辅导" : "预约辅导");
        /*选择辅导时长*/
        new PopWindowTextHelper.Builder(mTvPostLiveDuration, getReportType(), R.mipmap.ic_post_live_arrow_down, (text, key) -> mAttendTime = Integer.parseInt(text))
                .selectPosition(0)
                .autoSelectText(true)
                .setKeepCurrentSelect(true)
                .build()
                .go();

        /*设置适配器*/
        mLivePersonAdapter = new LivePersonAdapter(LoginManager.getInstance().getUserId());
        mRvPostLivePersons.setAdapter(mLivePersonAdapter);
        // Adds a one-dp divider between participant rows, inset 20dp, with the last divider
        // hidden.
        mRvPostLivePersons.addItemDecoration(new DividerDecoration.Builder(this)
                .setColor(0xffe4e4e4)
                .setLastHide(true)
                .setPadding(DisplayUtil.dip2px(20))
                .setHeight(DisplayUtil.dip2px(1))
                .build());

        // Scheduled and edit modes swap the instant-duration row for the start/end time row, so
        // the duration popup can only be seen in instant mode.
        if (mPlan != null || !mIsNow) {
            bindView(R.id.rl_postLive_now).setVisibility(View.GONE);
            bindView(R.id.ll_postLive_time).setVisibility(View.VISIBLE);
        }

        // setOnClickListener replaces any listener that bindViewWithClick attached, so these two
        // taps open the pickers directly instead of going through onClick.
        mTvPostLiveStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerView(true);
            }
        });
        mTvPostLiveEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerView(false);
            }
        });

        // Edit mode copies the plan's title, times and students; here the time labels are built
        // with chineseYearMonthDayHHMM instead of getTimeText.
        if (mPlan != null) {
            mEtPostLiveTitle.setText(mPlan.title);

            mStartTime = mPlan.startTime;
            mEndTime = mPlan.endTime;

            mTvPostLiveStartTime.setText(DateTimeUtil.chineseYearMonthDayHHMM(mPlan.startTime));
            mTvPostLiveEndTime.setText(DateTimeUtil.chineseYearMonthDayHHMM(mPlan.endTime));

            mLivePersonAdapter.addAll(mPlan.studentDTOList);
            mTvPostLivePerson.setText(String.format("参与人员  (%s/10)", mLivePersonAdapter.getDataSize()));
        } else {
            // A new plan gets a default title built from the current user's name.
            mEtPostLiveTitle.setText(String.format("%s发起的视频辅导", LoginManager.getInstance().getUserName()));

            // The start is whatever getTimeNextHalfHour returns and the end is 30 minutes later;
            // for example, a start of 14:30 gives an end of 15:00.
            mStartTime = DateTimeUtil.getTimeNextHalfHour().getTime();
            mEndTime = DateTimeUtil.getTimeAfterSomeMinutes(new Date(mStartTime), 30).getTime();

            mTvPostLiveStartTime.setText(getTimeText(mStartTime, true));
            mTvPostLiveEndTime.setText(getTimeText(mEndTime, false));

            // The current user is added as the first participant with the teacher role, so a new
            // plan needs only one more person to pass the two-person check.
            M_LiveStudent student = new M_LiveStudent(LoginManager.getInstance().getUserId(),
                    LoginManager.getInstance().getUserName(),
                    LoginManager.getInstance().getUserIcon(),
                    null, null, LiveAddStudentActivity.ROLE_TEACHER);
            mLivePersonAdapter.add(student);
            // Only new plans get the footer view; edit mode shows the list without it.
            mLivePersonAdapter.addFooterView(getFootView());
        }

        // Tapping a row's delete icon removes that row and refreshes the count label, which is the
        // same format used after adding people.
        mLivePersonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_livePerson_delete) {
                    mLivePersonAdapter.remove(position);
                    mTvPostLivePerson.setText(String.format("参与人员  (%s/10)", mLivePersonAdapter.getDataSize()));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Checks run in this order: a non-empty title, at least two participants, then start
        // before end. The time check is skipped in instant mode, where the times are not sent.
        if (id == R.id.tv_postLive_post) {
            //发起
            if (TextUtils.isEmpty(mEtPostLiveTitle.getText().toString())) {
                ToastUtil.xToast("请输入主题");
                return;
            }
            if (mLivePersonAdapter.getDataSize() < 2) {
                ToastUtil.xToast("至少需要2名参与人员才能发起");
                return;
            }
            // Both Longs are unboxed here; equal times fail too, so a zero-length plan is
            // rejected.
            if (!mIsNow && mStartTime >= mEndTime) {
                ToastUtil.xToast("开始时间不能晚于结束时间");
                return;
            }
            // Nothing is saved directly from here; the conflict check decides whether to save or
            // ask first.
            judgeStudentInPlan();
        } else if (id == R.id.tv_postLive_addPerson) {
            //添加学生
            LiveAddStudentActivity.start(this, REQUEST_CODE_ADD, mLivePersonAdapter.getData());
        } else if (id == R.id.title_left_image) {
            finish();
        }
        // super.onClick runs for every id unless one of the checks above returned early.
        super.onClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; a null data Intent leaves the list unchanged.
        if (requestCode == REQUEST_CODE_ADD) {
            if (data == null)
                return;
            // The chosen students are appended to the rows already present, and the count label is
            // refreshed.
            mLivePersonAdapter.addAll((List<M_LiveStudent>) data.getSerializableExtra(LiveAddStudentActivity.EXTRA_CHOSEN_STUDENTS));
            mTvPostLivePerson.setText(String.format("参与人员  (%s/10)", mLivePersonAdapter.getDataSize()));
        }
    }

    /**
     * The keys are the PARAM minute constants, and list order sets popup positions, so position 0
     * is 30 minutes.
     */
    public List<KeyValuePair> getReportType() {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair(PARAM_30_MIN, "30分钟"));
        list.add(new KeyValuePair(PARAM_45_MIN, "45分钟"));
        list.add(new KeyValuePair(PARAM_60_MIN, "60分钟"));
        list.add(new KeyValuePair(PARAM_90_MIN, "90分钟"));
        list.add(new KeyValuePair(PARAM_120_MIN, "120分钟"));
        return list;
    }

    private View getFootView() {
        // With a null root, attachToRoot has no effect, so the inflated footer is returned
        // unattached for the adapter to add.
        return LayoutInflater.from(this).inflate(R.layout.view_foot_live_person_list, null, true);
    }

    private CharSequence getTimeText(Long time, boolean isStart) {
        // Both texts show the date and then the hour-minute time, separated by two non-breaking
        // spaces; only the end text wraps the date in a grey font tag.
        return Html.fromHtml(
                String.format(isStart ? "%s&nbsp;&nbsp;%s" : "<font color='#B9B9B9'>%s</font>&nbsp;&nbsp;%s",
                        DateTimeUtil.chineseYearMonthDay(time),
                        DateTimeUtil.toHourMinsTime(time)));
    }

    /**
     * 添加辅导计划
     */
    private void addCoachPlan() {
        // A new plan is built from the current state; attendTime stays null in scheduled mode
        // unless the popup set it.
        M_LivePlan plan = new M_LivePlan();
        plan.attendTime = mAttendTime;
        plan.startTime = mStartTime;
        plan.endTime = mEndTime;
        plan.title = mEtPostLiveTitle.getText().toString();
        plan.studentDTOList = mLivePersonAdapter.getData();

        // On success the result is RESULT_OK and the screen closes; on failure an error toast
        // shows and the screen stays open for another try.
        Api.ready.addCoachPlan(plan).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                ToastUtil.toastOnError(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToast("发起成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 更新辅导计划
     */
    private void updateCoachPlan() {
        // The edited plan object is changed in place, so it keeps its id; attendTime is always
        // cleared when editing.
        mPlan.attendTime = null;
        mPlan.startTime = mStartTime;
        mPlan.endTime = mEndTime;
        mPlan.title = mEtPostLiveTitle.getText().toString();
        mPlan.studentDTOList = mLivePersonAdapter.getData();

        Api.ready.updateCoachPlan(mPlan).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                ToastUtil.toastOnError(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToast("编辑成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void judgeStudentInPlan() {
        // The ids include the current user, since the teacher row is part of the adapter data.
        List<String> userIds = new ArrayList<>();
        for (M_LiveStudent student : mLivePersonAdapter.getData()) {
            userIds.add(student.userId);
        }

        // Instant mode sends only the duration, and the other modes send only start and end. The
        // edited plan's id is sent, and null is sent for a new plan.
        Api.ready.judgeStudentInPlan(mIsNow ? mAttendTime : null,
                mIsNow ? null : mStartTime,
                mIsNow ? null : mEndTime,
                userIds,
                mPlan != null ? mPlan.id : null)
                .requestV2(this, new ReqCallBackV2<RE_JudgePlan>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.toastOnError(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_JudgePlan result) {
                        // An empty wrapper means no conflicts, so the plan is saved at once
                        // through the mode-specific save call.
                        if (result.wrapper.size() == 0) {
                            if (mPlan != null) {
                                updateCoachPlan();
                            } else {
                                addCoachPlan();
                            }
                            return;
                        }

                        // wrapper holds conflicting user ids. If the current user is not among
                        // them, the dialog names the participant whose id matches the first entry,
                        // adds a count when there are more, and saves only on the positive button.
                        // For example, ids a, b and c give a's name plus a count of 3.
                        if (!result.wrapper.contains(LoginManager.getInstance().getUserId())) {
                            for (M_LiveStudent student : mLivePersonAdapter.getData()) {
                                if (result.wrapper.get(0).equals(student.userId)) {
                                    new XLAlertPopup.Builder(PostLiveActivity.this, mTvTitle)
                                            .setTitle("提示")
                                            .setContent(String.format("学生%s" + (result.wrapper.size() == 1 ? "" : ("等" + result.wrapper.size() + "人")) + "在本次设置的辅导时间段内，已被加入其他视频辅导，是否继续发起辅导", student.userName))
                                            .setNegativeText("取消发起")
                                            .setPositiveText("继续发起")
                                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                                @Override
                                                public void onClick(View view, boolean isPositive) {
                                                    if (isPositive) {
                                                        if (mPlan != null) {
                                                            updateCoachPlan();
                                                        } else {
                                                            addCoachPlan();
                                                        }
                                                    }
                                                }
                                            })
                                            .build().show();
                                    // Returning after the first match shows one dialog; if no row
                                    // matches the first id, no dialog is shown.
                                    return;
                                }
                            }
                        } else {
                            // When the current user has a conflict, only an information dialog is
                            // shown and nothing is saved.
                            new XLAlertPopup.Builder(PostLiveActivity.this, mTvTitle)
                                    .setTitle("提示")
                                    .setContent("本次设置的辅导时间段内，已有其它视频辅导")
                                    .setPositiveText("确定")
                                    .build().show();
                        }
                    }
                });
    }

    /*选择时间*/
    private void showTimePickerView(boolean isStart) {
        if (isStart) {
            // The start picker is built only once, so its range, from now to seven days ahead, is
            // computed the first time it opens.
            if (mTimePickerViewStart == null) {
                mTimePickerViewStart = new TimePickerView(PostLiveActivity.this, TimePickerView.Type.ALL);
                mTimePickerViewStart.setCancelable(true);
                mTimePickerViewStart.setCyclic(false);

                Calendar now = Calendar.getInstance();
                Calendar after = Calendar.getInstance();
                after.add(Calendar.DATE, 7);

                mTimePickerViewStart.setRange(now.get(Calendar.YEAR), after.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, after.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), after.get(Calendar.DAY_OF_MONTH));
                mTimePickerViewStart.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Choosing a start moves the end to the start's date while keeping the
                        // end's hour and minute; for example, a start of 10 Mar 09:00 turns an end
                        // of 9 Mar 15:00 into 10 Mar 15:00.
                        mStartTime = date.getTime();
                        mTvPostLiveStartTime.setText(getTimeText(mStartTime, true));
                        mEndTime = DateTimeUtil.dateStrToLong(DateTimeUtil.chineseYearMonthDay(mStartTime) + DateTimeUtil.toHourMinsTime(mEndTime),
                                "yyyy年MM月dd日HH:mm");
                        mTvPostLiveEndTime.setText(getTimeText(mEndTime, false));
                    }
                });
            }
            // Each time it opens, the picker is preset to the current start value.
            mTimePickerViewStart.setTime(new Date(mStartTime));
            mTimePickerViewStart.show();
        }
        // This is a separate if and not an else, but the two branches never both run because
        // isStart cannot be both true and false.
        if (!isStart) {
            if (mTimePickerViewEnd == null) {
                // The end picker offers only hours and minutes, because the end date is always
                // taken from mStartTime.
                mTimePickerViewEnd = new TimePickerView(PostLiveActivity.this, TimePickerView.Type.HOURS_MINS);
                mTimePickerViewEnd.setCancelable(true);
                mTimePickerViewEnd.setCyclic(false);

                mTimePickerViewEnd.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The chosen hour and minute are combined with the start's date; for
                        // example, a start on 10 Mar with 16:30 picked gives 10 Mar 16:30, so an
                        // earlier time gives an end before the start, which onClick rejects.
                        mEndTime = DateTimeUtil.dateStrToLong(DateTimeUtil.chineseYearMonthDay(mStartTime) + DateTimeUtil.toHourMinsTime(date.getTime()),
                                "yyyy年MM月dd日HH:mm");
                        mTvPostLiveEndTime.setText(getTimeText(mEndTime, false));
                    }
                });
            }

            mTimePickerViewEnd.setTime(new Date(mEndTime));
            mTimePickerViewEnd.show();
        }

        // The soft keyboard is hidden after either picker opens, since the title field may still
        // have focus.
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }
}
