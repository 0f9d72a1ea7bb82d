/*
 * Shows one shift's check-in and check-out records inside an inflated layout, plus an empty state.
 * A caller passes the shift, a next-shift status code, a server clock and the next shift to
 * bindData. For codes 1 to 3, bindData shows only the empty view; otherwise it fills the check-in
 * section and then the check-out section. Each section shows either the recorded time or a
 * no-record text. Each also shows a patch status label or a patch entry button, chosen from
 * patchInStatus/patchOutStatus and canPatchIn/canPatchOut. Click handling for the patch and update
 * buttons is supplied from outside through the two setter methods.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetClassesDetail;
import net.fenrezo.app.oa.util.OASettingUtils;
import net.fenrezo.app.oa.util.ServerTimeSync;

public class CheckOnInfoView extends RelativeLayout {

    private View mCheckInContainer;
    private TextView mTvCheckInTime;
    private TextView mTvCheckInDesc;
    private TextView mTvCheckInPatch;

    private View mCheckOutContainer;
    private TextView mTvCheckOutTime;
    private TextView mTvCheckOutDesc;
    private TextView mTvCheckOutUpdate;
    private TextView mTvCheckOutPatch;

    private View mEmptyView;

    public CheckOnInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public CheckOnInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CheckOnInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called from every constructor. The layout is inflated into this view itself, so the
     * findViewById lookups below find its children and every field is set before any bind call.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.oa_view_check_on_info, this);

        mCheckInContainer = findViewById(R.id.rl_info_check_in);
        mTvCheckInTime = (TextView) findViewById(R.id.tv_info_check_in_time);
        mTvCheckInDesc = (TextView) findViewById(R.id.tv_info_check_in_desc);
        mTvCheckInPatch = (TextView) findViewById(R.id.tv_info_check_in_patch);

        mCheckOutContainer = findViewById(R.id.rl_info_check_out);
        mTvCheckOutTime = (TextView) findViewById(R.id.tv_info_check_out_time);
        mTvCheckOutDesc = (TextView) findViewById(R.id.tv_info_check_out_desc);
        mTvCheckOutUpdate = (TextView) findViewById(R.id.tv_info_check_out_update);
        mTvCheckOutPatch = (TextView) findViewById(R.id.tv_info_check_out_patch);

        mEmptyView = findViewById(R.id.iv_info_empty);
    }

    public void bindData(RE_GetClassesDetail.WrapperBean.ShiftsBean shiftsBean, int nextShiftCheckInStatus, ServerTimeSync serverTimeSync, RE_GetClassesDetail.WrapperBean.ShiftsBean nextShiftBean) {
        // Codes 1, 2 and 3 hide both sections and show only the empty view. Every other code,
        // including 0 and 4, binds both sections with the empty view hidden.
        switch (nextShiftCheckInStatus) {
            case 1:
            case 2:
            case 3:
                mCheckInContainer.setVisibility(GONE);
                mCheckOutContainer.setVisibility(GONE);
                mEmptyView.setVisibility(VISIBLE);
                break;
            default:
                mEmptyView.setVisibility(GONE);
                bindCheckInData(shiftsBean);
                bindCheckOutData(shiftsBean, nextShiftCheckInStatus, serverTimeSync, nextShiftBean);
        }
    }

    /**
     * Always makes the check-in section visible. A recorded check-in shows its hour and minute and
     * hides the patch button, and shows the approved-patch label only when patchInStatus is 2.
     * Without a record, patchInStatus picks the patch button, the pending label or the approved
     * label. Any other value leaves those two views as they were.
     */
    public void bindCheckInData(RE_GetClassesDetail.WrapperBean.ShiftsBean shiftsBean) {
        mCheckInContainer.setVisibility(VISIBLE);

        if (OASettingUtils.isCheckedAlready(shiftsBean.checkInDatetime)) {
            mEmptyView.setVisibility(GONE);
            mTvCheckInTime.setText(String.format("签到时间 %s", DateTimeUtil.toHourMinsTime(shiftsBean.checkInDatetime)));
            mTvCheckInPatch.setVisibility(GONE);
            if (shiftsBean.patchInStatus == 2) {
                mTvCheckInDesc.setVisibility(VISIBLE);
                mTvCheckInDesc.setText("补卡·已通过");
                mTvCheckInDesc.setTextColor(0xFF2BB541);
            } else {
                mTvCheckInDesc.setVisibility(GONE);
            }
        } else {
            mTvCheckInTime.setText("没有签到记录");
            //补卡状态：1 审批中，2 已通过，0 和 3 按是否可补卡显示补卡入口
            switch (shiftsBean.patchInStatus) {
                case 0:
                case 3:
                    // For status 0 or 3, the patch entry appears only when CommonUtil.isZero does
                    // not report canPatchIn as zero.
                    mTvCheckInPatch.setVisibility(CommonUtil.isZero(shiftsBean.canPatchIn) ? GONE : VISIBLE);
                    mTvCheckInDesc.setVisibility(GONE);
                    break;
                case 1:
                    //待审批
                    mTvCheckInDesc.setVisibility(VISIBLE);
                    mTvCheckInDesc.setText("补卡·审批中");
                    mTvCheckInDesc.setTextColor(0xFF757575);
                    mTvCheckInPatch.setVisibility(GONE);
                    break;
                case 2:
                    mTvCheckInDesc.setVisibility(VISIBLE);
                    mTvCheckInDesc.setText("补卡·已通过");
                    mTvCheckInDesc.setTextColor(0xFF2BB541);
                    mTvCheckInPatch.setVisibility(GONE);
                    break;
            }
        }

    }

    /**
     * Needs a non-null shiftsBean. serverTimeSync is read only when the shift has a check-out
     * record and nextShiftBean is non-null.
     */
    public void bindCheckOutData(RE_GetClassesDetail.WrapperBean.ShiftsBean shiftsBean, int nextShiftCheckInStatus, ServerTimeSync serverTimeSync, RE_GetClassesDetail.WrapperBean.ShiftsBean nextShiftBean) {
        // Hidden first so a rebind never keeps the update button from an earlier shift; only the
        // checked-out branch can show it again.
        mTvCheckOutUpdate.setVisibility(GONE);
        if (OASettingUtils.isCheckedAlready(shiftsBean.checkOutDatetime)) {
            mCheckOutContainer.setVisibility(VISIBLE);
            mEmptyView.setVisibility(GONE);
            mTvCheckOutTime.setText(String.format("签退时间 %s", DateTimeUtil.toHourMinsTime(shiftsBean.checkOutDatetime)));

            // Without a next shift, the update button is always offered. With one, it is offered
            // only while the server time is not beyond the next shift's checkInTime according to
            // isBeyondTime, and the next shift has no check-in yet.
            if (nextShiftBean != null) {
                if (!OASettingUtils.isBeyondTime(serverTimeSync.getCurrentServerTime(), nextShiftBean.checkInTime)
                        && !OASettingUtils.isCheckedAlready(nextShiftBean.checkInDatetime)) {
                    mTvCheckOutUpdate.setVisibility(VISIBLE);
                }
            } else {
                mTvCheckOutUpdate.setVisibility(VISIBLE);
            }

            mTvCheckOutPatch.setVisibility(GONE);
            if (shiftsBean.patchOutStatus == 2) {
                mTvCheckOutDesc.setVisibility(VISIBLE);
                mTvCheckOutDesc.setText("补卡·已通过");
                mTvCheckOutDesc.setTextColor(0xFF2BB541);
            } else {
                mTvCheckOutDesc.setVisibility(GONE);
            }
        } else {
            // When nothing is recorded, code 4 hides the whole check-out section, so neither the
            // no-record text nor a patch entry appears.
            if (nextShiftCheckInStatus == 4) {
                mCheckOutContainer.setVisibility(GONE);
            } else {
                mCheckOutContainer.setVisibility(VISIBLE);
                mTvCheckOutTime.setText("没有签退记录");
                //补卡状态：1 审批中，2 已通过，0 和 3 按是否可补卡显示补卡入口
                switch (shiftsBean.patchOutStatus) {
                    case 0:
                    case 3:
                        // Same rule as check-in: the entry shows only when canPatchOut is not
                        // reported as zero.
                        mTvCheckOutPatch.setVisibility(CommonUtil.isZero(shiftsBean.canPatchOut) ? GONE : VISIBLE);
                        mTvCheckOutDesc.setVisibility(GONE);
                        break;
                    case 1:
                        //待审批
                        mTvCheckOutDesc.setVisibility(VISIBLE);
                        mTvCheckOutDesc.setText("补卡·审批中");
                        mTvCheckOutDesc.setTextColor(0xFF757575);
                        mTvCheckOutPatch.setVisibility(GONE);
                        break;
                    case 2:
                        //已通过
                        mTvCheckOutDesc.setVisibility(VISIBLE);
                        mTvCheckOutDesc.setText("补卡·已通过");
                        mTvCheckOutDesc.setTextColor(0xFF2BB541);
                        mTvCheckOutPatch.setVisibility(GONE);
                        break;
                }
            }
        }
    }

    /**
     * One listener serves both patch buttons, so it has to tell them apart by the clicked view,
     * for example by its id.
     */
    public void setPatchClickListener(OnClickListener clickListener) {
        mTvCheckInPatch.setOnClickListener(clickListener);
        mTvCheckOutPatch.setOnClickListener(clickListener);
    }

    public void setUpdateClickListener(OnClickListener clickListener) {
        mTvCheckOutUpdate.setOnClickListener(clickListener);
    }

}
