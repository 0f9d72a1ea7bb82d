/*
 * Writes an out-of-school slip in two modes: with no ticket extra it creates a slip for a student
 * picked on another screen, and with a ticket it prefills student, date, range and cause from it
 * and resubmits that slip. The date comes from a year-month-day picker and the range from a popup
 * of the three codes 0 to 2, labelled by CheckOnManagerHelper. submit checks that a student and a
 * date are set, sends a create or a remake call, and on success answers RESULT_OK and closes.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.util.CheckOnManagerHelper;
import net.fenrezo.app.oa.util.OAApi;

/**
 * Writes an out-of-school slip: for a chosen student (new slip) or for the student of an existing
 * slip (changed slip), the day, the part of the day and the reason. Answers RESULT_OK once saved.
 */
public class OutTicketEditActivity extends XLBaseActivity implements TimePickerView.OnTimeSelectListener {

    private static final String PARAM_TICKET = "PARAM_TICKET";
    private static final int RC_SELECT_STU = 1;

    /** The slip being changed; null for a new one. */
    private RE_GetOutTicketList.WrapperDTO mTicket;
    private String mStudentId;
    /**
     * Milliseconds of the chosen day; 0 means none chosen yet, which submit rejects.
     */
    private long mLeaveTime;
    /**
     * Range code from 0 to 2; a new slip starts at 0.
     */
    private int mRange;
    /**
     * Popup choices whose key is the range code as text and whose value is its label.
     */
    private final ArrayList<KeyValuePair> mRangePairs = new ArrayList<>(3);

    private TextView mTvStudent;
    private TextView mTvDate;
    private TextView mTvRange;
    private EditText mEtCause;
    private TimePickerView mTimePickerView;

    /**
     * For a new slip; started from a fragment so that fragment receives the result.
     */
    public static void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(context, OutTicketEditActivity.class), requestCode);
    }

    /**
     * For a changed slip; the ticket travels as a Serializable extra and is read back in
     * initParams.
     */
    public static void startForEdit(Activity activity, RE_GetOutTicketList.WrapperDTO ticket, int requestCode) {
        Intent intent = new Intent(activity, OutTicketEditActivity.class);
        intent.putExtra(PARAM_TICKET, ticket);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        // A missing extra gives null, which puts the screen in create mode.
        mTicket = (RE_GetOutTicketList.WrapperDTO) getIntent().getSerializableExtra(PARAM_TICKET);
        for (int range = 0; range <= 2; range++) {
            mRangePairs.add(new KeyValuePair(String.valueOf(range), CheckOnManagerHelper.getOutTicketStrByRange(range)));
        }
    }

    @Override
    protected void initViews() {
        mTvStudent = bindView(R.id.tv_out_ticket_edit_student);
        mTvDate = bindViewWithClick(R.id.tv_out_ticket_edit_date);
        mTvRange = bindViewWithClick(R.id.tv_out_ticket_edit_range);
        mEtCause = bindView(R.id.et_out_ticket_edit_cause);
        // Only a new slip lets the user pick a student; a changed slip keeps its student, so the
        // name view gets no click listener.
        if (mTicket == null) {
            mTvStudent.setOnClickListener(this);
        } else {
            mStudentId = mTicket.sdudentId;
            mTvStudent.setText(mTicket.studentName);
            mLeaveTime = mTicket.allowLeaveTime;
            mTvDate.setText(DateTimeUtil.toYYYYMMdd(mLeaveTime));
            mRange = mTicket.bRange;
            mEtCause.setText(mTicket.cause);
        }
        // Runs in both modes, so a new slip shows the label of range 0.
        mTvRange.setText(CheckOnManagerHelper.getOutTicketStrByRange(mRange));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            submit();
        } else if (id == R.id.tv_out_ticket_edit_student) {
            StuCheckOnLeaveApplySelectStuActivity.start(this, null, RC_SELECT_STU);
        } else if (id == R.id.tv_out_ticket_edit_date) {
            if (mTimePickerView == null) {
                mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                mTimePickerView.setCancelable(true);
                mTimePickerView.setOnTimeSelectListener(this);
            }
            // The picker opens on the chosen day, or on the current time when none is chosen yet.
            mTimePickerView.setTime(new Date(mLeaveTime > 0 ? mLeaveTime : System.currentTimeMillis()));
            mTimePickerView.show();
        } else if (id == R.id.tv_out_ticket_edit_range) {
            new XLMenuPopup.Builder(this, mTvRange)
                    .setOptionList(mRangePairs)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            // The key is the range code as text, so "2" becomes range 2.
                            mRange = ConvertUtil.toInt(key);
                            mTvRange.setText(value);
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    public void onTimeSelect(Date date) {
        mLeaveTime = date.getTime();
        mTvDate.setText(DateTimeUtil.toYYYYMMdd(mLeaveTime));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the earlier student in place.
        if (requestCode == RC_SELECT_STU && resultCode == RESULT_OK && data != null) {
            mStudentId = data.getStringExtra(StuCheckOnLeaveApplySelectStuActivity.PARAM_STUDENT_ID);
            mTvStudent.setText(data.getStringExtra(StuCheckOnLeaveApplySelectStuActivity.PARAM_STUDENT_NAME));
        }
    }

    private void submit() {
        // Checks run student first, then date; the cause may be empty after trimming.
        if (TextUtils.isEmpty(mStudentId)) {
            ToastUtil.xToast("请选择学生");
            return;
        }
        if (mLeaveTime <= 0) {
            ToastUtil.xToast("请选择出校时间");
            return;
        }
        String cause = mEtCause.getText().toString().trim();
        // A changed slip is sent with its own bachId and rollBackStatus instead of a student id,
        // so its student cannot change.
        XLCall<RE_Result> call = mTicket == null
                ? OAApi.ready.createOutTicket(mLeaveTime, mRange, cause, mStudentId)
                : OAApi.ready.remakeOutTicket(mLeaveTime, mRange, cause, mTicket.bachId, mTicket.rollBackStatus);
        displayLoadingDlg("提交中...");
        call.requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("提交成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                // On failure the screen stays open with the input kept, so the user can submit
                // again.
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorMessage, errorCode);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_out_ticket_edit);
    }
}
