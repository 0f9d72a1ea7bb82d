/*
 * Edits the personal signature. The field is prefilled from the "count_manager_education" extra,
 * and a counter shows how many of the 50 allowed characters remain. The title-right "保存" button
 * sends only the signature to updateUserInfo. On success, the screen returns result code 1 with
 * the new text under "allsigncontent" and closes; on failure, it shows a toast and stays open. The
 * TextWatcher logic runs only while DEBUG is true, which is its initial value.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.re.RE_UpdateUserInfo;

/**
 * 个性签名修改界面
 */
public class CountManagerSignActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static final String TAG = null;
	TextView count_manager_sign_word_number;
	EditText count_manager_sign;
	public static final int RESULT_CODE = 0;// 结果码
	private final int textMaxNum = 50;// 个性签名最大长度
	CharSequence beforetemp;
	int editStart;
	int editEnd;
	boolean DEBUG = true;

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
		title.setText("修改个性签名");

		TextView count_manager_ok = bindView(R.id.iv_title_right);
		TextView count_manager_ok_click = bindViewWithClick(R.id.iv_title_right);
		count_manager_ok_click.setVisibility(View.VISIBLE);
		count_manager_ok_click.setText("保存");
		count_manager_ok_click.setOnClickListener(this);
		count_manager_sign_word_number = bindView(R.id.count_manager_sign_word_number);
		count_manager_sign = bindView(R.id.count_manager_sign);
		Intent intent = getIntent();
		// The text to edit arrives under the "count_manager_education" key, which show writes.
		String edication = intent.getStringExtra("count_manager_education");
		count_manager_sign.setText(edication);
		count_manager_sign.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (DEBUG) {
					// Remaining equals 50 minus the current length: 48 characters show "2", and 50
					// show "0".
					count_manager_sign_word_number.setText("" + (textMaxNum - s.length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (DEBUG) {
					// Keeps the text from before the change so afterTextChanged can test its
					// length.
					beforetemp = s;
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (DEBUG) {

					// Saves the cursor range after the edit; the trimming below deletes relative
					// to it.
					editStart = count_manager_sign.getSelectionStart();
					editEnd = count_manager_sign.getSelectionEnd();
					// Over 50 characters, this deletes the range ending at the cursor, puts the
					// text back and puts the cursor where the deletion happened.
					if (beforetemp.length() > textMaxNum) {
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart - 1;
						count_manager_sign.setText(s);
						// Puts the cursor back at the position where the character was removed.
						count_manager_sign.setSelection(tempSelection);
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.iv_title_right:
			// Passes null for nickname, avatar, birthday and email so that only the signature is
			// sent.
			updateUserInfo(null, null, null, null, count_manager_sign.getText()
					.toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_manager_sign);
		initViews();
	}

	public static void show(Activity activity, int requestCode,
			String education) {
		Intent intent = new Intent();
		intent.putExtra("count_manager_education", education);
		BaseActivity.show(activity, requestCode, intent,
				CountManagerSignActivity.class);
	}

	protected void updateUserInfo(String nickName, String avatar,
			String birthday, String email, final String signature) {
		displayLoadingDlg("修改中...");
		XLApiHelper.getInstance(this).updateUserInfo(nickName, avatar, birthday,
				email, signature, new ReqCallBack<RE_UpdateUserInfo>() {

					@Override
					public void onReqFailed(String errorMsg) {
						dismissLoadingDlg();
						showToast("修改失败");
					}

					@Override
					public void onReqSuccess(RE_UpdateUserInfo result) {
						dismissLoadingDlg();
						Intent intent = new Intent();
						// signature is final so the callback can return it; the caller reads it
						// under "allsigncontent" along with result code 1.
						intent.putExtra("allsigncontent", signature);
						setResult(1, intent);
						finish();

					}
				});
	}

}
