/*
 * Shows the address an activation email was sent to and lets the user resend that email, with a
 * 60-second lock between sends. The countdown starts as soon as the screen is created, which locks
 * the resend button. It restarts after each successful resend, and when it finishes it unlocks the
 * button. The address comes from the intent extra written by show, and every resend uses that same
 * address. onDestroy cancels the timer so its callbacks stop touching the button once the screen
 * is gone.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 绑定邮箱激活界面
 */
public class BindEmailActivateActivity extends XLBaseActivity {

    /**
     * Read from the "bind_email" extra in initParams; shown in email_link and reused unchanged by
     * each resend.
     */
    private String bind_email;
    private TextView email_link;
    /**
     * Created and started in onCreate, restarted after each successful send, and cancelled in
     * onDestroy.
     */
    private TimeCount timeCount;
    private Button email_resends;

    private void emailPullSend() {
        // Resends to the address from the intent, not to any text the user could edit here.
        sendEmailSend(bind_email);
    }

    private void sendEmailSend(String requireEmail) {
        displayLoadingDlg("发送中...");
        // The loading dialog opened above is dismissed in both callbacks, so one of them must run
        // for it to close.
        Api.ready.bindEmail(requireEmail).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A null or empty server message falls back to the generic retry text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("发送邮件失败,请重试。。");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("发送邮件成功,请查收");
                // Restarting the timer locks the resend button for another 60 seconds; a failed
                // send leaves the button as it is.
                timeCount.start();
            }
        });
    }

    /**
     * Packs the address under the key that initParams reads back.
     */
    public static void show(Activity activity, int requestCode, String email) {
        Intent intent = new Intent();
        intent.putExtra("bind_email", email);
        show(activity, requestCode, intent, BindEmailActivateActivity.class);
    }

    @Override
    protected void initParams() {
        bind_email = getIntent().getStringExtra("bind_email");
    }

    @Override
    protected void initViews() {
        email_link = (TextView) bindView(R.id.email_link);
        email_link = (TextView) bindViewWithClick(R.id.email_link);
        email_resends = (Button) bindView(R.id.email_resends);
        email_resends = (Button) bindViewWithClick(R.id.email_resends);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            // No setResult call here, so the opener gets the default canceled result.
            finish();
        } else if (vId == R.id.email_resends) {
            emailPullSend();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email_activate);
        setStatusBarColor();
        /**(总时间,间隔) */
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        email_link.setText(bind_email);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no tick or finish callback reaches the button
        // afterwards.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Inner, non-static class so the callbacks can reach email_resends directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            /** 计时结束 */
            email_resends.setText("再次发送");
            // Restores the active colour and clickability so the user can resend.
            email_resends.setBackgroundResource(R.color.recodes);
            email_resends.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            /** 计时过程 */
            email_resends.setClickable(false);
            email_resends.setBackgroundResource(R.color.schoolinformview);
            // Example: 59,400 ms left gives (59,400 + 1,000) / 1,000 = 60, shown as "60秒". With
            // 400 ms left it shows 1, so the label never reads 0 before onFinish.
            email_resends.setText((millisUntilFinished + 1000) / 1000 + "秒");
        }
    }
}
