/*
 * Collects a new payment password twice and sends it to the server, in one of three modes chosen
 * by the ARG_TYPE extra: first-time set, change with the old password, or reset with a
 * verification code. initParams binds the views, loads the slide animations and reads the extras,
 * and initViews relies on those bindings. Both password views report to onFinish: the first entry
 * is kept in mPreviousPWD and the repeat view slides in, a matching second entry goes to
 * changePwdRequest, and a mismatch or server failure clears mPreviousPWD and returns to the first
 * view. Success finishes with RESULT_OK.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChangePayPassword;

public class SetPayPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    private static final String ARG_TYPE = "ARG_TYPE";
    /**
     * Mode values for ARG_TYPE; only ARG_SET_PWD sets isSetPwd, so change and forget modes both
     * use the new-password prompts.
     */
    private static final int ARG_SET_PWD = 0;
    private static final int ARG_CHANGE_PWD = 1;
    private static final int ARG_FORGET_PWD = 2;

    private static final String ARG_OLD_PWD = "ARG_OLD_PWD";
    private static final String ARG_CODE = "ARG_CODE";
    GridPasswordView mPasswordEditText;
    GridPasswordView mRepeatPasswordEditText;
    TextView mTitleTextView;
    TextView mNotifyTextView;
    /**
     * Shake animation built for the repeat view and played when the two entries differ.
     */
    private ObjectAnimator mShakeAnimator;
    private boolean isSetPwd;
    private int mActionType = ARG_SET_PWD;
    private String mOldPwd;

    private String mCode;

    private Animation mLeftOutAnimation;
    private Animation mRightInAnimation;

    /**
     * First entry waiting for confirmation; null means the next onFinish is treated as a first
     * entry.
     */
    private String mPreviousPWD;

    private void changePwdRequest(final String pwd) {
        displayLoadingDlg(R.string.notify_Loading);
        // Sends the old password and code from the extras with the new one; in set mode neither
        // extra is put, so both are null, in change mode the code is empty, and in forget mode the
        // old password is empty.
        Api.ready.changePayPassword(mOldPwd, pwd, mCode).request(new ReqCallBack<RE_ChangePayPassword>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                setFail(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_ChangePayPassword result) {
                dismissLoadingDlg();
                // isSetup "1" is success; any other value, like a failed request, resets to the
                // first input.
                if ("1".equals(result.isSetup)) {
                    setSuccess();
                } else {
                    setFail(result.getMessage());
                }
            }
        });
    }

    private void setFail(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "设置支付密码失败，请重试输入支付密码";
        }
        ToastUtil.shortShow(getApplicationContext(), msg);
        // Clearing the stored entry makes the next onFinish start over.
        mPreviousPWD = null;
        showFirstInput();
    }

    private void setSuccess() {
        ToastUtil.toastBottom(getApplicationContext(), "支付密码设置完成！");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Slides the repeat view out and the first view in, clearing both so a fresh pair is
     * collected.
     */
    private void showFirstInput() {
        mNotifyTextView.setText(isSetPwd ? "请输入支付密码" : "请输入新密码");
        mRepeatPasswordEditText.startAnimation(mLeftOutAnimation);
        mRepeatPasswordEditText.setVisibility(View.GONE);
        mRepeatPasswordEditText.setText("");

        mPasswordEditText.startAnimation(mRightInAnimation);
        mPasswordEditText.setVisibility(View.VISIBLE);
        mPasswordEditText.setText("");
        mPasswordEditText.requestFocus();
    }

    private void showRepeatInput() {
        mNotifyTextView.setText(isSetPwd ? "请再次输入支付密码" : "请再次输入新密码");
        mPasswordEditText.startAnimation(mLeftOutAnimation);
        mPasswordEditText.setVisibility(View.GONE);

        mRepeatPasswordEditText.startAnimation(mRightInAnimation);
        mRepeatPasswordEditText.setVisibility(View.VISIBLE);
        mRepeatPasswordEditText.requestFocus();
    }

    public static void start(Context context, int type, String oldPwd, String code) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT hands the launching activity's reply target to this one, so
        // the result set here reaches whoever started that activity for a result.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_OLD_PWD, oldPwd);
        intent.putExtra(ARG_CODE, code);
        context.startActivity(intent);
    }

    public static void startChangePassword(Context context, String oldPwd) {
        start(context, ARG_CHANGE_PWD, oldPwd, "");
    }

    public static void startForgetPassword(Context context, String code) {
        start(context, ARG_FORGET_PWD, "", code);
    }

    /**
     * Set mode uses startActivityForResult directly and passes no old password or code.
     */
    public static void startSetPassword(Activity fromActivity, int requestCode) {
        Intent intent = new Intent(fromActivity, SetPayPasswordActivity.class);
        intent.putExtra(ARG_TYPE, ARG_SET_PWD);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {
        mTitleTextView = bindView(R.id.title_text);
        mPasswordEditText = bindView(R.id.et_pickMoney_pwd);
        mRepeatPasswordEditText = bindView(R.id.et_pickMoney_RepeatPWD);
        mNotifyTextView = bindView(R.id.tv_pickMoney_pwdText);

        mLeftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        mRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);

        mOldPwd = getIntent().getStringExtra(ARG_OLD_PWD);
        mCode = getIntent().getStringExtra(ARG_CODE);
        // Falls back to set mode when the extra is absent.
        mActionType = getIntent().getIntExtra(ARG_TYPE, ARG_SET_PWD);
        isSetPwd = mActionType == ARG_SET_PWD;
    }

    @Override
    protected void initViews() {
        mPasswordEditText.setInputCallback(this);
        mPasswordEditText.requestFocus();

        mRepeatPasswordEditText.setInputCallback(this);
        mShakeAnimator = AnimUtil.generateTranslationXAnim(mRepeatPasswordEditText);

        String titleText;
        // Forget mode gets its own title; the other two follow isSetPwd.
        if(mActionType == ARG_FORGET_PWD){
            titleText = "找回支付密码";
        }else {
            titleText = isSetPwd ? "设置支付密码" : "修改支付密码";
        }

        mTitleTextView.setText(titleText);

        mNotifyTextView.setText(isSetPwd ? "请输入支付密码" : "请输入新密码");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Back reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onFinish(String s) {

        // Called by both views; mPreviousPWD, not the view that fired, decides whether this is the
        // first or the repeat entry.
        if (mPreviousPWD == null) {
            mPreviousPWD = s;
            showRepeatInput();
        } else {
            if (TextUtils.equals(s, mPreviousPWD)) {
                changePwdRequest(s);
            } else {
                ToastUtil.toastBottom(this, "两次密码输入不一致");
                mShakeAnimator.start();
                mPreviousPWD = null;
                showFirstInput();
            }
        }

    }
}
