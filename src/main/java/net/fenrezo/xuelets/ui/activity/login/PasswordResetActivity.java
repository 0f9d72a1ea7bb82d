/*
 * Sets a new password for an account that the lookup screen reported with status 4. The user id
 * and the first name arrive as extras. The reset layout receives the title-bar text view as its
 * hook view and also gets the name. That text view starts disabled, and its enabled state is the
 * signal that input is valid. savePwd sends the id, the repeated password and the layout's user
 * name. On success it closes this screen and opens the login screen so the user signs in again.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.userinit.view.SimplePasswordResetLayout;
import net.fenrezo.xuelets.utils.Api;

public class PasswordResetActivity extends XLBaseActivity {

    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_FIRST_NAME = "PARAM_FIRST_NAME";

    private SimplePasswordResetLayout mPasswordResetLayout;
    private TextView mTitleRightTextView;
    private String mUserId;
    private String mUserFirstName;

    public static void start(Context context, String id, String userName) {
        Intent intent = new Intent(context, PasswordResetActivity.class);
        intent.putExtra(PARAM_USER_ID, id);
        intent.putExtra(PARAM_FIRST_NAME, userName);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mUserId = getIntent().getStringExtra(PARAM_USER_ID);
        mUserFirstName = getIntent().getStringExtra(PARAM_FIRST_NAME);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.activity_password_reset);
        mTitleRightTextView = bindView(R.id.title_right_text);
        // Starts disabled. After setHookView the layout controls it, and onClick reads its enabled
        // state as the result of validation.
        mTitleRightTextView.setEnabled(false);
        mPasswordResetLayout = bindView(R.id.ll_ResetPwd);
        mPasswordResetLayout.setHookView(mTitleRightTextView);
        mPasswordResetLayout.setUserFirstName(mUserFirstName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap on the root background hides the keyboard and revalidates. Saving follows only
            // if the hook view ended up enabled.
            case R.id.activity_password_reset:
                mPasswordResetLayout.hideKeyboardAndValidate();
                if (mTitleRightTextView.isEnabled()) {
                    savePwd();
                }
                break;
            case R.id.title_left_image:
                finish();
                break;
            // No check here: while the view is disabled it receives no tap clicks, so saving is
            // blocked until the layout enables it.
            case R.id.title_right_text:
                savePwd();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        setStatusBarColor();
    }

    void savePwd() {
        displayLoadingDlg("正在修改中...");
        Api.ready.updatePasswordOfNotOften(mUserId, mPasswordResetLayout.getRepeatPwd(), mPasswordResetLayout.getUserName()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // showOpenApiErrorToast gets the raw error message and decides what to display.
                showOpenApiErrorToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result re_result) {
                dismissLoadingDlg();
                // Closes this screen first, then shows the bottom toast and opens the login screen
                // with request code 0.
                finish();
                ToastUtil.toastBottom(PasswordResetActivity.this, "修改成功,请重新登录");
                LoginActivity.show(PasswordResetActivity.this, 0);
            }
        });
    }

}
