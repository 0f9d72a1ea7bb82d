/*
 * Collects an email address, checks its format, asks the server to send an activation email, and
 * on success opens BindEmailActivateActivity with that address. The prefill address and the
 * verified flag come either from notification parameters or from intent extras. initParams chooses
 * between them using mIsFromNotification from the base class. initViews uses these values to
 * prefill the input and to show or hide the not-verified label. A click on next checks for empty
 * input first, then the format via isEmail, and only then sends.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 绑定邮箱界面
 */
@Route("user/bindEmail")
public class BindEmailActivity extends XLBaseNotifyActivity {
    /**
     * Prefill value for the input, taken from the notification or the intent.
     */
    private String email_address;
    private ClearEditText bind_email;
    private TextView email_no_verified;
    /**
     * True means the address is already verified, which hides email_no_verified; false when no
     * source supplies it.
     */
    private boolean enable = false;

    private void emailPull() {
        // Trimmed so leading or trailing spaces typed by the user are not sent.
        sendEmail(bind_email.getText().toString().trim());
    }

    private boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(strPattern).matcher(strEmail).matches();
    }

    private void sendEmail(String email_bind) {
        displayLoadingDlg("发送中...");
        // On failure the server's code and message go to ToastUtil.toastOnError; on success the
        // same trimmed address goes to the activation screen.
        Api.ready.bindEmail(email_bind).requestV2(BindEmailActivity.this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("发送邮件成功");
                // This screen is not finished, so it stays under the activation screen.
                BindEmailActivateActivity.show(BindEmailActivity.this, 0, email_bind);
            }
        });
    }

    /**
     * Writes both extras under the keys initParams reads when not opened from a notification.
     */
    public static void show(Activity activity, int requestCode, String email, boolean enable) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email);
        intent.putExtra("enable", enable);
        show(activity, requestCode, intent, BindEmailActivity.class);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // super.initParams runs before mIsFromNotification and getNotifyParam, which come from
        // XLBaseNotifyActivity, are used.
        if (mIsFromNotification) {
            email_address = getNotifyParam("PARAM_USER_DETAIL_EMAIL");
            // The notification carries the flag as a string, which CommonUtil.isOne turns into a
            // boolean.
            enable = CommonUtil.isOne(getNotifyParam("PARAM_USER_DETAIL_EMAIL_ENABLE"));
        } else {
            email_address = getIntent().getStringExtra("email_address");
            enable = getIntent().getBooleanExtra("enable", false);
        }
    }

    @Override
    protected void initViews() {
        email_no_verified = (TextView) bindView(R.id.email_no_verified);
        bind_email = (ClearEditText) bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);
        // Visibility is decided once here from enable.
        email_no_verified.setVisibility(enable ? View.GONE : View.VISIBLE);
        bind_email.setText(email_address);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (vid == R.id.email_next) {
            // Only a non-empty, trimmed address that passes isEmail reaches the request.
            if (UIUtils.isTextViewEmpty(bind_email)) {
                showToast("请输入邮箱地址");
            } else {
                String stringEmail = bind_email.getText().toString().trim();
                if (!isEmail(stringEmail)) {
                    showToast("请输入正确的邮箱格式");
                } else if (isEmail(stringEmail)) {
                    emailPull();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The text is set on every resume, while visibility stays as initViews left it.
        email_no_verified.setText("邮箱未验证");
    }
}
