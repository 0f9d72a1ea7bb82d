/*
 * Shows the currently bound email address, passed under "email_address", in a field. The
 * again_verfiy_email button opens ChangeBindEmailActivity to start a change, and back returns
 * RESULT_CANCELED.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.ui.ClearEditText;

/**
 * 修改绑定邮箱界面
 */
public class ChangeEmailActivity extends BaseActivity {
	private String email_address;

	@Override
	protected void initParams() {
		Intent intent = getIntent();
		email_address = intent.getStringExtra("email_address");
	}

	@Override
	protected void initViews() {
		ImageButton backBtn = bindViewWithClick(R.id.iv_title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.xlt_public_back_selector);
		TextView title = bindView(R.id.tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText("绑定邮箱");
		ClearEditText verfiy_email_field = bindView(R.id.verfiy_email_field);
		// Fills the field with the extra read in initParams; the field is empty when the caller
		// passed null.
		verfiy_email_field.setText(email_address);
		bindViewWithClick(R.id.again_verfiy_email);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.again_verfiy_email:
			// Uses requestCode 0; this class does not override onActivityResult, so it does not
			// handle a result from that screen.
			ChangeBindEmailActivity.show(this, 0);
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
		setContentView(R.layout.activity_change_email);
	}

	/**
	 * Stores the address under "email_address", the key initParams reads.
	 */
	public static void show(Activity activity, int requestCode, String email) {
		Intent intent = new Intent();
		intent.putExtra("email_address", email);
		BaseActivity.show(activity, requestCode, intent,
				ChangeEmailActivity.class);
	}
}
