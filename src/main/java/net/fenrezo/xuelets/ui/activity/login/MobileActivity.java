/*
 * Handles the phone branch of password recovery in two steps: requesting an SMS code for an
 * 11-digit number, then checking the number and code with the server. A successful code request
 * starts the shared TimeCount, which disables the get-code button and shows the remaining seconds
 * for one minute. The code field's watcher enables the next button only when its text has exactly
 * six characters. A successful check opens MobileSubmitActivity with request code 8, and a
 * positive result from it is passed up as 1 before this screen closes.
 */
package net.fenrezo.xuelets.ui.activity.login;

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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelets.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.utils.Api;

public class MobileActivity extends XLBaseActivity {
    private Button nextBtn;
    private Button getCode;
    private TextView title;
    private ImageButton title_left;
    private ClearEditText forgot_mobile_phone_number, forgot_mobile_code;
    /**
     * Created in onCreate and cancelled in onDestroy, so its ticks stop changing getCode once the
     * screen is gone.
     */
    private TimeCount timecount;

    public static void show(Activity mContext, int requestCode) {
        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        show(mContext, requestCode, mIntent, MobileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_mobile);
        // 60000 ms in total with a 1000 ms tick, so the button counts down over one minute.
        timecount = new TimeCount(60000, 1000);
        setStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        timecount.cancel();
        super.onDestroy();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        title_left = (ImageButton) bindViewWithClick(net.fenrezo.xuelets.R.id.title_left_button);
        getCode = (Button) bindViewWithClick(net.fenrezo.xuelets.R.id.forgot_mobile_get_code);
        nextBtn = (Button) bindView(net.fenrezo.xuelets.R.id.forgot_mobile_next);
        nextBtn = (Button) bindViewWithClick(net.fenrezo.xuelets.R.id.forgot_mobile_next);
        title_left.setVisibility(View.VISIBLE);
        title_left.setImageResource(R.mipmap.arrow_white_left);
        title = (TextView) bindView(net.fenrezo.xuelets.R.id.title_text);
        title.setText("手机重置密码");
        title.setVisibility(View.VISIBLE);
        forgot_mobile_phone_number = (ClearEditText) bindView(net.fenrezo.xuelets.R.id.forgot_mobile_phone_number);
        forgot_mobile_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码键盘
        forgot_mobile_code = (ClearEditText) bindView(net.fenrezo.xuelets.R.id.forgot_mobile_code);
        bindViewWithClick(net.fenrezo.xuelets.R.id.qqlink);//加群
        forgot_mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here; the server call in verificationCode decides
                // whether the digits are right.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.forgot_mobile_get_code:
                //判断是否输入手机号码
                if (forgot_mobile_phone_number.getText().toString().length() == 0) {
                    showToast("请输入手机号");
                } else {
                    //判断是否输入正确手机号码11位
                    if (forgot_mobile_phone_number.getText().toString().length() == 11) {
                        startBtn();
                    } else {
                        showToast("请输入正确的手机号");
                    }
                }

                break;
            case R.id.forgot_mobile_next:
                // This branch refuses only numbers shorter than 11 characters; the code field is
                // sent as typed.
                if (UIUtils.isTextViewEmpty(forgot_mobile_phone_number) || forgot_mobile_phone_number.getText().toString().length() < 11) {
                    showToast("请先输入11位手机号");
                } else {
                    verificationCode(forgot_mobile_phone_number.getText().toString(), forgot_mobile_code.getText().toString());
                }
                break;
            case R.id.qqlink://加群
                joinQQgroup();
                break;
            default:
                break;
        }
    }

    /**
     * 用输入的手机号获取验证码
     */
    private void startBtn() {
        startBtnCorrent(forgot_mobile_phone_number.getText().toString());
    }

    /**
     * 点击 获取验证码按钮
     */
    private void startBtnCorrent(String mobil) {
        displayLoadingDlg("获取中......");
        Api.ready.getMobileVerificationCode(mobil).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button clickable for another try.
                timecount.start();
                showToast("验证码获取成功");
            }

            @Override
            public void onReqFailed(String msg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToast("验证码获取失败");
                }

            }
        });
    }

    /**
     * 验证手机验证码
     */
    private void verificationCode(String mobil, String code) {
        displayLoadingDlg("验证中......");
        Api.ready.checkMobileVerificationCode(mobil, code).request(new ReqCallBack<RE_CheckMobileVerificationCode>() {
            @Override
            public void onReqSuccess(RE_CheckMobileVerificationCode result) {
                dismissLoadingDlg();
                // The number and code are read from the fields again and handed on, so the next
                // screen gets the same pair that was just checked.
                MobileSubmitActivity.show(MobileActivity.this, 8, forgot_mobile_phone_number.getText().toString(), forgot_mobile_code.getText().toString());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Every failure shows the same wrong-code toast, whatever errorMsg the server
                // sent.
                showToast("验证码不正确");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8:
                // Same rule as in ForgotPasswordActivity: a positive code from
                // MobileSubmitActivity makes this screen report 1 and close.
                if (resultCode > 0) {
                    setResult(1);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码控制类
     *
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为从start开始计时,以及记时的时间单位
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on every tick and restored only in onFinish.
            getCode.setClickable(false);
            // One second is added before the integer division so the label never reads 0: 59500 ms
            // left shows 60, and 400 ms shows 1.
            getCode.setText((millisUntilFinished + 1000) / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            getCode.setText("重新获取");
            getCode.setClickable(true);
        }
    }
}
