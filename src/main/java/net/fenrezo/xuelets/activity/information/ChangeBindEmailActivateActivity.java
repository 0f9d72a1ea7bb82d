/*
 * Shows the email address passed under "bind_email" and lets the user resend the activation mail
 * to it. A 60-second TimeCount starts as soon as the screen is created and again after each
 * successful resend, so the resend button stays unclickable during the count. When the count ends,
 * onFinish relabels the button "再次发送" and makes it clickable again. initParams reads the address,
 * onCreate writes it into email_link after the layout is set, and onDestroy cancels the timer if
 * it exists.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;

public class ChangeBindEmailActivateActivity extends BaseActivity {
	private TextView email_link;
	Button email_resends;
	private String bind_email;
	ChangeBindEmailActivateActivity.TimeCount timeCount;

	@Override
	protected void initParams() {
		Intent intent = getIntent();
		bind_email = intent.getStringExtra("bind_email");

	}

	@Override
	protected void initViews() {
		ImageButton backBtn = bindViewWithClick(R.id.iv_title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.xlt_public_back_selector);
		TextView title = bindView(R.id.tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText("更换邮箱");
		email_link = bindView(R.id.email_link);
		// The second bind replaces the first and also registers a click handler, but onClick has
		// no branch for email_link.
		email_link = bindViewWithClick(R.id.email_link);
		email_resends = (Button) bindView(R.id.email_resends);
		email_resends = bindViewWithClick(R.id.email_resends);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.email_resends:
			emailPullSend();
			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email_activate);
		timeCount = new ChangeBindEmailActivateActivity.TimeCount(this, 60000,
				1000);
		// Starting the countdown here keeps resend locked for the first 60 seconds after the
		// screen opens.
		timeCount.start();
		email_link.setText(bind_email);
	}

	@Override
	protected void onDestroy() {
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	public void emailPullSend() {

		// Always resends to the address received at launch; the user cannot edit it on this
		// screen.
		sendEmailSend(bind_email);
	}

	public void sendEmailSend(final String email) {
		displayLoadingDlg("发送中...");
		XLApiHelper.getInstance(this).bindEmail(email,
				new ReqCallBack<RE_Result>() {

					@Override
					public void onReqFailed(String errorMsg) {
						dismissLoadingDlg();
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
						// The countdown runs again only after a successful send; a failure leaves
						// the button as it was.
						timeCount.start();

					}
				});
	}

	/**
	 * Stores the address under "bind_email", the key initParams reads back.
	 */
	public static void show(Activity activity, int requestCode, String mail) {
		Intent intent = new Intent();
		intent.putExtra("bind_email", mail);
		BaseActivity.show(activity, requestCode, intent,
				ChangeBindEmailActivateActivity.class);
	}

	static class TimeCount extends CountDownTimer {

		final ChangeBindEmailActivateActivity activity;

		public TimeCount(ChangeBindEmailActivateActivity context,
				long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

			activity = context;

		}

		@Override
		public void onFinish() { // 计时完毕时触发
			// Puts the button back into its clickable, ready state once the full 60000 ms have
			// elapsed.
			activity.email_resends.setText("再次发送");
			activity.email_resends
					.setBackgroundResource(R.drawable.btn_bg_ball_clock_enable);
			activity.email_resends.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示

			// While counting, the button is unclickable. Its label shows whole seconds left,
			// rounded up: 15300 ms shows "16秒".
			activity.email_resends.setClickable(false);
			activity.email_resends
					.setBackgroundResource(R.drawable.email_btn_enable);
			activity.email_resends.setText(millisUntilFinished / 1000 + 1
					+ "秒");
		}
	}
}
