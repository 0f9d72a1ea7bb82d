/*
 * Implements the email branch of password reset. The user retypes the bound email and an image
 * captcha drawn by createVerificationCode. afterTextChanged gives live mismatch feedback and
 * enables Next. onClick runs the full checks in a fixed order and then calls ResetPasswordByEmail,
 * which opens SendEmailActivity on success. A ForgetPasswordFinishEvent closes the screen, and the
 * switch-method link reopens ForgetPasswordActivity with the same three extras.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ForgetPasswordFinishEvent;
import net.fenrezo.xuelets.utils.Api;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class EmailForgetPasswordActivity extends BaseForgetPasswordActivity {

    /**
     * Shows a dialog, asks the server to send the reset email, and on success opens
     * SendEmailActivity with the address.
     */
    private void ResetPasswordByEmail(final String email) {
        displayLoadingDlg("验证中...");
        Api.ready.resetPasswordByEmail(email).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                SendEmailActivity.show(EmailForgetPasswordActivity.this, 0, email);
            }


            @Override
            public void onReqFailed(String errMsg, String errCode) {
                dismissLoadingDlg();
                // Prefers the server's message and falls back to a fixed retry text when it is
                // empty.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast("邮箱发送失败，请重试");
                }
            }
        });
    }


    /**
     * Packs the values under the base-class keys that initParams reads back.
     */
    public static void start(Context context, String mobile, String email, String account) {
        Intent intent = new Intent(context, EmailForgetPasswordActivity.class);
        intent.putExtra(PARAM_MOBILE, mobile);
        intent.putExtra(PARAM_EMAIL, email);
        intent.putExtra(PARAM_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit hides the captcha error until the next Next attempt.
        mLlVerification.getTextError().setVisibility(View.INVISIBLE);
        if (mLlPhoneOrEmail.getEditTextContent().getText().toString().length() < mEmail.length()) {
            mLlPhoneOrEmail.getTextError().setVisibility(View.INVISIBLE);
        } else if (CommonUtil.equals(mEmail, mLlPhoneOrEmail.getEditTextContent().getText().toString().trim())) {
            mLlPhoneOrEmail.getTextError().setVisibility(View.INVISIBLE);
        } else {
            mLlPhoneOrEmail.getTextError().setVisibility(View.VISIBLE);
        }

        // Next enables only if the email text is non-empty and the captcha is non-empty after
        // trimming; a captcha of "  " keeps it disabled.
        if (TextUtils.isEmpty(mLlPhoneOrEmail.getEditTextContent().getText().toString())
                || TextUtils.isEmpty(mLlVerification.getEditTextContent().getText().toString().trim())) {
            setNextEnable(false);
        } else {
            setNextEnable(true);
        }

    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    /**
     * Draws the captcha off the main thread, reassigning code to Code.getInstance() before
     * drawing; onClick later checks input against code.getCode().
     */
    protected void createVerificationCode(final String content, final ImageView imageView) {
        new XLTask<Bitmap>() {

            @Override
            protected Bitmap doInBackground() {
                code = Code.getInstance();
                final Bitmap bitmap = code.createBitmap(content);
                return bitmap;
            }

            @Override
            protected void onSuccess(Bitmap task) {
                // A null bitmap leaves the previous image in place.
                if (task == null) {
                    return;
                }
                imageView.setImageBitmap(task);
            }
        }.execute();
    }

    /**
     * Called on the main thread when a ForgetPasswordFinishEvent is posted, closing this screen
     * along with the rest of the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forgetFinish(ForgetPasswordFinishEvent event) {
        finish();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Assigned here so code is non-null even before the first background captcha task runs.
        code = Code.getInstance();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLActionbarLayout.setTitle("邮箱重置密码");
        mLlPhoneOrEmail.setTitle("邮箱");
        mLlPhoneOrEmail.setErrorHint("与绑定邮箱不符，请重新输入");
        mLlVerification.setErrorHint("验证码错误");
        mLlPhoneOrEmail.getEditTextContent().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // This branch verifies with the image captcha, so the CaptchaView is hidden.
        mCaptchaView.setVisibility(View.GONE);
        mTvNoPhone.setText(Html.fromHtml(HtmlUtil.wrapColor("更换验证方式", "#4285f4")));

        // When the login account is the bound email, the field is prefilled and locked. Otherwise
        // it is left editable, with a hint showing the email formatted by PhoneUtil.getSecEmail.
        if (CommonUtil.equals(mAccount, mEmail)) {
            mLlPhoneOrEmail.getEditTextContent().setText(mEmail);
            mLlPhoneOrEmail.getEditTextContent().setEnabled(false);
        } else {
            mLlPhoneOrEmail.setContentHint(String.format("请输入绑定的邮箱(%s)", PhoneUtil.getSecEmail(mEmail)));
            mLlPhoneOrEmail.getEditTextContent().setEnabled(true);
        }

        createVerificationCode(null, mIvVerification);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_without_phone) {
            // Hands the same extras to the other reset screen and closes this one.
            ForgetPasswordActivity.start(this, mMobile, mEmail, mAccount);
            finish();
        } else if (i == R.id.iv_verification_code) {
            createVerificationCode(null, mIvVerification);
        } else if (i == R.id.tv_next_step) {
            if (UIUtils.isTextViewEmpty(mLlPhoneOrEmail.getEditTextContent())) {
                showToast("请输入邮箱地址");
            } else if (!PhoneUtil.checkEmail(mLlPhoneOrEmail.getEditTextContent().getText().toString().trim())) {
                mLlPhoneOrEmail.getTextError().setVisibility(View.VISIBLE);
            } else if (UIUtils.isTextViewEmpty(mLlVerification.getEditTextContent())) {
                mLlVerification.getTextError().setVisibility(View.VISIBLE);
            } else if (!CommonUtil.equals(mEmail, mLlPhoneOrEmail.getEditTextContent().getText().toString().trim())) {
                mLlPhoneOrEmail.getTextError().setVisibility(View.VISIBLE);
            } else if (!CommonUtil.equalsIgnoreCase(code.getCode(), mLlVerification.getEditTextContent().getText().toString().trim())) {
                mLlVerification.getTextError().setVisibility(View.VISIBLE);
            } else {
                ResetPasswordByEmail(mLlPhoneOrEmail.getEditTextContent().getText().toString().trim());
            }
        }
    }
}
