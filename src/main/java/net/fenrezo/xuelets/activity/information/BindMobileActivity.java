/*
 * Lets the user bind a phone number in two steps: the send button asks the server for a
 * verification code for an 11-digit number, and the submit button sends the number and code back
 * for verification. After a code request succeeds, the TimeCount countdown locks the send button
 * and shows the remaining seconds, then makes it clickable again when it finishes; onDestroy
 * cancels it. The submit button is enabled only while the code field holds exactly 6 characters. A
 * code delivered through onSMSReceive fills the code field, a successful bind returns result code
 * 1, and back returns RESULT_CANCELED.
 */
package net.fenrezo.xuelets.activity.information;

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

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.receivers.SMSReceiver;
import net.fenrezo.xuelets.ui.ClearEditText;

/**
 * 绑定手机界面
 */
public class BindMobileActivity extends BaseActivity implements
		SMSReceiver.SMSRecevierListener {
	private ClearEditText mobile_phone_number;

	private ClearEditText mobile_code;

	Button mobile_send_code_btn;
	Button mobile_submit;
	TimeCount timeCount;

	@Override
	protected void initParams() {

	}

	@Override
	protected void initViews() {
		ImageButton backBtn = bindViewWithClick(R.id.iv_title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.xlt_public_back_selector);
		TextView title = bindView(R.id.tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText("绑定手机");

		mobile_phone_number = bindView(R.id.mobile_phone_number);
		mobile_code = bindView(R.id.mobile_code);
		mobile_send_code_btn = (Button) bindView(R.id.mobile_send_code_btn);
		mobile_send_code_btn = bindViewWithClick(R.id.mobile_send_code_btn);
		mobile_submit = (Button) bindView(R.id.mobile_submit);
		mobile_submit = bindViewWithClick(R.id.mobile_submit);
		mobile_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a length of exactly 6 enables submit with the darker color; 5 or 7
				// characters disable it and switch to the lighter color.
				if (s.toString().length() == 6) {
					mobile_submit.setBackgroundColor(Color
							.parseColor("#fc6c26"));
					mobile_submit.setEnabled(true);
				} else {
					mobile_submit.setBackgroundColor(Color
							.parseColor("#fbba8e"));
					mobile_submit.setEnabled(false);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//发送获取验证码
		case R.id.mobile_send_code_btn:
			// Length 0 prompts for a number, exactly 11 sends the request, and any other length
			// (for example 10 or 12) asks for 11 digits.
			if (mobile_phone_number.getText().toString().length() == 0) {
				showToast("请输入手机号");
			} else if (mobile_phone_number.getText().toString().length() == 11) {
				mobileNumber();
			} else
				showToast("请输入11位");
			break;
			// 提交手机号和验证码
		case R.id.mobile_submit:
			// Only numbers shorter than 11 characters are rejected here, while the send-code path
			// requires exactly 11.
			if (isViewEmpty(mobile_phone_number)
					|| mobile_phone_number.getText().toString().length() < 11) {
				showToast("请先输入11位手机号");
				return;
			}
			if (isViewEmpty(mobile_code)) {
				showToast("请输入验证码");
				return;
			}
			verificationCode(mobile_phone_number.getText().toString(),
					mobile_code.getText().toString());
			break;
		case R.id.iv_title_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		// Counts down 60000 ms in 1000 ms ticks, so about 60 ticks before onFinish; the timer is
		// created here but only started after a code request succeeds.
		timeCount = new TimeCount(this, 60000, 1000);
		// Passes this activity, which implements SMSRecevierListener, to regisetSMS so that
		// onSMSReceive can get incoming codes.
		regisetSMS(this);
	}

	@Override
	protected void onDestroy() {
		timeCount.cancel();
		super.onDestroy();
	}

	private void mobileNumber() {
		sendMobileNumber(mobile_phone_number.getText().toString());
	}

	private void sendMobileNumber(String mobile) {
		displayLoadingDlg("发送中");
		XLApiHelper.getInstance(this).getBindMobileCode(mobile,
				new ReqCallBack<RE_Result>() {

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
						// The countdown starts only once the server accepts the request, so a
						// failed request leaves the send button usable for an immediate retry.
						timeCount.start();
						showToast("发送绑定手机验证码成功");

					}
				});
	}

	/**
	 * Starts the screen with an empty intent and the caller's requestCode, so the caller receives
	 * either result code 1 or RESULT_CANCELED.
	 */
	public static void show(Activity activity, int requestCode) {
		Intent intent = new Intent();
		BaseActivity.show(activity, requestCode, intent,
				BindMobileActivity.class);
	}

	/**
	 * Keeps a reference to the activity so each callback can change its send button directly.
	 */
	static class TimeCount extends CountDownTimer {

		final BindMobileActivity activity;

		public TimeCount(BindMobileActivity context, long millisInFuture,
				long countDownInterval) {

			super(millisInFuture, countDownInterval);

			activity = context;

		}

		@Override
		public void onFinish() { // 计时完毕时触发
			activity.mobile_send_code_btn.setText("获取验证码");
			activity.mobile_send_code_btn
					.setBackgroundResource(R.drawable.btn_bg_ball_clock_enable);
			activity.mobile_send_code_btn.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示

			activity.mobile_send_code_btn.setClickable(false);
			activity.mobile_send_code_btn
					.setBackgroundResource(R.drawable.btn_bg_ball_clock);
			activity.mobile_send_code_btn.setText(millisUntilFinished
					/ 1000 + 1 + "秒");
			// This second setText replaces the label set just before it, so the label shows whole
			// seconds rounded down: 15300 ms left shows "15秒".
			activity.mobile_send_code_btn.setText(millisUntilFinished / 1000
					+ "秒");
		}
	}

	/*
	 * 验证码提交
	 */
	private void verificationCode(String mobile, String code) {
		displayLoadingDlg("验证中......");
		XLApiHelper.getInstance(this).bindMobileSuccessByVerification(mobile,
				code, new ReqCallBack<RE_Result>() {

					@Override
					public void onReqFailed(String data) {
						dismissLoadingDlg();
						if (!TextUtils.isEmpty(data)) {
							showToast(data);
						} else {
							showToast("验证码不正确");
						}
					}

					@Override
					public void onReqSuccess(RE_Result result) {
						dismissLoadingDlg();
						showToast("绑定手机成功");
						// Result code 1 tells the caller the binding succeeded before the screen
						// closes.
						setResult(1);
						finish();


					}
				});
	}

	@Override
	public void onSMSReceive(String sender, String code) {
		// Fills the field only when it is empty, so a code the user already typed is kept; setting
		// a 6-character code also fires the watcher, which enables submit.
		if (isViewEmpty(mobile_code)) {
			mobile_code.setText(code);
		}
	}

}
