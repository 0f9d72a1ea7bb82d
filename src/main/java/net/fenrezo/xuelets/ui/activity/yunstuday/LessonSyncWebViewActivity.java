/*
 * Full-screen web view host for a lesson page, with a JavaScript bridge for audio, closing and
 * payment. Launch extras set the title, URL, orientation and whether the title bar shows.
 * initViews sets up the WebView, registers LessonSyncForJs as "lessonSync" and loads the URL.
 * Calls from the page reach this activity through LessonSyncForJsListener, and the audio calls
 * drive the shared XLMediaPlayerHelper player. Pausing, closing and the back key all go through
 * stopMusic, which tells the page to stop its music, pauses the WebView and stops native audio;
 * onResume reverses this.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.manager.XLMediaPlayer;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.event.MagicWorkOrderEvent;

public class LessonSyncWebViewActivity extends XLBaseActivity implements XLMediaPlayer.XLMediaPlayerListener, LessonSyncForJsListener {

    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_LANDSCAPE = "PARAM_LANDSCAPE";
    private static final String PARAM_NO_TITLE = "PARAM_NO_TITLE";

    private WebView mWebView;
    private XLActionbarLayout actionbarLayout;

    private String mTitle;
    private String mURL;

    private boolean mIsLandScape;
    private boolean mIsNoTitle;
    private FrameLayout mWebViewContent;

    /**
     * Fragment variant; hands the extras to the base class's show.
     */
    public static void start(Fragment activity, int requestCode, String title, String url, boolean isLandscape, boolean isNoTitle) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LANDSCAPE, isLandscape);
        intent.putExtra(PARAM_NO_TITLE, isNoTitle);
        show(activity, requestCode, intent, LessonSyncWebViewActivity.class);
    }

    /**
     * Short form: portrait orientation with the title bar shown.
     */
    public static void start(XLBaseActivity activity, int requestCode, String title, String url) {
        start(activity, requestCode, title, url, false, false);
    }

    /**
     * Builds an explicit intent and starts it for a result, so the caller's onActivityResult
     * receives requestCode when this screen finishes.
     */
    public static void start(XLBaseActivity activity, int requestCode, String title, String url, boolean isLandscape, boolean isNoTitle) {
        Intent intent = new Intent(activity, LessonSyncWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LANDSCAPE, isLandscape);
        intent.putExtra(PARAM_NO_TITLE, isNoTitle);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void callLog() {
        Log.e("bg_", "js call log" + Thread.currentThread().getId() + " ");
    }

    @Override
    public void closeWebView() {
        // Bridge calls arrive on a WebView background thread, so the teardown is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // stopMusic needs the live WebView to send the page's stop call, so it must run
                // before the destroy.
                stopMusic();
                if (mWebViewContent != null) {
                    // The WebView is detached from its container before being destroyed, and the
                    // field is then nulled so later stopMusic or onResume calls skip it.
                    mWebViewContent.removeAllViews();
                }
                if (mWebView != null) {
                    mWebView.destroy();
                    mWebView = null;
                }
                finish();
            }
        });
    }

    @Override
    public void doPay() {
        // From the bridge, closeWebView only posts the close, so the MagicWorkOrderEvent(false)
        // may be posted on the bus before the activity finishes.
        closeWebView();
        RxBusManager.getInstance().post(new MagicWorkOrderEvent(false));
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mURL = getIntent().getStringExtra(PARAM_URL);
        // Both flags default to false when absent.
        mIsLandScape = getIntent().getBooleanExtra(PARAM_LANDSCAPE, false);
        mIsNoTitle = getIntent().getBooleanExtra(PARAM_NO_TITLE, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initViews() {
        actionbarLayout = bindView(R.id.al_lesson);
        actionbarLayout.getTitleTextView().setText(mTitle);
        actionbarLayout.getTitleTextView().setVisibility(View.VISIBLE);
        actionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        actionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_white_left);
        mWebViewContent = (FrameLayout) findViewById(R.id.frameLayout_webView_content);
        mWebView = (WebView) findViewById(R.id.lesson_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Connectivity is checked once here; offline, the WebView serves cached pages even if they
        // are stale and goes to the network only on a cache miss.
        if (NetworkUtil.isConnect(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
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
                // Keeps the most recent non-empty URL that started loading.
                if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
                    lastUrl = url;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded.
                handler.cancel();
            }

            // Every navigation stays inside this WebView; links outside the URL white list are not followed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (URLWhiteListManager.getInstance().isInWhiteList(url)) {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        // The bridge is registered before loadUrl, so the page can reach window.lessonSync from
        // its first script.
        LessonSyncForJs lessonSyncForJs = new LessonSyncForJs(this);
        mWebView.addJavascriptInterface(lessonSyncForJs, "lessonSync");
        mWebView.loadUrl(mURL);
    }

    @Override
    public void onBufferingUpdate(XLMediaPlayer player, int percent) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title bar's back arrow goes through the same teardown as the back key.
            case R.id.title_left_image:
                closeWebView();
                break;
        }
    }

    @Override
    public void onCompletion(XLMediaPlayer player) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_lesson_sync_webview);
        // On KITKAT and later the navigation bar is hidden in immersive mode as well; both
        // branches set full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.systemUiVisibility = uiOptions;
            getWindow().setAttributes(attrs);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // These flags are read after super.onCreate, so they hold the intent values only if
        // initParams has run by then.
        if (!mIsLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (mIsNoTitle) {
            findViewById(R.id.al_lesson).setVisibility(View.GONE);
        }

        // Registers this activity with the shared player, so onPrepared below starts each URL set
        // by playUrlAudio.
        XLMediaPlayerHelper.getInstance().setMediaListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes through closeWebView rather than the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWebView();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Stops audio and pauses the WebView before the base onPause.
        stopMusic();
        super.onPause();
    }

    @Override
    public void onPrepared(XLMediaPlayer player) {
        // Playback starts only once the player reports that the media set by playUrlAudio is
        // ready.
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Mirrors stopMusic: it asks the page to resume its music, then resumes the WebView
            // and its timers. WebView timers are paused and resumed for every WebView in the
            // process.
            mWebView.loadUrl("javascript:xl.tool.androidPlayMusic()");
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @Override
    public void onSeekComplete(XLMediaPlayer player) {
    }

    @Override
    public void onStoped() {

    }

    @Override
    public void onTimeUpdate(int currentTime, int totalTime) {

    }

    /**
     * Stops a track that is already playing, then sets the new URL, which plays once prepared.
     */
    @Override
    public void playUrlAudio(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (XLMediaPlayerHelper.getInstance().getXlMediaPlayer().isPlaying()) {
                    XLMediaPlayerHelper.getInstance().stopMedia();
                }
                XLMediaPlayerHelper.getInstance().setMediaUrl(url);
            }
        });

    }

    void stopMusic() {
        if (mWebView != null) {
            // Asks the page to stop its own music before the WebView is paused; native audio is
            // stopped afterwards regardless of whether the WebView exists.
            mWebView.loadUrl("javascript:xl.tool.androidStopMusic()");
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        XLMediaPlayerHelper.getInstance().stopMedia();
    }

    @Override
    public void stopUrlAudio(String url) {
        // Stops whatever track the shared player is playing, if any.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (XLMediaPlayerHelper.getInstance().getXlMediaPlayer().isPlaying()) {
                    XLMediaPlayerHelper.getInstance().stopMedia();
                }
            }
        });
    }

    class LessonSyncForJs {

        private LessonSyncForJsListener mListener;

        public LessonSyncForJs(LessonSyncForJsListener listener) {
            mListener = listener;
        }

        @JavascriptInterface
        public void doPay() {
            if (mListener != null) {
                mListener.doPay();
            }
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

        //播放歌曲
        @JavascriptInterface
        public void jsPlayUrlAudio(String url) {
            if (mListener != null) {
                mListener.playUrlAudio(url);
            }
        }

        //停止播放歌曲
        @JavascriptInterface
        public void jsStopUrlAudio(String url) {
            if (mListener != null) {
                mListener.stopUrlAudio(url);
            }
        }

    }

}
