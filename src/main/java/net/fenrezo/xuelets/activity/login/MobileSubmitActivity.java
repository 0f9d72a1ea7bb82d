/*
 * Runs the second step of a phone-based password reset: it takes the phone number and verification
 * code from the launch extras, has the user type a new password twice, and sends all three to the
 * server. The password fields are checked in order (first empty, second empty, then mismatch), and
 * the reset request is sent only when all three checks pass. On success it sets result 1 and
 * finishes, which MobileActivity takes as the signal to close as well.
 */
package net.fenrezo.xuelets.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.ClearEditText;

public class MobileSubmitActivity extends BaseActivity {

    private ImageButton title_left;
    private TextView title;
    private Button forgot_mobile_submit;
    private String forgot_mobile_phone_number;
    private ClearEditText forgot_mobile_password;
    private ClearEditText forgot_mobile_repassword;
    private Intent intent;
    private String forgot_mobile_code;

    /**
     * The extra keys written here must match the ones initParams reads back.
     */
    public static void show(Activity context, int requestCode, String phone, String code) {
        Intent intent = new Intent();
        intent.putExtra("forgot_mobile_phone_number", phone);
        intent.putExtra("forgot_mobile_code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        show(context, requestCode, intent, MobileSubmitActivity.class);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        forgot_mobile_phone_number = intent.getStringExtra("forgot_mobile_phone_number");
        // getStringExtra returns null if the launcher left a key out; both values are passed to
        // the reset request unchanged.
        forgot_mobile_code = intent.getStringExtra("forgot_mobile_code");
    }

    @Override
    protected void initViews() {
        title_left = bindViewWithClick(R.id.title_left_button);
        forgot_mobile_submit = bindView(R.id.forgot_mobile_submit);
        forgot_mobile_submit = bindViewWithClick(R.id.forgot_mobile_submit);

        title_left.setVisibility(View.VISIBLE);
        title_left.setImageResource(R.mipmap.arrow_white_left);
        title = bindView(R.id.title_name);
        title.setText("手机重置密码");
        title.setVisibility(View.VISIBLE);
        forgot_mobile_password = bindView(R.id.forgot_mobile_password);
        forgot_mobile_repassword = bindView(R.id.forgot_mobile_repassword);

        bindViewWithClick(R.id.title_right);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.forgot_mobile_submit:  //重置密码

                if (isViewEmpty(forgot_mobile_password)) {
                    showToast("请输入新密码");
                } else if (isViewEmpty(forgot_mobile_repassword)) {
                    showToast("请再次输入新密码");
                } else if (!forgot_mobile_password.getText().toString().equals(forgot_mobile_repassword.getText().toString())) {
                    showToast("两次输入密码要保持一致");
                } else {
                    // Only the first field is sent, since at this point both fields hold the same
                    // text.
                    ResetPassword(forgot_mobile_phone_number, forgot_mobile_code, forgot_mobile_password.getText().toString());
                }
                break;
            case R.id.title_right:
                joinQQgroup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_mobile_submit);
    }

    private void ResetPassword(String forgot_mobile_phone_number, String forgot_mobile_code, String password) {
        displayLoadingDlg("重置中......");
        XLApiHelper.getInstance(this).resetPasswordByMobile(forgot_mobile_phone_number,
                forgot_mobile_code, password, new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        MobileSubmitActivity.this.showToast("重置密码成功");
                        // Result 1 is positive, which is what MobileActivity's onActivityResult
                        // requires before it closes itself.
                        MobileSubmitActivity.this.setResult(1);
                        MobileSubmitActivity.this.finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // A server message is shown when present; an empty or null one falls back
                        // to a generic failure text, and the screen stays open for another try.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            showToast("重置密码失败");
                        }
                    }
                });
    }
}
