package net.fenrezo.xuelets.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.core.xUtils.common.Callback;
import net.fenrezo.core.xUtils.common.util.FileUtil;
import net.fenrezo.core.xUtils.ex.HttpException;
import net.fenrezo.xuelets.R;

/**
 * Shows an update dialog and, when the user confirms, downloads an APK and starts an install
 * intent for the file. The caller passes the texts, button backgrounds and download URL through
 * show, and onCreate reads them back from the extras. The positive button swaps the message panel
 * for a progress panel and starts download. The progress and failure callbacks post their view
 * changes through handler. A failed download is retried once if the server answered 302 with a URL
 * in its body; otherwise the dialog comes back so the user can try again. Back, cancel and the
 * negative button all call ActivityCollector.finishAll().
 */
public class UpdateKDActivity extends Activity implements OnClickListener {

    private int positiveBackgroundRes, negativeBackgroundRes;
    private View down_view;
    private TextView content1, btnPositive, btnNegative, title, percent, cancel;
    private LinearLayout layout;
    private String titleText, contentText, url, positiveText, negativeText;
    private ProgressBar progressBar;
    private Intent intent;
    /**
     * Handle for the running download; onDestroy uses it to cancel a download that is still in
     * progress.
     */
    private Callback.Cancelable httpHandler;
    /**
     * Counts redirect retries over the whole life of the activity. It is never reset, so at most
     * one 302 is followed, even if the user starts the download again.
     */
    private int mRetryCount = 0;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, normally the main thread. Download callbacks post their UI changes
     * through it.
     */
    private Handler handler = new Handler();

    private void download(String url) {
        // The file name begins with the current time in milliseconds, so each attempt, including a
        // redirect retry, writes to a new cache file.
        String local = FileUtil.getCacheDir(String.format("%s_%s.apk", String.valueOf(System.currentTimeMillis()), "3.9.0"));
        httpHandler = ReqManager.getInstance(this).loadFile(url, local, true, true, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // A null file skips the install intent and returns RESULT_OK instead; in both
                // cases the dialog then closes.
                if (file != null) {
                    startActivity(IntentUtil.getApkFileIntent(file));
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the first failure can trigger a retry, and only when it is an HttpException
                // with code 302 and a non-empty body.
                if (mRetryCount < 1) {
                    // 失败重试一次
                    mRetryCount++;
                    if (ex instanceof HttpException) {
                        HttpException exception = (HttpException) ex;
                        // 302处理，从返回内容中取出跳转地址
                        if (exception.getCode() == 302 && !TextUtils.isEmpty(exception.getResult())) {
                            int start = exception.getResult().lastIndexOf("https://");
                            if (start < 0) {
                                start = exception.getResult().lastIndexOf("http://");
                            }
                            if (start >= 0) {
                                String url = exception.getResult().substring(start);
                                int end = url.indexOf(' ');
                                if (end > 0) {
                                    url = url.substring(0, end);
                                }
                                // The recursive call stores the new request in httpHandler.
                                // Returning here skips restoring the dialog.
                                download(url);
                                return;
                            }
                        }
                    }
                }
                // Any other failure shows the message panel again and re-enables the positive
                // button, so the user can start over.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        down_view.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        btnPositive.setEnabled(true);
                    }
                });
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The percentage is 100*current/total in long arithmetic, so 500 of 2000 bytes
                // gives 25. A zero or unknown total shows 0, and the clamp keeps any other value
                // between 0 and 100.
                int progress = total > 0 ? (int) ((long) (100L * current) / total) : 0;
                if (progress < 0) {
                    progress = 0;
                } else if (progress > 100) {
                    progress = 100;
                }
                setPercent(progress);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }
        });
    }

    /**
     * Posted through handler so the view updates run on handler's thread. The bar is made visible
     * on the first update.
     */
    private void setPercent(final int percentFinal) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                percent.setText(percentFinal + "%");
                progressBar.setProgress(percentFinal);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * These short extra keys pair with onCreate: t0 is the title, c1 the content, t1 and b1 the
     * negative button's text and background, and t2 and b2 the positive button's text and
     * background. A background of 0 hides that button, and -1 shows it with its layout background.
     */
    public static void show(Activity context, int requestCode, String titleText, String contentText, String negativeText, int negativeBackgroundRes, String positiveText, int positiveBackgroundRes, String url) {
        Intent intent = new Intent();
        intent.putExtra("t0", titleText);
        intent.putExtra("c1", contentText);
        intent.putExtra("url", url);
        intent.putExtra("t1", negativeText);
        intent.putExtra("b1", negativeBackgroundRes);
        intent.putExtra("t2", positiveText);
        intent.putExtra("b2", positiveBackgroundRes);
        intent.setClass(context, UpdateKDActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        int k = v.getId();
        // Declining takes the same path as the back key: it calls ActivityCollector.finishAll()
        // and then finish(), and sets no result.
        if (k == R.id.cancel || k == R.id.alert_iosStyle_double_negative) {
            ActivityCollector.finishAll();
            finish();
        } else if (k == R.id.alert_iosStyle_double_positive) {
            // Disabling the button first keeps a second tap from starting another download while
            // the progress panel is shown.
            btnPositive.setEnabled(false);
            layout.setVisibility(View.GONE);
            down_view.setVisibility(View.VISIBLE);
            download(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update);

        intent = getIntent();
        titleText = intent.getStringExtra("t0");
        contentText = intent.getStringExtra("c1");
        url = intent.getStringExtra("url");
        negativeText = intent.getStringExtra("t1");
        negativeBackgroundRes = intent.getIntExtra("b1", 0);
        positiveText = intent.getStringExtra("t2");
        positiveBackgroundRes = intent.getIntExtra("b2", 0);

        btnNegative = (TextView) findViewById(R.id.alert_iosStyle_double_negative);
        btnPositive = (TextView) findViewById(R.id.alert_iosStyle_double_positive);
        title = (TextView) findViewById(R.id.alert_iosStyle_title);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        content1 = (TextView) findViewById(R.id.alert_iosStyle_text);
        down_view = findViewById(R.id.down_view);
        percent = (TextView) findViewById(R.id.percent);
        cancel = (TextView) findViewById(R.id.cancel);

        // 判断按钮是否显示
        if (negativeBackgroundRes != 0) {
            if (negativeBackgroundRes != -1) {
                btnNegative.setBackgroundResource(negativeBackgroundRes);
            }
            btnNegative.setText(negativeText);
        } else {
            btnNegative.setVisibility(View.GONE);
        }
        if (positiveBackgroundRes != 0) {
            if (positiveBackgroundRes != -1) {
                btnPositive.setBackgroundResource(positiveBackgroundRes);
            }
            btnPositive.setText(positiveText);
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        // An empty title or content hides its view instead of leaving a blank line.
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

        layout = (LinearLayout) findViewById(R.id.pop_layout);
        // These empty listeners make the dialog and progress panels clickable, so the panels take
        // taps on themselves and do nothing with them.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        down_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels a download that is still running when the screen is destroyed. It is skipped if
        // no download was started or it was already cancelled.
        if (httpHandler != null && !httpHandler.isCancelled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like the negative button and consumes the event, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCollector.finishAll();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true consumes every touch that no view handled, including touches outside the
     * dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击其他地方不关闭对话框
        return true;
    }

}
