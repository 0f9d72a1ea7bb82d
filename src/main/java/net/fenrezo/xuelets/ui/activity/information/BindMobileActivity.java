/*
 * Lets a user bind a phone number in two steps. First the user requests a verification code for an
 * 11-character number, then submits the number together with the code. initViews wires the title
 * bar, the inputs and the two buttons. A text watcher enables the submit button only while the
 * code field holds exactly six characters. A successful send starts the shared TimeCount, which
 * locks the send button for 60 seconds and shows the seconds left. A successful verification
 * returns result code 1 and closes the screen, while back returns RESULT_CANCELED; failures keep
 * the screen open with the server message or a fallback toast.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.utils.Api;

public class BindMobileActivity extends XLBaseActivity {

    private ClearEditText mobile_phone_number, mobile_code;
    private Button mobile_send_code_btn, mobile_submit;
    /**
     * Created once in onCreate and reused for every send. It is started only after a code request
     * succeeds and is cancelled in onDestroy.
     */
    private TimeCount timeCount;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        ImageButton backButton = (ImageButton) bindViewWithClick(R.id.title_left_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.arrow_white_left);
        TextView title = (TextView) bindView(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText("绑定手机");

        mobile_phone_number = (ClearEditText) bindView(R.id.mobile_phone_number);
        mobile_code = (ClearEditText) bindView(R.id.mobile_code);
        mobile_send_code_btn = (Button) bindView(R.id.mobile_send_code_btn);
        mobile_send_code_btn = (Button) bindViewWithClick(R.id.mobile_send_code_btn);
        mobile_submit = (Button) bindView(R.id.mobile_submit);
        mobile_submit = (Button) bindViewWithClick(R.id.mobile_submit);
        mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String msg = editable.toString();
                // Only the length decides: six characters of any kind enable submit with the first
                // colour, and any other length disables it with the second.
                if (msg.length() == 6) {
                    mobile_submit.setBackgroundColor(Color.parseColor("#fc6c26"));
                    mobile_submit.setEnabled(true);
                } else {
                    mobile_submit.setBackgroundColor(Color.parseColor("#fbba8e"));
                    mobile_submit.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.mobile_send_code_btn:
                // Only the length is checked here: 0 asks for a number, exactly 11 sends the
                // request, and anything else asks for 11 digits.
                if (mobile_phone_number.getText().toString().length() == 0) {
                    showToast("请输入手机号");
                } else if (mobile_phone_number.getText().toString().length() == 11) {
                    mobileNumber();
                } else {
                    showToast("请输入11位");
                }
                break;
            case R.id.mobile_submit:
                // Submit accepts 11 or more characters, while the send button needs exactly 11. It
                // also needs a non-empty code before it calls verificationCode.
                if (UIUtils.isTextViewEmpty(mobile_phone_number) || !(mobile_phone_number.getText().toString().length() >= 11))
                    showToast("请先输入11位手机号");
                else if (UIUtils.isTextViewEmpty(mobile_code))
                    showToast("请输入验证码");
                else verificationCode(mobile_phone_number.getText().toString(), mobile_code.getText().toString());
                break;
        }
    }

    private void mobileNumber() {
        String strMobileNumber = mobile_phone_number.getText().toString();
        sendMobileNumber(strMobileNumber);
    }

    private void sendMobileNumber(String mobileNumber) {
        displayLoadingDlg("发送中");
        Api.ready().getBindMobileCode(mobileNumber, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The countdown starts only once the server accepts the request, so a failed send
                // leaves the button clickable for a retry.
                timeCount.start();
                showToast("发送绑定手机验证码成功");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A null or empty server message falls back to a fixed toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("获取验证码失败");
                }

            }
        });
    }

    /**
     * An inner class, so its callbacks can change mobile_send_code_btn directly. The button stays
     * unclickable from the first tick until onFinish restores its label, background and
     * clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发

            mobile_send_code_btn.setText("获取验证码");
            mobile_send_code_btn.setBackgroundResource(R.color.recodes);
            mobile_send_code_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mobile_send_code_btn.setClickable(false);
            mobile_send_code_btn.setBackgroundResource(R.color.color_send_btn_middle);
            // Adds one second before integer division so the label rounds up. With 59,500 ms left
            // it shows (59500 + 1000) / 1000 = 60, and with 400 ms left it shows 1 rather than 0.
            mobile_send_code_btn.setText((millisUntilFinished+1000)/1000 + "秒");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_mobile);
        // 60,000 ms in total with a tick every 1,000 ms, so the button stays locked for about a
        // minute after each successful send.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks from changing the button after the screen is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Opens the screen for a result under requestCode. The caller gets 1 when binding succeeds and
     * RESULT_CANCELED from the back button.
     */
    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        show(activity, requestCode, intent, BindMobileActivity.class);
    }

    private void verificationCode(String mobileNumber, String mobileVerifyCode) {
        displayLoadingDlg("验证中......");
        Api.ready().bindMobileSuccessByVerification(mobileNumber, mobileVerifyCode, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("绑定手机成功");
                setResult(1);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("验证码不正确");
                }
            }
        });
    }


}
