/*
 * Collects a new email address, checks its format and asks the server to send a binding email to
 * it. It reuses the bind-email layout, but the unverified label is always hidden and no address is
 * prefilled. It takes no extras, so initParams does nothing. Tapping next rejects empty or badly
 * formed input with a toast and otherwise sends the trimmed text. On success it opens
 * BindEmailActivateActivity with that address for the countdown and resends; unlike the bind flow,
 * it saves nothing to settings.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.utils.Api;

public class ChangeBindEmailActivity extends XLBaseActivity {

    /**
     * The input that holds the new address. It starts empty because the screen receives no extras.
     */
    private ClearEditText bind_email;

    /**
     * Starts the screen for a result with an empty Intent.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ChangeBindEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_email);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        TextView email_no_verified = bindView(R.id.email_no_verified);
        ImageButton left_View = bindViewWithClick(R.id.title_left_button);
        left_View.setVisibility(View.VISIBLE);
        left_View.setImageResource(R.mipmap.arrow_white_left);
        TextView title_tv = bindView(R.id.title_text);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("更换邮箱");
        bind_email = bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);
        // This screen never shows the unverified warning.
        email_no_verified.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                // Back reports RESULT_CANCELED before the screen closes.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.email_next:

                // Empty input is checked first so that it gets its own prompt.
                if (UIUtils.isTextViewEmpty(bind_email)) {
                    Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The check uses the trimmed value. emailPull sends the trimmed field text too.
                String emailAddress = bind_email.getText().toString().trim();

                // Only a trimmed value that matches isEmail goes on to emailPull.
                if (!isEmail(emailAddress)) {
                    Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isEmail(emailAddress)) {
                    emailPull();
                }
                break;
            default:
                break;
        }
    }

    private void emailPull() {
        sendEmail(bind_email.getText().toString().trim());
    }

    /**
     * Shows a loading dialog and dismisses it in both callbacks. On failure a non-empty server
     * message is shown as it is; otherwise a fixed failure text is shown.
     */
    private void sendEmail(String bindEmail) {
        displayLoadingDlg("发送中...");
        Api.ready.bindEmail(bindEmail).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("发送邮件成功");
                // Opens the activation screen with request code 0, passing the address for display
                // and resends.
                BindEmailActivateActivity.show(ChangeBindEmailActivity.this, 0, bindEmail);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("发送邮件失败");
                }
            }
        });
    }

    private boolean isEmail(String etEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(etEmail);
        return m.matches();
    }
}
