/*
 * Base screen for creating or editing an approval application. It reads the application type and
 * an optional application id from its arguments. It then fetches the approval settings, plus the
 * saved detail when editing, and passes the results to overridable hooks. A child attach fragment,
 * registered in initViews, holds the recipients, process users and files, and several methods
 * delegate to it, so it must be registered before they run. Submitting runs onCommitClick, then
 * canCommitCheck, then either createApply directly or an upload screen whose result comes back
 * through onActivityResult.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBack;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.util.Api;

public abstract class ApplyEditFragment extends XLBaseFragment {


    public static final int SYMBOL_AM_HOUR = 9;
    public static final int SYMBOL_PM_HOUR = 15;

    /**
     * Starts true in the constructor and becomes false only when the arguments carry an
     * application id.
     */
    protected boolean mCreateMode;
    protected String mApplyId;
    protected int mType;

    private XLBaseActivity mHostActivity;
    protected ApplyEditAttachFragment mAttachFragment;

    public ApplyEditFragment() {
        mCreateMode = true;
    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        if (arguments != null) {
            // When the key is absent the type defaults to 1, which is sent as "1" to both the
            // settings and create calls.
            mType = arguments.getInt("PARAM_TYPE", 1);
            mApplyId = arguments.getString("PARAM_APPLYID", null);
            // When arguments are null this line is skipped and the constructor's create mode stays
            // in force.
            mCreateMode = mApplyId == null;
        }
    }

    @Override
    protected void initViews() {
        // The attach fragment is registered first so that getSendUids, getProcessUids,
        // getCommitFiles and canCommitCheck have a target to delegate to.
        regAttachFragment();
    }

    private XLCall<RE_ApproveSettingItem> buildApproveSettingCall() {
        return Api.ready.getApproveSettingItem(String.valueOf(mType));
    }

    protected void bindDataForCreateMode() {
        buildApproveSettingCall().requestV2(this, new ReqCallBackV2<RE_ApproveSettingItem>() {
            @Override
            public void onReqFailed(String errorMsg, String code) {
                // An empty server message is replaced by a fixed request-failed text, so
                // onReqFailedActual always gets something to show.
                onReqFailedActual(TextUtils.isEmpty(errorMsg) ? "请求失败" : errorMsg);
            }

            @Override
            public void onReqSuccess(RE_ApproveSettingItem result) {
                RE_ApproveSettingItem.WrapperDTO wrapperDTO = result.wrapper;
                // A success response without a wrapper is routed to the failure hook with an empty
                // message instead of reaching the bind hooks.
                if (wrapperDTO == null) {
                    onReqFailedActual("");
                    return;
                }
                onApproveSettingFetchSuccess(wrapperDTO);
            }

        });
    }

    private void uploadUserInput(List<M_Resource> fileList) {
        // The loading dialog opened here is dismissed in both the failure and the success
        // callback.
        displayLoadingDlg("提交中...");
        // Every per-type bean getter is called, and only the ones a subclass overrides return data
        // while the rest pass null.
        Api.ready.createApply(
                String.valueOf(mType),
                fileList,
                getGeneralBean(),
                getLeaveObj(),
                getMeetingObj(),
                getProcessUids(),
                getProcurementObj(),
                getReimbursementObj(),
                getSendUids(),
                getTravelObj(),
                getCheckOnTimeCard())
                .requestV2(this, new ReqCallBackV2<RE_Result>() {

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "提交失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("提交申请成功");
                        // The host is null when the fragment is attached to something other than
                        // an XLBaseActivity, and then only the toast is shown.
                        if (mHostActivity != null) {
                            mHostActivity.setResult(Activity.RESULT_OK);
                            mHostActivity.doAction("ACTION_FINISH_NO_CHECK", mHostActivity);
                        }
                    }
                });
    }

    /**
     * Default for forms that have no travel section; the type-specific getters below follow the
     * same pattern and subclasses override the one matching their form.
     */
    protected RE_ApproveDetailList.WrapperDTO.TravelBean getTravelObj() {
        return null;
    }

    protected List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> getReimbursementObj() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.ProcurementBean getProcurementObj() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.MeetingBean getMeetingObj() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.LeaveBean getLeaveObj() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.GeneralBean getGeneralBean() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean getCheckOnTimeCard() {
        return null;
    }

    @Override
    public void bindDatas() {
        if (mCreateMode) {
            bindDataForCreateMode();
        } else {
            // In edit mode the settings and the saved detail are requested together, and the
            // success callback runs with both results in one map.
            final XLCall<RE_ApproveSettingItem> approveSetCall = buildApproveSettingCall();
            final XLCall<RE_ApproveDetailList> detailCall = Api.ready.getApproveDetailList(mApplyId);

            new XLCallMerger()
                    .add(approveSetCall)
                    .add(detailCall)
                    .request(this, new ReqMergedCallBack() {

                        @Override
                        public void onReqSuccess(@NonNull Map<XLCall, RE_Result> results) {

                            RE_ApproveSettingItem settingResult = (RE_ApproveSettingItem) results.get(approveSetCall);
                            // A missing wrapper in either result is sent through this callback's
                            // own onReqFailed with the same map, so the user sees one error path.
                            if (settingResult.wrapper == null) {
                                onReqFailed(results);
                                return;
                            }
                            RE_ApproveDetailList detailResult = (RE_ApproveDetailList) results.get(detailCall);
                            if (detailResult.getWrapper() == null) {
                                onReqFailed(results);
                                return;
                            }

                            // Settings are bound before the detail, and both hooks call
                            // showCommitView.
                            onApproveSettingFetchSuccess(settingResult.wrapper);
                            onDetailFetchSuccess(detailResult.getWrapper());

                        }

                        @Override
                        public void onReqFailed(@NonNull Map<XLCall, RE_Result> results) {
                            // The nested calls choose between the detail call's message, the
                            // settings call's message and a fixed request-failed text.
                            String errorMsg = CommonUtil.getAvailableStr(
                                    CommonUtil.getAvailableStr(results.get(detailCall).getMessage(),
                                            results.get(approveSetCall).getMessage()), "请求失败");
                            onReqFailedActual(errorMsg);
                        }

                        @Override
                        public void onComplete(@NonNull Map<XLCall, RE_Result> results) {

                        }
                    });
        }
    }

    /**
     * No-op here; subclasses override it to show the error.
     */
    protected void onReqFailedActual(String msg) {

    }

    protected List<String> getSendUids() {
        return mAttachFragment.getSendUids();
    }

    protected List<String> getProcessUids() {
        return mAttachFragment.getProcessUids();
    }

    protected ArrayList<M_Resource> getCommitFiles() {
        return mAttachFragment.getCommitFiles();
    }

    /**
     * The commit view is shown even when no attach fragment is present, and the detail is passed
     * on only when one exists.
     */
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO wrapper) {
        this.showCommitView();
        if (mAttachFragment != null) {
            mAttachFragment.bindDetailData(wrapper);
        }
    }

    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO wrapper) {
        this.showCommitView();
        if (mAttachFragment != null) {
            mAttachFragment.bindProcessList(wrapper.users);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves mHostActivity null, and every host action in this class is then
        // skipped.
        if (context instanceof XLBaseActivity) {
            mHostActivity = (XLBaseActivity) context;
        }
    }

    @Override
    public boolean doAction(String actionName, Object obj) {
        return false;
    }

    /**
     * Validation runs first, so an incomplete form never hides the keyboard or starts an upload.
     */
    public void onCommitClick() {
        if (!canCommitCheck()) {
            ToastUtil.xToast("请填写完整再提交");
            return;
        }
        SoftKeyboardUtil.hideSoftKeyboard(mHostActivity);
        ArrayList<M_Resource> commitFiles = getCommitFiles();
        // Files that are already uploaded are submitted at once, and otherwise the upload screen
        // runs first and the submission resumes in onActivityResult.
        if (ResourceUtils.isAllResUpload(commitFiles)) {
            uploadUserInput(commitFiles);
        } else {
            SimpleUploadActivity.from(this)
                    .firstList(commitFiles)
                    .requestCode(REQ_UPLOAD_RES)
                    .go();
        }
    }

    private static final int REQ_UPLOAD_RES = 3303;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed upload does nothing, so the user has to press commit again.
        if (requestCode == REQ_UPLOAD_RES && resultCode == Activity.RESULT_OK) {
            uploadUserInput(SimpleUploadActivity.getFirstList(data));
        }

    }

    public boolean canCommitCheck() {
        return mAttachFragment.canCommitCheck();
    }

    protected void regAttachFragment() {
        regAttachFragment(R.id.fl_oaApproveApplyEdit_ApplyAttach);
    }

    /**
     * An attach fragment already in the container, such as one restored by the child manager, is
     * reused rather than added a second time.
     */
    protected void regAttachFragment(@IdRes int container) {
        FragmentManager manager = getChildFragmentManager();
        Fragment fragment = manager.findFragmentById(container);

        if (fragment instanceof ApplyEditAttachFragment) {
            mAttachFragment = (ApplyEditAttachFragment) fragment;
            return;
        }

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Any other fragment in the container is removed in the same transaction as the add, so
        // only the attach fragment ends up there.
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        mAttachFragment = ApplyEditAttachFragment.newInstance();
        // mAttachFragment is assigned before the transaction commits, so the delegating methods
        // can reach it immediately.
        fragmentTransaction.add(container, mAttachFragment).commit();
    }

    protected void showCommitView() {
        if (mHostActivity != null) {
            mHostActivity.doAction("ACTION_SHOW_COMMIT_VIEW", this);
        }
    }

    /**
     * Fails and shows msg when before is later than later, or equal to it unless equalAllowed; for
     * example equal times with equalAllowed false give compare 0 and return false, while with true
     * they pass.
     */
    protected boolean checkTime(@NonNull Date before, @NonNull Date later, @StringRes int msg, boolean equalAllowed) {
        int compare = before.compareTo(later);
        if (compare >= 0 && (!equalAllowed || compare != 0)) {
            ToastUtil.xToast(msg);
            return false;
        }

        return true;
    }
}
