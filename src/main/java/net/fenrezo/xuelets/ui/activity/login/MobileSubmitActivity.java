/*
 * Final step of the mobile password reset: it takes the phone number and SMS code from the
 * previous screen through intent extras, asks for the new password twice, and sends all three to
 * the reset API. initParams stores the extras in fields, and onClick later passes them to
 * ResetPassword. Local checks run in a fixed order, and a request is made only when every one
 * passes. On success the new password goes to LoginManager, result code 1 is set, and a
 * ForgetPasswordFinishEvent is posted so the subscribed screens of this flow close as well.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.accountsecurity.util.PassWordEffectiveHelper;
import net.fenrezo.xuelets.app.user.accountsecurity.view.PassWordEffectiveCheckView;
import net.fenrezo.xuelets.ui.model.ForgetPasswordFinishEvent;
import net.fenrezo.xuelets.utils.Api;

public class MobileSubmitActivity extends XLBaseActivity {


    private ImageButton title_left;
    /**提交按钮*/
    private Button forgot_mobile_submit;
    /**标题*/
    private TextView title;
    /**密码输入框*/
    private ClearEditText forgot_mobile_password;
    /**重复密码输入框*/
    private ClearEditText forgot_mobile_repassword;
    /**密码格式*/
    private PassWordEffectiveCheckView mPwdTipsView;
    private Intent intent;
    private String forgot_mobile_phone_number;//手机号码
    private String forgot_mobile_code;


    /**
     * Starts this screen for a result. The extra keys written here must match the ones initParams
     * reads. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this
     * screen in the task instead of stacking another copy.
     */
    public static void show(Activity from, int requestCode, String mobile, String mobileVerificationCode) {
        Intent intent = new Intent();
        intent.putExtra("forgot_mobile_phone_number", mobile);
        intent.putExtra("forgot_mobile_code", mobileVerificationCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        XLBaseActivity.show(from, requestCode, intent, MobileSubmitActivity.class);
    }


    /**
     * 通过手机重置密码
     * 参数：手机号码，手机验证码，密码
     */
    private void ResetPassword(String mobile,String mobileVerificationCode,final String password) {
        // Each callback dismisses this dialog first, whatever the outcome.
        displayLoadingDlg("重置中......");
        Api.ready.resetPasswordByMobile(mobile, mobileVerificationCode, password).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                // The server's message is preferred. TextUtils.isEmpty treats both null and "" as
                // empty, so either one falls back to the generic failure toast.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast("重置密码失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // password is final so this anonymous callback can capture it.
                LoginManager.getInstance().updatePassword(password);
                showToast("重置密码成功");
                // Result code 1 reaches the caller that started this screen with a request code,
                // such as 8 from PhoneForgetPasswordActivity.
                setResult(1);
                // Posted before finish. PhoneForgetPasswordActivity and PutAccountActivity
                // subscribe to this event and close themselves on it.
                EventBusManager.post(new ForgetPasswordFinishEvent());
                finish();
            }
        });
    }



    @Override
    protected void initParams() {
        intent = getIntent();
        // If an extra is absent its field stays null, and it is passed on unchanged to the reset
        // request.
        forgot_mobile_phone_number = intent.getStringExtra("forgot_mobile_phone_number");
        forgot_mobile_code = intent.getStringExtra("forgot_mobile_code");
    }

    @Override
    protected void initViews() {
        forgot_mobile_submit = bindView(R.id.forgot_mobile_submit);
        forgot_mobile_submit = bindViewWithClick(R.id.forgot_mobile_submit);
        forgot_mobile_password = bindView(R.id.forgot_mobile_password);
        forgot_mobile_repassword = bindView(R.id.forgot_mobile_repassword);

        // The contact link needs no field; onClick routes its id to dial the phone number stored
        // in resources.
        bindViewWithClick(R.id.qqlink);

        mPwdTipsView = bindView(R.id.pwd_check_tips);
        // Ties the format tips to the first password field; submit calls showErrorTips when that
        // field's format is rejected.
        mPwdTipsView.setRefEditText(forgot_mobile_password);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaving here sets no result, so the caller gets Android's default canceled result.
            case R.id.title_left_image:
                finish();
                break;
            case R.id.forgot_mobile_submit:
                // Checks run in order: first field empty, second field empty, format of the first
                // field, then equality. For example, a filled first field and an empty second
                // field stop at the "enter again" toast, and no request is sent.
                if (UIUtils.isTextViewEmpty(forgot_mobile_password)) {
                    showToast("请输入新密码");
                } else if (UIUtils.isTextViewEmpty(forgot_mobile_repassword)) {
                    showToast("请再次输入新密码");
                } else if (!PassWordEffectiveHelper.isEffectivePassword(forgot_mobile_password.getText().toString())) {
                    mPwdTipsView.showErrorTips();
                } else if (!forgot_mobile_password.getText().toString().equals(forgot_mobile_repassword.getText().toString())) {
                    showToast("两次输入密码要保持一致");
                } else {
                    ResetPassword(forgot_mobile_phone_number, forgot_mobile_code, forgot_mobile_password.getText().toString());
                }
                break;
            case R.id.qqlink:
                IntentUtil.openPhone(this, getResources().getString(R.string.xl_office_phone));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_mobile_submit);
        setStatusBarColor();
    }



}
