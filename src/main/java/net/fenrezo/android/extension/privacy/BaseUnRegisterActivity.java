/*
 * Base screen for deleting the current account, confirmed by either a verification code or the
 * password. Subclasses supply the two requests through generateCaptureCall and generateLogOffCall,
 * set mPhoneNo, and pick a mode with turnPhoneMode or turnAccountMode. onClick runs each request
 * behind a loading dialog and reports failures by toast. After a successful log-off, control
 * passes to onLogOffSuccess.
 */
package net.fenrezo.android.extension.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.xuelets.ui.activity.setting.TSUnRegisterActivity;

/**
 * 适用于{@link net.fenrezo.android.extension.R.layout#base_unregister_activity }的抽象类
 * 需要其他的适用/修改 请copy这个然后修改
 */
public abstract class BaseUnRegisterActivity extends XLBaseActivity implements View.OnClickListener {


    /**
     * Set by subclasses; XLUnRegisterActivity treats an empty value as password mode and reads it
     * again when building the log-off call.
     */
    protected String mPhoneNo;

    private TextView mTvSubmit;
    private CaptchaView mCaptchaView;
    private TextView mTvPhoneNo;

    /**
     * Shared input that holds the verification code in phone mode and the password after
     * turnAccountMode; subclasses read it when they build the log-off request.
     */
    protected EditText mEtCode;

    /**
     * Always launches TSUnRegisterActivity, whichever subclass it is called through.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TSUnRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.iv_unregister_x);
        bindView(R.id.rl_unregister_bg).setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE)
                .setAllRoundDp(10)
                .build());
        bindView(R.id.tv_unregister_notify).setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFAFAFA)
                .setAllRoundDp(10)
                .build());
        mTvSubmit = (TextView) bindViewWithClick(R.id.tv_unregister_submit);
        mCaptchaView = (CaptchaView) bindViewWithClick(R.id.tv_unregister_sendCode);
        mTvPhoneNo = (TextView) findViewById(R.id.tv_unregister_phone);
        mEtCode = (EditText) findViewById(R.id.et_unregister_code);
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After every edit, submit is enabled only while the field is non-empty, so a
                // blank code or password cannot be submitted.
                mTvSubmit.setEnabled(!TextUtils.isEmpty(mEtCode.getText().toString()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_unregister_x) {
            finish();
        } else if (id == R.id.tv_unregister_submit) {
            // Both callbacks dismiss the loading dialog, so it closes whether the request succeeds
            // or fails.
            displayLoadingDlg();
            generateLogOffCall().requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqFailed(String reason, String code) {
                    dismissLoadingDlg();
                    ToastUtil.toastOnError(reason, code);
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    ToastUtil.xToast("用户账号注销成功，并删除了您的个人信息");
                    // Anything beyond the success toast is left to the subclass.
                    onLogOffSuccess();
                }
            });
        } else if (id == R.id.tv_unregister_sendCode) {
            displayLoadingDlg();
            generateCaptureCall().requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqFailed(String reason, String code) {
                    dismissLoadingDlg();
                    ToastUtil.toastOnError(reason, code);
                    // A failed send resets the captcha view, and only a successful send starts its
                    // countdown.
                    mCaptchaView.stopAndReset();
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    ToastUtil.xToast("发送成功");
                    mCaptchaView.startCountDown();
                }
            });

        }
    }

    protected abstract void onLogOffSuccess();


    /**
     * Request that sends the verification code; it is built again on every tap of the send-code
     * button.
     */
    protected abstract XLCall<RE_Result> generateCaptureCall();

    /**
     * Request that deletes the account; it is built afresh on every submit tap, after the input
     * has been filled in.
     */
    protected abstract XLCall<RE_Result> generateLogOffCall();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_unregister_activity);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onDestroy() {
        // Stops the captcha view before the base teardown runs.
        mCaptchaView.stop();
        super.onDestroy();
    }

    /**
     * Switches to password confirmation: the input becomes masked text, the screen shows the user
     * id from LoginManager instead of a phone number, and the send-code button is hidden because
     * no code is needed.
     */
    protected void turnAccountMode() {
        mEtCode.setHint("请输入密码");
        mEtCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mTvPhoneNo.setText("注销账号：" + LoginManager.getInstance().getUserId());
        mCaptchaView.setVisibility(View.GONE);
    }

    /**
     * Phone mode leaves the code input and send-code button as laid out and only shows the number
     * formatted by PhoneUtil.getSecPhone.
     */
    protected void turnPhoneMode() {
        mTvPhoneNo.setText("验证手机号：" + PhoneUtil.getSecPhone(mPhoneNo));
    }
}
