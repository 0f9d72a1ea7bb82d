/*
 * Lets the user enter an email address to bind, checks its format and asks the server to send a
 * binding email to it. show passes a prefilled address and an enable flag. initParams reads both,
 * and initViews fills the input and hides the unverified label when enable is true. Tapping next
 * rejects an empty or badly formed address with a toast and otherwise sends the trimmed text. On
 * success the address is saved under "bindemail" in settings, and BindEmailActivateActivity opens
 * to run the resend countdown.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.utils.Api;

public class BindEmailActivity extends XLBaseActivity {

    private TextView email_no_verified;
    private ClearEditText bind_email;

    private String email_address;
    /**
     * Defaults to false, so a missing extra leaves the unverified label visible.
     */
    private boolean enable = false;

    /**
     * Opens the screen for a result. initParams reads the extras back under the same keys.
     */
    public static void show(Activity activity, int requestCode, String email_address, boolean enable) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email_address);
        intent.putExtra("enable", enable);
        show(activity, requestCode, intent, BindEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_email);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        this.email_address = intent.getStringExtra("email_address");
        this.enable = intent.getBooleanExtra("enable", false);

    }

    @Override
    protected void initViews() {
        email_no_verified = bindView(R.id.email_no_verified);
        ImageButton left_View = bindViewWithClick(R.id.title_left_button);
        left_View.setVisibility(View.VISIBLE);
        left_View.setImageResource(R.mipmap.arrow_white_left);
        TextView title_tv = bindView(R.id.title_text);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("绑定邮箱");
        bind_email = bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);

        // When enable is true the unverified warning is removed from the layout entirely (GONE),
        // not just made invisible.
        if (enable) {
            email_no_verified.setVisibility(View.GONE);
        } else {
            email_no_verified.setVisibility(View.VISIBLE);
        }

        // Prefills the input with the address that was passed to show.
        bind_email.setText(email_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                // Back reports RESULT_CANCELED to the caller before the screen closes.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.email_next:
                // Empty input is caught first, so the user gets a prompt that differs from the
                // format error.
                if (UIUtils.isTextViewEmpty(bind_email)) {
                    showToast("请输入邮箱地址");
                    return;
                }

                // emailPull reads the field again and trims it the same way.
                String emailAddress = bind_email.getText().toString().trim();

                // Only a trimmed value that matches isEmail reaches emailPull.
                if (!isEmail(emailAddress)) {
                    showToast("请输入正确的邮箱格式");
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
     * Shows a loading dialog and asks the server to send the binding email, and both callbacks
     * dismiss the dialog. On success the address is stored in settings under "bindemail", and the
     * activation screen opens with request code 0, receiving the same address for display and for
     * resends.
     */
    private void sendEmail(String bindEmail) {
        displayLoadingDlg("发送中...");
        Api.ready.bindEmail(bindEmail).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("发送邮件成功");
                SettingUtil.setSpAsString("bindemail", bindEmail);
                BindEmailActivateActivity.show(BindEmailActivity.this, 0, bindEmail);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A non-empty server message is shown as it is; otherwise a fixed failure text is
                // shown.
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

    @Override
    public void onResume() {
        super.onResume();
        SettingUtil.getSpAsString("noVerifiedEmail", "");
        // Sets the label text on every resume, which needs initViews to have bound the view
        // already; visibility still comes from enable.
        email_no_verified.setText("邮箱未验证");
    }
}
