/*
 * Lets a user who asked for an email-based password reset send, and resend, the reset email to an
 * address passed in the launch extras. The address is shown on screen. A 60-second countdown on
 * the send button starts as soon as the screen is created and again on each send, and the button
 * is locked while it runs. Page start and end are reported to Umeng analytics in onResume and
 * onPause under a fixed page name.
 */
package net.fenrezo.xuelets.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;

public class SendEmailActivity extends BaseActivity {

    private TimeCount timecount;
    private TextView email_link; //邮箱地址
    private String email_address; // 邮箱地址
    Button forgot_email_send;
    /**
     * Name under which page views are reported; onResume and onPause use the same string so each
     * start pairs with its end.
     */
    private String activityName = "SendEmailActivity";

    public static void show(Activity context, int requestCode, String add) {
        Intent intent = new Intent();
        intent.putExtra("email_address", add);
        show(context, requestCode, intent, SendEmailActivity.class);
    }

    /**
     * Counts down on the send button and, unlike the phone screen's timer, also swaps the
     * background colour between the waiting and resend states.
     */
    public static class TimeCount extends CountDownTimer {

        private final SendEmailActivity activity;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(SendEmailActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            activity.forgot_email_send.setText("再次发送");
            activity.forgot_email_send.setBackgroundResource(R.color.resend);
            activity.forgot_email_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            activity.forgot_email_send.setClickable(false);
            activity.forgot_email_send.setBackgroundResource(R.color.send_btn_after_color);
            // Whole seconds rounded up: 12,300 ms left gives (12,300 + 1,000) / 1,000 = 13.
            activity.forgot_email_send.setText((millisUntilFinished + 1000) / 1000 + "秒");
        }
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Null if the launcher gave no address; the value is shown and sent exactly as passed.
        email_address = intent.getStringExtra("email_address");
    }

    @Override
    protected void initViews() {
        email_link = bindViewWithClick(R.id.forgot_email_address);
        forgot_email_send = bindViewWithClick(R.id.forgot_email_send);

        ImageButton backBtn = bindViewWithClick(R.id.title_left_button);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.mipmap.arrow_white_left);
        TextView title = bindView(R.id.title_name);
        title.setText("邮箱重置密码");
        title.setVisibility(View.VISIBLE);
        bindViewWithClick(R.id.title_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.forgot_email_send: //点击发送邮件
                // The countdown restarts right after the request is sent, not in its callback, so
                // the button locks even if sending fails.
                ResetPasswordByEmail(email_address);
                timecount.start();
                break;
            case R.id.title_right:
                joinQQgroup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_send_email);
        // Created and started at once, so the send button is locked for the first 60 seconds after
        // the screen opens.
        timecount = new TimeCount(this, 60000, 1000);//构造CountDownTimer对象
        email_link.setText(email_address);
        timecount.start();
    }

    // 发邮件
    protected void ResetPasswordByEmail(String emailAddress) {
        displayLoadingDlg("将进行重置......");
        XLApiHelper.getInstance(this).resetPasswordByEmail(emailAddress, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("邮箱发送成功");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A server message is shown when present; otherwise a generic retry message
                // appears, and the countdown keeps running either way.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("邮箱发送失败，请重试");
                }


            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending ticks so they do not touch the button after the activity is gone.
        if (timecount != null) {
            timecount.cancel();
        }
        super.onDestroy();
    }
}
