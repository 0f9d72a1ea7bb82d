/*
 * Shows the simple-password step of user initialisation, where the user types a new password into
 * a reset layout and a host action sends it. start() stores a type in the arguments, and
 * initParams() reads it back and builds one callback that both request kinds share. onConfirm()
 * sends either an init request or a change request with that callback. On success the stored login
 * and user are updated and a page-change event is posted on the Rx bus; on failure only a toast is
 * shown. The back icon offers to log out and leave the flow.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.SimplePasswordResetLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.util.Api;

public class SimplePasswordFragment extends XLBaseFragment {
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final int LOGIN_PASSWORD_QUALIFIED = 1;
    XLActionbarLayout mActionBarSimplePassword;
    SimplePasswordResetLayout mPasswordResetLayout;

    private ReqCallBack<RE_Result> mPwdCallBack;
    private int mType;

    /**
     * The type is stored as a Serializable Integer, and getInt in initParams still reads it back,
     * so start(2) gives mType 2.
     */
    public static SimplePasswordFragment start(int type) {
        SimplePasswordFragment fragment = new SimplePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Falls back to LOGIN_PASSWORD_QUALIFIED (1) when the key is absent, which sends onConfirm
        // down the changePassword path.
        mType = getArguments().getInt(PARAM_TYPE, LOGIN_PASSWORD_QUALIFIED);
        mPwdCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The new password is read from the layout again when the response arrives, and
                // this is the value updateUserInfo saves.
                String repeatPwd = mPasswordResetLayout.getRepeatPwd();
                dismissLoadingDlg();
                updateUserInfo(repeatPwd);
                // Only a successful request moves the flow on; the event carries the same action
                // string that doAction reacts to.
                RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A null or empty server message falls back to a fixed failure text, so a failure
                // always shows a toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(getActivity(), errorMsg);
                } else {
                    ToastUtil.shortShow(getActivity(), "修改失败");
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_password;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.ll_simplePwd_container);
        mActionBarSimplePassword = (XLActionbarLayout) bindView(R.id.actionBar_simple_password);
        mActionBarSimplePassword.getTitleLeftImageView().setOnClickListener(this);
        mPasswordResetLayout = (SimplePasswordResetLayout) bindView(R.id.ll_simplePwd);
        // The hook view and the silent validation are set up only when the host is
        // UserInitMainActivity; any other host runs the layout without a hook view.
        if (getActivity() instanceof UserInitMainActivity) {
            mPasswordResetLayout.setHookView(((UserInitMainActivity) getActivity()).getNextView());
            mPasswordResetLayout.triggerMuteValidate();
        }
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        // Returns true only for the previous-page action; the next-page action starts the password
        // request and still returns false.
        boolean result = false;
        switch (action) {
            case "DO_ACTION_NEXT_PAGE":
                onConfirm();
                break;
            case "DO_ACTION_PREVIOUS_PAGE":
                // There is no break here, but it falls into an empty default, so nothing else
                // runs.
                result = true;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            showQuitPopWindow();
        } else if (v.getId() == R.id.ll_simplePwd_container) {
            mPasswordResetLayout.hideKeyboardAndValidate();
        }
    }

    private void showQuitPopWindow() {
        // The keyboard is hidden first so the quit popup appears with the keyboard closed.
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        new XLAlertPopup.Builder(getActivity(), rootView)
                .setTitle("退出")
                .setContent("是否确认退出初始化？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        // Only the positive button acts, since the popup sets only a negative
                        // text; the negative button does nothing in this listener.
                        if (isPositive) {
                            // The order is: log out, open the page for route "12" from this
                            // activity, then finish this activity so the init screen does not stay
                            // behind.
                            LoginManager.getInstance().logout();
                            XLRouteHelper.want(XLRouteConfig.getPath("12")).by(getActivity()).go();
                            getActivity().finish();
                        }
                    }
                })
                .build()
                .show();
    }

    public void onConfirm() {
        // The old password is the one LoginManager holds, not one the user typed; the new password
        // is the repeat field.
        String oldPassword = LoginManager.getInstance().getUserPassword();
        String newPassword = mPasswordResetLayout.getRepeatPwd();
        // The loading dialog opened here is closed in both the success and the failure branch of
        // mPwdCallBack.
        displayLoadingDlg("修改中");
        // Type 2 calls initPassword and every other type, including the default 1, calls
        // changePassword; both use mPwdCallBack, so their results are handled the same way.
        if (mType == 2) {
            ///初始化接口
            Api.ready.initPassword(oldPassword, newPassword).request(mPwdCallBack);
        } else {
            ///修改接口
            Api.ready.changePassword(oldPassword, newPassword).request(mPwdCallBack);
        }
    }

    /**
     * Sets password type 1 and the new password on the stored login, and status "1" on the stored
     * user, saving each back through LoginManager so later reads see the change.
     */
    private void updateUserInfo(String newPsw) {
        XLLogin login = LoginManager.getInstance().getLogin();
        login.setPasswordType(1);
        login.setPassword(newPsw);
        LoginManager.getInstance().saveLogin(login);
        M_User m_user = LoginManager.getInstance().getUser();
        m_user.setStatus("1");
        LoginManager.getInstance().saveUser(m_user);
    }
}
