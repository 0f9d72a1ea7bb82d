/*
 * Settings screen that shows five notification and transfer toggles backed by stored boolean
 * preferences, shows and clears the cache size, and logs the user out. onCreate sets the layout,
 * then init copies the stored values into the checkboxes, so init relies on initViews having
 * already bound them. Clearing the cache has two steps: a tap opens a confirmation dialog with
 * request code 47, and onActivityResult runs clearCache only when that dialog returns result code
 * 2. Both cache tasks run on the shared TaskManager executor and write the formatted size into
 * filesize when they finish.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.Set;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.DialogActivity;
import net.fenrezo.xuelets.activity.login.LoginActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.ActivityCollector;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.helper.XLMainControlCenter;

public class PersonInformationSettingActivity extends BaseActivity implements View.OnClickListener, TagAliasCallback {
	private Button setting_exit_login;
	private LinearLayout ll_newmessage;
	private LinearLayout ll_checkbox_voice;
	private LinearLayout ll_checkbox_shock;
	private LinearLayout ll_checkbox_load;
	private LinearLayout ll_checkbox_upload;
	private CheckBox checkbox_newmessage;
	private CheckBox checkbox_voice;
	private CheckBox checkbox_shock;
	private CheckBox checkbox_load;
	private CheckBox checkbox_upload;

	private ImageButton title_left_button;
	private TextView title_text;
	TextView filesize;

	/**
	 * Deletes the cache and then measures it on a worker thread. The loading dialog opens in
	 * onPreExecute and closes in onPostExecute, which also shows a toast and updates the size
	 * label.
	 */
	private void clearCache() {
		PriorityAsyncTask<Object, String, Long> task = new PriorityAsyncTask<Object, String, Long>() {
			@Override
			protected Long doInBackground(Object... params) {
				CacheFileUtils.clearChache();
				// The size is measured again after clearing, so the label shows what is left
				// rather than assuming zero.
				return CacheFileUtils.getCacheSize();
			}

			@Override
			protected void onPostExecute(Long size) {
				super.onPostExecute(size);
				dismissLoadingDlg();
				showToast("清理完成");
				filesize.setText(CacheFileUtils.formatFileSize(size));
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				displayLoadingDlg("清理缓存中...", false, true);
			}
		};
		// UI_TOP is set before the task is queued, so the shared executor gives this task priority
		// over lower-priority work.
		task.setPriority(Priority.UI_TOP);
		task.executeOnExecutor(TaskManager.getExecutor());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pi_activity_setting);
		init();
		// The preference reads in init finish at once, while the size label is filled in later by
		// a background task.
		loadCacheSize();

	}

	/**
	 * Fills the size label when the screen opens. It uses the same executor and priority as
	 * clearCache but shows no dialog.
	 */
	private void loadCacheSize() {
		PriorityAsyncTask<Object, String, Long> task = new PriorityAsyncTask<Object, String, Long>() {
			@Override
			protected Long doInBackground(Object... params) {
				return CacheFileUtils.getCacheSize();
			}

			@Override
			protected void onPostExecute(Long size) {
				super.onPostExecute(size);
				filesize.setText(CacheFileUtils.formatFileSize(size));
			}
		};
		task.setPriority(Priority.UI_TOP);
		task.executeOnExecutor(TaskManager.getExecutor());
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initViews() {
		title_left_button = bindViewWithClick(R.id.title_left_button);
		title_left_button.setVisibility(View.VISIBLE);
		title_left_button.setImageResource(R.drawable.pi_back_black);
		title_text = bindView(R.id.title_text_content);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("系统");

		ll_newmessage = bindView(R.id.ll_newmessage);
		ll_checkbox_voice = bindView(R.id.ll_checkbox_voice);
		ll_checkbox_shock = bindView(R.id.ll_checkbox_shock);
		ll_checkbox_load = bindView(R.id.ll_checkbox_load);
		ll_checkbox_upload = bindView(R.id.ll_checkbox_upload);

		ll_newmessage = bindViewWithClick(R.id.ll_newmessage);
		ll_checkbox_voice = bindViewWithClick(R.id.ll_checkbox_voice);
		ll_checkbox_shock = bindViewWithClick(R.id.ll_checkbox_shock);
		ll_checkbox_load = bindViewWithClick(R.id.ll_checkbox_load);
		ll_checkbox_upload = bindViewWithClick(R.id.ll_checkbox_upload);

		checkbox_newmessage = bindView(R.id.checkbox_newmessage);
		checkbox_voice = bindView(R.id.checkbox_voice);
		checkbox_shock = bindView(R.id.checkbox_shock);
		checkbox_load = bindView(R.id.checkbox_load);
		checkbox_upload = bindView(R.id.checkbox_upload);

		// Each row, not the checkbox inside it, sends its taps to onClick, which flips the
		// matching checkbox by code.
		ll_newmessage.setOnClickListener(this);
		ll_checkbox_voice.setOnClickListener(this);
		ll_checkbox_shock.setOnClickListener(this);
		ll_checkbox_load.setOnClickListener(this);
		ll_checkbox_upload.setOnClickListener(this);

		setting_exit_login = bindViewWithClick(R.id.setting_exit_login);
		// The label keeps its layout text until loadCacheSize completes.
		filesize = bindView(R.id.pi_filesize_total);
		// Only this row's click is needed, so no field holds the view.
		bindViewWithClick(R.id.pi_clear_cache);
	}

	private void init() {
		// Each checkbox mirrors one preference key. A key that has never been written reads as
		// true, so on first launch every toggle shows as on.
		checkbox_newmessage.setChecked(SettingUtil.getSpAsBoolean("setting_alert", true));
		checkbox_voice.setChecked(SettingUtil.getSpAsBoolean("setting_alert_voice", true));
		checkbox_shock.setChecked(SettingUtil.getSpAsBoolean("setting_alert_shock", true));
		checkbox_load.setChecked(SettingUtil.getSpAsBoolean("setting_alert_load", true));
		checkbox_upload.setChecked(SettingUtil.getSpAsBoolean("setting_alert_upload", true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			this.finish();
			break;
		case R.id.setting_exit_login:
			// Logout clears the login flag and sets the push alias to an empty string, with
			// gotResult as the callback. It then logs out through XLLoginHelper, starts
			// LoginActivity, and only after that closes the screens tracked by ActivityCollector.
			SettingUtil.setIsLogin(false);
			JPushInterface.setAlias(this, "", this);
			XLLoginHelper.getInstance().logout();
			startActivity(new Intent(PersonInformationSettingActivity.this, LoginActivity.class));
			ActivityCollector.finishAll();
			break;
		case R.id.ll_newmessage: {
			// Master toggle: it stores and shows the opposite of the current state. When turning
			// off (isOpen true), voice and shock are forced off too. Turning back on does not
			// restore them, so starting from all on, two taps leave voice and shock off.
			boolean isOpen = checkbox_newmessage.isChecked();
			SettingUtil.setSpAsBoolean("setting_alert", !isOpen);
			checkbox_newmessage.setChecked(!isOpen);
			if (isOpen) {
				SettingUtil.setSpAsBoolean("setting_alert_voice", !isOpen);
				checkbox_voice.setChecked(!isOpen);
				SettingUtil.setSpAsBoolean("setting_alert_shock", !isOpen);
				checkbox_shock.setChecked(!isOpen);
			}
			// The control center is told to reload its notification settings after any master
			// change.
			XLMainControlCenter.getInstance(this).resetNotification();
		}
			break;
		case R.id.ll_checkbox_voice:
			// Taps on voice and shock do nothing while the master toggle is off, so neither can be
			// turned on on its own.
			if (checkbox_newmessage.isChecked()) {
				boolean isOpen = checkbox_voice.isChecked();
				SettingUtil.setSpAsBoolean("setting_alert_voice", !isOpen);
				checkbox_voice.setChecked(!isOpen);
				XLMainControlCenter.getInstance(this).resetNotification();
			}
			break;
		case R.id.ll_checkbox_shock:
			if (checkbox_newmessage.isChecked()) {
				boolean isOpen = checkbox_shock.isChecked();
				SettingUtil.setSpAsBoolean("setting_alert_shock", !isOpen);
				checkbox_shock.setChecked(!isOpen);
				XLMainControlCenter.getInstance(this).resetNotification();
			}
			break;
		case R.id.ll_checkbox_load: {
			// Load and upload switch independently of the master toggle and do not reset
			// notifications.
			boolean isOpen = checkbox_load.isChecked();
			SettingUtil.setSpAsBoolean("setting_alert_load", !isOpen);
			checkbox_load.setChecked(!isOpen);
		}
			break;
		case R.id.ll_checkbox_upload: {
			boolean isOpen = checkbox_upload.isChecked();
			SettingUtil.setSpAsBoolean("setting_alert_upload", !isOpen);
			checkbox_upload.setChecked(!isOpen);
		}
			break;
		case R.id.pi_clear_cache:
			// Request code 47 routes this dialog's result to onActivityResult. The other arguments
			// go to DialogActivity unchanged.
			DialogActivity.show(this, 47, "清理缓存", "", "", "取消", -1, "清理", -1);
			break;
		default:
			break;
		}
	}

	public static void show(Activity activity, int requestCode) {
		show(activity, requestCode, new Intent(), PersonInformationSettingActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 47:
			// Only result code 2 starts clearing. Any other code leaves the cache as it is.
			if (resultCode == 2) {
				clearCache();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receives the result of the setAlias call made at logout. The result is ignored.
	 */
	@Override
	public void gotResult(int responseCode, String alias, Set<String> tags) {

	}
}
