/*
 * Handles a forgotten payment password by proving control of the account's phone. initViews loads
 * the user's mobile number and watches the code field. The code button asks the server to send an
 * SMS, and the next-step button checks the typed code. A correct code opens SetPayPasswordActivity
 * in forget mode with that code, then this screen finishes. Any rejection goes through showError,
 * which chooses between an inline label and a toast.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.widget.custom.CaptchaView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_CheckCode;
import net.fenrezo.android.common.login.model.RE_GetUserInfo;
import net.fenrezo.xuelets.ui.model.re.RE_SendMessage;
import net.fenrezo.xuelets.utils.Api;

/**
 * 忘记支付密码
 */
public class VerifyPhoneNoActivity extends XLBaseActivity {
    @BindView(R.id.tv_forgetpassword_phone)
    TextView tvForgetpasswordPhone;
    @BindView(R.id.et_forgetpassword_email)
    EditText etForgetpasswordEmail;
    @BindView(R.id.cv_forgetpassword_code)
    CaptchaView cvForgetpasswordCode;
    @BindView(R.id.btn_forgetpassword_nextstep)
    TextView btnForgetpasswordNextstep;
    @BindView(R.id.tv_forgetpassword_error)
    TextView tvForgetpasswordError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
        // Binding comes after setContentView because the lookups need the inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * 初始化参数
     */
    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // The code button is enabled only after user info loads. If that request fails, the button
        // is left in whatever state the layout gave it.
        getUserMessage();
        etForgetpasswordEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next step is enabled exactly when the code field is non-empty. Clearing the
                // field disables it again.
                if (etForgetpasswordEmail.getText().toString().length() == 0) {
                    btnForgetpasswordNextstep.setEnabled(false);
                } else {
                    btnForgetpasswordNextstep.setEnabled(true);
                }
            }
        });
    }

    @OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.btn_forgetpassword_nextstep:
                // The text of etForgetpasswordEmail is what checkCode receives as the code.
                verificationCodeSetPassword(etForgetpasswordEmail.getText().toString());
                break;
            case R.id.cv_forgetpassword_code:
                sendMobileNumberSetPassword();
                break;
            default:
                break;
        }
    }


    public static void start(final Activity activity, final int code) {
        Intent intent = new Intent(activity, VerifyPhoneNoActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 发送验证码
     */
    private void sendMobileNumberSetPassword() {
        displayLoadingDlg("发送中");
        Api.ready().sendMessage(new ReqCallBack<RE_SendMessage>() {
            @Override
            public void onReqSuccess(RE_SendMessage result) {
                dismissLoadingDlg();
                // isSend of 1 starts the button's countdown and shows a success toast, 2 shows a
                // failure toast, and any other value does nothing visible.
                switch (ConvertUtil.toIntForServer(result.getIsSend())) {
                    case 1:
                        cvForgetpasswordCode.startCountDown();
                        showToast("发送绑定手机验证码成功");
                        break;
                    case 2:
                        showToast("发送绑定手机验证码失败");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                // A failure message from the server is shown as given. When it is empty, a generic
                // "could not get code" toast is shown instead.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast("获取验证码失败");
                }
            }
        });
    }

    private void getUserMessage() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().getUserInfo(new ReqCallBack<RE_GetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetUserInfo result) {
                dismissLoadingDlg();
                tvForgetpasswordPhone.setText(result.getUser().getMobile());
                cvForgetpasswordCode.setEnabled(true);
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                showToast("网络请求错误");
            }
        });
    }

    /**
     * 验证验证码是否正确
     */
    private void verificationCodeSetPassword(final String mobileSecurityCode) {
        displayLoadingDlg("验证中......");
        Api.ready().checkCode(mobileSecurityCode, new ReqCallBack<RE_CheckCode>() {
            @Override
            public void onReqSuccess(RE_CheckCode result) {
                // On success the dialog is dismissed here. The failure paths rely on showError to
                // dismiss it.
                if (CommonUtil.isNotZero(result.getIsCheck())) {
                    dismissLoadingDlg();
                    // The code is passed on to SetPayPasswordActivity, which forwards the final
                    // result to this screen's caller.
                    SetPayPasswordActivity.startForgetPassword(VerifyPhoneNoActivity.this, mobileSecurityCode);
                    finish();
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errMsg) {
                showError(errMsg);
            }
        });
    }

    private void showError(String errorMessage) {
        dismissLoadingDlg();
        if (!TextUtils.isEmpty(errorMessage)) {
            // Messages that mention the verification code reveal the inline error label. Other
            // messages become a toast and hide the label. An empty message does neither.
            if (errorMessage.contains("验证码")) {
                tvForgetpasswordError.setVisibility(View.VISIBLE);
            } else {
                showToast(errorMessage);
                tvForgetpasswordError.setVisibility(View.GONE);
            }
        }
        // The code field's red underline is applied on every call, whichever message branch ran.
        etForgetpasswordEmail.setBackgroundResource(R.drawable.bottom_red_selector);
    }
}
