/*
 * Binds a phone number in two server steps. A shared text watcher enables the captcha button while
 * the typed number is a valid mobile number, and enables the next button once a code is also
 * typed. A successful code request records the number it was sent to in mVerifyPhoneNO. The next
 * button submits only if that record matches the current number. A successful bind stores the code
 * through SettingUtil and returns RESULT_OK to the caller that used start.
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
import butterknife.OnClick;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.PhoneUtil;
import net.fenrezo.commons.widget.custom.CaptchaView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

public class BindPhoneActivity extends XLBaseActivity {
    @BindView
    EditText mEditTextPhone;
    @BindView
    EditText mEditTextCode;
    @BindView
    CaptchaView mCaptchaView;
    @BindView
    View mNextBtn;
    @BindView
    TextView mTextViewError;

    /**
     * Null until a code request succeeds; it then holds the number the code went to and is never
     * cleared, so a later successful send simply overwrites it.
     */
    private String mVerifyPhoneNO;//已获取验证码的手机号码

    /**
     * The caller gets RESULT_OK under requestCode only after a successful bind; leaving the screen
     * any other way keeps the default canceled result.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // One watcher serves both fields and reads both texts itself rather than using s, so
        // editing either field re-evaluates both buttons.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = mEditTextPhone.getText().toString();
                String captcha = mEditTextCode.getText().toString();
                boolean isPhoneValidate = PhoneUtil.isMobileNum(phone);
                // During a countdown the captcha view's enabled state is left alone; otherwise it
                // follows phone validity.
                if (!mCaptchaView.isCountDown()) {
                    mCaptchaView.setEnabled(isPhoneValidate);
                }
                // For example, a valid number with an empty code field gives enable false, which
                // keeps the next button disabled.
                boolean enable = (isPhoneValidate && !TextUtils.isEmpty(captcha));
                mNextBtn.setEnabled(enable);
            }
        };
        mEditTextCode.addTextChangedListener(mTextWatcher);
        mEditTextPhone.addTextChangedListener(mTextWatcher);
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // Clicks from ids without a case, such as title_right_text, leave the switch with no
        // effect.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.cv_bindphone_code:
                sendMobileNumberBindPhone(mEditTextPhone.getText().toString());
                break;
            // The next step also requires that a code was requested for exactly the number now
            // typed; the code text itself is passed on as typed.
            case R.id.tv_bindphone_nextstep:
                if (verifyUserInput()) {
                    verificationCodeBindPhone(mEditTextPhone.getText().toString(), mEditTextCode.getText().toString());
                }
                break;
        }
    }

    /**
     * mobile is final so the success callback can record the exact number the code was sent to,
     * even if the field changes while the request runs.
     */
    private void sendMobileNumberBindPhone(final String mobile) {
        displayLoadingDlg("发送中");
        Api.ready().getBindMobileCode(mobile, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty failure message falls back to a generic toast; mVerifyPhoneNO keeps its
                // previous value.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("获取验证码失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // Recording the number before the countdown starts is what lets verifyUserInput
                // later accept the next step for this number.
                mVerifyPhoneNO = mobile;
                dismissLoadingDlg();
                showToast("发送绑定手机验证码成功");
                mCaptchaView.startCountDown();
            }
        });
    }

    private void verificationCodeBindPhone(String mobile, final String mobileCode) {
        displayLoadingDlg("验证中......");
        Api.ready().bindMobileSuccessByVerification(mobile, mobileCode, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    // Messages mentioning the verification code show the inline error view; other
                    // messages are toasted and hide it, and an empty message changes neither.
                    if (errorMsg.contains("验证码")) {
                        mTextViewError.setVisibility(View.VISIBLE);
                    } else {
                        showToast(errorMsg);
                        mTextViewError.setVisibility(View.GONE);
                    }
                }
                // Every failure, including one with an empty message, switches the code field's
                // background to the red selector.
                mEditTextCode.setBackgroundResource(R.drawable.bottom_red_selector);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The accepted code is stored first, and setResult comes before finish so the
                // caller receives RESULT_OK.
                SettingUtil.setPhoneVerifyCode(mobileCode);
                showToast("绑定手机成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Returns true only when a code was requested and the number typed now equals the number it
     * was sent to. For example, after a code is sent for number A, editing the field to B makes
     * TextUtils.equals false, so the user is told to request a new code and nothing is submitted.
     */
    private boolean verifyUserInput() {
        boolean result = false;
        //判断是否已获取了验证码
        String mobileNO = mEditTextPhone.getText().toString();

        boolean isGetCaptcha = !TextUtils.isEmpty(mVerifyPhoneNO);
        if (!isGetCaptcha) {
            toastAndFocus(mCaptchaView, "请点击获取验证码");
        } else if (!TextUtils.equals(mVerifyPhoneNO, mobileNO)) {//用户更改了已填入的手机号
            toastAndFocus(mCaptchaView, "手机号已变更，请重新获取验证码");
        } else {
            //验证成功
            result = true;
        }
        return result;
    }

    /**
     * Both callers pass the captcha view, so focus moves to the control that requests a new code.
     */
    private void toastAndFocus(View view, String content) {
        ToastUtil.toastBottom(BindPhoneActivity.this, content);
        view.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped before the base class tears the activity down.
        mCaptchaView.stop();
        super.onDestroy();
    }
}
