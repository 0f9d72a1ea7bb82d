/*
 * Sets or changes the account password, as chosen by the PARAM_TYPE extra. TYPE_INIT_PWD calls
 * initPassword, and any other value, including the default TYPE_CHANGE_PWD, calls changePassword.
 * SimplePasswordActivity$$ViewBinder fills the three @BindView fields, and the submit view is
 * handed to SimplePasswordResetLayout as its hook view. Both requests share one callback built in
 * initParams. On success it stores the new password in settings, the cached login info and the
 * local database, then opens MainActivity and closes.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.model.re.RE_Login;
import net.fenrezo.xuelets.ui.widget.custom.SimplePasswordResetLayout;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.datebase.XLSqlLiteUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class SimplePasswordActivity extends XLBaseActivity {
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final int TYPE_CHANGE_PWD = 1;
    public static final int TYPE_INIT_PWD = 2;

    @BindView(R.id.actionBar_simple_password)
    XLActionbarLayout mActionBarSimplePassword;
    @BindView(R.id.ll_simplePwd)
    SimplePasswordResetLayout mPasswordResetLayout;
    @BindView(R.id.tv_changePassword_submit)
    TextView mSubmitTextView;

    private int mType;
    /**
     * Raw callback shared by both password requests; onConfirm passes it to whichever request
     * mType selects.
     */
    private ReqCallBack mPwdCallBack;


    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SimplePasswordActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    private void updateUserInfo(String password) {
        RE_Login accountInfo = XLLoginHelper.getInstance().getLoginInfo();
        // Marks the cached login info with password type 1 and stores it back. It then saves the
        // new password against the current user id in the local database.
        accountInfo.setPasswordType(1);
        XLLoginHelper.getInstance().setLoginInfo(accountInfo);
        XLSqlLiteUtils.getInstance(this).updateLogin(SettingUtil.getUserId(), password);
    }

    @Override
    protected void initParams() {
        mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_CHANGE_PWD);
        mPwdCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(SimplePasswordActivity.this, errorMsg);
                } else {
                    ToastUtil.shortShow(SimplePasswordActivity.this, "修改失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // Reads the repeated password from the layout when the response arrives and saves
                // that same value in every store below.
                String repeatPwd = mPasswordResetLayout.getRepeatPwd();
                ToastUtil.shortShow(SimplePasswordActivity.this, "修改成功");
                dismissLoadingDlg();
                SettingUtil.setUserPwd(repeatPwd);
                updateUserInfo(repeatPwd);
                MainActivity.show(SimplePasswordActivity.this, 2);
                finish();
            }
        };
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.ll_simplePwd_container);
        mSubmitTextView.setOnClickListener(this);
        mPasswordResetLayout.setHookView(mSubmitTextView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // Goes back to LoginActivity with 3 instead of only closing.
                LoginActivity.show(this, 3);
                finish();
                break;
            case R.id.ll_simplePwd_container:
                mPasswordResetLayout.hideKeyboardAndValidate();
                break;
            case R.id.tv_changePassword_submit:
                onConfirm();
                break;
        }

    }

    public void onConfirm() {

        // The stored password acts as the old one, so the user types only the new password, which
        // comes from the repeat field.
        String oldPwd = SettingUtil.getUserPwd();
        String newPwd = mPasswordResetLayout.getRepeatPwd();
        displayLoadingDlg("修改中");
        // The loading dialog shown above is dismissed in both branches of mPwdCallBack, whichever
        // request runs.
        if (mType == TYPE_INIT_PWD) {
            Api.ready().initPassword(oldPwd, newPwd, mPwdCallBack);
        } else {
            Api.ready().changePassword(oldPwd, newPwd, mPwdCallBack);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_password);
        setStatusBarColor();
    }
}
