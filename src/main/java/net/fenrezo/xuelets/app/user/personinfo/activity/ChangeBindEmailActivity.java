/*
 * Takes a new email address, asks the server to send an activation email for it, and on success
 * opens BindEmailActivateActivity with that address. It reuses the bind-email layout, giving it a
 * new title and hiding the not-verified label. No extras are read, so the field starts empty. A
 * click on next checks for empty input first, then the format via isEmail, and only then sends.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 更换绑定邮箱
 */
public class ChangeBindEmailActivity extends XLBaseActivity {


    /**
     * Input field; its trimmed text is both the value checked and the address sent.
     */
    private ClearEditText bind_email;

    private void emailPull() {
        sendEmail(bind_email.getText().toString().trim());
    }

    private boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(strPattern).matcher(strEmail).matches();
    }

    private void sendEmail(String email_bind) {
        displayLoadingDlg("发送中...");
        // A null or empty failure message falls back to a fixed failure text.
        Api.ready.bindEmail(email_bind).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("发送邮件失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("发送邮件成功");
                // Opens the activation screen with request code 0 and leaves this screen open
                // beneath it.
                BindEmailActivateActivity.show(ChangeBindEmailActivity.this, 0, email_bind);
            }
        });
    }

    public static void show(Activity activity, int requestCode) {
        // No extras are needed, so an empty Intent is passed.
        show(activity, requestCode, new Intent(), ChangeBindEmailActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        TextView email_no_verified = (TextView) bindView(R.id.email_no_verified);
        TextView title_text = (TextView) bindView(R.id.title_text);
        // The layout is shared with BindEmailActivity, so the title is changed in code and the
        // not-verified label is hidden.
        title_text.setText("更换邮箱");
        bind_email = (ClearEditText) bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);
        email_no_verified.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (vid == R.id.email_next) {
            if (UIUtils.isTextViewEmpty(bind_email)) {
                // Errors on this screen go through ToastUtil.xToast instead of showToast.
                ToastUtil.xToast("请输入邮箱地址");
            } else {
                String stringEmail = bind_email.getText().toString().trim();
                if (!isEmail(stringEmail)) {
                    ToastUtil.xToast("请输入正确的邮箱格式");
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
}
