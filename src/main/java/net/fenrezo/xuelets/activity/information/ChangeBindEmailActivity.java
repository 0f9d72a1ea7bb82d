/*
 * Collects a new email address, checks its format, and asks the server to send a binding mail to
 * it. The note_click button drives the flow: an empty field or a failed isEmail check shows a
 * toast, and otherwise emailPull sends the trimmed address. On success, BindEmailActivateActivity
 * opens with that address; back returns RESULT_CANCELED, and the warmhints text is hidden.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeBindEmailActivity extends BaseActivity {

	ClearEditText bind_email;

	@Override
	protected void initParams() {

	}

	@Override
	protected void initViews() {
		TextView warmhints = bindView(R.id.warmhints);
		ImageButton backBtn = bindViewWithClick(R.id.iv_title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.xlt_public_back_selector);
		TextView title = bindView(R.id.tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText("更换邮箱");
		bind_email = (ClearEditText) bindView(R.id.bind_email);
		bindViewWithClick(R.id.note_click);
		warmhints.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.note_click:
			if (isViewEmpty(bind_email)) {
				Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
				return;
			}
			// Trimming means spaces around the address do not fail the regex; emailPull trims the
			// same way, so the value that is checked and the value that is sent match.
			String email_address = bind_email.getText().toString().trim();
			if (!isEmail(email_address)) {
				Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isEmail(email_address)) {
				emailPull();

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email);
	}

	private void emailPull() {
		sendEmail(bind_email.getText().toString().trim());
	}

	/**
	 * 邮箱地址校验
	 * 
	 * @param inputStr
	 *            输入待验证的邮箱字符串
	 * 
	 * @return 如果是符合邮箱格式的字符串, 返回<b>true</b>,否则为<b>false</b>
	 * */

	private boolean isEmail(String inputStr) {

		String checkStr = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		// The pattern is compiled again on each call; it runs only on a button press.
		Pattern regex = Pattern.compile(checkStr);

		Matcher matcher = regex.matcher(inputStr);

		return matcher.matches();
	}

	private void sendEmail(final String email) {
		displayLoadingDlg("发送中...");
		XLApiHelper.getInstance(this).bindEmail(email,
				new ReqCallBack<RE_Result>() {

					@Override
					public void onReqFailed(String errorMsg) {
						dismissLoadingDlg();
						if (!TextUtils.isEmpty(errorMsg)) {
							showToast(errorMsg);
						} else {
							showToast("发送邮件失败");
						}
					}

					@Override
					public void onReqSuccess(RE_Result result) {

						dismissLoadingDlg();
						showToast("发送邮件成功");
						// Hands the sent address to the activation screen with requestCode 0 and
						// does not close this screen.
						BindEmailActivateActivity
								.show(ChangeBindEmailActivity.this, 0,
										email);

					}
				});
	}

	public static void show(Activity activity, int requestCode) {
		Intent intent = new Intent();
		BaseActivity.show(activity, requestCode, intent,
				ChangeBindEmailActivity.class);
	}
}
