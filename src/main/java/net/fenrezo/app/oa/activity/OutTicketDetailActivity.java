/*
 * Loads one out-of-school slip by mBachId and renders student, class, sponsor, leave time, cause
 * and a status line. The status code decides both the status text and whether the withdraw and
 * change actions show; they appear only for a slip not yet left. Withdrawing calls the server and
 * reloads; changing opens OutTicketEditActivity for the loaded slip and reloads when it answers
 * RESULT_OK. Either path also sets RESULT_OK here, so the fragment that started this screen learns
 * the slip changed.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.constant.RouteConstant;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetOutTicketDetail;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.OutTicketTitleContentView;

/**
 * One out-of-school slip: whose it is, who issued it, when the student may leave and why. While
 * the student has not left, the slip can be withdrawn or changed; either answers RESULT_OK so the
 * list reloads.
 */
@Route("oa/outTicketDetail")
public class OutTicketDetailActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    private static final String PARAM_BACH_ID = "PARAM_BACH_ID";
    private static final String PARAM_FROM = "PARAM_FROM";
    /**
     * Request code for the edit screen, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT = 1;
    /** The rollBackStatus that withdraws a slip. */
    private static final int ROLL_BACK = 1;

    private long mBachId;
    /**
     * Set by render after a successful load; the change action needs it and does nothing while it
     * is null.
     */
    private RE_GetOutTicketList.WrapperDTO mDetail;

    private LoadingIndicatorView mIndicatorView;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvStatus;
    private OutTicketTitleContentView mClass;
    private OutTicketTitleContentView mSponsor;
    private OutTicketTitleContentView mLeaveTime;
    private OutTicketTitleContentView mCause;
    private View mActions;

    /**
     * The result goes to the given fragment rather than to the hosting activity, so that
     * fragment's onActivityResult sees RESULT_OK.
     */
    public static void start(Context context, Fragment fragment, long bachId, int requestCode, int from) {
        Intent intent = new Intent(context, OutTicketDetailActivity.class);
        intent.putExtra(PARAM_BACH_ID, bachId);
        intent.putExtra(PARAM_FROM, from);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // From a notification the common id is converted to a long; from a normal start a missing
        // extra gives 0.
        mBachId = mIsFromNotification ? ConvertUtil.toLong(getNotifyParam(RouteConstant.PARAM_COMMON_ID))
                : getIntent().getLongExtra(PARAM_BACH_ID, 0);
    }

    @Override
    protected void initViews() {
        mIndicatorView = bindView(R.id.indicator_out_ticket_detail);
        mIvHead = bindView(R.id.iv_out_ticket_detail_head);
        mTvName = bindView(R.id.tv_out_ticket_detail_name);
        mTvStatus = bindView(R.id.tv_out_ticket_detail_status);
        mClass = bindView(R.id.ottcv_out_ticket_detail_class);
        mSponsor = bindView(R.id.ottcv_out_ticket_detail_sponsor);
        mLeaveTime = bindView(R.id.ottcv_out_ticket_detail_leave_time);
        mCause = bindView(R.id.ottcv_out_ticket_detail_cause);
        mActions = bindView(R.id.ll_out_ticket_detail_actions);
        bindViewWithClick(R.id.tv_out_ticket_detail_rollback);
        bindViewWithClick(R.id.tv_out_ticket_detail_edit);
        mIndicatorView.readyForWork(this, bindView(R.id.ll_out_ticket_detail));
    }

    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        OAApi.ready.getOutTicketDetail(mBachId).requestV2(this, new ReqCallBackV2<RE_GetOutTicketDetail>() {
            @Override
            public void onReqSuccess(RE_GetOutTicketDetail result) {
                // No wrapper means no slip: the empty state shows and mDetail keeps its earlier
                // value.
                if (result.wrapper == null) {
                    mIndicatorView.empty();
                    return;
                }
                mIndicatorView.success();
                render(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    private void render(RE_GetOutTicketList.WrapperDTO detail) {
        mDetail = detail;
        ImageManager.bindImage(mIvHead, detail.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(detail.studentName + "的批条");
        mClass.setTvContent(detail.className);
        mSponsor.setTvContent(detail.sponner);
        mLeaveTime.setTvContent(detail.getLeaveTimeStr());
        mCause.setTvContent(detail.getDecorateCauseStr());
        //0:未出校 1:已出校 其他:已撤回
        if (detail.bStatus == 1) {
            // Only a slip that has left shows realLeaveTime, formatted down to the minute.
            mTvStatus.setText(String.format("已出校（%s）", DateTimeUtil.toYYYYMMddHHmm(detail.realLeaveTime)));
        } else {
            mTvStatus.setText(detail.bStatus == 0 ? "未出校" : "已撤回");
        }
        // Withdraw and change are offered only before the student leaves, so the action row shows
        // for bStatus 0 alone.
        mActions.setVisibility(detail.bStatus == 0 ? View.VISIBLE : View.GONE);
    }

    private void rollBack() {
        displayLoadingDlg("提交中...");
        // ROLL_BACK is the status value sent to withdraw this slip.
        OAApi.ready.rollBackOutTicket(mBachId, ROLL_BACK).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("已撤回");
                // RESULT_OK is set before the reload, so the caller refreshes its list even if
                // that reload fails; the reload redraws status and actions from the server's new
                // state.
                setResult(RESULT_OK);
                bindDatas();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorMessage, errorCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved edit counts; a cancelled edit leaves this screen and its result as they
        // were.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            bindDatas();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The edit tap is ignored until a slip has loaded, because the edit screen is handed the
        // loaded slip.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_out_ticket_detail_rollback) {
            rollBack();
        } else if (id == R.id.tv_out_ticket_detail_edit && mDetail != null) {
            OutTicketEditActivity.startForEdit(this, mDetail, REQUEST_EDIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_out_ticket_detail);
    }
}
