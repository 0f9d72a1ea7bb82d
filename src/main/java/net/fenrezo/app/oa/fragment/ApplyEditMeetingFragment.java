/*
 * Meeting application form built on the base edit screen. Start and end default to the current
 * minute and one hour later, and a single time picker edits whichever field was tapped, rejecting
 * any choice that would not keep the start strictly before the end. A loading indicator wraps the
 * base data fetch and turns its hooks into success or error states, with retry calling bindDatas
 * again. getMeetingObj collects the fields into the bean that the base class submits, and in edit
 * mode onDetailFetchSuccess fills the same fields from the saved meeting.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;

public class ApplyEditMeetingFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener, TimePickerView.OnTimeSelectListener {

    /**
     * onTimeSelect keeps the start strictly earlier than the end.
     */
    private Date mStartTime;
    private Date mEndTime;

    private TextView mTvStartTime;
    private TextView mTvEndTime;

    private EditText mEtTitle;
    private EditText mEtAddr;
    private EditText mEtMajorMan;
    private EditText mEtSubMan;
    private EditText mEtContent;

    private TimePickerView mTimePickerView;

    private LoadingIndicatorView mIndicatorView;

    /**
     * Tells the shared picker and onTimeSelect which of the two times is being edited.
     */
    private boolean mSelectStartTime = false;

    /**
     * Clearing and re-setting only the date, hour and minute drops seconds and milliseconds, so
     * 10:30:45.123 becomes 10:30:00.000; it mutates c.
     */
    private Date getDateTime(Calendar c) {
        int y = c.get(Calendar.YEAR);
        int M = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        c.clear();
        c.set(y, M, d, h, m);
        return c.getTime();
    }

    /**
     * For example at 09:15:20 this gives a start of 09:15 and an end of 10:15, and adding one hour
     * at 23:40 rolls the end into the next day.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int M = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        calendar.clear();
        calendar.set(y, M, d, h, m);
        mStartTime = calendar.getTime();
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        mEndTime = calendar.getTime();
        updateTimeUI();
    }

    public static ApplyEditMeetingFragment newInstance(Bundle intent) {
        ApplyEditMeetingFragment fragment = new ApplyEditMeetingFragment();
        fragment.setArguments(intent);
        return fragment;
    }

    private void showTimePickerView() {
        // The picker is built once and reused, and its selectable years run from the current year
        // to the next one.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.ALL);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setCyclic(false);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            mTimePickerView.setRange(year, year + 1);
        }


        // The picker is preset to the current value of the field being edited, so it opens on that
        // time.
        mTimePickerView.setTime(mSelectStartTime ? mStartTime : mEndTime);
        mTimePickerView.show();
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    private void updateTimeUI() {
        mTvStartTime.setText(DateTimeUtil.chineseYearMonthDayHHMM(mStartTime.getTime()));
        mTvEndTime.setText(DateTimeUtil.chineseYearMonthDayHHMM(mEndTime.getTime()));
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIndicatorView = bindView(R.id.liv_oaApproveApplyEdit_meeting);
        // The indicator wraps the scroll view, and its error state's retry reaches
        // onErrorReLoadData.
        mIndicatorView.readyForWork(this, bindView(R.id.sv_oaApproveApplyEdit_meeting));

        mEtTitle = bindView(R.id.tv_oaApproveApplyEdit_meetingTitle);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_meetingStartTime));
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_meetingEndTime));
        mTvStartTime = bindView(R.id.tv_oaApproveApplyEdit_meetingStartTime);
        mTvEndTime = bindView(R.id.tv_oaApproveApplyEdit_meetingEndTime);
        // This must come after both time views are bound, because updateTimeUI writes into them.
        initTime();

        mEtAddr = bindView(R.id.et_oaApproveApplyEdit_meetingAddr);

        mEtMajorMan = bindView(R.id.tv_oaApproveApplyEdit_majorMan);
        mEtSubMan = bindView(R.id.tv_oaApproveApplyEdit_men);
        mEtContent = bindView(R.id.et_oaApproveApplyEdit_meetingContent);
    }

    @Override
    public void bindDatas() {
        // The loading state is set before super starts the requests, so a fast success or error
        // replaces it.
        mIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO wrapper) {
        mIndicatorView.success();
        super.onApproveSettingFetchSuccess(wrapper);
    }

    @Override
    protected void onReqFailedActual(String msg) {
        // This replaces the base no-op and shows the message in the indicator's error state.
        mIndicatorView.error(msg, null);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_oaApproveApplyEdit_meetingStartTime) {
            mSelectStartTime = true;
            showTimePickerView();
        } else if (i == R.id.ll_oaApproveApplyEdit_meetingEndTime) {
            mSelectStartTime = false;
            showTimePickerView();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.MeetingBean getMeetingObj() {
        RE_ApproveDetailList.WrapperDTO.MeetingBean bean = new RE_ApproveDetailList.WrapperDTO.MeetingBean();
        bean.setMeetingName(mEtTitle.getText().toString());
        bean.setBeginTime(mStartTime.getTime());
        bean.setEndTime(mEndTime.getTime());
        bean.setAddress(mEtAddr.getText().toString());
        bean.setMaster(mEtMajorMan.getText().toString());
        bean.setSlave(mEtSubMan.getText().toString());
        bean.setContent(mEtContent.getText().toString());
        return bean;
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO wrapper) {
        mIndicatorView.success();
        super.onDetailFetchSuccess(wrapper);
        // Without a meeting block the fields keep their defaults, such as the current-time start
        // and end.
        if (wrapper.getMeeting() == null) {
            return;
        }
        mEtTitle.setText(wrapper.getMeeting().getMeetingName());
        // setTime changes the existing Date objects in place rather than replacing them.
        mStartTime.setTime(wrapper.getMeeting().getBeginTime());
        mEndTime.setTime(wrapper.getMeeting().getEndTime());
        updateTimeUI();
        mEtAddr.setText(wrapper.getMeeting().getAddress());
        mEtMajorMan.setText(wrapper.getMeeting().getMaster());
        mEtSubMan.setText(wrapper.getMeeting().getSlave());
        mEtContent.setText(wrapper.getMeeting().getContent());
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public boolean canCommitCheck() {
        // The attendee field is optional, and the attach fragment's own check must also pass.
        return !TextUtils.isEmpty(mEtTitle.getText())
                && !TextUtils.isEmpty(mEtAddr.getText())
                && !TextUtils.isEmpty(mEtMajorMan.getText())
                && !TextUtils.isEmpty(mEtContent.getText())
                && super.canCommitCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_meeting;
    }

    @Override
    public void onTimeSelect(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (mSelectStartTime) {
            // The picked date, which may still carry seconds, must be strictly before the current
            // end, and only then is it trimmed to the minute and stored.
            if (checkTime(c.getTime(), mEndTime, R.string.oa_apply_edit_tip_start_time, false)) {
                mStartTime = getDateTime(c);
            } else {
                // A rejected choice leaves both times and the labels unchanged, since only the
                // toast from checkTime is shown.
                return;
            }
        } else {
            // For example with a start of 10:00 and a picked end of 10:00, compare is 0 and
            // equality is not allowed, so the end stays as it was.
            if (checkTime(mStartTime, c.getTime(), R.string.oa_apply_edit_tip_end_time, false)) {
                mEndTime = getDateTime(c);
            } else {
                return;
            }
        }
        updateTimeUI();
    }
}
