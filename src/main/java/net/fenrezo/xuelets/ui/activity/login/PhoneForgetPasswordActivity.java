/*
 * Phone branch of forgot-password: it confirms the user knows the mobile number bound to the
 * account, requests and checks an SMS code, then hands the number and code to
 * MobileSubmitActivity. mMobile, mEmail, mAccount and the input views come from
 * BaseForgetPasswordActivity, which this class sets up for an 11-digit number. The typed number
 * must equal mMobile before a code is requested or checked. afterTextChanged keeps the error label
 * and the next button in step with the input. A ForgetPasswordFinishEvent from the final step
 * closes this screen.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ForgetPasswordFinishEvent;
import net.fenrezo.xuelets.ui.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelets.utils.Api;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class PhoneForgetPasswordActivity extends BaseForgetPasswordActivity {

    /**
     * Used in three places: the input length cap, the length check on next, and the point at which
     * afterTextChanged starts comparing against mMobile.
     */
    private static final int PHONE_LENGTH = 11;

    public static void start(Activity context, String mobile, String email, String account) {
        Intent intent = new Intent(context, PhoneForgetPasswordActivity.class);
        intent.putExtra("PARAM_MOBILE", mobile);
        intent.putExtra("PARAM_EMAIL", email);
        intent.putExtra("PARAM_ACCOUNT", account);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvVerification.setVisibility(View.GONE);
        mTvNoPhone.setText(Html.fromHtml("手机不在身边，" + HtmlUtil.wrapColor("更换验证方式", "#4285f4")));
        // Number keypad, with input capped at 11 characters by the length filter.
        mLlPhoneOrEmail.getEditTextContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        mLlPhoneOrEmail.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_LENGTH)});

        // If the account the user typed is itself the bound mobile, the number is filled in and
        // locked. Otherwise the field is cleared and the hint, built from
        // PhoneUtil.getSecPhone(mMobile), prompts the user to type the full number.
        if (CommonUtil.equals(mAccount, mMobile)) {
            mLlPhoneOrEmail.getEditTextContent().setText(mMobile);
            mLlPhoneOrEmail.getEditTextContent().setEnabled(false);
        } else {
            mLlPhoneOrEmail.getEditTextContent().setText("");
            mLlPhoneOrEmail.setContentHint(String.format("请输入账号绑定的手机号（%s）", PhoneUtil.getSecPhone(mMobile)));
            mLlPhoneOrEmail.getEditTextContent().setEnabled(true);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    private void startBtnCurrent(String checkNumber) {
        displayLoadingDlg("正在获取验证码");
        // Disabled while the request is in flight. A failure re-enables it; a success starts the
        // countdown instead.
        mCaptchaView.setEnabled(false);
        Api.ready.getMobileVerificationCode(checkNumber).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg, String errCode) {
                dismissLoadingDlg();
                mCaptchaView.setEnabled(true);
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast("验证码获取失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                mCaptchaView.startCountDown();
                showToast("获取验证码成功，请查看短信");
            }
        });
    }

    private void verificationCode(final String mobile, final String mobileCode) {
        displayLoadingDlg("验证中......");
        Api.ready.checkMobileVerificationCode(mobile, mobileCode).requestV2(this, new ReqCallBackV2<RE_CheckMobileVerificationCode>() {
            @Override
            public void onReqSuccess(RE_CheckMobileVerificationCode result) {
                dismissLoadingDlg();
                // Request code 8; MobileSubmitActivity sets result 1 on success. This screen
                // closes through forgetFinish when that step posts its event.
                MobileSubmitActivity.show(PhoneForgetPasswordActivity.this, 8, mobile, mobileCode);
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                dismissLoadingDlg();
                // Every failure shows the same wrong-code toast, whatever errMsg or errCode say.
                showToast("验证码不正确");
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Requesting a code needs a non-empty field equal to mMobile. There is no length check
        // here, so a short entry such as "1380000" fails the equality test and shows the
        // wrong-number toast.
        if (id == R.id.cv_get_code) {
            if (UIUtils.isTextViewEmpty(mLlPhoneOrEmail.getEditTextContent())) {
                showToast("请先输入11位手机号");
                return;
            }

            //判断是否和导入手机号码相同
            if (!CommonUtil.equals(mLlPhoneOrEmail.getEditTextContent().getText().toString(), mMobile)) {
                showToast("输入手机号不正确");
                return;
            }
            startBtnCurrent(mLlPhoneOrEmail.getEditTextContent().getText().toString());
        } else if (id == R.id.tv_without_phone) {
            //互相切换
            ForgetPasswordActivity.start(this, mMobile, mEmail, mAccount);
            finish();
        } else if (id == R.id.tv_next_step) {
            // An entry shorter than 11 digits, or one that differs from mMobile, only shows the
            // error label. The code field is not checked here; afterTextChanged enables next only
            // when both fields have text.
            if (UIUtils.isTextViewEmpty(mLlPhoneOrEmail.getEditTextContent()) || mLlPhoneOrEmail.getEditTextContent().getText().toString().length() < PHONE_LENGTH) {
                mLlPhoneOrEmail.getTextError().setVisibility(View.VISIBLE);
                return;
            }

            if (!CommonUtil.equals(mMobile, mLlPhoneOrEmail.getEditTextContent().getText().toString())) {
                mLlPhoneOrEmail.getTextError().setVisibility(View.VISIBLE);
                return;
            }
            verificationCode(mLlPhoneOrEmail.getEditTextContent().getText().toString(), mLlVerification.getEditTextContent().getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // While the length is not 11 the label stays hidden, so it does not appear mid-typing. At
        // exactly 11 digits it shows unless the trimmed text equals mMobile. For example, 10
        // digits keep it hidden, and a mismatching 11th digit shows it.
        if (mLlPhoneOrEmail.getEditTextContent().getText().length() != PHONE_LENGTH) {
            mLlPhoneOrEmail.getTextError().setVisibility(View.INVISIBLE);
        } else {
            if (CommonUtil.equals(mMobile, mLlPhoneOrEmail.getEditTextContent().getText().toString().trim())) {
                mLlPhoneOrEmail.getTextError().setVisibility(View.INVISIBLE);
            } else {
                mLlPhoneOrEmail.getTextError().setVisibility(View.VISIBLE);
            }
        }

        // Both fields are trimmed before the check, so input that is only spaces counts as empty
        // and keeps next disabled.
        if (!TextUtils.isEmpty(mLlPhoneOrEmail.getEditTextContent().getText().toString().trim()) && !TextUtils.isEmpty(mLlVerification.getEditTextContent().getText().toString().trim())) {
            setNextEnable(true);
        } else {
            setNextEnable(false);
        }
    }

    /**
     * Delivered on the main thread after MobileSubmitActivity's reset succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forgetFinish(ForgetPasswordFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops mCaptchaView before the base class teardown runs.
        mCaptchaView.stop();
        super.onDestroy();
    }
}
