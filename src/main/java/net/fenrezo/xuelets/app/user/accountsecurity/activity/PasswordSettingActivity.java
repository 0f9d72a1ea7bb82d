/*
 * Lists the initial-password entries the logged-in manager can administer and lets the user
 * regenerate one. fetchData picks the school or education endpoint from
 * LoginManager.isSchoolManager, and proceedData builds one PasswordSettingItemView per entry.
 * Tapping a row's update opens a confirmation popup; confirming calls the matching update endpoint
 * and shows the new password. The loading indicator wraps the scroll view, and its retry comes
 * back through onErrorReLoadData.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import route.compiler.annotation.Route;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.model.PasswordDTO;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_GetEducationInitPwdList;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_GetSchoolInitPwdList;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_UpdateEducationInitPwd;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_UpdateSchoolInitPwd;
import net.fenrezo.xuelets.app.user.accountsecurity.view.PasswordSettingItemView;
import net.fenrezo.xuelets.app.user.util.Api;

@Route("user/passwordSetting")
public class PasswordSettingActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Bound in initViews; fetchData and proceedData switch it between loading, error, empty and
     * success.
     */
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Holds one item view per entry and is rebuilt by each proceedData call.
     */
    private LinearLayout mLlItemContainer;


    /**
     * Both role branches feed dtoList into proceedData. A failure puts the indicator into its
     * error state, from which onErrorReLoadData retries.
     */
    private void fetchData() {
        mLoadingIndicatorView.loading();
        if (LoginManager.getInstance().isSchoolManager()) {
            Api.ready.getSchoolRoleInitPwdList().requestV2(this, new ReqCallBackV2<RE_GetSchoolInitPwdList>() {
                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    mLoadingIndicatorView.error(errorMsg, errorCode);
                }

                @Override
                public void onReqSuccess(RE_GetSchoolInitPwdList result) {
                    proceedData(result.dtoList);
                }
            });
        } else {
            Api.ready.getEducationRoleInitPwdList().requestV2(this, new ReqCallBackV2<RE_GetEducationInitPwdList>() {
                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    mLoadingIndicatorView.error(errorMsg, errorCode);
                }

                @Override
                public void onReqSuccess(RE_GetEducationInitPwdList result) {
                    proceedData(result.dtoList);
                }
            });
        }
    }

    /**
     * The container is cleared whether or not data arrived, so a reload that returns nothing
     * leaves no stale rows. Each row's callback passes its own view, so a later update result can
     * refresh exactly that row.
     */
    private void proceedData(List<PasswordDTO> dtos) {
        if (CommonUtil.isEmpty(dtos)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        mLlItemContainer.removeAllViews();
        if (CommonUtil.isEmpty(dtos)) {
            return;
        }
        for (int i = 0; i < dtos.size(); i++) {
            PasswordSettingItemView passwordSettingItemView = new PasswordSettingItemView(this);
            passwordSettingItemView.bindData(dtos.get(i), new PasswordSettingItemView.OnItemViewClickListener() {
                @Override
                public void onUpdate(View view, PasswordDTO passwordDTO) {
                    updateInitPwd(view, passwordDTO);
                }
            });
            mLlItemContainer.addView(passwordSettingItemView);
        }
    }

    /**
     * The loading dialog is dismissed on both outcomes. A failure only shows a toast and leaves
     * the row unchanged; success refreshes the row and shows the new password.
     */
    private void requestUpdateApi(final View view, final PasswordDTO passwordDTO) {
        displayLoadingDlg();
        if (LoginManager.getInstance().isSchoolManager()) {
            Api.ready.updateSchoolRoleInitPwd(passwordDTO.identityId).requestV2(this, new ReqCallBackV2<RE_UpdateSchoolInitPwd>() {
                @Override
                public void onReqFailed(final String errorMsg, String errorCode) {
                    dismissLoadingDlg();
                    ToastUtil.xToast(errorMsg);
                }

                @Override
                public void onReqSuccess(final RE_UpdateSchoolInitPwd result) {
                    dismissLoadingDlg();
                    showResultAlert(view, result.dto);
                }
            });
        } else {
            Api.ready.updateEducationRoleInitPwd(passwordDTO.identityId).requestV2(this, new ReqCallBackV2<RE_UpdateEducationInitPwd>() {
                @Override
                public void onReqFailed(final String errorMsg, String errorCode) {
                    dismissLoadingDlg();
                    ToastUtil.xToast(errorMsg);
                }

                @Override
                public void onReqSuccess(final RE_UpdateEducationInitPwd result) {
                    dismissLoadingDlg();
                    showResultAlert(view, result.dto);
                }
            });
        }
    }

    /**
     * The row is refreshed only when the given view really is an item view. The content format
     * puts the grey label and the red password on one line, with a smaller grey note below it
     * after the <br/>.
     */
    private void showResultAlert(View view, PasswordDTO result) {
        if (view != null && view instanceof PasswordSettingItemView) {
            ((PasswordSettingItemView) view).refreshData(result);
        }
        new XLAlertPopup.Builder(this, rootView)
                .setTitle(String.format("更新%s初始密码", result.identityName))
                .setContent(String.format("%s%s<br/><small>%s</small>",
                        HtmlUtil.wrapColor("更新成功，新默认密码：", "#757575"),
                        HtmlUtil.wrapColor(result.pwd, "#FF4040"),
                        HtmlUtil.wrapColor("为了避免账号风险，默认密码由算法自动生成", "#999999")))
                .setFromHtml(true)
                .build().show();
    }

    /**
     * The confirmation popup is anchored on the tapped row. Only the positive button sends the
     * request; cancel just closes it.
     */
    private void updateInitPwd(final View view, final PasswordDTO passwordDTO) {
        new XLAlertPopup.Builder(this, view)
                .setTitle(String.format("更新%s初始密码", passwordDTO.identityName))
                .setContent(String.format("%s<br/><small>%s</small>",
                        HtmlUtil.wrapColor("确认更新默认密码？", "#757575"),
                        HtmlUtil.wrapColor("为了避免账号风险，默认密码由算法自动生成", "#999999")))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setFromHtml(true)
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            requestUpdateApi(view, passwordDTO);
                        }
                    }
                })
                .build().show();

    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLlItemContainer = bindView(R.id.ll_pwdSetting_container);
        mLoadingIndicatorView = bindView(R.id.loading_pwdSetting);
        // Binds the indicator to the scroll view sv_pwdSetting and registers this activity for its
        // retry callback.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_pwdSetting));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's left image acts as the back button.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}
