/*
 * Collects a new payment password twice through two fixed-length masked boxes and submits it to
 * the server, with the mode (set, change or forgotten) read from the ARG_TYPE extra. initParams
 * copies the extras into mOldPwd, mCode and mActionType. initViews makes this activity the input
 * callback of both boxes. onFinish then drives a two-step state kept in mPreviousPWD: the first
 * complete entry is stored and the repeat box slides in, and the second entry is compared with it.
 * A match sends changePwdRequest. A mismatch or a server rejection clears mPreviousPWD and returns
 * to the first box.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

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

import butterknife.BindView;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.commons.widget.custom.FixSizeMaskEditTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_ChangePayPassword;
import net.fenrezo.xuelets.utils.Api;

/* 此页面的作用：
 1.设置支付密码
 2.修改支付密码
 3.忘记密码时适用

 所有的调用方式必须为使用下方提供的静态方法启动，因为根据不同type，会传递不同的参数
 */

public class SetPayPasswordActivity extends XLBaseActivity implements FixSizeMaskEditTextView.InputCallback {

    private static final int ARG_CHANGE_PWD = 1;//修改支付密码
    private static final int ARG_FORGET_PWD = 2;//忘记支付密码
    /**
     * ARG_SET_PWD is also the fallback in initParams when the intent has no ARG_TYPE, so an intent
     * without extras opens in set mode.
     */
    private static final int ARG_SET_PWD = 0;//设置支付密码

    private static final String ARG_CODE = "ARG_CODE";
    private static final String ARG_OLD_PWD = "ARG_OLD_PWD";
    private static final String ARG_TYPE = "ARG_TYPE";

    /**
     * True only for type 0. Change and forget both show the "new password" prompts, and only the
     * title tells forget apart.
     */
    private boolean isSetPwd;

    @BindView(R.id.title_text)
    TextView mTitleTextView;
    @BindView(R.id.et_pickMoney_pwd)
    FixSizeMaskEditTextView mPasswordEditText;
    @BindView(R.id.et_pickMoney_RepeatPWD)
    FixSizeMaskEditTextView mRepeatPasswordEditText;
    @BindView(R.id.tv_pickMoney_pwdText)
    TextView mNotifyTextView;
    /**
     * Shake on the repeat box, built in initViews and played when the two entries differ.
     */
    private ObjectAnimator mShakeAnimator;
    private Animation mRightInAnimation;
    private Animation mLeftOutAnimation;

    /**
     * Null when the intent carried no such extra, as with both startSetPassword overloads.
     * startChangePassword passes the verified old password with an empty code, and
     * startForgetPassword passes an empty old password with the SMS code.
     */
    private String mOldPwd;
    /**
     * First entry waiting for confirmation. Null means the next onFinish is treated as a first
     * entry.
     */
    private String mPreviousPWD;
    private String mCode;
    private int mActionType = ARG_SET_PWD;

    /************************************************************************************************
     **                               Activity Life Cycle
     ************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {
        mLeftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        mRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        mOldPwd = getIntent().getStringExtra(ARG_OLD_PWD);
        mCode = getIntent().getStringExtra(ARG_CODE);
        mActionType = getIntent().getIntExtra(ARG_TYPE, ARG_SET_PWD);
        isSetPwd = mActionType == ARG_SET_PWD;
    }

    @Override
    protected void initViews() {
        mPasswordEditText.setInputCallback(this);
        mPasswordEditText.requestFocus();
        mRepeatPasswordEditText.setInputCallback(this);
        mShakeAnimator = AnimUtil.generateTranslationXAnim(mRepeatPasswordEditText);

        // Example: type 2 gives the recover title, type 0 the set title, and type 1 (or any other
        // value) the change title.
        String titleStr = mActionType == ARG_FORGET_PWD ? "找回支付密码" : (isSetPwd ? "设置支付密码" : "修改支付密码");
        mTitleTextView.setText(titleStr);
        mNotifyTextView.setText(isSetPwd ? "请输入支付密码" : "请输入新密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // start() sets FLAG_ACTIVITY_FORWARD_RESULT, so this canceled result goes to the
                // activity that was waiting on the screen that launched this one.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onFinish(String password) {
        // Example: 123456 then 123456 submits. 123456 then 654321 shows a mismatch toast, shakes
        // the repeat box and restarts from the first box.
        if (mPreviousPWD != null) {
            if (TextUtils.equals(password, mPreviousPWD)) {
                changePwdRequest(password);
            } else {
                ToastUtil.toastBottom(this, "两次密码输入不一致");
                mShakeAnimator.start();
                mPreviousPWD = null;
                showFirstInput();
            }
        } else {
            mPreviousPWD = password;
            showRepeatInput();
        }
    }

    /**
     * Empties both boxes, so the next pair of entries starts clean, and moves focus back to the
     * first box.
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

    /**
     * The first box is only hidden here, not cleared; showFirstInput clears it when the flow
     * returns.
     */
    private void showRepeatInput() {
        mNotifyTextView.setText(isSetPwd ? "请再次输入支付密码" : "请再次输入新密码");
        mPasswordEditText.startAnimation(mLeftOutAnimation);
        mPasswordEditText.setVisibility(View.GONE);

        mRepeatPasswordEditText.startAnimation(mRightInAnimation);
        mRepeatPasswordEditText.setVisibility(View.VISIBLE);

        mRepeatPasswordEditText.requestFocus();
    }


    private void setSuccess() {
        ToastUtil.toastBottom(getApplicationContext(), "支付密码设置完成！");
        setResult(RESULT_OK);
        finish();
    }

    private void setFail(String errMsg) {
        // An empty server message is replaced by a default. Resetting mPreviousPWD makes the user
        // enter both boxes again.
        errMsg = TextUtils.isEmpty(errMsg) ? "设置支付密码失败，请重试输入支付密码" : errMsg;
        ToastUtil.shortShow(getApplicationContext(), errMsg);
        mPreviousPWD = null;
        showFirstInput();
    }

    private void changePwdRequest(String newPwd) {
        displayLoadingDlg(R.string.notify_Loading);
        // mOldPwd and mCode are sent exactly as received, so null or empty values reach the API
        // unchanged.
        Api.ready().changePayPassword(mOldPwd, newPwd, mCode, new ReqCallBack<RE_ChangePayPassword>() {
            @Override
            public void onReqSuccess(RE_ChangePayPassword result) {
                dismissLoadingDlg();
                // The stored phone code is cleared on any server reply, before isSetup is checked.
                SettingUtil.setPhoneVerifyCode("");
                // Success only when isSetup is the string "1". Any other value, including null,
                // goes to setFail.
                if ("1".equals(result.isSetup)) {
                    setSuccess();
                } else {
                    setFail(result.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                setFail(errMsg);
            }

        });
    }

    public static void start(Context context, int actionType, String oldPwd, String code) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        // With this flag, this screen's result goes to whoever was waiting for the caller's
        // result. The caller should therefore have been started for a result and finish right
        // away, as VerifyPayPasswordActivity and VerifyPhoneNoActivity do.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra(ARG_TYPE, actionType);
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
     * Unlike start, these overloads call startActivityForResult directly, so requestCode comes
     * back to context. This overload sends no code, which leaves mCode null.
     */
    public static void startSetPassword(Activity context, int requestCode) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        intent.putExtra(ARG_TYPE, ARG_SET_PWD);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startSetPassword(Activity context, String code, int requestCode) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        intent.putExtra(ARG_TYPE, ARG_SET_PWD);
        intent.putExtra(ARG_CODE, code);
        context.startActivityForResult(intent, requestCode);
    }
}
