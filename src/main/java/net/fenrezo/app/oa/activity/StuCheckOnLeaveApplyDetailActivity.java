/*
 * Shows one student leave application fetched by its id, and sets the status image and the
 * available actions by the logged-in role and by whether the user is the applicant. Loading runs
 * fetchData, then bindUI, which resets the approve/reject bar, the status image and the
 * title-right text before the role binders set them again, and last fills the approval timeline
 * through ProcessHelper. The title-right text also acts as state: onClick chooses re-apply or
 * recall by comparing it to the two label constants, and a blank " " matches neither. Approve,
 * reject and recall post a change event that this activity also receives, so a success reloads the
 * same screen.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.utils.StudentCheckOnUtil;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.event.StuCheckOnLeaveApplyChangedEvent;
import net.fenrezo.app.oa.model.RE_LeaveDetail;
import net.fenrezo.app.oa.util.Api;

import org.greenrobot.eventbus.Subscribe;

/**
 * 请假申请的详细信息页
 */
@Route("oa/stuCheckOnLeaveDetail")
public class StuCheckOnLeaveApplyDetailActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra key for the leave id, read by initParams and also put into the result intent by
     * finish.
     */
    public static final String PARAM_LEAVEID = "PARAM_LEAVEID";

    /**
     * Shown as title-right text and matched again in onClick, so the label and the click check
     * cannot drift apart.
     */
    private static final String STRING_CANCEL = "撤回";
    private static final String STRING_APPLY_AGAIN = "重新申请";

    private XLActionbarLayout mActionbarLayout;
    private View mViewBottomOperate;
    private TextView mTvStudent;
    private TextView mTvClass;
    private TextView mTvPersonApply;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvReason;
    private View mViewAttachNone;
    private CircleResourceViewLayout mAttachLayout;
    private ImageView mIvStatus;
    private LinearLayout mLLContainer;
    private ProcessHelper mProcessHelper;
    private LoadingIndicatorView mIndicatorView;

    /**
     * Comes from the notification id or the intent extra; every request and event check uses it.
     */
    private String mLeaveId;
    /**
     * Last successfully fetched detail; null until the first fetch succeeds, and passed to the
     * edit screen for re-applying.
     */
    private RE_LeaveDetail.WrapperDTO mWrapperDTO;

    @Override
    protected void initParams() {
        super.initParams();
        // mIsFromNotification and getNotifyId come from the base class; otherwise the id must have
        // been supplied through PARAM_LEAVEID, as both start methods do.
        if (mIsFromNotification) {
            mLeaveId = getNotifyId();
        } else {
            mLeaveId = getIntent().getStringExtra(PARAM_LEAVEID);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole activity lifetime so onStuCheckOnLeaveApplyChangedEvent can
        // refetch after this or another screen changes the application; onDestroy unregisters it.
        EventBusManager.register(this);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_student_check_on_leave_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xlActionBar_stuCheckOnLeaveApplyDetail_header);
        mViewBottomOperate = bindView(R.id.fr_stuCheckOnLeaveApplyDetail_operate);
        bindViewWithClick(R.id.tv_stuCheckOnLeaveApplyDetail_reject);
        bindViewWithClick(R.id.tv_stuCheckOnLeaveApplyDetail_agree);
        mTvStudent = bindView(R.id.tv_stuCheckOnLeaveApplyDetail_student);
        mTvClass = bindView(R.id.tv_stuCheckOnLeaveApplyDetail_class);
        mTvPersonApply = bindView(R.id.tv_stuCheckOnLeaveApplyDetail_applyPerson);
        mTvStartTime = bindView(R.id.tv_stuCheckOnLeaveApplyDetail_startTime);
        mTvEndTime = bindView(R.id.tv_stuCheckOnLeaveApplyDetail_endTime);
        mTvReason = bindView(R.id.tv_stuCheckOnLeaveApplyDetail_reason);
        mViewAttachNone = bindView(R.id.tv_stuCheckOnLeaveApplyDetail_attachNone);
        mAttachLayout = bindView(R.id.oa_stuCheckOnLeaveApplyDetail_attach);
        mIvStatus = bindView(R.id.iv_stuCheckOnLeaveApplyDetail_status);
        mLLContainer = bindView(R.id.layout_stuCheckOnLeaveApplyDetail_container);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.indicator_stuCheckOnLeaveApplyDetail_loading);

        mAttachLayout.setFixedSize(true);
        // Students get attachment thumbnails without preview.
        mAttachLayout.setCanShowPreview(!LoginManager.getInstance().isStudent());
        // Width available to the attachment grid is the screen width minus 108dp of surrounding
        // margins.
        mAttachLayout.setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(108f));

        // Must be created after mLLContainer is bound above, because the ProcessHelper constructor
        // reads that field and looks up its three preset rows in it.
        mProcessHelper = new ProcessHelper();

        bindViewWithClick(R.id.title_right_text);
        mIndicatorView.readyForWork(this, mViewBottomOperate, bindView(R.id.sv_stuCheckOnLeaveApplyDetail_content));
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // bindDatas is also the retry path from onErrorReLoadData, so the indicator goes back to
        // loading before each full reload; event-driven refetches call fetchData directly and skip
        // this.
        mIndicatorView.loading();
        fetchData();
    }

    private void fetchData() {
        Api.ready.getStuCheckOnLeaveDetail(mLeaveId).requestV2(this, new ReqCallBackV2<RE_LeaveDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_LeaveDetail result) {
                // A response without a wrapper is routed through onReqFailed with null code and
                // message, so the indicator shows its error state and the user can retry.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }

                mIndicatorView.success();

                // Stored before binding so a later re-apply click can pass the current detail to
                // the edit screen.
                mWrapperDTO = result.wrapper;
                bindUI(result.wrapper);
            }
        });
    }

    private void bindUI(@NonNull RE_LeaveDetail.WrapperDTO dto) {
        mTvStudent.setText(dto.studentName);
        // Students do not see the class name.
        if (LoginManager.getInstance().isStudent()) {
            mTvClass.setVisibility(View.GONE);
        } else {
            mTvClass.setVisibility(View.VISIBLE);
            mTvClass.setText(dto.className);
        }
        mTvPersonApply.setText(dto.applicantName);
        mTvStartTime.setText(DateTimeUtil.toYYYYMMddHHmm(dto.startTime));
        mTvEndTime.setText(DateTimeUtil.toYYYYMMddHHmm(dto.endTime));
        mTvReason.setText(dto.leaveReason);
        if (CommonUtil.isEmpty(dto.files)) {
            mViewAttachNone.setVisibility(View.VISIBLE);
            mAttachLayout.setVisibility(View.GONE);
        } else {
            mViewAttachNone.setVisibility(View.GONE);
            mAttachLayout.setVisibility(View.VISIBLE);
            mAttachLayout.bindData(dto.files);
        }

        // bindUI runs again on every refetch, so the bottom bar, status image and title action
        // from the previous status are cleared here and only turned back on by the binder that
        // matches the current status.
        mViewBottomOperate.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);

        // A single space is used instead of empty text; onClick compares it against the two
        // labels, so it makes the title-right tap do nothing.
        mActionbarLayout.setRightText(" ");
        // With no status, none of the role binders run and the page shows only the reset state.
        if (!TextUtils.isEmpty(dto.status)) {
            if (LoginManager.getInstance().isTeacher()) {
                bindStatusForTeacher(dto);
            } else if (LoginManager.getInstance().isStudent()) {
                bindStatusForStudent(dto);
            } else if (LoginManager.getInstance().isParent()) {
                bindStatusForParent(dto);
            } else {
                // Roles that are not teacher, student or parent only get the image for status
                // "30", with no actions.
                if (CommonUtil.equals(dto.status, "30")) {
                    setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_pass);
                }
            }
        }

        // Runs for every status, including empty, and hides rows left over from a previous, longer
        // list.
        mProcessHelper.bindList(dto.processes);
    }

    // 按申请状态显示状态图、审核操作
    private void bindStatusForTeacher(@NonNull RE_LeaveDetail.WrapperDTO dto) {
        // Only status "20" opens the approve/reject bar for teachers; unlisted statuses leave the
        // reset state from bindUI.
        switch (dto.status) {
            case "20":
                mViewBottomOperate.setVisibility(View.VISIBLE);
                break;
            case "30":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_pass);
                break;
            case "21":
            case "31":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_reject);
                break;
            case "99":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_timeout);
                break;
        }
    }

    // 按申请状态显示状态图、标题右侧操作
    private void bindStatusForStudent(@NonNull RE_LeaveDetail.WrapperDTO dto) {
        // Students never get the approve/reject bar; the recall or re-apply title action appears
        // only if the student is the applicant, as setTitleRightContent checks.
        switch (dto.status) {
            case "20":
            case "10":
                setTitleRightContent(STRING_CANCEL, dto);
                break;
            case "30":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_pass);
                break;
            case "21":
            case "31":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_reject);
                setTitleRightContent(STRING_APPLY_AGAIN, dto);
                break;
            case "12":
            case "22":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_recall);
                setTitleRightContent(STRING_APPLY_AGAIN, dto);
                break;
            case "99":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_timeout);
                setTitleRightContent(STRING_APPLY_AGAIN, dto);
                break;
        }
    }

    // 按申请状态显示状态图、审核操作、标题右侧操作
    private void bindStatusForParent(@NonNull RE_LeaveDetail.WrapperDTO dto) {
        // Parents get the approve/reject bar at status "10", while at "20" they may only recall,
        // and that only as the applicant.
        switch (dto.status) {
            case "20":
                setTitleRightContent(STRING_CANCEL, dto);
                break;
            case "10":
                mViewBottomOperate.setVisibility(View.VISIBLE);
                break;
            case "30":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_pass);
                break;
            case "31":
            case "21":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_reject);
                setTitleRightContent(STRING_APPLY_AGAIN, dto);
                break;
            case "99":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_timeout);
                setTitleRightContent(STRING_APPLY_AGAIN, dto);
                break;
            case "12":
            case "22":
                setStatusImg(R.mipmap.oa_img_stucheck_leaveapply_recall);
                setTitleRightContent(STRING_APPLY_AGAIN, dto);
                break;
        }
    }

    /**
     * 是否是申请的发起者
     */
    private boolean isApplySender(@NonNull RE_LeaveDetail.WrapperDTO dto) {
        // Compares the logged-in user id with the applicant id from the detail.
        return CommonUtil.equals(LoginManager.getInstance().getUserId(), dto.applicantId);
    }

    private void setTitleRightContent(String content, @NonNull RE_LeaveDetail.WrapperDTO dto) {
        // Non-applicants keep the blank " " set in bindUI, so they get no title action even for
        // statuses that offer one.
        if (isApplySender(dto)) {
            mActionbarLayout.setRightText(content);
        }
    }

    private void setStatusImg(@DrawableRes int drawableId) {
        mIvStatus.setImageResource(drawableId);
        mIvStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The action is decided from the text currently shown, not from the status, so
            // whatever the last bind or request left there decides what a tap does.
            String content = mActionbarLayout.getTitleRightTextView().getText().toString();
            if (CommonUtil.equals(content, STRING_APPLY_AGAIN)) {
                StuCheckOnLeaveApplyCreateActivity.startForEdit(this, mWrapperDTO, v);
            } else if (CommonUtil.equals(content, STRING_CANCEL)) {
                showCancelConfirm(v);
            }
        } else if (v.getId() == R.id.tv_stuCheckOnLeaveApplyDetail_reject) {
            // Reject first asks for an optional reason in a dialog; agree below submits straight
            // away with a null reason.
            showCheckAlert(v, false);
        } else if (v.getId() == R.id.tv_stuCheckOnLeaveApplyDetail_agree) {
            doApprove(null, true, v);
        }
    }

    /**
     * 弹窗填写审核理由
     *
     * @param agree 同意 true 拒绝 false
     */
    private void showCheckAlert(View v, final boolean agree) {
        // When the check returns true the dialog is not shown; doApprove repeats the same check
        // before sending.
        if (StudentCheckOnUtil.isLeaveNeedBindPhone(this, v)) {
            return;
        }
        // One-element array so the EditText found in onLoad can be read later inside the click
        // listener, since anonymous classes can only capture effectively final locals.
        final EditText[] etReason = new EditText[1];
        new XLAlertPopup.Builder(this, v).setContentLayout(R.layout.oa_alert_check, new XLAlertPopup.IDialogViewListener() {
            @Override
            public void onLoad(View dialogView) {
                TextView tvTitle = dialogView.findViewById(R.id.tv_oa_checkTitle);
                EditText editText = dialogView.findViewById(R.id.et_oa_checkReason);
                String hint;
                if (agree) {
                    hint = "请输入同意理由（选填）";
                } else {
                    // The title is changed only for reject; for agree the layout's own title
                    // stays.
                    tvTitle.setText("拒绝申请");
                    hint = "请输入拒绝理由（选填）";
                }
                editText.setHint(hint);
                etReason[0] = editText;
            }
        }).setPositiveText("提交").setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isPositive) {
                if (isPositive) {
                    // etReason[0] is set in onLoad, which has to run before the user can press the
                    // positive button.
                    doApprove(etReason[0].getText().toString(), agree, view);
                }
            }
        }).build().show();
    }

    private void showCancelConfirm(View view) {
        new XLAlertPopup.Builder(this, view).setTitle("撤回申请")
                .setContent("确定要撤回请假申请吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            doCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * 给别人审核
     *
     * @param reason  审核理由
     * @param approve true 同意 false 拒绝
     */
    private void doApprove(String reason, final boolean approve, View view) {
        if (StudentCheckOnUtil.isLeaveNeedBindPhone(this, view)) {
            return;
        }
        // The loading dialog is dismissed in both callbacks, so it stays up until the request ends
        // either way.
        displayLoadingDlg();
        Api.ready.approveStuCheckOnLeaveApply(approve, mLeaveId, reason).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToastGreen("操作成功");
                // Blanks the title action right away so a second recall or re-apply cannot be
                // started before the refetch triggered by the event below rebinds the page.
                mActionbarLayout.setRightText(" ");
                dismissLoadingDlg();

                // Code 2 for approve and 1 for reject; this activity is also subscribed, so the
                // matching leave id makes it refetch and rebind itself.
                EventBusManager.post(new StuCheckOnLeaveApplyChangedEvent(mLeaveId, approve ? 2 : 1));
            }
        });
    }

    /**
     * 撤回请假申请
     */
    private void doCancel() {
        displayLoadingDlg();
        Api.ready.recallStuCheckOnLeaveApply(mLeaveId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToastGreen("撤回成功");
                // As after approval, the action is blanked and the posted event with code 4 makes
                // this screen refetch and show the new status.
                mActionbarLayout.setRightText(" ");
                dismissLoadingDlg();
                EventBusManager.post(new StuCheckOnLeaveApplyChangedEvent(mLeaveId, 4));
            }
        });
    }

    @Override
    public void finish() {
        // Every close, including the back image, returns RESULT_OK with the leave id, so a caller
        // started through the Fragment overload learns which application to refresh.
        Intent intent = new Intent();
        intent.putExtra(PARAM_LEAVEID, mLeaveId);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * 审核的状态
     */
    private class ProcessHelper {
        private final ViewGroup mViewProcessContainer;
        private final List<ProcessItemHolder> mProcessItemHolders;

        ProcessHelper() {
            mViewProcessContainer = mLLContainer;
            mProcessItemHolders = new ArrayList<>(3);
            mProcessItemHolders.add(new ProcessItemHolder(mViewProcessContainer.findViewById(R.id.view_stuCheckOnLeaveApplyDetail_processOne)));
            mProcessItemHolders.add(new ProcessItemHolder(mViewProcessContainer.findViewById(R.id.view_stuCheckOnLeaveApplyDetail_processTwo)));
            mProcessItemHolders.add(new ProcessItemHolder(mViewProcessContainer.findViewById(R.id.view_stuCheckOnLeaveApplyDetail_processThree)));
            // Only the first preset row gets 22dp top and 14dp right padding.
            mProcessItemHolders.get(0).mRootView.setPadding(0, DisplayUtil.dip2px(22f), DisplayUtil.dip2px(14f), 0);
        }

        /**
         * @param index 从0开始
         * @return 从已创建的记录里面找, 找不到则新建
         */
        @NonNull
        private ProcessItemHolder findItemHolder(int index) {
            // Pads the list with nulls up to index, so set(index, ...) below cannot go out of
            // bounds; bindList asks for indexes in order, so normally at most one null is added
            // per call.
            while (mProcessItemHolders.size() <= index) {
                mProcessItemHolders.add(null);
            }

            ProcessItemHolder itemHolder = mProcessItemHolders.get(index);
            if (itemHolder == null) {
                // Inflated without attaching, then added at the end of the container, so new rows
                // follow the preset ones in order; for example a fourth process grows the list
                // from 3 to 4 and inflates row 3.
                View rootView = LayoutInflater.from(mViewProcessContainer.getContext()).inflate(
                        R.layout.oa_include_student_check_on_leave_detail_process, mViewProcessContainer, false);
                mViewProcessContainer.addView(rootView);
                itemHolder = new ProcessItemHolder(rootView);
                mProcessItemHolders.set(index, itemHolder);
            }
            return itemHolder;
        }

        void bindList(List<RE_LeaveDetail.WrapperDTO.ProcessDTO> processDTOList) {
            // getSize is used so a null list counts as zero and every existing row is hidden.
            int processSize = CommonUtil.getSize(processDTOList);
            int i = 0;
            for (; i < processSize; i++) {
                // Only the last bound entry is marked last; with 2 processes, rows 0 and 1 are
                // bound, row 1 hides its dash line, and the second loop hides row 2.
                findItemHolder(i).bind(processDTOList.get(i), i == processSize - 1);
            }

            int holderSize = mProcessItemHolders.size();
            // Continues from where the first loop stopped, hiding rows left over from a longer
            // earlier list.
            for (; i < holderSize; i++) {
                mProcessItemHolders.get(i).mRootView.setVisibility(View.GONE);
            }
        }

        private class ProcessItemHolder {
            private final View mRootView;
            private final ImageView mIvAvatar;
            private final TextView mTvCheckTime;
            private final TextView mTvCheckUser;
            private final TextView mTvCheckState;
            private final TextView mTvCheckDesc;
            private final View mDashLine;

            ProcessItemHolder(View rootView) {
                mRootView = rootView;
                // Each row starts hidden and only bind shows it, so unused preset rows stay
                // invisible.
                mRootView.setVisibility(View.GONE);
                mIvAvatar = mRootView.findViewById(R.id.iv_stuCheckOnLeaveApplyDetail_avatar);
                mTvCheckTime = mRootView.findViewById(R.id.tv_stuCheckOnLeaveApplyDetail_checkTime);
                mTvCheckUser = mRootView.findViewById(R.id.tv_stuCheckOnLeaveApplyDetail_checkUser);
                mTvCheckState = mRootView.findViewById(R.id.tv_stuCheckOnLeaveApplyDetail_checkState);
                mTvCheckDesc = mRootView.findViewById(R.id.tv_stuCheckOnLeaveApplyDetail_checkDesc);
                mDashLine = mRootView.findViewById(R.id.view_stuCheckOnLeaveApplyDetail_dashLine);
            }

            // mRootView 's visibility
            void bind(RE_LeaveDetail.WrapperDTO.ProcessDTO processDTO, boolean isLastProcess) {
                // A null entry inside the list hides its row instead of failing, and the rows
                // after it are still bound.
                if (processDTO == null) {
                    mRootView.setVisibility(View.GONE);
                    return;
                }

                mRootView.setVisibility(View.VISIBLE);

                // 头像
                ImageManager.bindImage(mIvAvatar, processDTO.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());

                //姓名
                String userString = processDTO.userName;
                mTvCheckUser.setText(userString);

                //操作
                CharSequence processDesc = StudentCheckOnUtil.getLeaveApplyProcessDesc(processDTO.operationType);
                mTvCheckState.setText(processDesc);

                //时间
                if (!TextUtils.isEmpty(processDesc) && processDTO.operationTime != 0) {
                    if (DateTimeUtil.isSameYear(processDTO.operationTime, System.currentTimeMillis())) {
                        mTvCheckTime.setText(DateTimeUtil.toMMddHHmm(processDTO.operationTime));
                    } else {
                        mTvCheckTime.setText(DateTimeUtil.toYYYYMMddHHmm(processDTO.operationTime));
                    }
                } else {
                    mTvCheckTime.setText("");
                }

                //备注
                if (TextUtils.isEmpty(processDTO.remark)) {
                    mTvCheckDesc.setText("");
                } else {
                    mTvCheckDesc.setText(processDTO.remark);
                }

                //dashLine
                if (isLastProcess) {
                    mDashLine.setVisibility(View.GONE);
                    // The last row has no dash line, and an empty remark is replaced by a line
                    // break so its description still holds one blank line.
                    if (TextUtils.isEmpty(mTvCheckDesc.getText())) {
                        mTvCheckDesc.append("\n");
                    }
                } else {
                    mDashLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static void start(Context context, String leaveId) {
        Intent starter = new Intent(context, StuCheckOnLeaveApplyDetailActivity.class);
        starter.putExtra(PARAM_LEAVEID, leaveId);
        context.startActivity(starter);
    }

    /**
     * Started for a result so the fragment receives the leave id that finish puts in the result
     * intent.
     */
    public static void start(Fragment fragment, String leaveId, int requestCode) {
        Intent starter = new Intent(fragment.getContext(), StuCheckOnLeaveApplyDetailActivity.class);
        starter.putExtra(PARAM_LEAVEID, leaveId);
        fragment.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Subscribe
    public void onStuCheckOnLeaveApplyChangedEvent(StuCheckOnLeaveApplyChangedEvent event) {
        // Events for other applications are ignored; a match refetches and rebinds without showing
        // the loading indicator.
        if (CommonUtil.equals(event.leaveId, mLeaveId)) {
            fetchData();
        }
    }
}
