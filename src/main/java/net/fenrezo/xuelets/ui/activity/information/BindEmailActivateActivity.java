/*
 * Shows the address a binding email was sent to, with a resend button that is locked by a
 * 60-second countdown. show passes the address in the "bind_email" extra. initParams reads it
 * back, and initViews binds the title bar, the address text and the resend button. Both must have
 * run before onCreate writes the address into the view. A TimeCount starts at creation and locks
 * the button, showing the seconds left on each tick; when it ends the button is unlocked and
 * relabelled. A successful resend asks the server to send the email again and restarts the same
 * countdown.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

public class BindEmailActivateActivity extends XLBaseActivity {

    private TextView email_link;
    private Button email_resends;
    private String bind_email;
    /**
     * Counts the 60 seconds before a resend is allowed. It is created and started in onCreate and
     * cancelled in onDestroy.
     */
    private TimeCount timeCount;

    /**
     * Starts this screen for a result with the given request code. The address travels in the
     * "bind_email" extra that initParams reads back.
     */
    public static void show(Activity activity, int requestCode, String bind_email) {
        Intent intent = new Intent();
        intent.putExtra("bind_email", bind_email);
        show(activity, requestCode, intent, BindEmailActivateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_email_activate);
        // 60000 ms in total with a 1000 ms step gives about sixty ticks, and each tick relabels
        // the button with the seconds left.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        // Needs email_link to be bound by initViews and bind_email to be read by initParams before
        // this line runs.
        email_link.setText(bind_email);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from touching the button after the screen is
        // gone.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        bind_email = intent.getStringExtra("bind_email");
    }

    @Override
    protected void initViews() {
        ImageButton left_View = bindViewWithClick(R.id.title_left_button);
        left_View.setVisibility(View.VISIBLE);
        left_View.setImageResource(R.mipmap.arrow_white_left);
        TextView title_tv = bindView(R.id.title_text);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("绑定邮箱");
        email_link = bindView(R.id.email_link);
        email_link = bindViewWithClick(R.id.email_link);
        email_resends = bindView(R.id.email_resends);
        // Registering the click makes taps reach onClick, which routes them to emailPullSend.
        email_resends = bindViewWithClick(R.id.email_resends);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.email_resends:
                emailPullSend();
              break;
            default:
                break;
        }
    }

    private void emailPullSend() {
        sendEmailSend(bind_email);
    }

    /**
     * Shows a loading dialog and asks the server to send the binding email to the given address,
     * and both outcomes dismiss the dialog. On failure a non-empty server message is shown as it
     * is; otherwise a fixed retry text is shown.
     */
    private void sendEmailSend(String bind_email) {
        displayLoadingDlg("发送中...");
        Api.ready.bindEmail(bind_email).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
            showToast("发送邮件成功,请查收");
                // Restarts the countdown, which locks the button again for another 60 seconds.
                // Taps can only get here after onFinish has made the button clickable again.
                timeCount.start();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("发送邮件失败,请重试。。");
                }
            }
        });
    }

    /**
     * Locks the resend button while counting and unlocks it at the end. As an inner class it
     * writes directly to the activity's email_resends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//第一参数表示总时间,第二个参数表示间隔时间.
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Turning off clickability on every tick keeps the button locked for the whole count.
            email_resends.setClickable(false);
            email_resends.setBackgroundResource(R.color.schoolinformview);
            // Adding 1000 before the integer division rounds the shown seconds up. With 59990 ms
            // left it shows 60, and with 500 ms left it shows 1, so the label never reads 0 before
            // onFinish.
            email_resends.setText((millisUntilFinished+1000)/1000+"秒");
        }

        @Override
        public void onFinish() {
            // The label, the background and clickability all return to the ready state here.
            email_resends.setText("再次发送");
            email_resends.setBackgroundResource(R.color.recodes);
            email_resends.setClickable(true);
        }
    }
}
