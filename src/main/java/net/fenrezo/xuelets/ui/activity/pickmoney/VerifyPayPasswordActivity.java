/*
 * Checks the user's current payment password with the server before allowing a change. Each
 * complete entry in the masked box triggers onFinish, which shows a loading dialog and calls
 * verifyPayPassword. A correct password opens SetPayPasswordActivity in change mode with that
 * password as the old one, then this screen finishes. A wrong password shakes and empties the box.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.commons.widget.custom.FixSizeMaskEditTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_VerifyPayPassword;
import net.fenrezo.xuelets.utils.Api;

public class VerifyPayPasswordActivity extends XLBaseActivity implements FixSizeMaskEditTextView.InputCallback {

    @BindView(R.id.et_pickMoney_verifyPWD)
    FixSizeMaskEditTextView mPasswordEditText;
    private ObjectAnimator mShakeAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pay_password);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mPasswordEditText.setInputCallback(this);
        mPasswordEditText.requestFocus();
        // The shake targets the same box it follows, so a wrong entry visibly jolts the input.
        mShakeAnimator = AnimUtil.generateTranslationXAnim(mPasswordEditText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // No result is set, so the caller of show() receives the activity default result.
                finish();
                break;
        }
    }

    @Override
    public void onFinish(final String pwd) {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().verifyPayPassword(pwd, new ReqCallBack<RE_VerifyPayPassword>() {
            @Override
            public void onReqSuccess(RE_VerifyPayPassword result) {
                dismissLoadingDlg();
                // isRight decides the branch. A network or API failure instead keeps the typed
                // password and only shows an error toast.
                if (result.isRight) {
                    verifySuccess(pwd);
                } else {
                    verifyFail(result.getMessage());
                }

            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errMsg);
            }
        });
    }


    private void verifyFail(String message) {
        ToastUtil.toastBottom(this, TextUtils.isEmpty(message) ? "密码错误" : message);
        mShakeAnimator.start();
        // Emptying the box lets the user type a fresh full-length password, which fires onFinish
        // again.
        mPasswordEditText.setText("");
    }

    private void verifySuccess(String pwd) {
        // Launched with FLAG_ACTIVITY_FORWARD_RESULT before this screen finishes, so the change
        // screen's result reaches the activity that called show().
        SetPayPasswordActivity.startChangePassword(this, pwd);
        finish();
    }

    public static void show(Activity activity, int rc) {
        Intent intent = new Intent(activity, VerifyPayPasswordActivity.class);
        activity.startActivityForResult(intent, rc);
    }
}
