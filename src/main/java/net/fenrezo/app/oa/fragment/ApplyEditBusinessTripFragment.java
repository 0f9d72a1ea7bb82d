/*
 * Edits the business trip part of an approval application: address, content, a day count with at
 * most one fractional digit, and start and end times fixed to 9:00 or 15:00 for morning or
 * afternoon. bindDatas shows the loading indicator before the parent fetch. The success callbacks
 * show the content, a failure shows the error, and retry calls bindDatas again. getTravelObj packs
 * the fields into a TravelBean, and canCommitCheck adds field checks in front of the parent's
 * check. initTime runs at the end of initViews, because updateTimeUI needs the text views bound.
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
import net.fenrezo.app.oa.util.FractionInputHelper;

public class ApplyEditBusinessTripFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener, TimePickerView.OnTimeSelectListener {
    private LoadingIndicatorView mIndicatorView;
    private EditText mEtAddr;
    private EditText mEtContent;
    private EditText mEtDuration;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TimePickerView mTimePickerView;

    /**
     * Default to today 09:00 and 15:00 from initTime; onTimeSelect replaces them, while
     * onDetailFetchSuccess changes them in place.
     */
    private Date mStartTime;
    private Date mEndTime;

    /**
     * Tells the picker callback which of the two times is being edited.
     */
    private boolean mSelectStartTime = false;

    /**
     * Clearing the calendar keeps only the date, so minutes, seconds and milliseconds are zero.
     * For example, a call at 14:37 gives a start of 09:00:00.000 and an end of 15:00:00.000 on the
     * same day.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        calendar.clear();
        calendar.set(year, month, day);

        calendar.set(Calendar.HOUR_OF_DAY, 9);
        mStartTime = calendar.getTime();

        calendar.set(Calendar.HOUR_OF_DAY, 15);
        mEndTime = calendar.getTime();

        updateTimeUI();
    }

    public static ApplyEditBusinessTripFragment newInstance(Bundle data) {
        ApplyEditBusinessTripFragment fragment = new ApplyEditBusinessTripFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * The picker is built once and reused, with its range set to this year and next; each show
     * presets it with the time being edited.
     */
    private void showTimePickerView() {
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY_AM_PM);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setCyclic(false);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            mTimePickerView.setRange(year, year + 1);
        }
        mTimePickerView.setTime(mSelectStartTime ? mStartTime : mEndTime);
        mTimePickerView.show();
        // Hides the keyboard, which may be up from the text fields, while the picker is shown.
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    private void updateTimeUI() {
        mTvStartTime.setText(DateTimeUtil.toChineseYYYYMMddAMPM(mStartTime.getTime()));
        mTvEndTime.setText(DateTimeUtil.toChineseYYYYMMddAMPM(mEndTime.getTime()));
    }

    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    public boolean canCommitCheck() {
        // The duration must be non-empty and parse as a float; "1.5" passes, while "." fails
        // through the exception.
        if (TextUtils.isEmpty(mEtDuration.getText())) {
            return false;
        }

        try {
            Float.parseFloat(mEtDuration.getText().toString());
        } catch (Exception e) {
            return false;
        }

        return !(TextUtils.isEmpty(mEtContent.getText()) || TextUtils.isEmpty(mEtAddr.getText())) && super.canCommitCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_businesstrip;
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.TravelBean getTravelObj() {
        RE_ApproveDetailList.WrapperDTO.TravelBean data = new RE_ApproveDetailList.WrapperDTO.TravelBean();
        data.setBeginTime(mStartTime.getTime());
        data.setEndTime(mEndTime.getTime());
        data.setAddress(mEtAddr.getText().toString());
        data.setContent(mEtContent.getText().toString());
        // The day count is stored as text, passed through the helper with one fractional digit
        // allowed.
        data.setDays(FractionInputHelper.getValidFractionStr(mEtDuration.getText().toString(), 1));
        return data;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_oaApproveApplyEdit_businessTrip);
        mIndicatorView.readyForWork(this, bindView(R.id.sv_oaApproveApplyEdit_businessTrip));

        UIUtils.trySetRippleBg(
                bindViewWithClick(R.id.ll_oaApproveApplyEdit_businessTripStartTime),
                bindViewWithClick(R.id.ll_oaApproveApplyEdit_businessTripEndTime));

        mTvStartTime = (TextView) bindView(R.id.tv_oaApproveApplyEdit_businessTripStartTime);
        mTvEndTime = (TextView) bindView(R.id.tv_oaApproveApplyEdit_businessTripEndTime);
        mEtDuration = (EditText) bindView(R.id.et_oaApproveApplyEdit_businessTripDuration);
        // Limits typed input to one fractional digit, matching the digit count used in
        // getTravelObj.
        new FractionInputHelper(mEtDuration).setMaximumFractionDigits(1);
        mEtAddr = (EditText) bindView(R.id.tv_oaApproveApplyEdit_businessTripAddr);
        mEtContent = (EditText) bindView(R.id.et_oaApproveApplyEdit_businessTripContent);
        initTime();
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO wrapperDTO) {
        mIndicatorView.success();
        super.onApproveSettingFetchSuccess(wrapperDTO);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_oaApproveApplyEdit_businessTripStartTime) {
            mSelectStartTime = true;
            showTimePickerView();
        } else if (id == R.id.ll_oaApproveApplyEdit_businessTripEndTime) {
            mSelectStartTime = false;
            showTimePickerView();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO wrapperDTO) {
        mIndicatorView.success();
        super.onDetailFetchSuccess(wrapperDTO);

        // A detail without a travel part keeps the default times and the empty fields.
        if (wrapperDTO.getTravel() == null) {
            return;
        }

        // Changes the existing Date objects rather than replacing them.
        mStartTime.setTime(wrapperDTO.getTravel().getBeginTime());
        mEndTime.setTime(wrapperDTO.getTravel().getEndTime());

        updateTimeUI();

        mEtAddr.setText(wrapperDTO.getTravel().getAddress());
        mEtContent.setText(wrapperDTO.getTravel().getContent());
        mEtDuration.setText(wrapperDTO.getTravel().getDays());
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onReqFailedActual(String msg) {
        mIndicatorView.error(msg, null);
    }

    @Override
    public void onTimeSelect(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The picker only chooses a day and a half; minutes are cleared and the hour is set from
        // the AM/PM wheel. For example, picking an afternoon on some day gives 15:00 on that day.
        calendar.clear(Calendar.MINUTE);

        if (mTimePickerView.getWheelTime().getAmPm() == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 9);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 15);
        }

        // The candidate time is checked against the other stored time; when checkTime rejects it,
        // the stored time and the labels stay unchanged.
        if (mSelectStartTime) {
            if (!checkTime(calendar.getTime(), mEndTime, R.string.oa_apply_edit_tip_start_time, true)) {
                return;
            }
            mStartTime = calendar.getTime();
        } else {
            if (!checkTime(mStartTime, calendar.getTime(), R.string.oa_apply_edit_tip_end_time, true)) {
                return;
            }
            mEndTime = calendar.getTime();
        }
        updateTimeUI();
    }
}
