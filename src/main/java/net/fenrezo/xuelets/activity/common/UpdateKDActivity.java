/*
 * Shows an update prompt built from intent extras packed by show, and on confirmation downloads an
 * APK and starts an install intent for it. The close button, the negative button and the back key
 * each call ActivityCollector.finishAll before finishing this screen, and none of them sets a
 * result code. onCreate reads the extras and binds the views that onClick and the download
 * callbacks swap between the prompt panel and the progress panel. Progress reaches the views
 * through a main-thread Handler, and an error restores the prompt. The request is kept in
 * httpHandler so onDestroy can cancel it.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.tools.OpenFiles;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.common.ActivityCollector;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.ProgressCallback;

public class UpdateKDActivity extends Activity implements View.OnClickListener {

	private TextView btnNegative;// 取消按钮
	private TextView btnPositive;// 确定按钮
	private TextView title;
	private TextView content1;
	ProgressBar progressBar;
	private LinearLayout layout;
	private View down_view;
	TextView percent;
	private String titleText;
	private String contentText;
	private String negativeText;
	/**
	 * Button id from extra b1: 0 (also what a missing extra reads as) hides the negative button,
	 * -1 keeps the layout's background but sets the text, and any other value becomes the
	 * background resource; positiveBg applies the same rule to b2.
	 */
	private int negativeBg;
	private String positiveText;
	private int positiveBg;
	private Intent intent;

	private TextView cancel;
	private String url;
	/**
	 * Bound to the main thread, where the activity is constructed, so setPercent's runnables
	 * update views there.
	 */
	private Handler handler = new Handler();
	/**
	 * Null until the positive button starts a download.
	 */
	private Cancelable httpHandler;

	/**
	 * The extra keys must match those onCreate reads; the caller's onActivityResult receives
	 * requestCode once this screen finishes.
	 */
	public static void show(Activity activity, int requestCode, String title,
			String content, String cancelBtnText,
			int cancelBtnId, String okBtnText, int okBtnId, String url) {
		Intent mIntent = new Intent();
		mIntent.putExtra("t0", title);
		mIntent.putExtra("c1", content);
		mIntent.putExtra("url", url);
		mIntent.putExtra("t1", cancelBtnText);
		mIntent.putExtra("b1", cancelBtnId);
		mIntent.putExtra("t2", okBtnText);
		mIntent.putExtra("b2", okBtnId);
		mIntent.setClass(activity, UpdateKDActivity.class);
		activity.startActivityForResult(mIntent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
		case R.id.btn1:
			// Both close paths share this branch and set no result, so the caller sees the default
			// cancelled code if it is still running.
			ActivityCollector.finishAll();
			finish();
			break;
		case R.id.btn2:
			// Only onError re-enables this button, so repeated taps cannot start parallel
			// downloads.
			this.btnPositive.setEnabled(false);
			layout.setVisibility(View.GONE);
			down_view.setVisibility(View.VISIBLE);
			download(url);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		intent = getIntent();

		titleText = intent.getStringExtra("t0");
		contentText = intent.getStringExtra("c1");
		url = intent.getStringExtra("url");
		negativeText = intent.getStringExtra("t1");
		negativeBg = intent.getIntExtra("b1", 0);
		positiveText = intent.getStringExtra("t2");
		positiveBg = intent.getIntExtra("b2", 0);


		btnNegative = (TextView) findViewById(R.id.btn1);
		btnPositive = (TextView) findViewById(R.id.btn2);
		title = (TextView) findViewById(R.id.title);
		progressBar=(ProgressBar) findViewById(R.id.upgrade_progressBar);
		content1 = (TextView) findViewById(R.id.content1);
		down_view = findViewById(R.id.down_view);
		percent = (TextView) findViewById(R.id.percent);
		cancel = (TextView) findViewById(R.id.cancel);
		if (negativeBg == 0) {
			btnNegative.setVisibility(View.GONE);
		} else {
			if (negativeBg != -1)
				btnNegative.setBackgroundResource(negativeBg);
			btnNegative.setText(negativeText);
		}

		if (positiveBg == 0) {
			btnPositive.setVisibility(View.GONE);
		} else {
			if (positiveBg != -1)
				btnPositive.setBackgroundResource(positiveBg);
			btnPositive.setText(positiveText);
		}
		// An empty title or message hides its view rather than showing a blank line.
		if (titleText.equals("")) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(titleText);
		}
		if (contentText.equals("")) {
			content1.setVisibility(View.GONE);
		} else {
			content1.setText(contentText);
		}
		layout = (LinearLayout) findViewById(R.id.alert_layout);
		// Empty listeners make the panels clickable, so taps on them are consumed and never reach
		// onTouchEvent.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		down_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}

		});
		btnNegative.setOnClickListener(this);
		btnPositive.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Keeps callbacks of an in-flight download from touching views after destruction.
		if (httpHandler != null && !httpHandler.isCancelled()) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}



	private void download(String url) {

		// Example: root R at time 123456789 with version name 2.1 gives R/123456789_2.1.apk, so
		// each attempt writes a new file.
		String saveFilePath = String.format("%s/%s_%s.apk",
				CacheFileUtils.getRootPath(),
				String.valueOf(System.currentTimeMillis()),
				ConfigManager.getVersionName(this));
		httpHandler = ReqManager.getInstance(this).loadFile(url,
				saveFilePath, true, true, new ProgressCallback<File>() {

					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						// Restores the prompt so the user can retry or leave.
						btnPositive.setEnabled(true);
						down_view.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onLoading(long total, long current,
                                          boolean isDownloading) {

						// Example: current 300000 of total 1200000 gives 25; a total of -1 with
						// current 300 gives -30000, clamped to 0, and values past 100 are clamped
						// to 100.
						int percent = (int) (current * 100 / total);
						if (percent < 0) {
							percent = 0;
						}
						if (percent > 100) {
							percent = 100;
						}
						setPercent(percent);
					}

					@Override
					public void onStarted() {

					}

					@Override
					public void onSuccess(File result) {

						// A non-null file starts its install intent and finishes without a result;
						// null returns RESULT_OK instead.
						if (result != null) {
							Intent intent = OpenFiles
									.getApkFileIntent(result);

							startActivity(intent);
						} else {
							setResult(Activity.RESULT_OK);
						}
						finish();
					}

					@Override
					public void onWaiting() {

					}
				});
	}

	/**
	 * Callable from the download thread because view changes are posted to the Handler; each
	 * update also shows the bar.
	 */
	final void setPercent(final int percent) {
		handler.post(new Runnable() {
			public void run() {
				UpdateKDActivity.this.percent.setText(percent + "%");
				progressBar.setProgress(percent);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same path as the close buttons, and returning true stops the default back
		// handling from also running.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			ActivityCollector.finishAll();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
