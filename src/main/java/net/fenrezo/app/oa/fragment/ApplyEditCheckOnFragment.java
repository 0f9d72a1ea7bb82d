/*
 * Runs the form for applying to make up a missed attendance check, driven by a shift list fetched
 * for the day and time passed in the arguments. bindDatas first loads the base form through the
 * parent, then requests the shifts; the reply fills a drop-down whose keys are list indices into
 * mShifts. mSelectDuty and mSelectTime are the shared selection: the drop-down, the HH:mm time
 * picker and a loaded saved application all write them, updateTimeUI shows them, and
 * getCheckOnTimeCard turns them into the submitted card. The picker's time is checked against the
 * chosen shift's allowed window before it is accepted.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.model.RE_GetCheckOnApproveShiftDTO;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;

public class ApplyEditCheckOnFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener {

    /**
     * Argument key for the time sent with the shift-list request; PARAM_SHIFT_DAY below is the
     * matching day key.
     */
    public static final String PARAM_SHIFT_TIME = "PARAM_SHIFT_TIME";
    public static final String PARAM_SHIFT_DAY = "PARAM_SHIFT_DAY";
    private TextView mTvDuty;
    private TextView mTvTime;

    private LoadingIndicatorView mLoadingIndicatorView;

    private NoEmojiEditText mEvContent;

    /**
     * Chosen check time as shown and parsed with the "HH:mm" pattern; getCheckOnTimeCard appends
     * seconds to it.
     */
    private String mSelectTime;
    /**
     * Shift being applied for; null until the list arrives or a saved application is loaded, and
     * canCommitCheck refuses to submit while it is null.
     */
    private RE_GetCheckOnApproveShiftDTO.WrapperBean mSelectDuty;
    /**
     * Drop-down entries whose keys are the string form of each shift's index in mShifts, so a menu
     * click maps straight back to a shift.
     */
    private ArrayList<KeyValuePair> mDutyPairs;

    private String mShiftTime;
    private String mShiftDay;
    private List<RE_GetCheckOnApproveShiftDTO.WrapperBean> mShifts;

    private TimePickerView mTimePickerView;

    public static ApplyEditCheckOnFragment newInstance(Bundle bundle) {
        ApplyEditCheckOnFragment fragment = new ApplyEditCheckOnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchDutyList();
    }

    /**
     * With no shift chosen every time passes; otherwise hour-minute strings of the picked time and
     * of the shift's patch start and end go to isBetweenTwoTimeHHMM. For a 08:00 to 10:00 window,
     * 09:30 returns true, while 11:00 shows an alert naming both bounds and returns false, so the
     * caller keeps the old time.
     */
    private boolean checkTimeLegal(long time) {
        if (mSelectDuty == null) {
            return true;
        }
        String targetTime = DateTimeUtil.toHourMinsTime(time);
        String startTime = DateTimeUtil.toHourMinsTime(mSelectDuty.patchStartDatetime);
        String endTime = DateTimeUtil.toHourMinsTime(mSelectDuty.patchEndDatetime);

        if (DateTimeUtil.isBetweenTwoTimeHHMM(startTime, endTime, targetTime, true)) {
            return true;
        } else {
            new XLAlertPopup.Builder(getMyContext(), mTvDuty)
                    .setContent(String.format("补卡时间可选范围是%s至%s", startTime, endTime))
                    .setPositiveText("确定")
                    .build()
                    .show();
            return false;
        }
    }

    @Override
    public boolean canCommitCheck() {
        // Trimmed content must be non-empty, so whitespace alone fails; a chosen shift is required
        // because getCheckOnTimeCard dereferences it.
        boolean valid = !TextUtils.isEmpty(mEvContent.getText().toString().trim())
                && mSelectDuty != null;
        return valid && super.canCommitCheck();
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean getCheckOnTimeCard() {
        RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean bean = new RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean();
        bean.setCheckDay(mSelectDuty.checkDay);
        bean.setCheckInOut(mSelectDuty.checkInOut);
        // A checkInOut of 1 puts the shift's own check time in the check-in slot; any other value
        // puts it in the check-out slot.
        if (mSelectDuty.checkInOut == 1) {
            bean.setCheckInTime(mSelectDuty.checkTime);
        } else {
            bean.setCheckOutTime(mSelectDuty.checkTime);
        }
        bean.setShiftId(mSelectDuty.shiftId);
        // mSelectTime holds hours and minutes only, so "09:30" is sent as "09:30:00".
        bean.setCheckTime(mSelectTime + ":00");
        bean.setContent(mEvContent.getText().toString().trim());
        return bean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_check_on;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // The bundle is read without a null check, so the fragment needs arguments from
        // newInstance.
        mShiftDay = bundle.getString(PARAM_SHIFT_DAY);
        mShiftTime = bundle.getString(PARAM_SHIFT_TIME);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvDuty = (TextView) bindViewWithClick(R.id.tv_oaApproveApplyEdit_checkOn_duty);
        mTvTime = (TextView) bindViewWithClick(R.id.tv_oaApproveApplyEdit_checkOn_time);
        UIUtils.trySetRippleBg(new View[]{mTvDuty, mTvTime});
        mEvContent = (NoEmojiEditText) bindView(R.id.et_oaApproveApplyEdit_checkOn_content);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_oaApproveApplyEdit_checkOn);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_oaApproveApplyEdit_checkOn));
    }

    /**
     * Starts the loading indicator, which the parent's setting or detail callbacks switch to
     * success; a failed shift request switches it to error instead.
     */
    private void fetchDutyList() {
        mLoadingIndicatorView.loading();
        OAApi.ready
                .getCheckOnApproveShifts(mShiftDay, mShiftTime)
                .requestV2(this, new ReqCallBackV2<RE_GetCheckOnApproveShiftDTO>() {
                    @Override
                    public void onReqSuccess(RE_GetCheckOnApproveShiftDTO result) {
                        mDutyPairs = new ArrayList<>();
                        // With no shifts, a placeholder and the current time are shown and the
                        // selection is left as it was, so a new form cannot be submitted.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            mTvDuty.setText("无缺卡班次");
                            mTvTime.setText(DateTimeUtil.formatTimeMinute(Calendar.getInstance().getTimeInMillis()));
                        } else {
                            mShifts = result.wrapper;
                            for (int i = 0; i < result.wrapper.size(); i++) {
                                RE_GetCheckOnApproveShiftDTO.WrapperBean item = result.wrapper.get(i);
                                mDutyPairs.add(new KeyValuePair(String.valueOf(i), item.getCheckDayTime()));
                            }
                            // A shift restored from a saved application is kept; only an empty
                            // selection defaults to the first shift and its check time.
                            if (mSelectDuty == null) {
                                mSelectDuty = mShifts.get(0);
                                mSelectTime = OASettingUtils.filterTimeSecond(mSelectDuty.checkTime);
                            }
                            new PopWindowTextHelper.Builder(mTvDuty, mDutyPairs, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String value, String key) {
                                    // The key is the shift's list index; choosing a shift resets
                                    // the time to that shift's check time.
                                    int position = ConvertUtil.toInt(value);
                                    mSelectDuty = mShifts.get(position);
                                    mSelectTime = OASettingUtils.filterTimeSecond(mSelectDuty.checkTime);
                                    updateTimeUI();
                                }
                            }).selectPosition(0)
                                    .setKeepCurrentSelect(false)
                                    .build()
                                    .go();
                            // Runs after building the drop-down so the label shows the selected
                            // shift, even when the drop-down preselects position 0.
                            updateTimeUI();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mLoadingIndicatorView.error(errorMessage, errorCode);
                    }
                });
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_oaApproveApplyEdit_checkOn_time) {
            showTimePickerView();
        }
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(data);
        // The saved card rebuilds a partial shift holding just the fields getCheckOnTimeCard
        // reads, plus the check date; patch start and end are not set here.
        RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean timeCard = data.getTimeCard();
        mEvContent.setText(timeCard.getContent());

        mSelectTime = OASettingUtils.filterTimeSecond(timeCard.getCheckTime());
        mSelectDuty = new RE_GetCheckOnApproveShiftDTO.WrapperBean();
        mSelectDuty.shiftId = timeCard.getShiftId();
        mSelectDuty.checkDay = timeCard.getCheckDay();
        mSelectDuty.checkInOut = timeCard.getCheckInOut();
        mSelectDuty.checkInOutDatetime = timeCard.getCheckDayDate();
        // Takes the check-in or check-out time, using the same rule on checkInOut as
        // getCheckOnTimeCard.
        mSelectDuty.checkTime = (timeCard.getCheckInOut() == 1 ? timeCard.getCheckInTime() : timeCard.getCheckOutTime());
        updateTimeUI();
    }

    @Override
    protected void onReqFailedActual(String content) {
        mLoadingIndicatorView.error(content, null);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry repeats the base load and the shift request.
        bindDatas();
    }

    private void showTimePickerView() {
        // The picker is built once and reused; each call only resets its shown time to
        // mSelectTime.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.HOURS_MINS);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // A rejected time leaves mSelectTime and the label unchanged.
                    if (checkTimeLegal(date.getTime())) {
                        mSelectTime = DateTimeUtil.toHourMinsTime(date.getTime());
                        updateTimeUI();
                    }
                }
            });
            mTimePickerView.setCyclic(false);
        }
        mTimePickerView.setTime(DateTimeUtil.stringToDate(mSelectTime, "HH:mm"));
        mTimePickerView.show();
        // Hides the soft keyboard, which the content field may have opened, when the picker
        // appears.
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    /**
     * The time label is always refreshed; the shift label only when a shift is chosen, so it keeps
     * any placeholder text otherwise.
     */
    private void updateTimeUI() {
        mTvTime.setText(mSelectTime);
        if (mSelectDuty == null) {
            return;
        }
        mTvDuty.setText(mSelectDuty.getCheckDayTime());
    }
}
