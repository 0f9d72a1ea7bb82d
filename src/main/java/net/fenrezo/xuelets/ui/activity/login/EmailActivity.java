/*
 * Lets the user request a password reset by email, guarded by a picture captcha drawn on the
 * device. onCreate draws the first captcha through createVerificationCode, and the refresh button
 * draws a new one; each draw replaces the shared code field on a background task. The send button
 * checks, in order, that an address is entered, that PhoneUtil accepts its format, that a captcha
 * is typed, and that the typed captcha equals code's text ignoring case. Only then does it call
 * ResetPasswordByEmail, whose success opens SendEmailActivity with the trimmed address.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.utils.Api;

public class EmailActivity extends XLBaseActivity {

    private ClearEditText forgot_email_code, email_address;
    private ImageView random_email_code;
    public static final String VERIFICATION_CHARS = null;
    /**
     * Holds the instance whose text the typed captcha is compared with; each
     * createVerificationCode run replaces it.
     */
    protected Code code;

    public static void show(Activity mContext, int requestCode) {
        show(mContext, requestCode,new Intent(),EmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_email);
        // Draws the first captcha as soon as the screen opens, so the user has an image to copy
        // before pressing send.
        createVerificationCode(VERIFICATION_CHARS, random_email_code);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        forgot_email_code = (ClearEditText) bindView(R.id.forgot_email_code);
        email_address = (ClearEditText) bindView(R.id.email_address);
        bindViewWithClick(net.fenrezo.xuelets.R.id.forgot_email_code_btn);
        bindViewWithClick(net.fenrezo.xuelets.R.id.forgot_mobile_send);
        random_email_code = (ImageView) bindView(net.fenrezo.xuelets.R.id.random_email_code);
        ImageButton title_left = (ImageButton) bindViewWithClick(net.fenrezo.xuelets.R.id.title_left_button);
        title_left.setVisibility(View.VISIBLE);
        title_left.setImageResource(R.mipmap.arrow_white_left);
        TextView title = (TextView) bindView(net.fenrezo.xuelets.R.id.title_text);
        title.setText("邮箱重置密码");
        title.setVisibility(View.VISIBLE);
        bindViewWithClick(net.fenrezo.xuelets.R.id.qqlink);//加群
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case net.fenrezo.xuelets.R.id.title_left_button:
                finish();
                break;
            case net.fenrezo.xuelets.R.id.forgot_email_code_btn:
                createVerificationCode(VERIFICATION_CHARS, random_email_code);
                break;
            case net.fenrezo.xuelets.R.id.forgot_mobile_send:
                // Each branch shows one toast and stops, so the user fixes one problem at a time;
                // the request goes out only when all four checks pass.
                if (UIUtils.isTextViewEmpty(email_address) || email_address.getText().toString().length() == 0) {
                    showToast("请输入邮箱地址");
                } else if (!PhoneUtil.checkEmail(email_address.getText().toString().trim())) {
                    showToast("请输入正确的邮箱格式");
                } else if (UIUtils.isTextViewEmpty(forgot_email_code)) {
                    showToast("请输入验证码");
                } else if (!forgot_email_code.getText().toString().toLowerCase().equals(code.getCode().toLowerCase())) {
                    showToast("请输入正确的验证码");

                } else {
                    ResetPasswordByEmail(email_address.getText().toString().trim());
                }
                break;
            case net.fenrezo.xuelets.R.id.qqlink://加群
                joinQQgroup();
                break;
            default:
                break;
        }
    }
//忘记密码第二步提交邮箱

    private void ResetPasswordByEmail(final String EmailStr) {
        displayLoadingDlg("验证中...");
        // The address sent is trimmed; on success the field is read and trimmed again and passed
        // to SendEmailActivity, which is launched with request code 0.
        Api.ready.resetPasswordByEmail(EmailStr).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                SendEmailActivity.show(EmailActivity.this,0,email_address.getText().toString().trim());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Prefers the server's message; a null or empty one falls back to a generic
                // send-failed toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("邮箱发送失败，请重试");
                }
            }
        });
    }

    protected void createVerificationCode(final String chars, final ImageView imageView) {
        new XLTask<Bitmap>() {

            @Override
            protected Bitmap doInBackground() throws Throwable {
                code = Code.getInstance();
                return code.createBitmap(chars);
            }

            @Override
            protected void onSuccess(Bitmap result) {
                // A null bitmap leaves the previous captcha image in place.
                if (null != result) {
                    imageView.setImageBitmap(result);
                }

            }
        }.execute();
    }

    /**
     * 匹配是不是邮箱
     */
    private boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

}
