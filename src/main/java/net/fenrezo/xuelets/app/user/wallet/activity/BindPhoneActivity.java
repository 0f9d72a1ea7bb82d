/*
 * Screen that binds a mobile number to the account by SMS code. A single text watcher on both
 * fields enables the send-code view when the number passes a non-strict check. It enables Next
 * only when the code field is also non-empty. A successful send records the number in
 * mVerifyPhoneNO and starts the captcha countdown. Next re-checks that the typed number still
 * matches that record before submitting number and code. A successful bind sets RESULT_OK for the
 * caller that used start(), then finishes.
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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class BindPhoneActivity extends XLBaseActivity {

    View mNextBtn;
    EditText mEditTextPhone, mEditTextCode;
    TextView mTextViewError;
    CaptchaView mCaptchaView;
    /**
     * Number the last successful code request went to. It stays null until a send succeeds, and
     * verifyUserInput compares the phone field against it.
     */
    private String mVerifyPhoneNO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_bindphone_nextstep) {
            if (verifyUserInput()) {
                // Both values are read at tap time, so the current field text is submitted and not
                // what was typed when the code was sent.
                verificationCodeBindPhone(mEditTextPhone.getText().toString(), mEditTextCode.getText().toString());
            }
        } else if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.cv_bindphone_code) {
            sendMobileNumberBindPhone(mEditTextPhone.getText().toString());
        }

    }

    /**
     * Rejects two cases, both moving focus to the send-code view. First, no code has been sent
     * yet. Second, the phone field no longer equals the number the code was sent to, e.g. code
     * sent to one number and then a digit edited. The code's content is not checked here; the
     * watcher only enables Next when it is non-empty.
     */
    private boolean verifyUserInput() {
        String phoneNO = mEditTextPhone.getText().toString();
        if (TextUtils.isEmpty(mVerifyPhoneNO)) {
            toastAndFocus(mCaptchaView, "请点击获取验证码");
            return false;
        }
        if (!TextUtils.equals(mVerifyPhoneNO, phoneNO)) {
            toastAndFocus(mCaptchaView, "手机号已变更，请重新获取验证码");
            return false;
        }
        return true;
    }

    private void toastAndFocus(View focusableView, String msg) {
        ToastUtil.toastBottom(this, msg);
        focusableView.requestFocus();
    }

    /**
     * phoneNo is final so the callback can capture it. It is stored only on success, so a failed
     * send leaves any earlier recorded number in place.
     */
    private void sendMobileNumberBindPhone(final String phoneNo) {
        displayLoadingDlg("发送中");
        Api.ready.getBindMobileCode(phoneNo).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                mVerifyPhoneNO = phoneNo;
                dismissLoadingDlg();
                showToast("发送绑定手机验证码成功");
                // While this countdown runs, the watcher stops changing the send view's enabled
                // state.
                mCaptchaView.startCountDown();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty server message falls back to a fixed failure text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("获取验证码失败");
                }
            }
        });
    }


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mEditTextPhone = bindView(R.id.tv_bindphone_phone);
        mEditTextCode = bindView(R.id.et_bindphone_email);
        mTextViewError = bindView(R.id.tv_bindphone_error);
        mCaptchaView = bindViewWithClick(R.id.cv_bindphone_code);
        mNextBtn = bindViewWithClick(R.id.tv_bindphone_nextstep);

        // One watcher serves both fields, and any edit recomputes both buttons from both fields'
        // current text.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String userPhone = mEditTextPhone.getText().toString();
                String code = mEditTextCode.getText().toString();
                boolean isPhoneNumValid = PhoneUtil.isMobileNumNonStrict(userPhone);

                if (!mCaptchaView.isCountDown()) {//验证码倒计时时不需要更改发送按钮状态
                    mCaptchaView.setEnabled(isPhoneNumValid);
                }

                // Next needs a number passing the non-strict check plus any non-empty code; the
                // code length is not checked.
                boolean enabled = isPhoneNumValid && !TextUtils.isEmpty(code);
                mNextBtn.setEnabled(enabled);
            }
        };
        mEditTextCode.addTextChangedListener(watcher);
        mEditTextPhone.addTextChangedListener(watcher);
    }

    /**
     * The caller's requestCode comes back with RESULT_OK only after a successful bind.
     */
    public static void start(Activity from, int requestCode) {
        Intent intent = new Intent(from, BindPhoneActivity.class);
        from.startActivityForResult(intent, requestCode);
    }


    /**
     * 提交用户输入的验证码（绑定手机）
     *
     * @param phoneNum
     * @param code
     */
    private void verificationCodeBindPhone(String phoneNum, String code) {
        displayLoadingDlg("验证中......");
        Api.ready.bindMobileSuccessByVerification(phoneNum, code).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("绑定手机成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    // A message containing "验证码" is treated as a code error and shows the inline
                    // error label with no toast. Any other message is toasted and hides the label.
                    // An empty message changes neither.
                    if (errorMsg.contains("验证码")) {
                        mTextViewError.setVisibility(View.VISIBLE);
                    } else {
                        showToast(errorMsg);
                        mTextViewError.setVisibility(View.GONE);
                    }
                }
                // Runs on every failure, including an empty message, marking the code field with
                // the red underline.
                mEditTextCode.setBackgroundResource(R.drawable.bottom_red_selector);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the captcha countdown that a successful send started.
        mCaptchaView.stop();
        super.onDestroy();
    }
}
