/*
 * Checks the current payment password with the server before it is changed. When the password view
 * reports an entry, onFinish sends it; a correct one opens SetPayPasswordActivity in change mode
 * with that password as the old one and closes this screen, while a wrong one shakes and clears
 * the field for another try. Because the change screen is started with
 * FLAG_ACTIVITY_FORWARD_RESULT, its result goes to whoever started this screen through show().
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_VerifyPayPassword;

/**
 * 验证支付密码页面
 */
public class VerifyPayPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback{
    
    GridPasswordView mPasswordEditText;

    private ObjectAnimator mShakeAnimator;
    
    /**
     * The result code the caller receives is set by the change screen, through result forwarding.
     */
    public static void show(Activity activity, int requestCode){
        activity.startActivityForResult(new Intent(activity, VerifyPayPasswordActivity.class), requestCode);
    }
    
    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mPasswordEditText = bindView(R.id.et_pickMoney_verifyPWD);
        mPasswordEditText.setInputCallback(this);
        mPasswordEditText.requestFocus();

        mShakeAnimator = AnimUtil.generateTranslationXAnim(mPasswordEditText);
    }

    private void verifySuccess(String pwd) {
        // The verified password becomes the old password sent with the change request.
        SetPayPasswordActivity.startChangePassword(this, pwd);
        finish();
    }

    private void verifyFail(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "密码错误";
        }

        ToastUtil.toastBottom(this, message);
        mShakeAnimator.start();
        // Clearing the field lets the user type the whole password again.
        mPasswordEditText.setText("");
    }

    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pay_password);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    public void onFinish(final String pwd) {
        // The dialog is dismissed when a response arrives in onReqSuccess.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.verifyPayPassword(pwd).request(new ReqCallBack<RE_VerifyPayPassword>() {
            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_VerifyPayPassword result) {
                dismissLoadingDlg();
                if (result.isRight) {
                    verifySuccess(pwd);
                } else {
                    verifyFail(result.getMessage());
                }
            }
        });
    }
}
