/*
 * Shows an optional update dialog tied to a version name, using MuteDownloadHelper, which works
 * from the package name and that version. If the helper reports the APK already downloaded, the
 * content gains a note, the positive button is relabelled, and tapping it installs that file and
 * closes. Otherwise the positive button downloads with a progress view and opens the file when
 * done. The negative button asks the helper to download in the background and returns result code
 * -9999, and cancel just closes. Extras pass from show to onCreate under matching keys, and
 * onDestroy cancels a running download.
 */
package net.fenrezo.xuelets.ui.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.mutedownload.MuteDownloadHelper;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.xuelets.R;

public class UpdateActivity extends Activity implements View.OnClickListener {


    private TextView btnNegative, btnPositive, btnCancel, title;
    private String contentText;
    private TextView contentView;
    private View down_view;
    private String negativeText;
    private int negativeBackgroundRes;
    private String positiveText;
    private int positiveBackgroundRes;
    private LinearLayout layout;
    private Intent intent;
    private String titleText;
    private String url;
    private XLCall httpHandler;
    private ProgressBar progressBar;
    private TextView percent;
    /**
     * Used with the package name to look up, install or background-download this version's APK
     * through MuteDownloadHelper.
     */
    private String versionName;

    /**
     * The same keys as the forced dialog, plus versionName. A background of 0 hides a button, and
     * -1 keeps the default background.
     */
    public static void show(Activity activity, int requestCode, String titleText,//
                            String contentText,//
                            String negativeTxt, int negativeBackgroundRes,//
                            String positiveTxt, int positiveBackgroundRes,//
                            String url, String versionName) {
        Intent intent = new Intent();

        intent.putExtra("t0", titleText);
        intent.putExtra("c1", contentText);
        intent.putExtra("url", url);
        intent.putExtra("t1", negativeTxt);
        intent.putExtra("b1", negativeBackgroundRes);
        intent.putExtra("t2", positiveTxt);
        intent.putExtra("b2", positiveBackgroundRes);

        intent.putExtra("versionName", versionName);

        intent.setClass(activity, UpdateActivity.class);
        activity.startActivityForResult(intent, requestCode);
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
        versionName = intent.getStringExtra("versionName");

        progressBar = (ProgressBar) findViewById(R.id.progress);
        btnNegative = (TextView) findViewById(R.id.alert_iosStyle_double_negative);
        btnPositive = (TextView) findViewById(R.id.alert_iosStyle_double_positive);
        title = (TextView) findViewById(R.id.alert_iosStyle_title);
        contentView = (TextView) findViewById(R.id.alert_iosStyle_text);
        down_view = findViewById(R.id.down_view);
        percent = (TextView) findViewById(R.id.percent);
        btnCancel = (TextView) findViewById(R.id.cancel);

        // 0 hides the button. -1 sets only the text. Any other value is applied as a drawable
        // resource.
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
        // The title must be non-null because equals is called on it, and an empty string hides it.
        if (titleText.equals("")) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }

        // This runs after the positive button setup so that its label overrides the caller's text.
        // It also runs before the content check, so the appended note is displayed and a ready APK
        // never leaves the content view hidden.
        if (MuteDownloadHelper.getInstance().isApkDownloaded(getPackageName(), versionName)) {
            contentText += "\n\n已在wifi环境下载好新版本，点击安装立刻体验";
            btnPositive.setText("安装");
        }

        if (contentText.equals("")) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(contentText);
        }
        layout = (LinearLayout) findViewById(R.id.pop_layout);
        // 拦截点击，避免穿透
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        down_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    /**
     * Touches outside the dialog are swallowed. Back is not overridden here, so it finishes with
     * the default cancelled result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_iosStyle_double_positive:
                btnPositive.setEnabled(false);
                layout.setVisibility(View.GONE);
                // Checking again at tap time means a background download that finished after
                // onCreate is installed rather than downloaded a second time.
                if (MuteDownloadHelper.getInstance().isApkDownloaded(getPackageName(), versionName)) {
                    MuteDownloadHelper.getInstance().install(this, getPackageName(), versionName);
                    finish();
                } else {
                    down_view.setVisibility(View.VISIBLE);
                    download(url);
                }
                break;

            case R.id.alert_iosStyle_double_negative:
                // Queues a background download of the same url for this version. -9999 differs
                // from RESULT_OK and RESULT_CANCELED, so the caller can tell this choice apart.
                MuteDownloadHelper.getInstance().muteDownload(url, getPackageName(), versionName);
                setResult(-9999);
                finish();
                break;

            // No result is set, so the caller receives RESULT_CANCELED.
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void download(final String url) {
        // The path is <private download dir>/<current millis>_4.4.8.apk, so every attempt writes a
        // new file, and the suffix is fixed whatever versionName is.
        String savePath = String.format("%s/%s_%s.apk", XLFileManager.getDownloadDir(XLDataType.Private), String.valueOf(System.currentTimeMillis()), "4.4.8");
        httpHandler = XLApiManager.ready().downloadFile(url, savePath, true, new XLApiProgressCallback<File>() {

            @Override
            public void onSuccess(XLCall<File> xlCall, XLResponse<File> fileXLResponse) {
                // A file is opened through DoAction and a null body sets RESULT_OK. Either way the
                // activity finishes and the app keeps running.
                File file = fileXLResponse.body();
                if (file != null) {
                    DoAction.openFileBySys(UpdateActivity.this, file);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailure(XLCall<File> xlCall, Throwable t) {
                // The dialog is not cancelable. Retry starts a new download with a new path, and
                // the other choice just closes this activity.
                new AlertDialog.Builder(UpdateActivity.this)
                        .setMessage("下载失败，是否重试？")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                download(url);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false)
                        .create().show();
            }

            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // Long arithmetic before the cast: 512 of 2048 bytes gives 25. The clamps keep it
                // within 0 to 100, so a negative length such as -1 shows as 0.
                int percent = (int) (100 * bytesRead / contentLength);
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 100) {
                    percent = 100;
                }
                final int tmpP = percent;
                setPercent(tmpP);
            }
        });
    }

    /**
     * Created on the main thread with the activity, so runnables posted to it run where views may
     * be touched.
     */
    private Handler handler = new Handler();
    private int mRetryCount = 0;

    /**
     * Posts the update so progress callbacks from any thread change views only on the main thread.
     * For example, 40 shows "40%", sets the bar to 40 and makes the bar visible.
     */
    private void setPercent(final int percent) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                UpdateActivity.this.percent.setText(percent + "%");
                progressBar.setProgress(percent);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling an unfinished download stops its callbacks from opening a file or calling
        // finish after this activity is destroyed.
        if (httpHandler != null && !httpHandler.isCanceled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }
}
