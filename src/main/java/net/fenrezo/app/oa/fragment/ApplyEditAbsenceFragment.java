/*
 * Leave-application form that adds leave type, start and end time, duration and reason to the base
 * edit form. On bind it shows loading, runs the base setup and fetches the leave types into a list
 * the spinner adapter wraps. When an existing application's detail arrives it fills the fields,
 * and its leave type is matched against the loaded types whichever of the two responses comes
 * last. Time picks are checked against the other end of the range before being stored, and
 * getLeaveObj builds the submitted leave from the same fields that canCommitCheck requires.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.spinner.SpinnerDataAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveAbsenceType;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.FractionInputHelper;

/**
 * 描述：请假申请
 */
@SuppressWarnings("unchecked")
public class ApplyEditAbsenceFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener, TimePickerView.OnTimeSelectListener {

    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private EditText mEtDuration;
    private EditText mEtContent;
    private LoadingIndicatorView mLoadingIndicatorView;

    private XLSpinnerTextView mSpinnerTextView;
    /**
     * Type id from the loaded detail, kept so it can be selected once the type list arrives.
     */
    private String mAbsenceTypeWhenInit;//详情返回的请假类型id
    /**
     * Same instance the spinner adapter wraps, so items added here show up in the spinner.
     */
    private List<KeyValuePair> mAbsenceTypeList;//请假类型列表
    /**
     * Non-null only while a type request is in flight.
     */
    private XLCall mCallAbsenceType;

    public static ApplyEditAbsenceFragment newInstance(Bundle bundle) {

        ApplyEditAbsenceFragment frag = new ApplyEditAbsenceFragment();
        frag.setArguments(bundle);

        return frag;
    }


    private TimePickerView mTimePickerView;
    /**
     * Tells onTimeSelect which row opened the picker: true for start, false for end.
     */
    private boolean mSelectStartTime = false;
    private Date mDateStart;
    private Date mDateEnd;

    private void fetchAbsneceType() {
        // Skips the request when types are already loaded or one is still pending, so repeated
        // taps send one call.
        if (!CommonUtil.isEmpty(mAbsenceTypeList) || mCallAbsenceType != null) {
            return;
        }
        mCallAbsenceType = Api.ready.getAbsenceType().requestV2(this, new ReqCallBackV2<RE_ApproveAbsenceType>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Clearing the pending call lets a later tap retry; success() ends the loading
                // state that getRemoteData started, even on failure.
                mCallAbsenceType = null;
                mSpinnerTextView.success();
            }

            @Override
            public void onReqSuccess(RE_ApproveAbsenceType response) {
                mCallAbsenceType = null;
                mSpinnerTextView.success();
                if (CommonUtil.isEmpty(response.wrapper)) {
                    return;
                }
                for (RE_ApproveAbsenceType.WrapperDTO item : response.wrapper) {
                    mAbsenceTypeList.add(new KeyValuePair(item.type, item.name));
                }
                // Reapplies the detail's type, which may have arrived before this list was filled.
                setSelectAbsenceType();
            }
        });
    }

    /**
     * Called after both the detail and the type list load, so whichever comes last finds both
     * pieces; if no key matches, the spinner keeps its current value.
     */
    private void setSelectAbsenceType() {
        if (CommonUtil.isEmpty(mAbsenceTypeList)) {
            return;
        }
        KeyValuePair keyValuePair = null;
        if (!TextUtils.isEmpty(mAbsenceTypeWhenInit)) {
            for (KeyValuePair item : mAbsenceTypeList) {
                if (CommonUtil.equals(item.getKey(), mAbsenceTypeWhenInit)) {
                    keyValuePair = item;
                    break;
                }
            }
        }
        if (keyValuePair != null) {
            mSpinnerTextView.setKeyAndValue(keyValuePair.getKey(), keyValuePair.getValue());
        }
    }

    private void showTimePickerView() {
        // The picker is built once and reused; years are limited to the current year and the next
        // one.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.ALL);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setCyclic(false);
            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            mTimePickerView.setRange(curYear, curYear + 1);
        }
        // Opens on the stored date of the row being edited.
        mTimePickerView.setTime(mSelectStartTime ? mDateStart : mDateEnd);
        mTimePickerView.show();
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    private void updateAbsenceTimeUI() {
        // Only dates already set are written, so an unset row keeps its layout text.
        if (mDateStart != null) {
            mTvStartTime.setText(DateTimeUtil.chineseYearMonthDayHHMM(mDateStart.getTime()));
        }
        if (mDateEnd != null) {
            mTvEndTime.setText(DateTimeUtil.chineseYearMonthDayHHMM(mDateEnd.getTime()));
        }
    }

    @Override
    public void bindDatas() {
        // Loading is turned to success by the setting or detail success hooks, and to error by
        // onReqFailedActual.
        mLoadingIndicatorView.loading();
        super.bindDatas();
        fetchAbsneceType();
    }

    @Override
    public boolean canCommitCheck() {
        // The duration is not required here; the local checks short-circuit before the base check
        // runs.
        return !TextUtils.isEmpty(mSpinnerTextView.getCurrentKey())
                && mDateStart != null
                && mDateEnd != null
                && !TextUtils.isEmpty(mEtContent.getText())
                && super.canCommitCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_absence;
    }

    @NonNull
    @Override
    protected RE_ApproveDetailList.WrapperDTO.LeaveBean getLeaveObj() {
        // Reads both dates directly, so it relies on canCommitCheck having passed. The duration
        // keeps one fraction digit, the same limit set on the input.
        RE_ApproveDetailList.WrapperDTO.LeaveBean leaveBean = new RE_ApproveDetailList.WrapperDTO.LeaveBean();
        leaveBean.setBeginTime(mDateStart.getTime());
        leaveBean.setEndTime(mDateEnd.getTime());
        leaveBean.setContent(mEtContent.getText().toString());
        leaveBean.setDays(FractionInputHelper.getValidFractionStr(mEtDuration.getText().toString(), 1));
        leaveBean.setLeaveType(mSpinnerTextView.getCurrentKey());
        return leaveBean;
    }

    @Override
    protected void initViews() {
        // Created before the base setup and before the spinner adapter below wraps it.
        mAbsenceTypeList = new ArrayList<>();
        super.initViews();

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_absenceStartTime));
        mTvStartTime = (TextView) bindView(R.id.tv_oaApproveApplyEdit_absenceStartTime);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_absenceEndTime));
        mTvEndTime = (TextView) bindView(R.id.tv_oaApproveApplyEdit_absenceEndTime);

        mEtDuration = (EditText) bindView(R.id.et_oaApproveApplyEdit_absenceDuration);
        new FractionInputHelper(mEtDuration).setMaximumFractionDigits(1);

        mEtContent = (EditText) bindView(R.id.et_oaApproveApplyEdit_absenceContent);

        mSpinnerTextView = (XLSpinnerTextView) bindView(R.id.xlstv_oaApproveApplyEdit_absenceType);
        UIUtils.trySetRippleBg(mSpinnerTextView);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_oaApproveApplyEdit_absence);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_oaApproveApplyEdit_absence));

        // Opening an empty spinner shows loading and fetches the types; the fetch callbacks end
        // that loading.
        mSpinnerTextView.setSpinnerInterface(new SpinnerDataAdapter(mAbsenceTypeList) {
            @Override
            public void getRemoteData(XLSpinnerAbstract spinnerAbstract, @NonNull XLSpinnerTextView.State needState) {
                spinnerAbstract.loading();
                fetchAbsneceType();
            }
        });
        mSpinnerTextView.setEmptyString("请选择请假类型");
        // Starts with no key, which canCommitCheck treats as no type chosen yet.
        mSpinnerTextView.setKeyAndValue(null, null);
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_oaApproveApplyEdit_absenceStartTime) {
            mSelectStartTime = true;
            showTimePickerView();

        } else if (viewId == R.id.ll_oaApproveApplyEdit_absenceEndTime) {
            mSelectStartTime = false;
            showTimePickerView();

        } else {
            super.onClick(v);

        }
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(data);

        // Without a leave object the fields stay as they are.
        if (data.getLeave() == null) {
            return;
        }

        mAbsenceTypeWhenInit = data.getLeave().getLeaveType();
        setSelectAbsenceType();

        // Dates are rebuilt from the stored millisecond times.
        mDateStart = new Date();
        mDateStart.setTime(data.getLeave().getBeginTime());
        mDateEnd = new Date();
        mDateEnd.setTime(data.getLeave().getEndTime());
        updateAbsenceTimeUI();

        mEtDuration.setText(data.getLeave().getDays());
        mEtContent.setText(data.getLeave().getContent());
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying reruns the whole bind, showing loading again; the type fetch is skipped if
        // types are already loaded.
        bindDatas();
    }

    @Override
    protected void onReqFailedActual(String errorMessage) {
        mLoadingIndicatorView.error(errorMessage, null);
    }

    @Override
    public void onTimeSelect(Date date) {
        Calendar tempDateTime = Calendar.getInstance();
        tempDateTime.setTime(date);
        // The new start is checked against the end, if set, and the new end against the start;
        // when checkTime returns false the pick is dropped and the old value stays.
        if (mSelectStartTime) {
            if (mDateEnd != null
                    && !checkTime(tempDateTime.getTime(), mDateEnd, R.string.oa_apply_edit_tip_start_time, false)) {
                return;
            }
            mDateStart = tempDateTime.getTime();
        } else {
            if (mDateStart != null
                    && !checkTime(mDateStart, tempDateTime.getTime(), R.string.oa_apply_edit_tip_end_time, false)) {
                return;
            }
            mDateEnd = tempDateTime.getTime();
        }
        updateAbsenceTimeUI();
    }
}
