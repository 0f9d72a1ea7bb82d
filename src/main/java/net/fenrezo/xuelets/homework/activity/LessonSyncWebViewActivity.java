/*
 * Hosts a synchronized-textbook homework page in a WebView and connects it to native audio, voice
 * recording with scoring, uploading and payment routing. Callers build the page URL with the
 * static start methods and pass it in extras, or a notification supplies it; initParams reads it,
 * and initViews configures the WebView, adds a phonemodel query parameter and loads the page. Page
 * scripts call the inner LessonSyncForJs bridge, which forwards to this activity through the
 * LessonSyncForJsListener interface. Native results go back to the page by loading javascript:
 * URLs that call functions on the page's xl object. onPause stops audio, recording and WebView
 * timers, and onResume restarts them.
 */
package net.fenrezo.xuelets.homework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import route.compiler.annotation.Route;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.commons.tools.AndroidBug5497Workaround;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.interfaces.LessonSyncForJsListener;

import org.json.JSONObject;

/**
 * 教材同步作业
 **/
@Route("homeWork/syncWeb")
public class LessonSyncWebViewActivity extends XLBaseNotifyActivity implements LessonSyncForJsListener, IAudioControllerListener {
    /**
     * Request code shared by uploadFile, which starts the upload screen, and onActivityResult,
     * which receives its result.
     */
    private static final int REQUEST_UPLOAD = 1001;


    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_LANDSCAPE = "PARAM_LANDSCAPE";

    /**
     * Opens the page without expecting a result, always in landscape. The query string carries the
     * login token, the work id and the current time in milliseconds, so each launch builds a
     * different URL.
     */
    public static void start(Context activity, String paramWorkId) {
        Intent intent = new Intent(activity, LessonSyncWebViewActivity.class);
        String param = String.format("token=%s&workId=%s&timeline=%d",
                LoginManager.getInstance().getToken(), paramWorkId, System.currentTimeMillis());
        String paramUrl = HtmlUrlProvider.getInstance().getH5work(param);
        intent.putExtra(PARAM_URL, paramUrl);
        intent.putExtra(PARAM_LANDSCAPE, true);
        activity.startActivity(intent);
    }

    /**
     * Same as the Context version, but started for a result. Parent accounts also send the child's
     * studentId; other accounts send only schoolId, which is still read from
     * getChildrenStudentSchoolId.
     */
    public static void start(Activity activity, String paramWorkId, int requestCode) {
        Intent intent = new Intent(activity, LessonSyncWebViewActivity.class);
        String param;
        if (LoginManager.getInstance().isParent()) {
            param = String.format("token=%s&workId=%s&timeline=%d&schoolId=%s&studentId=%s",
                    LoginManager.getInstance().getToken(), paramWorkId, System.currentTimeMillis(),
                    LoginManager.getInstance().getChildrenStudentSchoolId(), LoginManager.getInstance().getChildrenStudentId());
        } else {
            param = String.format("token=%s&workId=%s&timeline=%d&schoolId=%s",
                    LoginManager.getInstance().getToken(), paramWorkId, System.currentTimeMillis(),
                    LoginManager.getInstance().getChildrenStudentSchoolId());
        }
        String paramUrl = HtmlUrlProvider.getInstance().getH5work(param);
        intent.putExtra(PARAM_URL, paramUrl);
        intent.putExtra(PARAM_LANDSCAPE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Loads a caller-supplied URL as-is; the page query is not built here.
     */
    public static void start(XLBaseActivity activity, int requestCode, String title, String url, boolean isLandScape) {
        Intent intent = new Intent(activity, LessonSyncWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LANDSCAPE, isLandScape);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int requestCode, String title, String url, boolean isLandScape) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LANDSCAPE, isLandScape);
        show(fragment, requestCode, intent, LessonSyncWebViewActivity.class);
    }

    /**
     * Page address; initViews appends phonemodel to it before loading.
     */
    private String mURL;
    /**
     * Only assigned on the notification path; doPay routes to the store only when it is non-empty.
     */
    private String mAppId;
    /**
     * Chooses the fixed orientation in onCreate.
     */
    private boolean mIsLandScape;

    private WebView mWebView;
    private VoiceAnalysisManager mVoiceAnalysisManager;

    /**
     * Notification launches take url and appId from the notification parameters and always use
     * landscape. Intent launches take the URL from extras and default to portrait when
     * PARAM_LANDSCAPE is missing.
     */
    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mURL = getNotifyParam("url");
            mAppId = getNotifyParam("appId");
            mIsLandScape = true;
        } else {
            mURL = getIntent().getStringExtra(PARAM_URL);
            mIsLandScape = getIntent().getBooleanExtra(PARAM_LANDSCAPE, false);

        }

    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initViews() {
        mWebView = ((WebView) findViewById(R.id.wv_sync_web));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Offline, LOAD_CACHE_ELSE_NETWORK serves cached pages even when they are stale, so a page
        // opened earlier can still show.
        if (NetworkUtil.isConnect(this)) {
            // 默认的缓存使用模式,如果有网的情况下，按照正常的逻辑（断网重连）
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 兼容模式：允许HTTP图片、音视频等被动混合内容，不允许HTTP脚本
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            private String lastUrl;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
                    lastUrl = url;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                new XLAlertPopup.Builder(LessonSyncWebViewActivity.this, view)
                        .setTitle("证书认证错误")
                        .setContent("证书认证错误，是否继续？")
                        .setNegativeText("取消")
                        .setPositiveText("继续")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View v, boolean isPositive) {
                                handler.cancel();
                            }
                        })
                        .build()
                        .show();

            }

            // Always returns true, so the WebView never follows a link by itself. Only URLs
            // accepted by URLWhiteListManager are loaded again through loadUrl; all others are
            // dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLWhiteListManager.getInstance().isInWhiteList(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // 添加javascriptInterface
        LessonSyncForJs js = new LessonSyncForJs(this);
        // Page scripts reach the bridge as window.lessonSync. Its methods run on a WebView
        // background thread, which is why the listener methods that touch UI post to
        // runOnUiThread.
        mWebView.addJavascriptInterface(js, "lessonSync");
        if (!TextUtils.isEmpty(mURL)) {
            String separSign = "?";
            if (mURL.indexOf('?') > 0) {
                separSign = "&";
            }
            mURL += separSign + "phonemodel=" + URLEncoder.encode(Build.MODEL);
        }

        mWebView.loadUrl(mURL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            closeWebView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_lesson_sync_webview);
        AndroidBug5497Workaround.assistActivity(this);

        // mIsLandScape is only assigned in initParams, so this reflects that value if it has
        // already run. Otherwise it is still false and portrait is requested.
        if (mIsLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //不自动旋转
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //不自动旋转
        }

        // Each callback reports to the page by evaluating a script. For example, a total score of
        // 85 loads "javascript:xl.recordResult(85)", and onAnalysisStart loads
        // "javascript:xl.startRecordCall(true)".
        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisFail() {
                mWebView.loadUrl(String.format("javascript:xl.startRecordCall(%b)", false));
            }

            @Override
            public void onAnalysisStart() {
                mWebView.loadUrl(String.format("javascript:xl.startRecordCall(%b)", true));
            }

            @Override
            public void onAnalysisSuccess(int totalScore, JSONObject result) {
                if (mWebView != null) {
                    mWebView.loadUrl(String.format("javascript:xl.recordResult(%d)", totalScore));
                }
            }
        });
        // The engine is started on a background executor so onCreate is not blocked. Recording
        // requests that arrive before it finishes go to an engine that may not be ready.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mVoiceAnalysisManager.initEngineSync();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        // No null check here: the manager is created in onCreate before any destroy can occur.
        mVoiceAnalysisManager.release();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the page through the same path as the page's own close call, instead of
            // navigating back through WebView history.
            closeWebView();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // stopMusic also pauses the WebView and its timers. Note that pauseTimers pauses
        // JavaScript timers for every WebView in the process; onResume undoes both.
        stopMusic();
        stopPlayRecord();
        stopRecord();
        super.onPause();
    }


    @Override
    public void closeWebView() {
        // May be called from the JavaScript bridge thread, so the stops and finish are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopMusic();
                stopRecord();
                stopPlayRecord();
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whatever happened in the page.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Tells the page to resume its own music before the WebView and its timers are
            // resumed.
            mWebView.loadUrl("javascript:xl.tool.androidPlayMusic()");
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Bridge entry, called off the UI thread; playback is started on the UI thread with this
     * activity as the listener and lifecycle owner.
     */
    @Override
    public void playUrlAudio(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XLAudioController.getInstance().play(url, LessonSyncWebViewActivity.this);
            }
        });
    }

    @Override
    public void stopUrlAudio(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops whatever the shared controller is playing; the url argument is not used to
                // pick a track.
                XLAudioController.getInstance().stopAndRelease();
            }
        });
    }

    /**
     * Supplies this activity's lifecycle to the shared audio controller.
     */
    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaStop() {

    }

    @Override
    public void onMediaTimeUpdate(int currentPosition, int totalDuration) {

    }

    @Override
    public void playRecord() {
        if (mVoiceAnalysisManager != null) {
            mVoiceAnalysisManager.playRecordAudio();
        }
    }

    @Override
    public void startRecord(String content) {
        // Unlike the other recording methods, this one has no null check; the manager is set in
        // onCreate before the page can load.
        mVoiceAnalysisManager.startRecordEnglish(content);
    }

    @Override
    public void stopPlayRecord() {
        // Stops only when playback is actually running, so repeated calls from onPause and
        // closeWebView are harmless.
        if (mVoiceAnalysisManager != null && mVoiceAnalysisManager.isPlayingRecord()) {
            mVoiceAnalysisManager.stopPlayRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (mVoiceAnalysisManager != null && mVoiceAnalysisManager.isRecording()) {
            mVoiceAnalysisManager.stopRecord();
        }
    }

    /**
     * closeWebView only posts finish, so the store route below is started before the activity
     * actually finishes. With no appId, paying just closes the page.
     */
    @Override
    public void doPay() {
        //关掉webview，有appId时跳转到magicStore
        closeWebView();
        if (!TextUtils.isEmpty(mAppId)) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("appId", mAppId);
            XLRouteHelper.want("appCenter/magicStore", params).by(this).go();
        }
    }

    @Override
    public void callLog() {
        Log.e("bg_", "js call log" + Thread.currentThread().getId() + " ");
    }

    /**
     * Stops page music through script, pauses the WebView and its timers, and releases the native
     * audio controller. It is used by onPause and closeWebView.
     */
    void stopMusic() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:xl.tool.androidStopMusic()");
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful uploads started by uploadFile are handled; other request codes and
        // cancellations are ignored.
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
            List<M_Resource> showList = SimpleUploadActivity.getFirstList(data);
            if (!CommonUtil.isEmpty(showList)) {
                M_Resource resource = showList.get(0);
                if (resource != null) {
                    // Only the first uploaded resource is reported, with its file key passed to
                    // the page as a quoted string, for example xl.sendFileKey("abc").
                    mWebView.loadUrl(String.format("javascript:xl.sendFileKey(\"%s\")", resource.getFileKey()));
                }
            }
        }
    }

    class LessonSyncForJs {
        private LessonSyncForJsListener mListener;

        public LessonSyncForJs(LessonSyncForJsListener activity) {
            mListener = activity;
        }

        @JavascriptInterface
        public void jsCallCloseWebView() {
            if (mListener != null) {
                mListener.closeWebView();
            }
        }

        @JavascriptInterface
        public void jsCallLog() {
            if (mListener != null) {
                mListener.callLog();
            }
        }

        @JavascriptInterface
        public void jsPlayUrlAudio(String url) {
            if (mListener != null) {
                mListener.playUrlAudio(url);
            }
        }

        @JavascriptInterface
        public void jsStopUrlAudio(String url) {
            if (mListener != null) {
                mListener.stopUrlAudio(url);
            }
        }

        @JavascriptInterface
        public void playRecord() {
            if (mListener != null) {
                mListener.playRecord();
            }
        }

        @JavascriptInterface
        public void doPay() {
            if (mListener != null) {
                mListener.doPay();
            }
        }

        @JavascriptInterface
        public void stopPlayRecord() {
            if (mListener != null) {
                mListener.stopPlayRecord();
            }
        }

        @JavascriptInterface
        public void stopRecord() {
            if (mListener != null) {
                mListener.stopRecord();
            }
        }

        @JavascriptInterface
        public void startRecord(String content) {
            if (mListener != null) {
                mListener.startRecord(content);
            }
        }

        /**
         * Reads the outer activity's recorder directly instead of going through the listener. With
         * no recorded file it shows a toast and stops. Otherwise it wraps the file and its
         * duration as a resource and opens the upload screen in landscape; the result returns to
         * onActivityResult under REQUEST_UPLOAD.
         */
        @JavascriptInterface
        public void uploadFile() {
            String filePath = mVoiceAnalysisManager.getRecordFilePath();
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.xToast("录音不存在");
                return;
            }
            M_Resource resource = ResourceUtils.fromAudioPath(filePath, String.valueOf(mVoiceAnalysisManager.getRecordDuration()));
            SimpleUploadActivity.from(LessonSyncWebViewActivity.this)
                    .firstList(resource)
                    .requestCode(REQUEST_UPLOAD)
                    .landscape()
                    .go();
        }

    }
}
