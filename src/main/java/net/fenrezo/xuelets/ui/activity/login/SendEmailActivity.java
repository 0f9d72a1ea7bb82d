/*
 * Requests a password-reset email for an address passed in through the launching intent, shows
 * that address, and limits resends with a 60-second countdown on the send button. show() stores
 * the address under the "email_address" extra and initParams reads it back. onCreate builds the
 * timer and starts it at once, so the button starts out locked. Each send tap fires the reset
 * request and restarts the countdown. onDestroy cancels the timer.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

public class SendEmailActivity extends XLBaseActivity {

    private String activityName = "SendEmailActivity";
    private String email_address;
    private TextView email_link;
    private Button forgot_email_send;
    private TimeCount timecount;

    /**
     * The extra key here must match the one read in initParams, or email_address ends up null.
     */
    public static void show(Activity activity, int reqCode, String email_address) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email_address);
        XLBaseActivity.show(activity, reqCode, intent, SendEmailActivity.class);
    }

    /**
     * Shows a loading dialog and sends the reset request for the given address. Both callbacks
     * dismiss the dialog before they show a toast, so the dialog never stays up after a reply.
     */
    protected void ResetPasswordByEmail(String email) {
        displayLoadingDlg("将进行重置......");
        Api.ready.resetPasswordByEmail(email).request(new ReqCallBack<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("邮箱发送成功");
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                // A null or empty server message falls back to the generic failure text.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast("邮箱发送失败，请重试");
                }
            }
        });
    }

    @Override
    protected void initParams() {
        email_address = getIntent().getStringExtra("email_address");
    }

    @Override
    protected void initViews() {
        email_link = (TextView) bindViewWithClick(R.id.email_link);
        forgot_email_send = (Button) bindViewWithClick(R.id.forgot_email_send);
        bindViewWithClick(R.id.qqlink);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.forgot_email_send:
                ResetPasswordByEmail(email_address);
                // The countdown restarts as soon as the request is sent, whatever its result, so
                // onTick locks the button again for the next 60 seconds.
                timecount.start();
                break;
            case R.id.qqlink:
                IntentUtil.openPhone(this, getResources().getString(R.string.xl_office_phone));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_send_email);
        // 60 * 1000 ms total with a tick every 1000 ms gives about sixty onTick calls before
        // onFinish.
        timecount = new TimeCount(60 * 1000, 1000);
        email_link.setText(email_address);
        timecount.start();
        setStatusBarColor();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from changing the button after the activity is destroyed.
        if (timecount != null) {
            timecount.cancel();
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class, so its callbacks can reach this activity's forgot_email_send
     * button.
     */
    public class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends the button is unlocked and relabelled for a resend.
            forgot_email_send.setText("再次发送");
            forgot_email_send.setBackgroundResource(R.color.resend);
            forgot_email_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Every tick locks the button and switches it to the waiting colour.
            forgot_email_send.setClickable(false);
            forgot_email_send.setBackgroundResource(R.color.send_btn_after_color);
            // Rounds up: 59,500 ms left shows "60秒".
            forgot_email_send.setText(millisUntilFinished / 1000 + 1 + "秒");
        }
    }
}
