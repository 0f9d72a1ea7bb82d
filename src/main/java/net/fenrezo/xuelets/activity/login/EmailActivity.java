/*
 * Password reset by email. A captcha image is drawn off the UI thread. The entered address is
 * checked for emptiness and format, and the typed captcha is compared with the current Code. The
 * API is then asked to send a reset email, and on success SendEmailActivity opens with the
 * address. The code field is shared between the worker thread, which assigns it, and onClick,
 * which reads it. Validation therefore depends on at least one captcha task having run.
 */
package net.fenrezo.xuelets.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.PhoneUtil;
import net.fenrezo.commons.tools.security.Code;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.ClearEditText;

public class EmailActivity extends BaseActivity {
	/**
	 * Passed unchanged to every createBitmap call, both at startup and on refresh.
	 */
	public static final String VERIFICATION_CHARS = null;

	/**
	 * Latest captcha, replaced on each refresh. The typed value is compared with it ignoring case,
	 * so "ab3x" matches "AB3X".
	 */
	protected Code code;
	ClearEditText email_address;
	private ClearEditText forgot_email_code;
	
	private ImageView random_email_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pi_activity_forgot_password_email);
		// random_email_code must already be bound by initViews here, because the task writes into
		// it when it finishes.
		createVerificationCode(VERIFICATION_CHARS, random_email_code);
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initViews() {
		forgot_email_code = bindView(R.id.forgot_email_code);
		email_address = bindView(R.id.email_address);
		bindViewWithClick(R.id.forgot_email_code_flush);
		bindViewWithClick(R.id.forgot_email_send);
		random_email_code = bindView(R.id.random_email_code);

		ImageButton title_left_button = bindView(R.id.title_left_button);
		title_left_button = bindViewWithClick(R.id.title_left_button);
		title_left_button.setVisibility(View.VISIBLE);
		title_left_button.setImageResource(R.drawable.pi_back_black);
		TextView textView = bindView(R.id.title_text_content);
		textView.setText("邮箱重置密码");
		textView.setVisibility(View.VISIBLE);
		bindViewWithClick(R.id.joinQQgroup);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.forgot_email_code_flush:
			createVerificationCode(VERIFICATION_CHARS, random_email_code);
			break;
		case R.id.forgot_email_send:

			// The address is checked for emptiness before trimming. The trimmed value is then used
			// both for the format check and for the request.
			if (isViewEmpty(email_address) || (email_address.getText().toString()).length() == 0) {
				showToast("请输入邮箱地址");
				return;
			}
			String email_address1 = email_address.getText().toString().trim();
			if (!PhoneUtil.checkEmail(email_address1)) {
				showToast("请输入正确的邮箱格式");
				return;
			}
			if (isViewEmpty(forgot_email_code)) {// 判断是否为空
				showToast("请输入验证码");
				return;
			}
			// 判断输入的验证码是否正确
			if (!forgot_email_code.getText().toString().toLowerCase().equals(code.getCode().toLowerCase())) {
				showToast("请输入正确的验证码");
				return;
			}
			// Reached only when the address, its format and the captcha all pass.
			ResetPasswordByEmail(email_address1);
			break;
		case R.id.joinQQgroup:
			joinQQgroup();
			break;
		default:
			break;
		}
	}

	/**
	 * 邮箱验证
	 */
	private boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();

	}

	/**
	 * 显示图片验证码
	 */
	protected void createVerificationCode(final String chars, final ImageView imageView) {
		PriorityAsyncTask<Object, String, Bitmap> task = new PriorityAsyncTask<Object, String, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Object... params) {
				// The shared code field is reassigned here on the worker thread, so each refresh
				// changes the answer that onClick checks.
				code = Code.getInstance();
				Bitmap bitmap = code.createBitmap(chars);
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// A null bitmap leaves the previous image in place.
				if (result != null) {
					imageView.setImageBitmap(result);
				}
			}

		};
		task.setPriority(Priority.UI_TOP);
		task.executeOnExecutor(TaskManager.getExecutor());
	}

	/**
	 * 重置密码
	 * 
	 * @param email
	 */
	private void ResetPasswordByEmail(String email) {
		// The dialog is dismissed in both the failure and the success callback.
		displayLoadingDlg("验证中...");
		XLApiHelper.getInstance(this).resetPasswordByEmail(email, new ReqCallBack<RE_Result>() {

			@Override
			public void onReqFailed(String errorMsg) {
				dismissLoadingDlg();
				// The server's message is shown when it has one; otherwise a generic retry text is
				// shown.
				if (!TextUtils.isEmpty(errorMsg)) {
					showToast(errorMsg);
				} else {
					showToast("邮箱发送失败，请重试");
				}
			}

			@Override
			public void onReqSuccess(RE_Result result) {
				dismissLoadingDlg();
				// Opens the confirmation screen with request code 0, passing the trimmed address
				// read from the field.
				SendEmailActivity.show(EmailActivity.this, 0,
						email_address.getText().toString().trim());
			}
		});
	}

	public static void show(Activity activity, int requestCode) {
		show(activity, requestCode, new Intent(), EmailActivity.class);
	}
}
