/*
 * Hosts a full-screen WebView for a lesson page opened through start(), whose extras supply the
 * URL, title and layout flags. initParams reads the extras and initViews builds the WebView, while
 * onCreate applies window flags and loads the URL, so both must have run before that load. The
 * page talks back through a JavaScript bridge named lessonSync, whose calls are posted to the UI
 * thread to close the page or to play and stop audio through the shared media player helper.
 * Pausing and resuming the activity pauses the WebView and asks the page to stop or restart its
 * music.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.xuelets.common.MediaPlayerBase.MediaPlayerBaseListener;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;

public class LessonSyncWebViewActivity extends BaseActivity implements LessonSyncForJsListener, MediaPlayerBaseListener {

    /**
     * Intent extra keys written by start and read back in initParams.
     */
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_LANDSCAPE = "PARAM_LANDSCAPE";
    private static final String PARAM_NO_TITLE = "PARAM_NO_TITLE";
    /**
     * Copied from the extras in initParams; mIsLandScape false forces portrait and mIsNoTitle true
     * hides the title bar in onCreate.
     */
    private String mTitle;
    private String mURL;
    private boolean mIsLandScape;
    private boolean mIsNoTitle;

    /**
     * Set in initViews and nulled by closeWebView after destroy, which is why later callbacks
     * check it for null.
     */
    WebView mWebView;

    TextView mTitleView;

    FrameLayout mWebViewContent;

    /**
     * Opens in portrait with the title bar shown.
     */
    public static void start(BaseActivity activity, int resultCode, String title, String contentUrl) {
        start(activity, resultCode, title, contentUrl, false, false);
    }

    public static void start(BaseActivity activity, int resultCode, String title, String contentUrl, boolean isLandScape, boolean isNoTitle) {
        Intent intent = new Intent(activity, LessonSyncWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, contentUrl);
        intent.putExtra(PARAM_LANDSCAPE, isLandScape);
        intent.putExtra(PARAM_NO_TITLE, isNoTitle);
        // resultCode is used as the request code, so the caller gets it back in its own
        // onActivityResult.
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_sync_web_view);
        // From KitKat on, immersive mode also hides the navigation bar; older versions only get
        // the fullscreen flag that hides the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            getWindow().setAttributes(params);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (!mIsLandScape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        }
        if (mIsNoTitle) {
            (findViewById(R.id.rl_title)).setVisibility(View.GONE);
        }
        // mWebView must already be set by initViews, or this throws a NullPointerException.
        mWebView.loadUrl(mURL);

        // Registers for player events so that onPrepared can start audio queued by playUrlAudio.
        XLMediaPlayerHelper.getInstance(this).setMediaListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mURL = getIntent().getStringExtra(PARAM_URL);
        mIsLandScape = getIntent().getBooleanExtra(PARAM_LANDSCAPE, false);
        mIsNoTitle = getIntent().getBooleanExtra(PARAM_NO_TITLE, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initViews() {
        ImageView mIcon = (ImageView) (bindViewWithClick(R.id.iv_title_bar_icon));
        mIcon.setVisibility(View.VISIBLE);
        mIcon.setImageResource(R.mipmap.icon_close);
        mTitleView = (TextView) bindView(R.id.in_title_bar_title);
        mTitleView.setText(mTitle);
        mTitleView.setVisibility(View.VISIBLE);

        mWebViewContent = (FrameLayout) findViewById(R.id.web_view_content);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Cache mode is chosen once here: online, pages follow normal HTTP caching; offline, any
        // cached copy is used even if expired before the network is tried.
        if (Utils.isConnect(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title replaces the one passed in the intent once it arrives.
                mTitleView.setText(title);
                super.onReceivedTitle(view, title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            private String lastUrl;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The loading dialog only opens for a URL different from the last started one,
                // e.g. starting a then a again shows it once, a then b shows it twice;
                // onPageFinished dismisses it every time.
                if (!TextUtils.isEmpty(url) && (!url.equals(lastUrl))) {
                    lastUrl = url;
                    displayLoadingDlg("加载中...");
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDlg();
            }
        });

        LessonSyncForJs forJs = new LessonSyncForJs(this);
        // The page reaches the bridge as window.lessonSync; only its @JavascriptInterface methods
        // are callable from script.
        mWebView.addJavascriptInterface(forJs, "lessonSync");
    }


    /**
     * Forwards each script call to the listener and does nothing when the listener is null; these
     * calls arrive on a WebView background thread, not the UI thread.
     */
    class LessonSyncForJs {
        private LessonSyncForJsListener mListener;

        public LessonSyncForJs(LessonSyncForJsListener listener) {
            mListener = listener;
        }

        @JavascriptInterface
        public void jsCallCloseWebView() {
            if (mListener != null) {
                mListener.closeWebView();
            }
        }

        @JavascriptInterface
        public void jsPlayUrlAudio(String url) {
            if (mListener != null) {
                mListener.playUrlAudio(url);
            }
        }

        @JavascriptInterface
        public void jsCallLog() {
            if (mListener != null) {
                mListener.callLog();
            }
        }

        @JavascriptInterface
        public void jsStopUrlAudio(String url) {
            if (mListener != null) {
                mListener.stopUrlAudio(url);
            }
        }
    }

    @Override
    public void callLog() {
        // Runs directly on the calling bridge thread, whose id is logged.
        Log.e("bg_", "js call log" + Thread.currentThread().getId() + " ");
    }

    @Override
    public void closeWebView() {
        // Posted to the UI thread because it is called from the script bridge as well as from the
        // back key and the close icon.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContent != null) {
                    mWebViewContent.removeAllViews();
                }
                if (mWebView != null) {
                    // The blank page unloads the lesson before destroy, and nulling the field
                    // makes later onPause, onResume and onKeyDown calls skip the WebView.
                    mWebView.loadUrl("about:blank");
                    mWebView.destroy();
                    mWebView = null;
                }
                LessonSyncWebViewActivity.this.finish();
            }
        });
    }


    @Override
    public void playUrlAudio(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any playing clip is stopped before the new URL is set, so only one plays at a
                // time; starting is left to onPrepared.
                if (XLMediaPlayerHelper.getInstance(LessonSyncWebViewActivity.this).getMediaPlayerBase().isPlaying()) {
                    // 切换播放
                    XLMediaPlayerHelper.getInstance(LessonSyncWebViewActivity.this).stopMedia();
                }
                XLMediaPlayerHelper.getInstance(LessonSyncWebViewActivity.this).setMediaUrl(url);
            }
        });

    }

    @Override
    public void stopUrlAudio(final String url) {
        // The url argument is ignored; whatever is playing is stopped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (XLMediaPlayerHelper.getInstance(LessonSyncWebViewActivity.this).getMediaPlayerBase().isPlaying()) {
                    XLMediaPlayerHelper.getInstance(LessonSyncWebViewActivity.this).stopMedia();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExecuteSuper;
        // Back walks the WebView history first and closes the activity only when there is none; in
        // both cases the key is consumed by returning true.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                closeWebView();
            }
            isExecuteSuper = true;
        } else {
            isExecuteSuper = super.onKeyDown(keyCode, event);
        }
        return isExecuteSuper;
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // Asks the page to stop its own music through a script function, then pauses the
            // WebView; pauseTimers applies to all WebViews in the process.
            mWebView.loadUrl("javascript:xl.tool.androidStopMusic()");
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        // Audio started through playUrlAudio is stopped too, so nothing keeps playing after
        // leaving.
        if (XLMediaPlayerHelper.getInstance(this).getMediaPlayerBase().isPlaying()) {
            XLMediaPlayerHelper.getInstance(this).stopMedia();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Mirrors onPause: the page is asked to resume its music, but audio from the media
            // player helper is not restarted.
            mWebView.loadUrl("javascript:xl.tool.androidPlayMusic()");
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar icon shows the close image set in initViews and closes the page.
            case R.id.iv_title_bar_icon:
                closeWebView();
                break;
            default:
                break;
        }
    }

    /**
     * Among the player callbacks only onPrepared does anything; stop, progress, completion,
     * buffering and seek events are ignored.
     */
    @Override
    public void onStoped() {

    }

    @Override
    public void onTimeUpdate(int curTime, int duration) {

    }

    @Override
    public void onCompletion(MediaPlayerBase player) {

    }

    @Override
    public void onPrepared(MediaPlayerBase player) {
        // Starts playback as soon as the URL set in playUrlAudio is prepared.
        XLMediaPlayerHelper.getInstance(this).startMedia();
    }

    @Override
    public void onBufferingUpdate(MediaPlayerBase player, int percent) {

    }

    @Override
    public void onSeekComplete(MediaPlayerBase player) {

    }
}
