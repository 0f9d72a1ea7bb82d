/*
 * Runs phone verification in two steps: the user enters a phone number and requests an SMS code,
 * then submits the code with the same number for checking. getCode stores the server's status in
 * mPhoneCodeCheckStatus, and checkCode refuses to send anything until that status is a success, so
 * a request must come first. Text watchers recompute the code and submit buttons' enabled state on
 * every edit. A successful check marks the mobile as verified through XLInfoSyncManager and opens
 * RealNameSuccessActivity.
 */
package net.fenrezo.xuelets.app.user.phonebind.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.android.ui.widget.input.EditTextController;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.phonebind.model.RE_getCode;
import net.fenrezo.xuelets.app.user.util.Api;

@Route(value = {"user/realName"})
public class RealNameActivity extends XLBaseActivity {


    // Server checkStatus meaning the code was sent (getCode) or accepted (checkCode); any value
    // other than this and CODE_STATUS_ALREADY_SUCCESS is handled as a failure that shows
    // wrapper.message.
    private static final int CODE_STATUS_SUCCESS = 1;
    // Returned by getCode when the number is already verified; the screen then records
    // verification and closes without asking for a code.
    private static final int CODE_STATUS_ALREADY_SUCCESS = 5;

    private EditTextController mCaptureController;
    private EditTextController mPhoneController;

    private CaptchaView mCaptchaView;

    private TextView mTvSubmit;

    // Last checkStatus from getCode; it stays 0 until a response arrives, which blocks checkCode,
    // and a network failure leaves the previous value in place.
    private int mPhoneCodeCheckStatus;


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.ll_realName_root).setOnClickListener(this);
        ViewGroup phone = (ViewGroup) bindView(R.id.ll_realName_phoneContainer);
        ViewGroup capture = (ViewGroup) bindView(R.id.ll_realName_captureContainer);

        mPhoneController = new EditTextController(phone);

        mPhoneController.setEditTextLength(11);
        // Students get a different phone-field hint and policy tip; other users keep the layout
        // defaults.
        if (LoginManager.getInstance().isStudent()) {
            mPhoneController.setNormalHint("一个手机号码最多可认证5个学乐号");
            TextView tvTipPolicy = (TextView) bindView(R.id.tv_tip_policy);
            tvTipPolicy.setText(R.string.user_real_name_tip_policy_stu);
        }

        mCaptureController = new EditTextController(capture);
        mCaptureController.setEditTextLength(6);

        mCaptchaView = (CaptchaView) bindView(R.id.cv_realName_getCode);

        mTvSubmit = (TextView) bindViewWithClick(R.id.tv_realName_submit);

        mCaptchaView.setOnTickListener(new CaptchaView.OnTickListener() {
            @Override
            public void onTick(long millisUntilFinished, CaptchaView captchaView) {
                // Shows whole seconds left, truncated: 59,500 ms remaining gives 59.
                mCaptchaView.setText(String.format(Locale.getDefault(), "%d秒后重新获取", millisUntilFinished / 1000));
            }
        });
        // The countdown starts before the server replies; getCode's failure paths call
        // countDownFinish to undo it. Focus moves to the code field so the SMS code can be typed
        // next.
        ViewUtil.singleClick(mCaptchaView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCode();

                mCaptchaView.startCountDown();

                mCaptureController.getEtContent().requestFocus();
            }
        });

        mCaptchaView.setTickCallback(new CaptchaView.TickCallback() {
            @Override
            public void onTickFinish() {
                countDownFinish();
            }
        });


        mPhoneController.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button depends only on the phone passing the loose mobile check, while
                // submit needs both fields valid.
                mCaptchaView.setEnabled(PhoneUtil.isMobileNumNonStrict(s.toString()));
                mTvSubmit.setEnabled(isInputValidate());
            }
        });

        mCaptureController.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvSubmit.setEnabled(isInputValidate());
            }
        });

        // Keyboard Done submits like the button, but only with valid inputs; returning false
        // leaves the action unconsumed so default handling still runs.
        mCaptureController.getEtContent().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isInputValidate()) {
                        checkCode();
                    }
                }
                return false;
            }
        });

    }

    // Ends the countdown early and restores the button's idle, clickable text; shared by the
    // natural tick end and getCode failures.
    private void countDownFinish() {
        mCaptchaView.stop();
        mCaptchaView.setEnabled(true);
        mCaptchaView.setText(mCaptchaView.getFinishedText());
    }

    private void checkCode() {
        // isInputValidate ignores the request status, so an enabled submit button can still land
        // here before a code was sent.
        if (mPhoneCodeCheckStatus != CODE_STATUS_SUCCESS) {
            ToastUtil.xToast("请点击获取验证码");
            return;
        }

        displayLoadingDlg("验证中...");
        // Arguments go code first, then phone number.
        Api.ready.checkCode(mCaptureController.getEditTextString(), mPhoneController.getEditTextString()).requestV2(this, new ReqCallBackV2<RE_getCode>() {
            @Override
            public void onReqSuccess(RE_getCode result) {
                RE_getCode.WrapperBean wrapper = result.wrapper;
                // A missing wrapper is routed through onReqFailed so the loading dialog is still
                // dismissed and the fallback text shown.
                if (null == wrapper) {
                    onReqFailed("验证失败，请重试", "");
                    return;
                }

                dismissLoadingDlg();
                if (wrapper.checkStatus == CODE_STATUS_SUCCESS) {
                    // The flag is stored before navigating, and this screen finishes so going back
                    // from the success screen skips it.
                    XLInfoSyncManager.getInstance().setInfo("KEY_VERIFIED_MOBILE", true);
                    RealNameSuccessActivity.start(RealNameActivity.this);
                    finish();
                } else {
                    // A rejected code shows the server message on the code field and keeps the
                    // screen open for another try.
                    mCaptureController.error(wrapper.message);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "验证失败，请重试");
            }
        });
    }

    private void getCode() {
        displayLoadingDlg("获取验证码中...");

        Api.ready.getCode(mPhoneController.getEditTextString()).requestV2(this, new ReqCallBackV2<RE_getCode>() {
            @Override
            public void onReqSuccess(RE_getCode result) {
                RE_getCode.WrapperBean wrapper = result.wrapper;
                if (wrapper == null) {
                    onReqFailed("验证码获取失败，请重试", "");
                    return;
                }
                dismissLoadingDlg();

                // Overwritten on every response, so a later non-success reply blocks checkCode
                // again even after an earlier success.
                mPhoneCodeCheckStatus = wrapper.checkStatus;
                if (mPhoneCodeCheckStatus == CODE_STATUS_SUCCESS) {
                    ToastUtil.xToastGreen("验证码已发送，请注意查收");
                } else if (mPhoneCodeCheckStatus == CODE_STATUS_ALREADY_SUCCESS) {
                    ToastUtil.xToastGreen(wrapper.message);
                    XLInfoSyncManager.getInstance().setInfo("KEY_VERIFIED_MOBILE", true);
                    finish();
                } else {
                    // Stopping the countdown allows an immediate retry; the reason is shown on the
                    // phone field.
                    countDownFinish();
                    mPhoneController.error(wrapper.message);
                }

            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                dismissLoadingDlg();

                // A network failure also resets the countdown.
                countDownFinish();

                ToastUtil.xToast(errorMsg, "验证码获取失败，请重试");
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RealNameActivity.class);
        context.startActivity(intent);
    }

    // Needs a non-empty phone passing the loose mobile check and a non-empty code; length isn't
    // checked, so a valid phone with code "123" returns true.
    public boolean isInputValidate() {
        String phone = mPhoneController.getEditTextString();
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (!PhoneUtil.isMobileNumNonStrict(phone)) {
            return false;
        }
        String captcha = mCaptureController.getEditTextString();
        return !TextUtils.isEmpty(captcha);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_realName_submit) {
            checkCode();
        } else if (id == R.id.ll_realName_root) {
            // Tapping the root outside the inputs hides the keyboard.
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_real_name);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so its ticks end with the screen.
        mCaptchaView.stop();
        super.onDestroy();
    }
}
