/*
 * Lists the initial password for each role and lets the user regenerate one. The school-manager
 * flag from LoginManager chooses between the school-role and education-role endpoints, both for
 * the list and for the update. One PasswordSettingItemView is added per returned entry, and its
 * update tap opens a confirmation popup. If confirmed, the matching update endpoint is called with
 * the entry's identityId, the item view is refreshed and the new password is shown in an alert.
 * The LoadingIndicatorView shows loading, empty, error or success, and its retry runs fetchData
 * again.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.PasswordDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetInitPwdList;
import net.fenrezo.app.schoolmanage.model.RE_UpdateInitPwd;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.PasswordSettingItemView;

/**
 * 初始密码
 */
public class PasswordSettingFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    private LinearLayout mLlItemContainer;
    private LoadingIndicatorView mLoadingIndicatorView;

    public static PasswordSettingFragment newInstance() {
        return new PasswordSettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_password_manager;
    }

    @Override
    protected void initViews() {
        mLlItemContainer = bindView(R.id.ll_pwdSetting_container);
        mLoadingIndicatorView = bindView(R.id.loading_pwdSetting);
        // This fragment is passed as the indicator's listener, so a retry from its error state
        // lands in onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this,bindView(R.id.sv_pwdSetting));

    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {

        // One callback serves both role endpoints, since both return the same response type.
        ReqCallBackV2 callback = new ReqCallBackV2<RE_GetInitPwdList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mLoadingIndicatorView.error(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_GetInitPwdList result) {
                proceedData(result.dtoList);
            }
        };

        mLoadingIndicatorView.loading();

        // The role flag decides which endpoint is called; the callback and the indicator handling
        // are the same for both.
        if (LoginManager.getInstance().isSchoolManager()) {
            SchoolManageApi.ready
                    .getSchoolRoleInitPwdList()
                    .requestV2(this,callback);
        } else {
            SchoolManageApi.ready
                    .getEducationRoleInitPwdList()
                    .requestV2(this,callback);
        }
    }

    private void proceedData(List<PasswordDTO> dtoList) {

        // The indicator state is set first: a null or empty list shows the empty state and no rows
        // are built.
        if (CommonUtil.isEmpty(dtoList)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }

        // Existing rows are removed on every load, so a reload after retry does not add
        // duplicates.
        mLlItemContainer.removeAllViews();
        if (CommonUtil.isEmpty(dtoList)) {
            return;
        }


        for (int i = 0; i < dtoList.size(); i++) {
            // One item view is made per entry in list order; its update callback gives back the
            // clicked view and that entry.
            PasswordSettingItemView itemView = new PasswordSettingItemView(getMyContext());
            itemView.bindData(dtoList.get(i), new PasswordSettingItemView.OnItemViewClickListener() {
                @Override
                public void onUpdate(View v, PasswordDTO passwordDTO) {
                    updateInitPwd(v, passwordDTO);
                }
            });
            mLlItemContainer.addView(itemView);
        }

    }

    private void updateInitPwd(final View v, final PasswordDTO passwordDTO) {
        // The clicked view anchors the popup and is passed on to requestUpdateApi, so the matching
        // item can be refreshed after success.
        new XLAlertPopup.Builder(getMyContext(), v)
                .setTitle(String.format("更新%s初始密码", passwordDTO.identityName))
                .setContent(String.format("%s<br/><small>%s</small>",
                        HtmlUtil.wrapColor("确认更新默认密码？","#757575"),
                        HtmlUtil.wrapColor("为了避免账号风险，默认密码由算法自动生成","#999999")))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setFromHtml(true)
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View clickedView, boolean isPositive) {
                        // Only the positive button sends the update; cancel just closes the popup.
                        if (isPositive) {
                            requestUpdateApi(v, passwordDTO);
                        }
                    }
                }).build().show();
    }

    private void requestUpdateApi(final View origin, final PasswordDTO passwordDTO) {

        ReqCallBackV2<RE_UpdateInitPwd> callBack = new ReqCallBackV2<RE_UpdateInitPwd>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_UpdateInitPwd result) {
                dismissLoadingDlg();
                showResultAlert(origin, result.dto);
            }
        };

        // A blocking loading dialog covers the request and is dismissed in both the success and
        // the failure callback.
        displayLoadingDlg();
        if (LoginManager.getInstance().isSchoolManager()) {
            SchoolManageApi.ready
                    .updateSchoolRoleInitPwd(passwordDTO.identityId)
                    .requestV2(this, callBack);
        } else {
            SchoolManageApi.ready
                    .updateEducationRoleInitPwd(passwordDTO.identityId)
                    .requestV2(this, callBack);
        }
    }

    private void showResultAlert(View view, PasswordDTO dto) {
        // The row is refreshed in place with the returned entry only when the originating view is
        // an item view; the instanceof check also excludes null.
        if (view != null && view instanceof PasswordSettingItemView) {
            ((PasswordSettingItemView) view).refreshData(dto);
        }

        // The result alert is anchored to the fragment's rootView and shows the newly generated
        // password from the response.
        new XLAlertPopup.Builder(getMyContext(), rootView)
                .setTitle(String.format("更新%s初始密码", dto.identityName))
                .setContent(String.format("%s%s<br/><small>%s</small>",
                        HtmlUtil.wrapColor("更新成功，新默认密码：", "#757575"),
                        HtmlUtil.wrapColor(dto.pwd, "#FF4040"),
                        HtmlUtil.wrapColor("为了避免账号风险，默认密码由算法自动生成", "#999999")))
                .setFromHtml(true)
                .build().show();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }
}
