/*
 * Password step of initialisation, hosting a SimplePasswordResetLayout. When the host calls
 * doAction with the next-page action, it sends the stored password and the repeated new password
 * to initPassword for type 2, or to changePassword otherwise. On success it saves the new password
 * in the stored login, sets the password type to LOGIN_PASSWORD_QUALIFIED, and posts a next-page
 * event over RxBus. On failure it shows a toast. The back button asks for confirmation before
 * logging out.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.view.SimplePasswordResetLayout;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitPasswordFragment extends XLBaseFragment {

    public static final String PARAM_TYPE = "PARAM_TYPE";
    /**
     * Written to the stored login as its password type, but only after the server accepts the
     * change.
     */
    public static final int LOGIN_PASSWORD_QUALIFIED = 1;

    SimplePasswordResetLayout mPasswordResetLayout;
    XLActionbarLayout mActionBarSimplePassword;

    private ReqCallBack<RE_Result> mPwdCallBack;

    /**
     * Comes from the arguments and defaults to 1. Only the value 2 selects initPassword.
     */
    private int mType;

    public static UserInitPasswordFragment start(int type) {
        UserInitPasswordFragment fragment = new UserInitPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_password;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // This reads getArguments rather than the bundle parameter, so it relies on arguments
        // having been set, as start does.
        mType = getArguments().getInt(PARAM_TYPE, 1);
        mPwdCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(getActivity(), errorMsg);
                } else {
                    ToastUtil.shortShow(getActivity(), "修改失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // The new password is read from the layout at success time. It is stored only
                // after the server call succeeds.
                String passWord = mPasswordResetLayout.getRepeatPwd();
                dismissLoadingDlg();
                updateUserInfo(passWord);
                RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
            }
        };
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.ll_simplePwd_container);
        mActionBarSimplePassword = bindView(R.id.actionBar_simple_password);
        mActionBarSimplePassword.getTitleLeftImageView().setOnClickListener(this);
        mPasswordResetLayout = bindView(R.id.ll_simplePwd);
        // Only inside UserInitMainActivity is the layout hooked to the host's next view and its
        // validation triggered.
        if (getActivity() instanceof UserInitMainActivity) {//用户初始化过程
            mPasswordResetLayout.setHookView(((UserInitMainActivity) getActivity()).getNextView());
            mPasswordResetLayout.triggerMuteValidate();
        }
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            showQuitPopWindow();
        } else if (v.getId() == R.id.ll_simplePwd_container) {
            // Tapping the container's background hides the keyboard and validates the fields.
            mPasswordResetLayout.hideKeyboardAndValidate();
        }
    }

    public void onConfirm() {
        // The old password is the one held by LoginManager, not one typed by the user.
        String old = LoginManager.getInstance().getUserPassword();
        String newPwd = mPasswordResetLayout.getRepeatPwd();
        displayLoadingDlg("修改中");
        // Both requests share mPwdCallBack, so success and failure are handled the same way for
        // either type.
        if (mType == 2) {
            Api.ready.initPassword(old, newPwd)
                    .request(mPwdCallBack);
        } else {
            Api.ready.changePassword(old, newPwd).request(mPwdCallBack);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "DO_ACTION_NEXT_PAGE":
                onConfirm();
                // This returns false. Moving to the next page is signalled later by the RxBus
                // event posted on success.
                return false;
            case "DO_ACTION_PREVIOUS_PAGE":
                return true;
            default:
                return false;
        }
    }

    private void showQuitPopWindow() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        new XLAlertPopup.Builder(getActivity(), rootView)
                .setTitle("退出")
                .setContent("是否确认退出初始化？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean confirm) {
                        if (confirm) {
                            LoginManager.getInstance().logout();
                            XLRouteHelper.want(XLRouteConfig.getPath("12"))
                                    .by(getActivity())
                                    .go();
                            getActivity().finish();
                        }
                    }
                })
                .build()
                .show();
    }

    private void updateUserInfo(String password) {
        XLLogin loginBean = LoginManager.getInstance().getLogin();
        // Changes to the login are persisted through saveLogin, so the new password and type
        // outlive this fragment.
        loginBean.setPasswordType(LOGIN_PASSWORD_QUALIFIED);
        loginBean.setPassword(password);
        LoginManager.getInstance().saveLogin(loginBean);
    }
}
