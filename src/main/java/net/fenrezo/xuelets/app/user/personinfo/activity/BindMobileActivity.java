/*
 * Binds a phone number through an SMS code and, when a current number is known, lets the user
 * unbind it. The user enters an 11-character number and requests a code. When the server accepts
 * the request, a 60-second timer locks the send button. Typing exactly 6 characters into the code
 * field enables submit, which sends the number and code for verification. A successful bind sets
 * KEY_VERIFIED_MOBILE to true in XLInfoSyncManager, returns RESULT_OK and closes the screen. The
 * unbind action in the title bar is hidden when mMobile is empty; confirming it unbinds mMobile,
 * sets the flag to false, and also closes with RESULT_OK.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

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

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 绑定手机界面
 */
@Route("user/bindMobile")
public class BindMobileActivity extends XLBaseNotifyActivity {

    /**
     * Extra key for the currently bound number, written by start and read in initParams.
     */
    public static final String PARAM_MOBILE = "PARAM_MOBILE";

    private ClearEditText mobile_phone_number;
    private TimeCount timeCount;
    private ClearEditText mobile_code;
    private Button mobile_send_code_btn;
    private Button mobile_submit;

    /**
     * The currently bound number. When it is null or empty the unbind action is hidden, and
     * unbinding sends this value, not the typed number.
     */
    private String mMobile;

    private void mobileNumber() {
        // The field text is sent untrimmed; onClick has already required exactly 11 characters.
        sendMobileNumber(mobile_phone_number.getText().toString());
    }

    private void sendMobileNumber(String mobileNumber) {
        displayLoadingDlg("发送中");
        // Uses the single-message ReqCallBack form; a null or empty message falls back to a fixed
        // failure text.
        Api.ready.getBindMobileCode(mobileNumber).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("获取验证码失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The timer starts only after the server accepts the request, so a failure leaves
                // the send button usable.
                timeCount.start();
                showToast("发送绑定手机验证码成功");
            }
        });
    }

    /**
     * Opens with no PARAM_MOBILE extra, so outside the notification path mMobile is null and the
     * unbind action is hidden.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), BindMobileActivity.class);
    }

    /**
     * Starts the screen directly for a result and carries the bound number, so the unbind action
     * shows when that number is non-empty.
     */
    public static void start(Activity activity, String mobile, int requestCode) {
        Intent intent = new Intent(activity, BindMobileActivity.class);
        intent.putExtra(PARAM_MOBILE, mobile);
        activity.startActivityForResult(intent, requestCode);
    }

    private void verificationCode(String mobileNum, String code) {
        displayLoadingDlg("验证中......");
        Api.ready.bindMobileSuccessByVerification(mobileNum, code).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "绑定失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("绑定手机成功");
                // Stores the verified-mobile flag in the shared XLInfoSyncManager instance, then
                // returns RESULT_OK to the opener.
                XLInfoSyncManager.getInstance().setInfo("KEY_VERIFIED_MOBILE", true);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        // super.initParams runs first; the flag then picks the notification key or the
        // PARAM_MOBILE extra.
        if (mIsFromNotification) {
            mMobile = getNotifyParam("PARAM_USER_DETAIL_MOBILE");
        } else {
            mMobile = getIntent().getStringExtra(PARAM_MOBILE);
        }
    }

    @Override
    protected void initViews() {
        // Unbinding needs a known number, so without one the title's right text is hidden.
        if (TextUtils.isEmpty(mMobile)) {
            findViewById(R.id.title_right_text).setVisibility(View.GONE);
        }
        mobile_phone_number = (ClearEditText) bindView(R.id.mobile_phone_number);
        mobile_code = (ClearEditText) bindView(R.id.mobile_code);
        mobile_send_code_btn = (Button) bindView(R.id.mobile_send_code_btn);
        mobile_send_code_btn = (Button) bindViewWithClick(R.id.mobile_send_code_btn);
        mobile_submit = (Button) bindView(R.id.mobile_submit);
        mobile_submit = (Button) bindViewWithClick(R.id.mobile_submit);
        // Only afterTextChanged does any work; the other two watcher methods are empty.
        mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Exactly 6 characters enable submit with the darker colour, and any other length
            // disables it with the lighter one. For example, typing a seventh character disables
            // submit again.
            @Override
            public void afterTextChanged(Editable editable) {
                /** 为验证码时，检测提交按钮的状态 */
                if (editable.toString().length() == 6) {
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
        int vid = v.getId();
        if (vid == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (vid == R.id.mobile_send_code_btn) {
            // Three cases: an empty field asks for a number, exactly 11 characters sends, and any
            // other length asks for 11. Only the length is checked here.
            if (mobile_phone_number.getText().toString().length() == 0) {
                showToast("请输入手机号");
            } else if (mobile_phone_number.getText().toString().length() == 11) {
                mobileNumber();
            } else {
                showToast("请输入11位");
            }
        } else if (vid == R.id.mobile_submit) {
            // This check rejects an empty number or one shorter than 11; it does not reject
            // lengths above 11.
            if (UIUtils.isTextViewEmpty(mobile_phone_number) || mobile_phone_number.getText().toString().length() < 11) {
                showToast("请先输入11位手机号");
            } else {
                // Apart from this emptiness check, the 6-character rule comes from the watcher
                // disabling submit.
                if (UIUtils.isTextViewEmpty(mobile_code)) {
                    showToast("请输入验证码");
                } else {
                    verificationCode(mobile_phone_number.getText().toString(), mobile_code.getText().toString());
                }
            }
        } else if (vid == R.id.title_right_text) {
            // The popup is built with mobile_phone_number as its view argument.
            new XLAlertPopup.Builder(this, mobile_phone_number)
                    .setContent("确定解除手机绑定吗？")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean detail) {
                            // The server is called only when detail is true.
                            if (detail) {
                                displayLoadingDlg();
                                // Unbinds mMobile, passed as the first argument with an empty
                                // string as the second.
                                Api.ready.userUnBindEmailOrMobile(mMobile, "").requestV2(new ReqCallBackV2<RE_Result>() {
                                    @Override
                                    public void onReqFailed(String errorCode, String errorMessage) {
                                        dismissLoadingDlg();
                                        ToastUtil.xToast(errorCode, "网络错误，请重试");
                                    }

                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        dismissLoadingDlg();
                                        ToastUtil.xToastGreen("解除绑定成功");
                                        // Clears the verified-mobile flag and returns RESULT_OK,
                                        // the same result code as a successful bind.
                                        XLInfoSyncManager.getInstance().setInfo("KEY_VERIFIED_MOBILE", false);
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
        // The timer is created here but started only after a code is sent, unlike the activation
        // screen, which starts it at once.
        setContentView(R.layout.user_activity_bind_mobile);
        /**(总时间,间隔) */
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops any tick or finish callback from reaching the button after
        // destroy.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Counts 60,000 ms in 1,000 ms ticks and keeps the send-code button locked meanwhile.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            /** 计时结束 */
            mobile_send_code_btn.setText("获取验证码");
            mobile_send_code_btn.setBackgroundResource(R.color.recodes);
            // Restores the label, colour and clickability so a new code can be requested.
            mobile_send_code_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            /** 计时过程 */
            mobile_send_code_btn.setClickable(false);
            mobile_send_code_btn.setBackgroundResource(R.color.color_send_btn_middle);
            // Example: 30,200 ms left gives 31,200 / 1,000 = 31, shown as "31秒". In the final
            // second the label shows 1.
            mobile_send_code_btn.setText((millisUntilFinished + 1000) / 1000 + "秒");
        }
    }
}
