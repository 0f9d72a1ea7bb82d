/*
 * Shows the details of one approval request and lets the viewer act on it. The request id and
 * source page come from a notification or the launching intent. The screen loads the request with
 * Api.ready.getApproveDetailList. doProcessData flattens the response into typed rows for
 * ApproveDetailListAdapter, and updateUI uses the request state to show the approve/reject bar, a
 * withdraw action or a reapply action in the title bar. Approving, rejecting and withdrawing each
 * go through a popup, call the server, then reload the data and set isOperated, so closing the
 * screen reports RESULT_OK to the launcher.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveDetailListAdapter;
import net.fenrezo.app.oa.model.ApproveDetailEntity;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.util.Api;

/**
 * Registers this screen under the router path so it can be opened by route as well as by
 * actionStart.
 */
@Route("oa/applyDetail")
public class ApproveDetailActivity extends XLBaseNotifySwipeBackActivity {
    /**
     * Key for the request id, used both for intent extras and for notification params.
     */
    private static final String PARAM_APPLYID = "applyId";
    /**
     * Intent extra key for the source page; notification params use a different key, read in
     * initParams.
     */
    private static final String PARAM_FROM_PAGE = "PARAM_FROM_PAGE";

    /**
     * Operate value meaning agree. Any other value, such as the empty string the reject button
     * passes, counts as reject in both showCheckAlert and doApprove.
     */
    private static final String AGREE = "agree";

    /**
     * The title bar's right text doubles as the action selector: onClick compares the displayed
     * text against these two values, so whatever updateUI sets decides what a tap does.
     */
    private static final String STRING_APPLY_AGAIN = "重新申请";
    private static final String STRING_CANCEL = "撤回";

    /**
     * 审批状态：2 -已拒绝，3-已通过
     */
    private static final int STATUS_REJECT = 2;
    /**
     * State codes sent to the server by doApprove; in updateUI the response state 2 is likewise
     * treated as rejected.
     */
    private static final int STATUS_AGREE = 3;

    private XLActionbarLayout mActionbarLayout;
    private XLRecyclerView mRecyclerView;
    private ApproveDetailListAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private TextView mTvReject;
    private TextView mTvAgree;
    /**
     * Holds the agree and reject buttons; updateUI hides it on every load and shows it only for a
     * pending request seen from the approver side.
     */
    private FrameLayout mFrOperateContainer;
    private TextView mTitleRightTextView;

    private String mApplyId;
    /**
     * Filled from the response in updateUI and used when reopening the request for editing; it
     * stays 0 until a load succeeds.
     */
    private int mApplyType;
    // 1 - 我的申请，其他 - 待我审批
    private int mFromPage;
    // 审批理由输入框
    private EditText mEtReason;

    /**
     * Set after a successful approve, reject or withdraw so that finishSelf returns RESULT_OK and
     * the caller can refresh.
     */
    private boolean isOperated = false;

    @Override
    public void onClick(View v) {
        // One handler for every view bound with bindViewWithClick; the reject button passes an
        // empty operate.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finishSelf();
        } else if (id == R.id.tv_approveDetail_agree) {
            showCheckAlert(v, AGREE);
        } else if (id == R.id.tv_approveDetail_reject) {
            showCheckAlert(v, "");
        } else if (id == R.id.title_right_text) {
            // The right text is non-empty only after updateUI has run, so mApplyType is already
            // set when the edit screen is opened here.
            if (STRING_APPLY_AGAIN.equals(mTitleRightTextView.getText().toString())) {
                ApplyEditActivity.startForEdit(this, mApplyType, mApplyId);
                finishSelf();
            } else if (STRING_CANCEL.equals(mTitleRightTextView.getText().toString())) {
                showCancelConfirm(v);
            }
        }
    }

    /**
     * Starts for result with request code 2, so the fragment's onActivityResult sees RESULT_OK
     * once an operation succeeded.
     */
    public static void actionStart(Fragment fragment, String applyId, int fromType) {
        Intent intent = new Intent(fragment.getContext(), ApproveDetailActivity.class);
        intent.putExtra(PARAM_APPLYID, applyId);
        intent.putExtra(PARAM_FROM_PAGE, fromType);
        fragment.startActivityForResult(intent, 2);
    }

    /**
     * Same as the fragment variant, with the activity receiving the result under request code 2.
     */
    public static void actionStart(Activity activity, String applyId, int fromType) {
        Intent intent = new Intent(activity, ApproveDetailActivity.class);
        intent.putExtra(PARAM_APPLYID, applyId);
        intent.putExtra(PARAM_FROM_PAGE, fromType);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent before the layout is set.
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_detail);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification params arrive as strings, so the page is parsed with a default of 2
        // (approver side); the intent path defaults to 1 (my applications).
        if (mIsFromNotification) {
            mApplyId = getNotifyParam(PARAM_APPLYID);
            mFromPage = ConvertUtil.toInt(getNotifyParam("APPLY_FROME_PAGE"), 2);
        } else {
            mApplyId = getIntent().getStringExtra(PARAM_APPLYID);
            mFromPage = getIntent().getIntExtra(PARAM_FROM_PAGE, 1);
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_approveDetail_list);
        mTvReject = bindViewWithClick(R.id.tv_approveDetail_reject);
        mTvAgree = bindViewWithClick(R.id.tv_approveDetail_agree);
        mFrOperateContainer = bindView(R.id.fr_approveDetail_operate);
        mActionbarLayout = bindView(R.id.xl_approveDetail_actionBar);
        mTitleRightTextView = bindViewWithClick(R.id.title_right_text);
        UIUtils.trySetRippleBg(mTvReject, mTvAgree);
        // The recycler helper is created here, and bindDatas depends on it, so views must be
        // initialised before any load.
        initAdapter();
    }

    @Override
    public void bindDatas() {
        // Runs for the first load, for error reload, for pull-to-refresh and after every
        // successful operation; failures go to the helper for its error display, and successes go
        // to updateUI.
        mRecyclerViewHelper.query(Api.ready.getApproveDetailList(String.valueOf(mApplyId)), new ReqCallBackV2<RE_ApproveDetailList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_ApproveDetailList result) {
                updateUI(result);
            }
        });
    }

    private void initAdapter() {
        mAdapter = new ApproveDetailListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // Both the error-reload callback and pull-to-refresh re-run the full query; there is no
        // paging.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                bindDatas();
            }
        });
    }

    private void updateUI(RE_ApproveDetailList re_approveDetailList) {
        // The bar and the right text are reset first so actions from a previous load never linger
        // after a reload changes the state.
        mFrOperateContainer.setVisibility(View.GONE);

        mActionbarLayout.setRightText("");
        List<ApproveDetailEntity> detailEntities = doProcessData(re_approveDetailList);
        mRecyclerViewHelper.handleDataSuccess(detailEntities);
        RE_ApproveDetailList.WrapperDTO wrapperBean = re_approveDetailList.getWrapper();
        // With a null wrapper the list is empty and both actions stay hidden.
        if (wrapperBean != null) {
            int state = wrapperBean.getState();
            mApplyType = wrapperBean.getApplyType();
            String userId = LoginManager.getInstance().getUserId();
            if (state == 1) {
                // A pending request (state 1) shows approve and reject only from the approver
                // side, and only when the server sets operate to 1. Example: state 1, page 2,
                // operate 1 shows the bar. Page 1 with the current user as applicant shows
                // withdraw instead.
                if (mFromPage != 1 && wrapperBean.getOperate() == 1) {
                    mFrOperateContainer.setVisibility(View.VISIBLE);
                    mActionbarLayout.setRightText("");
                } else {
                    if (mFromPage == 1 && userId.equals(wrapperBean.getUserId())) {
                        mFrOperateContainer.setVisibility(View.GONE);
                        mActionbarLayout.setRightText(STRING_CANCEL);
                    }
                }
            } else if (userId.equals(wrapperBean.getUserId()) && (state == 5 || state == 2)) {
                // 我 && （被拒绝、被撤回），不展示审批操作按钮，展示重新申请
                mActionbarLayout.setRightText(STRING_APPLY_AGAIN);
                mFrOperateContainer.setVisibility(View.GONE);
            } else {
                mFrOperateContainer.setVisibility(View.GONE);
                mActionbarLayout.setRightText("");
            }
        }
        // Each reload returns the list to the top.
        mRecyclerView.scrollTo(0, 0);
    }

    /**
     * Builds rows in a fixed order: a header (type 14), the body for the apply type, attachments
     * (8), process steps (9) and copied users (10). Each row carries an integer type code and the
     * data it shows. A null wrapper yields an empty list.
     */
    private List<ApproveDetailEntity> doProcessData(RE_ApproveDetailList re_approveDetailList) {
        List<ApproveDetailEntity> approveDetailEntities = new ArrayList<>();
        RE_ApproveDetailList.WrapperDTO wrapperBean = re_approveDetailList.getWrapper();
        if (wrapperBean == null) {
            return approveDetailEntities;
        }
        ApproveDetailEntity entity = new ApproveDetailEntity();
        entity.setRealName(wrapperBean.getRealName());
        entity.setIcon(wrapperBean.getIcon());
        entity.setState(wrapperBean.getState());
        // The header row carries the applicant's name, icon and the overall state.
        entity.setType(14);
        approveDetailEntities.add(entity);

        // 申请类型：1 通用，2 请假，3 出差，4 采购，5 会议，6 报销，7 考勤打卡
        switch (wrapperBean.getApplyType()) {
            case 1:
                if (wrapperBean.getGeneral() != null) {
                    entity = new ApproveDetailEntity();
                    entity.setType(1);
                    entity.setGeneral(wrapperBean.getGeneral());
                    approveDetailEntities.add(entity);
                }
                break;
            case 2:
                if (wrapperBean.getLeave() != null) {
                    entity = new ApproveDetailEntity();
                    entity.setType(2);
                    entity.setLeave(wrapperBean.getLeave());
                    approveDetailEntities.add(entity);
                }
                break;
            case 3:
                if (wrapperBean.getTravel() != null) {
                    entity = new ApproveDetailEntity();
                    entity.setType(3);
                    entity.setTravel(wrapperBean.getTravel());
                    approveDetailEntities.add(entity);
                }
                break;
            // A purchase request produces a content row (type 11), then one row per item, typed 4
            // except the last, which is 12. Items get 1-based indices written onto the response
            // beans. Example: three items give rows 4, 4, 12 with indices 1, 2, 3.
            case 4:
                if (wrapperBean.getProcurement() != null) {
                    RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement = wrapperBean.getProcurement();
                    entity = new ApproveDetailEntity();
                    entity.setType(11);
                    entity.setBuyContent(procurement.getContent());
                    entity.setBuyDeliveryTime(procurement.getDeliveryTime());
                    approveDetailEntities.add(entity);
                    if (!CommonUtil.isEmpty(procurement.getDetail())) {
                        List<BigDecimal> bigDecimals = new ArrayList<>(procurement.getDetail().size());
                        for (int i = 0; i < procurement.getDetail().size(); i++) {
                            entity = new ApproveDetailEntity();
                            RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean detailBean = procurement.getDetail().get(i);
                            if (i == procurement.getDetail().size() - 1) {
                                entity.setType(12);
                            } else {
                                entity.setType(4);
                            }
                            // Each item's money is collected as a BigDecimal so the total is
                            // summed with NumberUtils.addAll rather than in floating point.
                            bigDecimals.add(new BigDecimal(detailBean.getMoney()));
                            detailBean.setIndex(i + 1);
                            entity.setDetailBean(detailBean);
                            approveDetailEntities.add(entity);
                        }
                        // The last list element is the type-12 row just added, so the total is
                        // stored on that closing item row.
                        approveDetailEntities.get(approveDetailEntities.size() - 1).setBuyAllMoney(NumberUtils.addAll(bigDecimals, 2));
                    }
                }
                break;
            case 5:
                if (wrapperBean.getMeeting() != null) {
                    entity = new ApproveDetailEntity();
                    entity.setType(5);
                    entity.setMeeting(wrapperBean.getMeeting());
                    approveDetailEntities.add(entity);
                }
                break;
            case 6:
                // Reimbursements follow the same pattern without a content row: items are typed 6
                // with the last typed 13, and the total is stored on that last row.
                if (!CommonUtil.isEmpty(wrapperBean.getReimbursement())) {
                    List<BigDecimal> bigDecimals = new ArrayList<>(wrapperBean.getReimbursement().size());
                    for (int i = 0; i < wrapperBean.getReimbursement().size(); i++) {
                        entity = new ApproveDetailEntity();
                        RE_ApproveDetailList.WrapperDTO.ReimbursementBean reimbursementBean = wrapperBean.getReimbursement().get(i);
                        if (i == wrapperBean.getReimbursement().size() - 1) {
                            entity.setType(13);
                        } else {
                            entity.setType(6);
                        }
                        bigDecimals.add(new BigDecimal(reimbursementBean.getMoney()));
                        reimbursementBean.setIndex(i + 1);
                        entity.setReimbursementBean(reimbursementBean);
                        approveDetailEntities.add(entity);
                    }
                    approveDetailEntities.get(approveDetailEntities.size() - 1).setApplyAllMoney(NumberUtils.addAll(bigDecimals, 2));
                }
                break;
            case 7:
                if (wrapperBean.getTimeCard() != null) {
                    entity = new ApproveDetailEntity();
                    entity.setType(7);
                    entity.setTimeCard(wrapperBean.getTimeCard());
                    approveDetailEntities.add(entity);
                }
                break;
        }

        // add attachments
        if (!CommonUtil.isEmpty(wrapperBean.getFiles())) {
            entity = new ApproveDetailEntity();
            entity.setType(8);
            entity.setFiles(wrapperBean.getFiles());
            approveDetailEntities.add(entity);
        }

        // add approve process
        if (!CommonUtil.isEmpty(wrapperBean.getProcess())) {
            // 发起
            entity = new ApproveDetailEntity();
            // A synthetic first step is built from the applicant's name, icon and creation time
            // with state 7, so the timeline starts with the submission.
            RE_ApproveDetailList.WrapperDTO.ProcessBean startProcess = new RE_ApproveDetailList.WrapperDTO.ProcessBean();
            startProcess.setUpdateTime(wrapperBean.getCreateTime());
            startProcess.setIcon(wrapperBean.getIcon());
            startProcess.setRealName(wrapperBean.getRealName());
            startProcess.setState(7);
            entity.setType(9);
            entity.setProcessBean(startProcess);
            approveDetailEntities.add(entity);

            // add approve process
            for (int i = 0; i < wrapperBean.getProcess().size(); i++) {
                int state = wrapperBean.getProcess().get(i).getState();
                // When the whole request is withdrawn (state 5), steps in state 0 or 1 are
                // skipped. The last real step is marked as the end only when the request is not
                // withdrawn. Example: withdrawn with step states [3, 1] shows only the first step.
                if (wrapperBean.getState() == 5 && (state == 0 || state == 1)) {
                    // 撤回
                } else {
                    entity = new ApproveDetailEntity();
                    entity.setType(9);
                    entity.setProcessBean(wrapperBean.getProcess().get(i));
                    if (i == wrapperBean.getProcess().size() - 1 && wrapperBean.getState() != 5) {
                        entity.setProcessEnd(true);
                    }
                    approveDetailEntities.add(entity);
                }
            }

            // 撤回，add更新状态
            if (wrapperBean.getState() == 5) {
                entity = new ApproveDetailEntity();
                RE_ApproveDetailList.WrapperDTO.ProcessBean approveFinishProces = new RE_ApproveDetailList.WrapperDTO.ProcessBean();
                approveFinishProces.setUpdateTime(wrapperBean.getUpdateTime());
                approveFinishProces.setIcon(wrapperBean.getIcon());
                approveFinishProces.setRealName(wrapperBean.getRealName());
                approveFinishProces.setState(5);
                entity.setType(9);
                entity.setProcessBean(approveFinishProces);
                entity.setProcessEnd(true);
                approveDetailEntities.add(entity);
            }
        }

        // Copied users form the final row.
        if (!CommonUtil.isEmpty(wrapperBean.getSendUsers())) {
            entity = new ApproveDetailEntity();
            entity.setType(10);
            entity.setSendUsers(wrapperBean.getSendUsers());
            approveDetailEntities.add(entity);
        }

        return approveDetailEntities;
    }

    @Override
    public void onBackPressed() {
        finishSelf();
    }

    /**
     * Both the back key and the title back icon come here, so the result is reported however the
     * screen is closed.
     */
    private void finishSelf() {
        if (isOperated) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    /**
     * The hint text depends on operate. mEtReason is assigned when the popup content loads and is
     * read on confirm, so each popup rebinds this shared field.
     */
    private void showCheckAlert(View v, final String operate) {
        final String hint = CommonUtil.equals(AGREE, operate) ? "请输入同意理由（选填）" : "请输入拒绝理由（选填）";

        new XLAlertPopup.Builder(this, v)
                .setContentLayout(R.layout.oa_alert_check, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View contentView) {
                        mEtReason = contentView.findViewById(R.id.et_oa_checkReason);
                        mEtReason.setHint(hint);
                    }
                })
                .setPositiveText("提交")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirmBtn) {
                        if (isConfirmBtn) {
                            doApprove(mEtReason.getText().toString(), operate);
                        }
                    }
                })
                .build()
                .show();
    }

    private void doApprove(String reason, String operate) {
        // Maps operate to the agree or reject status code sent with the reason.
        int state = CommonUtil.equals(AGREE, operate) ? STATUS_AGREE : STATUS_REJECT;
        Api.ready.doApprove(mApplyId, reason, state).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // On failure only a toast appears; the list and isOperated stay unchanged.
                ToastUtil.toastOnError(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // On success the detail is reloaded rather than patched locally, so the action
                // buttons follow the new server state.
                bindDatas();
                isOperated = true;
                ToastUtil.xToastGreen("操作成功");
            }
        });
    }

    /**
     * Asks for confirmation before withdrawing; only the confirm button triggers doCancel.
     */
    private void showCancelConfirm(View v) {
        new XLAlertPopup.Builder(this, v)
                .setTitle("确认撤回")
                .setContent("是否确认撤回？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirmBtn) {
                        if (isConfirmBtn) {
                            doCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    private void doCancel() {
        // The response body of the withdraw call is not read; the screen reloads the detail to
        // pick up the new state.
        Api.ready.revocation(mApplyId).requestV2(this, new ReqCallBackV2<RE_ApproveDetailList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                ToastUtil.toastOnError(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_ApproveDetailList result) {
                bindDatas();
                isOperated = true;
                ToastUtil.xToastGreen("操作成功");
            }
        });
    }
}
