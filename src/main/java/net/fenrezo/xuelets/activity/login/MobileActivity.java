/*
 * Runs the first step of a phone-based password reset: the user enters an 11-digit number, asks
 * the server to send a code, and submits the number and code for checking. A successful code
 * request starts a 60-second countdown on the get-code button, and an incoming SMS can fill the
 * code field. The next-step button is enabled only while the code field holds exactly six
 * characters. A verified code opens MobileSubmitActivity with request code 8, and a positive
 * result from that screen closes this one with result 1 as well.
 */
package net.fenrezo.xuelets.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelets.receivers.SMSReceiver;
import net.fenrezo.xuelets.ui.ClearEditText;

public class MobileActivity extends BaseActivity implements SMSReceiver.SMSRecevierListener {

    private ImageButton title_left;
    private TextView title;
    Button getCode;
    Button nextBtn;
    ClearEditText forgot_mobile_phone_number;
    ClearEditText forgot_mobile_code;
    TimeCount timecount;

    /**
     * Drives the get-code button's label and clickability from a countdown; it holds the activity
     * directly, so onDestroy cancels it before the views go away.
     */
    static class TimeCount extends CountDownTimer {
        private final MobileActivity activity;

        TimeCount(MobileActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            // Re-enables the button with the retry label once the full period has run out.
            activity.getCode.setText("重新获取");
            activity.getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            activity.getCode.setClickable(false);
            // Shows whole seconds rounded up: 59,400 ms left gives (59,400 + 1,000) / 1,000 = 60,
            // and 400 ms gives 1, so the label never reads 0 before onFinish runs.
            activity.getCode.setText((millisUntilFinished + 1000) / 1000 + "秒");
        }
    }

    @Override
    public void onSMSReceive(String senderNum, String code) {
        // Fills the code only into an empty field, so a code the user already typed is kept;
        // setting the text also fires the watcher in initViews, so a six-character code enables
        // the next-step button.
        if (isViewEmpty(forgot_mobile_code)) {
            forgot_mobile_code.setText(code);
        }
    }

    public static void show(Activity context, int requestCode) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task and
        // reuses that instance instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        show(context, requestCode, intent, MobileActivity.class);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        title_left = bindViewWithClick(R.id.title_left_button);
        nextBtn = bindView(R.id.forgot_mobile_nextstep);
        getCode = bindViewWithClick(R.id.forgot_mobile_get_code);
        nextBtn = bindViewWithClick(R.id.forgot_mobile_nextstep);

        title_left.setVisibility(View.VISIBLE);
        title_left.setImageResource(R.mipmap.arrow_white_left);

        title = bindView(R.id.title_name);
        title.setText("手机重置密码");
        title.setVisibility(View.VISIBLE);

        forgot_mobile_phone_number = bindView(R.id.forgot_mobile_phone_number);
        forgot_mobile_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);

        forgot_mobile_code = bindView(R.id.forgot_mobile_code);
        bindViewWithClick(R.id.title_right);

        forgot_mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is the only check: exactly six characters turn the button orange and
                // enable it, while five or seven turn it pale and disable it.
                if (s.toString().length() == 6) {
                    nextBtn.setBackgroundColor(Color.parseColor("#fc7c26"));
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setBackgroundColor(Color.parseColor("#fbba8e"));
                    nextBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8://手机号找回密码
                // RESULT_OK is -1 and RESULT_CANCELED is 0, so only a positive custom code, such
                // as the 1 set by MobileSubmitActivity after a reset, passes result 1 back and
                // closes this step too.
                if (resultCode > 0) {
                    setResult(1);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.forgot_mobile_get_code:  // 获取验证码
                // An empty field and any length other than 11 get separate messages; only exactly
                // 11 characters reach the server request, with no check that they are digits.
                if (forgot_mobile_phone_number.getText().toString().length() == 0) {
                    showToast("请输入手机号");
                } else if (forgot_mobile_phone_number.getText().toString().length() == 11) {
                    startBtn();
                } else {
                    showToast("请输入正确的手机号");
                }
                break;
            case R.id.forgot_mobile_nextstep:  //下一步  验证验证码正确

                // Accepts 11 or more characters, unlike the exactly-11 rule for requesting a code;
                // the code itself is not checked here beyond what the watcher allowed.
                if (!isViewEmpty(forgot_mobile_phone_number) && (forgot_mobile_phone_number.getText().toString().length() >= 11)) {
                    verificationCode(forgot_mobile_phone_number.getText().toString(), forgot_mobile_code.getText().toString());
                } else {
                    showToast("请先输入11位手机号");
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
        setContentView(R.layout.ac_forgot_mobile);
        // 60,000 ms in total with a tick every 1,000 ms gives a 60-to-1 countdown; it is created
        // here but started only after a code request succeeds.
        timecount = new TimeCount(this, 60000, 1000);
        // Hands this activity, which implements the SMS listener interface, to the base class so
        // received codes can reach onSMSReceive.
        regisetSMS(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not update the button of a destroyed activity.
        timecount.cancel();
        super.onDestroy();
    }

    private void startBtn() {
        String phoneNum = forgot_mobile_phone_number.getText().toString();
        startBtnCorrent(phoneNum);

    }

    private void startBtnCorrent(String phoneNum) {
        displayLoadingDlg("获取中......");
        XLApiHelper.getInstance(this).getMobileVerificationCode(phoneNum, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The countdown starts only on success, so after a failed request the button stays
                // clickable for an immediate retry.
                timecount.start();
                showToast("验证码获取成功");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("验证码获取失败");
                }
            }
        });
    }

    private void verificationCode(final String phoneNum, final String code) {
        displayLoadingDlg("验证中......");
        XLApiHelper.getInstance(this).checkMobileVerificationCode(phoneNum, code, new ReqCallBack<RE_CheckMobileVerificationCode>() {
            @Override
            public void onReqSuccess(RE_CheckMobileVerificationCode result) {
                dismissLoadingDlg();
                // Request code 8 is the one onActivityResult matches; the phone and code are read
                // from the fields again at callback time and passed on so the next screen can send
                // them with the new password.
                MobileSubmitActivity.show(MobileActivity.this, 8,
                        forgot_mobile_phone_number.getText().toString(), forgot_mobile_code.getText().toString());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("验证码不正确");
            }
        });
    }
}
