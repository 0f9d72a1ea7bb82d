/*
 * Lets the user prove they own the bound phone before resetting the payment password. initViews
 * binds the views and fetches the user info; success shows the mobile number and enables the code
 * control. Tapping that control requests an SMS, and a send result of 1 starts its countdown.
 * Typing a code enables the next-step button, which submits the code to checkCode. A passing check
 * opens SetPayPasswordActivity with that code and finishes this screen, while any failure goes
 * through showError.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_CheckCode;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetUserInfo;
import net.fenrezo.xuelets.app.user.wallet.model.RE_SendMessage;

/**
 * 重新设置支付密码-验证绑定手机
 */
public class VerifyPhoneNoActivity extends XLBaseActivity {
    /**
     * Shows the bound mobile number, filled only when getUserInfo succeeds.
     */
    TextView tvForgetpasswordPhone;
    /**
     * Despite its name, this field holds the SMS verification code the user types; its text is
     * what checkCode receives, and whether it is empty drives the next-step button's enabled
     * state.
     */
    EditText etForgetpasswordEmail;
    /**
     * Tapping it requests an SMS; it is enabled only after the user info loads, and its countdown
     * starts only on a send result of 1 and is stopped in onDestroy.
     */
    CaptchaView cvForgetpasswordCode;
    TextView btnForgetpasswordNextstep;
    /**
     * Inline error shown only when a failure message mentions 验证码; it is hidden again when a
     * different non-empty message arrives.
     */
    TextView tvForgetpasswordError;


    /**
     * 获取用户信息
     */
    private void getUserMessage() {
        // Both callbacks dismiss this dialog, so neither outcome leaves it on screen.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getUserInfo().request(new ReqCallBack<RE_GetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetUserInfo result) {
                dismissLoadingDlg();
                tvForgetpasswordPhone.setText(result.getUser().getMobile());
                // The code control is enabled only here, once the number to send to is known; on
                // failure nothing here enables it.
                cvForgetpasswordCode.setEnabled(true);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("网络请求错误");
            }
        });
    }

    /**
     * 发送绑定手机验证码
     */
    private void sendMobileNumberSetPassword() {
        displayLoadingDlg("发送中");
        Api.ready.sendMessage().request(new ReqCallBack<RE_SendMessage>() {
            @Override
            public void onReqSuccess(RE_SendMessage result) {
                dismissLoadingDlg();
                // isSend 1 starts the resend countdown and 2 reports failure; any other value only
                // dismisses the dialog, with no toast and no countdown.
                switch (ConvertUtil.toIntForServer(result.getIsSend())) {
                    case 1:
                        cvForgetpasswordCode.startCountDown();
                        showToast("发送绑定手机验证码成功");
                        break;
                    case 2:
                        showToast("发送绑定手机验证码失败");
                        break;
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Prefers the server's message; an empty or null one falls back to a generic
                // failure toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("获取验证码失败");
                }
            }
        });
    }

    /**
     * Shared failure handler for code checking: a message containing 验证码 reveals the inline error,
     * any other non-empty message is toasted and hides it, and an empty or null message changes
     * neither. In every case the input gets the red background.
     */
    private void showError(String message) {
        dismissLoadingDlg();
        if (!TextUtils.isEmpty(message)) {
            if (message.contains("验证码")) {
                tvForgetpasswordError.setVisibility(View.VISIBLE);
            } else {
                showToast(message);
                tvForgetpasswordError.setVisibility(View.GONE);
            }
        }
        etForgetpasswordEmail.setBackgroundResource(R.drawable.bottom_red_selector);
    }

    /**
     * 验证验证码并进入下个页面
     */
    private void verificationCodeSetPassword(final String messageCode) {

        displayLoadingDlg("验证中......");
        Api.ready.checkCode(messageCode).request(new ReqCallBack<RE_CheckCode>() {
            @Override
            public void onReqSuccess(RE_CheckCode result) {
                // Any non-zero isCheck counts as passed; the checked code is passed on to
                // SetPayPasswordActivity's forgotten-password start, and this screen finishes so
                // Back does not return to it.
                if (CommonUtil.isNotZero(result.getIsCheck())) {
                    dismissLoadingDlg();
                    SetPayPasswordActivity.startForgetPassword(
                            VerifyPhoneNoActivity.this, messageCode);
                    finish();
                } else {
                    // A zero isCheck takes the same path as a network failure, with the server's
                    // message choosing between inline error and toast.
                    showError(result.getMessage());
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                showError(errorMsg);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_forgetpassword_code) {
            sendMobileNumberSetPassword();
        } else if (v.getId() == R.id.btn_forgetpassword_nextstep) {
            // The typed text is sent as-is, with no trimming or length check.
            verificationCodeSetPassword(etForgetpasswordEmail.getText().toString());
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void initViews() {

        tvForgetpasswordPhone = (TextView) bindView(R.id.tv_forgetpassword_phone);

        etForgetpasswordEmail = (EditText) bindView(R.id.et_forgetpassword_email);

        cvForgetpasswordCode = (CaptchaView) bindViewWithClick(R.id.cv_forgetpassword_code);

        btnForgetpasswordNextstep = (TextView) bindViewWithClick(R.id.btn_forgetpassword_nextstep);

        tvForgetpasswordError = (TextView) bindView(R.id.tv_forgetpassword_error);

        // Called after every view is bound, because the success callback writes to the phone
        // TextView and the code control.
        getUserMessage();

        etForgetpasswordEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled exactly when the field holds at least one character, so clearing the
                // field disables the next step again.
                if (etForgetpasswordEmail.getText().toString().length() != 0) {
                    btnForgetpasswordNextstep.setEnabled(true);
                } else {
                    btnForgetpasswordNextstep.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initParams() {

    }

    /**
     * Uses startActivityForResult, so the caller gets the given request code back when this screen
     * finishes.
     */
    public static void start(Activity activity, int setPasswordRequestCode) {
        Intent intent = new Intent(activity, VerifyPhoneNoActivity.class);
        activity.startActivityForResult(intent, setPasswordRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
        ButterKnife.bind(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown begun by a successful send when the screen is destroyed.
        cvForgetpasswordCode.stop();
    }
}
