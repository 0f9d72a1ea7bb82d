/*
 * Shows a form that creates a new attendance group or edits an existing one, and saves it to the
 * server. When an existing group id is passed in, fetchData loads its rules, and renderUI fills
 * the form from them. Without a group id, the form is filled with one default shift and a default
 * working-day pattern. mCheckRuleDetail holds the rule being edited and is shared by every
 * handler, while mIsDataChanged records whether anything was edited. On save, the form is checked,
 * the user confirms, editGroup is sent, and the result is reported to the caller. Leaving the
 * screen asks for confirmation when there are unsaved changes.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnNewGroupAdapter;
import net.fenrezo.app.oa.model.CheckDateMarkDTO;
import net.fenrezo.app.oa.model.CheckGroupDTO;
import net.fenrezo.app.oa.model.CheckOnShiftDTO;
import net.fenrezo.app.oa.model.RE_EditGroup;
import net.fenrezo.app.oa.model.RE_GroupDetail;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;
import net.fenrezo.app.oa.view.OAWeekMultiSelectLayout;

/**
 * 新建考勤组
 */

public class CheckOnNewGroupActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, OAWeekMultiSelectLayout.IOAWorkDayListener, TimePickerView.OnTimeSelectListener, LoadingIndicatorView.IListener {


    /**
     * Request codes are matched in onActivityResult to tell the member picker result from the
     * special-date result.
     */
    private static final int REQUEST_CODE_SELECT_MEMBERS = 1001;
    private static final int REQUEST_CODE_SPECIAL_DATE = 1002;
    /**
     * Most shift rows allowed; the plus button is hidden once the list reaches this size.
     */
    private static final int MAX_CLASS_SIZE = 6;

    /**
     * Intent extra keys, written by start and read back in initParams.
     */
    private static final String PARAM_CHECK_DTO = "PARAM_CHECK_DTO";
    private static final String PARAM_IS_DEFAULT = "PARAM_IS_DEFAULT";
    private static final String PARAM_CHECK_ID = "PARAM_CHECK_ID";
    private static final String PARAM_SYSTEM_DAY = "PARAM_SYSTEM_DAY";

    private OAWeekMultiSelectLayout mWeekMultiSelectLayout;
    private TextView mTvSpecialDate;
    private TextView mTvAllTime;
    private CheckBox mCheckBox;
    private XLRecyclerView mRecyclerView;
    private EditText mEtName;
    private TextView mTvPerson;
    private LinearLayout mLlGroup;
    private FrameLayout mFlPlus;
    private XLActionbarLayout mActionbarLayout;

    private TimePickerView mTimePickerView;
    private CheckOnNewGroupAdapter mAdapter;

    /**
     * Null means a new group: no detail request is made and the action bar shows the new-group
     * title.
     */
    private CheckGroupDTO mGroupDTO;
    /**
     * Stays null until renderUI runs. The save button and finishWithTips check for null, but the
     * other handlers assume renderUI has already run.
     */
    private RE_GroupDetail.WrapperBean mCheckRuleDetail = null;
    private boolean mIsDefault;
    private String mCheckId;
    private String mSystemDay;
    /**
     * Set together with isClickBeginTime in onItemChildClick before the picker opens, so
     * onTimeSelect knows which row and which field to write.
     */
    private int mCurClickShiftIndex = 0;
    /**
     * Stays null until the special-date screen returns. It is passed back to that screen on the
     * next visit and sent with editGroup.
     */
    private ArrayList<CheckDateMarkDTO> mSpecialDateList = null;

    private LoadingIndicatorView mIndicatorView;

    private boolean isClickBeginTime;
    /**
     * Dirty flag set by every edit path. It decides whether saving sends a request and whether
     * leaving asks for confirmation.
     */
    private boolean mIsDataChanged = false;

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    private void fetchData() {
        // Uses mIndicatorView from initViews, so this must run after initViews.
        mIndicatorView.loading();

        String groupId = mGroupDTO == null ? null : mGroupDTO.groupId;
        // No group id means a new group: defaults are rendered right away without a request.
        if (TextUtils.isEmpty(groupId)) {
            mIndicatorView.success();
            renderUI(null);
        } else {
            OAApi.ready.groupDetail(groupId).requestV2(this, new ReqCallBackV2<RE_GroupDetail>() {
                @Override
                public void onReqSuccess(RE_GroupDetail result) {
                    // A reply without a wrapper shows the empty state and leaves mCheckRuleDetail
                    // null, which disables saving.
                    if (result.wrapper == null) {
                        mIndicatorView.empty();
                        return;
                    }
                    mIndicatorView.success();
                    renderUI(result);
                }

                @Override
                public void onReqFailed(String errCode, String errMsg) {
                    mIndicatorView.error(errCode, errMsg);
                }
            });
        }
    }

    @Override
    protected void initParams() {
        mGroupDTO = (CheckGroupDTO) getIntent().getSerializableExtra(PARAM_CHECK_DTO);
        // Defaults to true when the caller gives no value, which hides the name and member row and
        // skips their checks on save.
        mIsDefault = getIntent().getBooleanExtra(PARAM_IS_DEFAULT, true);
        mCheckId = getIntent().getStringExtra(PARAM_CHECK_ID);
        mSystemDay = getIntent().getStringExtra(PARAM_SYSTEM_DAY);
    }

    @Override
    protected void initViews() {
        mWeekMultiSelectLayout = (OAWeekMultiSelectLayout) bindView(R.id.fl_newCheck_weekList);
        mWeekMultiSelectLayout.setChangeListener(this);
        mTvSpecialDate = (TextView) bindViewWithClick(R.id.tv_newCheck_specialDate);
        mTvAllTime = (TextView) bindView(R.id.tv_newCheck_allTime);
        mCheckBox = (CheckBox) bindView(R.id.cb_newCheck_box);
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_newCheck);
        // Nested scrolling is turned off so the shift list does not scroll on its own inside the
        // page.
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        mEtName = (EditText) bindView(R.id.et_newCheck_name);
        mTvPerson = (TextView) bindView(R.id.tv_newCheck_person);
        bindViewWithClick(R.id.rl_newCheck_person);
        mLlGroup = (LinearLayout) bindView(R.id.ll_newCheck_group);
        mFlPlus = (FrameLayout) bindView(R.id.fl_newCheck_plus);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_newCheck);

        mAdapter = new CheckOnNewGroupAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mFlPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row may be added only when every existing row has both times. For example,
                // rows 08:00–12:00 and 13:00–(empty) give a toast instead of a third row.
                boolean canAdd = true;
                for (int i = 0; i < mAdapter.getDataSize(); i++) {
                    CheckOnShiftDTO dto = mAdapter.getItem(i);
                    if (TextUtils.isEmpty(dto.checkInTime) || TextUtils.isEmpty(dto.checkOutTime)) {
                        canAdd = false;
                        break;
                    }
                }

                if (canAdd) {
                    mAdapter.add(new CheckOnShiftDTO());
                    // With 5 rows, adding one makes 6, which reaches MAX_CLASS_SIZE and hides the
                    // plus button.
                    if (mAdapter.getDataSize() >= MAX_CLASS_SIZE) {
                        mFlPlus.setVisibility(View.GONE);
                    }
                    mIsDataChanged = true;
                } else {
                    ToastUtil.xToast("请先填写班次时间");
                }
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the checkbox into holidayRelation as 1 or 0. The flag is marked dirty
                // only when the value really changes, so setChecked in renderUI does not count as
                // an edit.
                if (mCheckRuleDetail != null) {
                    int checkValue = isChecked ? 1 : 0;
                    if (checkValue != mCheckRuleDetail.holidayRelation) {
                        mIsDataChanged = true;
                    }
                    mCheckRuleDetail.holidayRelation = checkValue;
                }
            }
        });

        // The picker offers only hours and minutes; the date part of the picked Date is not used.
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        mTimePickerView.setOnTimeSelectListener(this);

        mIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_newCheck);
        // This activity is the listener, so a retry from the error state calls onErrorReLoadData.
        mIndicatorView.readyForWork(this, findViewById(R.id.sv_newCheck_layout));

        // The default group hides the name and member row.
        mLlGroup.setVisibility(mIsDefault ? View.GONE : View.VISIBLE);
        mActionbarLayout.setTitle(mGroupDTO == null ? "新建考勤组" : mGroupDTO.groupName);
    }

    private void renderUI(RE_GroupDetail detail) {
        if (detail == null) {
            // Defaults for a new group: one shift from 08:00:00 to 17:00:00, its total time, a
            // working-day string and a checked holiday box.
            mCheckRuleDetail = new RE_GroupDetail.WrapperBean();
            CheckOnShiftDTO shiftDTO = new CheckOnShiftDTO();
            shiftDTO.checkInTime = "08:00:00";
            shiftDTO.checkOutTime = "17:00:00";
            mCheckRuleDetail.allAttendanceMinutes = OASettingUtils.diffMinute("08:00:00", "17:00:00");
            updateWorkTime(mCheckRuleDetail.allAttendanceMinutes);
            mCheckRuleDetail.shifts.add(shiftDTO);
            // setNewData gives the adapter the rule's own shifts list. Adapter add and remove, and
            // the indexing by position in onTimeSelect, therefore act on the list that gets saved.
            mAdapter.setNewData(mCheckRuleDetail.shifts);
            // The same string goes to the model and the layout so both start in step;
            // onSelectChange keeps the model updated after that.
            mCheckRuleDetail.workingDays = "0111110";
            mWeekMultiSelectLayout.bindData("0111110");
            // Set before setChecked so the checkbox listener sees an equal value and does not mark
            // the form dirty.
            mCheckRuleDetail.holidayRelation = 1;
            mCheckBox.setChecked(true);
        } else {
            mCheckRuleDetail = detail.wrapper;
            mWeekMultiSelectLayout.bindData(mCheckRuleDetail.workingDays);
            mEtName.setText(mCheckRuleDetail.groupName);
            mCheckBox.setChecked(mCheckRuleDetail.holidayRelation == 1);
            updateMembersUI();
            updateWorkTime(mCheckRuleDetail.allAttendanceMinutes);
            mAdapter.setNewData(mCheckRuleDetail.shifts);
            // The plus button's visibility is worked out from the loaded count, because a saved
            // group may already have the most shifts allowed.
            mFlPlus.setVisibility(mCheckRuleDetail.shifts.size() >= MAX_CLASS_SIZE ? View.GONE : View.VISIBLE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_MEMBERS && resultCode == RESULT_OK) {
            mIsDataChanged = true;
            // The picker's list replaces the member list as a whole. With RESULT_OK, data is
            // assumed to be non-null.
            List members = (List) data.getSerializableExtra("PARAM_RESULT_DATA");
            mCheckRuleDetail.members = members;
            updateMembersUI();
        } else if (requestCode == REQUEST_CODE_SPECIAL_DATE && resultCode == RESULT_OK) {
            mIsDataChanged = true;
            // The chosen dates are kept only on this screen until save sends them with editGroup.
            mSpecialDateList = (ArrayList<CheckDateMarkDTO>) data.getSerializableExtra("PARAM_USER_SELECT_DAYS");
        }
    }

    private void updateMembersUI() {
        if (CommonUtil.isEmpty(mCheckRuleDetail.members)) {
            mTvPerson.setText("");
        } else {
            // Shows the shortened name of the first member and the member count; three members
            // give the first name followed by "等3人".
            mTvPerson.setText(String.format("%s等%d人", StringUtil.ellipsizeName(mCheckRuleDetail.members.get(0).userName), mCheckRuleDetail.members.size()));
        }
    }


    @Override
    public void onBackPressed() {
        finishWithTips();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickViewId = v.getId();
        if (clickViewId == R.id.title_left_image) {
            finishWithTips();
        } else if (clickViewId == R.id.rl_newCheck_person) {//选择成员
            // A new group passes an empty string here, while the special-date screen below gets
            // null.
            String groupId = mGroupDTO == null ? "" : mGroupDTO.groupId;
            CheckOnSelectPersonActivity.start(this, mCheckId, groupId, mCheckRuleDetail.members, REQUEST_CODE_SELECT_MEMBERS);
        } else if (clickViewId == R.id.tv_newCheck_specialDate) { //选择特殊日期
            String groupId = mGroupDTO == null ? null : mGroupDTO.groupId;
            CheckOnSetSpecialDateActivity.start(this, groupId, mSystemDay, mCheckRuleDetail.workingDays, mCheckRuleDetail.holidayRelation, mSpecialDateList, REQUEST_CODE_SPECIAL_DATE);
        } else if (clickViewId == R.id.title_right_text) {
            // Saving does nothing until a rule has been rendered.
            if (mCheckRuleDetail == null) {
                return;
            }
            // Typing in the name field is not tracked, so the name is compared with the loaded one
            // here to detect a change.
            String groupNameStr = mEtName.getText().toString();
            if (!CommonUtil.equals(groupNameStr, mCheckRuleDetail.groupName)) {
                mIsDataChanged = true;
            }

            // Nothing changed: close without a request and without setting a result.
            if (!mIsDataChanged) {
                finish();
                return;
            }

            // Every shift needs both times, and an empty shift list also blocks saving.
            boolean canSubmit = true;
            if (CommonUtil.isEmpty(mCheckRuleDetail.shifts)) {
                canSubmit = false;
            } else {
                for (int i = 0; i < mCheckRuleDetail.shifts.size(); i++) {
                    CheckOnShiftDTO shiftDTO = mCheckRuleDetail.shifts.get(i);
                    if (TextUtils.isEmpty(shiftDTO.checkInTime) || TextUtils.isEmpty(shiftDTO.checkOutTime)) {
                        canSubmit = false;
                    }
                }
            }


            // A non-default group also needs a name that is not blank after trimming and at least
            // one member.
            if (!canSubmit || (!mIsDefault && (TextUtils.isEmpty(mEtName.getText().toString().trim()) || CommonUtil.isEmpty(mCheckRuleDetail.members)))) {
                ToastUtil.xToast("请填写相应数据再提交");
                return;
            }
            showSaveTips(v);

        }
    }

    private void showSaveTips(View v) {
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, v);
        // The confirm text warns that the rule applies at once and today's results are
        // recalculated. Cancel leaves the form as it is.
        builder.setContent("立即生效，今日考勤结果将按新规则重算").setPositiveText("确定").setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isPositive) {
                if (isPositive) {
                    displayLoadingDlg();
                    // The default flag is sent as 1 or 0, and groupId is null for a new group.
                    int isDefault = mIsDefault ? 1 : 0;
                    String groupId = mGroupDTO == null ? null : mGroupDTO.groupId;
                    OAApi.ready.editGroup(mCheckId, isDefault, groupId, mEtName.getText().toString().trim(), mCheckRuleDetail.holidayRelation, mCheckRuleDetail.members, mCheckRuleDetail.shifts, mSpecialDateList, mCheckRuleDetail.workingDays).requestV2(CheckOnNewGroupActivity.this, new ReqCallBackV2<RE_EditGroup>() {
                        @Override
                        public void onReqSuccess(RE_EditGroup result) {
                            dismissLoadingDlg();
                            // RESULT_OK tells the caller that the group was saved.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onReqFailed(String errCode, String errMsg) {
                            dismissLoadingDlg();
                            // On failure the screen stays open with all edits kept, so the user
                            // can try again.
                            ToastUtil.toastOnError(errCode, errMsg);
                        }
                    });
                }
            }
        }).build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_on_new_group);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_newCheck_itemCancel) {
            // Removing a row recomputes the total from the remaining shifts, and the plus button
            // shows again because the count is now under the limit.
            mAdapter.remove(position);
            mCheckRuleDetail.allAttendanceMinutes = OASettingUtils.calculateAllWorkTime(mCheckRuleDetail.shifts);
            updateWorkTime(mCheckRuleDetail.allAttendanceMinutes);
            if (mAdapter.getDataSize() < MAX_CLASS_SIZE) {
                mFlPlus.setVisibility(View.VISIBLE);
            }
            mIsDataChanged = true;
        } else if (id == R.id.tv_newCheck_itemBeginTime) {
            // Records the row and field before the picker opens; onTimeSelect reads them when a
            // time is chosen.
            isClickBeginTime = true;
            mCurClickShiftIndex = position;
            CheckOnShiftDTO shiftDTO = mAdapter.getItem(position);
            showTimePicker(shiftDTO.checkInTime);
        } else if (id == R.id.tv_newCheck_itemEndTime) {
            isClickBeginTime = false;
            mCurClickShiftIndex = position;
            CheckOnShiftDTO shiftDTO = mAdapter.getItem(position);
            showTimePicker(shiftDTO.checkOutTime);
        }
    }

    @Override
    public void onSelectChange(String workDays) {
        // The layout reports the whole working-day string, which replaces the model's value.
        mCheckRuleDetail.workingDays = workDays;
        mIsDataChanged = true;
    }

    private void showTimePicker(String time) {
        try {
            // Stored times such as "08:00:00" parse on their leading HH:mm. An empty or null time
            // throws, the error is ignored, and the picker opens at whatever time it last held.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            mTimePickerView.setTime(format.parse(time));
        } catch (Exception e) {
        }
        mTimePickerView.show();

    }

    @Override
    public void onTimeSelect(Date date) {
        // The row comes from the shared shifts list using the adapter position saved in
        // mCurClickShiftIndex.
        CheckOnShiftDTO shiftDTO = mCheckRuleDetail.shifts.get(mCurClickShiftIndex);
        if (isClickBeginTime) {
            // A new check-in time is rejected when isBeyondTime reports true against this row's
            // check-out time.
            if (!TextUtils.isEmpty(shiftDTO.checkOutTime) && OASettingUtils.isBeyondTime(date.getTime(), shiftDTO.checkOutTime)) {
                ToastUtil.xToast("签退时间必须晚于签到时间");
                return;
            }
            // Rows after the first also compare the new check-in time with the previous row's
            // check-out time; the time is rejected when isBeyondTime reports false.
            if (mCurClickShiftIndex > 0) {
                CheckOnShiftDTO preShiftDto = mCheckRuleDetail.shifts.get(mCurClickShiftIndex - 1);
                if (!TextUtils.isEmpty(preShiftDto.checkOutTime) && !OASettingUtils.isBeyondTime(date.getTime(), preShiftDto.checkOutTime)) {
                    ToastUtil.xToast("开始时间需要晚于上个班次的结束时间");
                    return;
                }
            }
            // Times are stored as HH:mm:ss strings, the same form as the defaults in renderUI.
            shiftDTO.checkInTime = DateTimeUtil.toHHmmss(date.getTime());
        } else {
            // A new check-out time is rejected when isBeyondTime reports false against this row's
            // check-in time.
            if (!TextUtils.isEmpty(shiftDTO.checkInTime) && !OASettingUtils.isBeyondTime(date.getTime(), shiftDTO.checkInTime)) {
                ToastUtil.xToast("签退时间必须晚于签到时间");
                return;
            }
            // Rows before the last also compare the new check-out time with the next row's
            // check-in time; the time is rejected when isBeyondTime reports true.
            if (mCurClickShiftIndex < mCheckRuleDetail.shifts.size() - 1) {
                CheckOnShiftDTO nextShiftDto = mCheckRuleDetail.shifts.get(mCurClickShiftIndex + 1);
                if (!TextUtils.isEmpty(nextShiftDto.checkInTime) && OASettingUtils.isBeyondTime(date.getTime(), nextShiftDto.checkInTime)) {
                    ToastUtil.xToast("开始时间需要晚于上个班次的结束时间");
                    return;
                }
            }
            shiftDTO.checkOutTime = DateTimeUtil.toHHmmss(date.getTime());
        }
        // A full refresh is used because the changed row was edited in place in the shared list.
        mAdapter.notifyDataSetChanged();
        mIsDataChanged = true;

        // The total is recomputed only once this row has both times; a half-filled row leaves the
        // old total on screen.
        if (!TextUtils.isEmpty(shiftDTO.checkInTime) && !TextUtils.isEmpty(shiftDTO.checkOutTime)) {
            mCheckRuleDetail.allAttendanceMinutes = OASettingUtils.calculateAllWorkTime(mCheckRuleDetail.shifts);
            updateWorkTime(mCheckRuleDetail.allAttendanceMinutes);
        }
    }


    private void updateWorkTime(int minute) {
        // Minutes are turned into seconds for the formatter; for example, 540 minutes are passed
        // as 32400.
        mTvAllTime.setText(DurationUtil.formatSecondForClockFriendly3(minute * 60));
    }

    private void finishWithTips() {
        String groupNameStr = mEtName.getText().toString();
        // The null check is needed because this can run before the rule has loaded; the name is
        // compared here just as on save.
        if (mCheckRuleDetail != null && !CommonUtil.equals(groupNameStr, mCheckRuleDetail.groupName)) {
            mIsDataChanged = true;
        }

        if (mIsDataChanged) {
            // The back key and the title's left button both come here. The popup is anchored to
            // the action bar, and only the positive choice closes the screen.
            new XLAlertPopup.Builder(this, mActionbarLayout)
                    .setContent("当前规则未保存，确定返回吗？")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View dlgView, boolean isPositive) {
                            if (isPositive) {
                                finish();
                            }
                        }
                    }).build().show();
        } else {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying reruns fetchData, so the load follows the same path as on entry.
        fetchData();
    }

    /**
     * Opens the screen for a result. A null dto creates a new group, and the caller gets RESULT_OK
     * only after a successful save.
     */
    public static void start(Activity activity, CheckGroupDTO dto, boolean isDefault, String checkId, String systemDay, int requestCode) {
        Intent intent = new Intent(activity, CheckOnNewGroupActivity.class);
        intent.putExtra(PARAM_CHECK_DTO, dto);
        intent.putExtra(PARAM_IS_DEFAULT, isDefault);
        intent.putExtra(PARAM_CHECK_ID, checkId);
        intent.putExtra(PARAM_SYSTEM_DAY, systemDay);
        activity.startActivityForResult(intent, requestCode);
    }

}
