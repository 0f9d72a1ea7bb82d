/*
 * Hosts a lesson-plan web page in a WebView and links it to native screens through a JavaScript
 * object registered under JavascriptInterfaceName. initViews uses the URL, lesson plan id and type
 * that initParams reads from the intent. It builds the WebView only for a non-empty URL starting
 * with "http"; otherwise it shows the error container. Two listeners work as a pair: the global
 * layout listener measures the visible window height to detect the soft keyboard and resizes the
 * WebView, and the WebView layout-change listener then tells the page. Picked and uploaded images,
 * finished comments, back presses and pauses are passed to the page as javascript: calls, and the
 * page closes the screen through quitPage.
 */
package net.fenrezo.android.media.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class JiaoAnWebViewActivity extends XLBaseActivity {

    /**
     * Extra keys written by both start overloads and read back in initParams.
     */
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * Page script reaches the JavaScriptInterface methods through a global object with this name.
     */
    protected static final String JavascriptInterfaceName = "xueleapp";
    /**
     * Request codes told apart in onActivityResult: a resource-selection result starts the upload
     * screen, and the upload result is handed to the page.
     */
    private static final int REQUEST_CODE_SELECT_RESOURCE = 10;
    private static final int REQUEST_CODE_UPLOAD_IMAGE = 11;
    private static final int REQUEST_CODE_COMMENT = 12;

    /**
     * Values for mCurKeyBoardStatus. The global layout listener sets SHOW or HIDE, and the WebView
     * layout-change listener resets it to NONE after notifying the page, so each keyboard change
     * reaches the page once.
     */
    private static final int KEY_BOARD_SHOW = 1;
    private static final int KEY_BOARD_HIDE = 0;
    private static final int KEY_BOARD_NONE = -1;

    private String mURL;
    private String mLessonPlanId;
    private String mType;
    private WebView mWebView;

    private ViewGroup mErrorContainer;

    /**
     * Set only by userFinishActivity so that onPause skips the page autosave when the user is
     * closing the screen.
     */
    private boolean mIsUserCallFinish;

    /**
     * 键盘的状态
     */
    private int mCurKeyBoardStatus;
    /**
     * 键盘的高度
     */
    private int mKeyBoardHeight;
    /**
     * 记录上次可视区域大小
     */
    private int mVisibleHeightPrevious;

    /**
     * Every load error from either onReceivedError overload shows the error container, and tapping
     * that container closes the screen in onClick.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mErrorContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            new XLAlertPopup
                    .Builder(JiaoAnWebViewActivity.this, view)
                    .setTitle("证书认证错误")
                    .setContent("证书认证错误，是否继续？")
                    .setNegativeText("取消")
                    .setPositiveText("继续")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            handler.cancel();
                        }
                    }).build().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the WebView never navigates on its own.
            // Whitelisted URLs are loaded explicitly in this same view, and any other URL is
            // dropped.
            if (URLWhiteListManager.getInstance().isInWhiteList(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mErrorContainer.setVisibility(View.VISIBLE);
        }
    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page whose title is "404 NOT FOUND", compared without case, is handled like a load
            // error.
            if (CommonUtil.equalsIgnoreCase(title, "404 NOT FOUND")) {
                mErrorContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void start(Activity activity, String url, String lessonPlanId, String type, int requestCode) {
        // The caller gets this screen's result in its own onActivityResult under requestCode.
        Intent it = new Intent(activity.getBaseContext(), JiaoAnWebViewActivity.class);
        it.putExtra(PARAM_URL, url);
        it.putExtra(PARAM_LESSON_PLAN_ID, lessonPlanId);
        it.putExtra(PARAM_TYPE, type);
        activity.startActivityForResult(it, requestCode);
    }

    public static void start(Fragment fragment, String url, String lessonPlanId, String type, int requestCode) {
        Intent it = new Intent(fragment.getContext(), JiaoAnWebViewActivity.class);
        it.putExtra(PARAM_URL, url);
        it.putExtra(PARAM_LESSON_PLAN_ID, lessonPlanId);
        it.putExtra(PARAM_TYPE, type);
        fragment.startActivityForResult(it, requestCode);
    }

    @Override
    protected void initParams() {
        mURL = getIntent().getStringExtra(PARAM_URL);
        mLessonPlanId = getIntent().getStringExtra(PARAM_LESSON_PLAN_ID);
        mType = getIntent().getStringExtra(PARAM_TYPE);
    }

    @Override
    protected void initViews() {
        mErrorContainer = (ViewGroup) bindViewWithClick(R.id.ll_jiaoan_errorContainer);

        if (TextUtils.isEmpty(mURL) || !mURL.startsWith("http")) {
            mErrorContainer.setVisibility(View.VISIBLE);
            return;
        }
        mWebView = (WebView) findViewById(R.id.wv_jiaoAn_web);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, an https page may not load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The bridge is registered before loadUrl so that script on the first page can already
        // call it.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);
        mWebView.loadUrl(mURL);

        FrameLayout rootView = (FrameLayout) bindView(R.id.fl_jiaoan_rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int visibleHeight = calVisibleHeight();
                if (visibleHeight == mVisibleHeightPrevious) {
                    return;
                }

                int screenHeight = DisplayUtil.getScreenHeight();
                // Worked example: screen 1920, status bar 60. A visible height of 1860 gives diff
                // 0, so the keyboard counts as hidden. A visible height of 1060 gives diff 800,
                // which exceeds 1920/4 = 480, so it counts as shown, and the WebView is set to
                // 1060 + 60 = 1120 high.
                int diff = screenHeight - visibleHeight - StatusBarUtil.getStatusBarHeight();

                // The first measurement only records a baseline. No status is set, so no keyboard
                // event is sent before a real change.
                if (mVisibleHeightPrevious != 0) {
                    if (diff > screenHeight / 4) {
                        mCurKeyBoardStatus = KEY_BOARD_SHOW;
                        // 记录键盘高度
                        mKeyBoardHeight = diff;
                        // The status bar height is added back because onCreate makes the status
                        // bar transparent and the content is laid out beneath it.
                        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, visibleHeight + StatusBarUtil.getStatusBarHeight()));
                    } else {
                        mCurKeyBoardStatus = KEY_BOARD_HIDE;
                        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
                mVisibleHeightPrevious = visibleHeight;
            }
        });
        // Fires after the WebView lays out again with the LayoutParams set above, so the page
        // learns of the keyboard only after it has been resized. The height is passed as a quoted
        // string.
        mWebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mCurKeyBoardStatus == KEY_BOARD_SHOW) {
                    mWebView.loadUrl("javascript:showKeyBoard(\'" + mKeyBoardHeight + "\');");
                    mCurKeyBoardStatus = KEY_BOARD_NONE;
                } else if (mCurKeyBoardStatus == KEY_BOARD_HIDE) {
                    mWebView.loadUrl("javascript:hideKeyBoard();");
                    mCurKeyBoardStatus = KEY_BOARD_NONE;
                }
            }
        });
    }

    /**
     * Height of the part of the window not covered by system UI. It shrinks while the soft
     * keyboard covers the window.
     */
    private int calVisibleHeight() {
        Rect r = new Rect();
        mWebView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SELECT_RESOURCE && resultCode == RESULT_OK) {
            // The selected resources are not sent to the page directly. They go to
            // SimpleUploadActivity first, and only its result reaches the page.
            ArrayList<M_Resource> data1 = ResourceSelectUtils.processResourceSelect(data);
            if (CommonUtil.isEmpty(data1)) {
                return;
            }
            SimpleUploadActivity
                    .from(this)
                    .firstList(data1)
                    .requestCode(REQUEST_CODE_UPLOAD_IMAGE)
                    .go();
        } else if (requestCode == REQUEST_CODE_UPLOAD_IMAGE && resultCode == RESULT_OK) {
            // Skips the WebView call if the activity is already going away.
            if (!ContextUtil.isAlive(this)) {
                return;
            }
            List<M_Resource> data1 = SimpleUploadActivity.getFirstList(data);
            if (CommonUtil.isEmpty(data1)) {
                return;
            }
            // Worked example: file keys "a" and "b" build ",a,b", substring(1) gives "a,b", and
            // the page receives doneupload('a,b'). The empty check above guarantees at least one
            // leading comma to strip.
            StringBuilder sb = new StringBuilder();
            for (M_Resource res : data1) {
                sb.append(',');
                sb.append(res.getFileKey());
            }
            mWebView.loadUrl("javascript:doneupload('" + sb.toString().substring(1) + "')");
        }
        // After a comment is submitted, the page refreshes its comment count.
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_OK) {
            mWebView.loadUrl("javascript:updateCommentTotal();");
        }
    }

    @Override
    public void onBackPressed() {
        // With no WebView (rejected URL) the screen closes at once. Otherwise back is left to the
        // page's pageBack, and the page can close the screen through quitPage.
        if (mWebView == null) {
            userFinishActivity();
            return;
        }
        mWebView.loadUrl("javascript:pageBack();");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_jiaoan_errorContainer) {
            //页面加载失败时, 点击关闭页面
            userFinishActivity();
        }
    }

    /**
     * Methods the page calls through the bridge. Those that open screens or finish the activity
     * from pickFile and quitPage are posted with runOnUiThread.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void showJiaoAnCommentDialog() {
            // The permission check comes first. Allowed users open the comment screen for result,
            // and that result triggers updateCommentTotal in onActivityResult.
            if (!TeachAuthUtil.canCommentTeaching()) {
                ToastUtil.xToast("您当前无点评权限，如有问题请联系管理员");
                return;
            }
            XLRouteHelper.want("schoolmanage/comment")
                    .param("lessonPlanId", mLessonPlanId)
                    .param("type", mType)
                    .requestCode(REQUEST_CODE_COMMENT)
                    .go(JiaoAnWebViewActivity.this);
        }

        @JavascriptInterface
        public void jumpToCommentList() {
            XLRouteHelper.want("schoolmanage/commentList")
                    .param("PARAM_ID", mLessonPlanId)
                    .go(JiaoAnWebViewActivity.this);
        }

        @JavascriptInterface
        public int getStatusBarHeight() {
            return StatusBarUtil.getStatusBarHeight();
        }

        @JavascriptInterface
        public void pickFile(final int extCount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Counts below 1 are raised to 1: 0 or -3 become 1, while 5 stays 5.
                    int maxCount = extCount;
                    if (extCount < 1) {
                        maxCount = 1;
                    }
                    XLResourceSelectCreator.by(JiaoAnWebViewActivity.this)
                            .requestCode(REQUEST_CODE_SELECT_RESOURCE)
                            .maxCount(maxCount)
                            .selectType(SelectType.IMAGE)
                            .go(mErrorContainer);
                }
            });
        }

        @JavascriptInterface
        public void openPictureWithUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                ToastUtil.xToast("无效图片");
                return;
            }
            XLImagePreviewActivity.start(JiaoAnWebViewActivity.this, url, null);
        }

        @JavascriptInterface
        public void quitPage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userFinishActivity();
                }
            });
        }

    }

    /**
     * The flag is set before finish so that the onPause that follows does not ask the page to
     * autosave.
     */
    private void userFinishActivity() {
        mIsUserCallFinish = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiaoan_webview_activity);
        // The transparent status bar is why the keyboard code adds the status bar height to the
        // WebView height.
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onPause() {
        // The page autosaves when the screen goes to the background or another screen opens over
        // it, but not when the user closes it through back, quitPage or the error container.
        if (!mIsUserCallFinish && mWebView != null) {
            mWebView.loadUrl("javascript:autoSaveDocument();");
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
