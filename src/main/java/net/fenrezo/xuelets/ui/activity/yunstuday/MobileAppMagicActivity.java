/*
 * Hosts a timed quiz page in a WebView and then shows the score the server computes from the
 * page's answers. The integer status drives each step. At 1 the answer page loads and a countdown
 * runs; the bar or right title moves it to 2, which reloads the page in review mode; the next
 * press moves it to 5, which asks the server for a record. The page calls back through
 * AndroidForJS into the AndroidListener methods here, which store answers and order numbers or
 * open an explanation video overlay. Fields shared between steps carry answers, times and the
 * latest record.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.UserMagicWorkLogActivity;
import net.fenrezo.xuelets.ui.interfaces.AndroidListener;
import net.fenrezo.xuelets.ui.model.M_MagicRecordInfo;
import net.fenrezo.xuelets.ui.model.re.RE_GenerateMagicRecord;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.android.common.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the AndroidListener that AndroidForJS forwards page calls to. It also receives VideoView
 * completion and error events for the explanation overlay.
 */
public class MobileAppMagicActivity extends XLBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AndroidListener {
    private TextView title, title_left, title_right, content;
    private View other, score_view, jj_view, i_know;
    private Button result_left;
    private Button result_right;
    private ProgressBar progressbar;
    private Button button;
    private WebView mWebView;
    /**
     * Step code: 1 answering, 2 checking answers, 3 and 4 question display only, 5 score result;
     * any other value only gets the default title. onClick and onKeyDown change it and then call
     * updateViews.
     */
    private int status;
    private String mBankID;
    private String workId;

    private Intent intent;
    private String unitId;
    private ImageView result_icon, play_video;
    private TextView result_text;
    /**
     * Countdown length in milliseconds for step 1. Both show() and initParams default it to 10000,
     * which is 10 seconds.
     */
    private long time;
    private CountDownTimer timer;

    private VideoView video_view;
    private MediaController mediaController;


    private Handler handler = new Handler();
    private AndroidForJS androidForJS = null;
    /**
     * Wall-clock milliseconds as decimal strings. beginTime is set when the answer page finishes
     * loading, and endTime when step 1 is left; both go to the record request.
     */
    private String beginTime, endTime;
    private String answerInfo;
    /**
     * Null until a record request succeeds; the submit branch of result_right refuses to finish
     * without it.
     */
    private RE_GenerateMagicRecord re_generateMagicRecord = null;

    /**
     * Sends the answers and timing to the server. On success it keeps the response and sets the
     * result icon from the score and the text from the score description. On failure it toasts the
     * server message, or a fixed text when that message is empty.
     */
    private void getGenerateMagicRecord(String unitId, String workId, String bankId, String orderNum, String beginTime, String endTime, JSONArray answerInfo) {
        Api.ready().getGenerateMagicRecord(unitId, workId, bankId, orderNum, beginTime, endTime, answerInfo, new ReqCallBack<RE_GenerateMagicRecord>() {
            @Override
            public void onReqSuccess(RE_GenerateMagicRecord response) {
                re_generateMagicRecord = response;
                M_MagicRecordInfo info = re_generateMagicRecord.getRecordInfo();
                result_icon.setImageDrawable(UIUtils.getMagicWorkScoreIcon(MobileAppMagicActivity.this, info.getScore(), true));
                result_text.setText(info.getScorecontext());
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                } else {
                    showToast("服务器错误");
                }
            }
        });
    }

    private boolean isPrepared = false;


    private String orderNum;
    /**
     * Both templates take six %s values in the order userId, workId, bankId, status, orderNum,
     * platform, as getUrl passes them.
     */
    private String host_url = "https://www.learning-cloud.example/cloudteach/mobileApp/magicInfo?userId=%s&workId=%s&bankId=%s&status=%s&orderNum=%s&platform=%s";
    private String root_url = "https://www.learning-cloud.example/cloudteach/mobileApp/magic?userId=%s&workId=%s&bankId=%s&status=%s&orderNum=%s&platform=%s";

    /**
     * Picks the template by status and fills a missing order number. Example: status "3" with a
     * null orderNum becomes "0" and uses host_url. Status "1" with an empty orderNum stays empty
     * and uses root_url. Status "4" also uses root_url but gets "0".
     */
    private String getUrl(String userId, String workId, String bankId, String status, String orderNum, String platForm) {
        if (TextUtils.isEmpty(orderNum)) {
            if ("1".equals(status) || "2".equals(status)) {
                orderNum = "";
            } else {
                orderNum = "0";
            }
        }
        if ("1".equals(status) || "2".equals(status) || "4".equals(status)) {
            return String.format(root_url, userId, workId, bankId, status, orderNum, platForm);
        }
        return String.format(host_url, userId, workId, bankId, status, orderNum, platForm);
    }


    /**
     * Uses the default 10000 ms countdown.
     */
    public static void show(Activity activity, int requestCode, String workId, String unitId, String bankId, String orderNum, int status) {
        show(activity, requestCode, workId, unitId, bankId, orderNum, status, 10000);
    }

    public static void show(Activity activity, int requestCode, String workId, String unitId, String bankId, String orderNum, int status, long time) {
        Intent intent = new Intent();
        intent.putExtra("bankId", bankId);
        intent.putExtra("workId", workId);
        intent.putExtra("status", status);
        intent.putExtra("unitId", unitId);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("time", time);
        show(activity, requestCode, intent, MobileAppMagicActivity.class);
    }

    /**
     * Cancels any running countdown first, so a page that reports 100% progress twice never leaves
     * two timers writing the title.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before dividing. Example: 125000 ms
                // gives 125 s, so second = 125 % 60 = 5 and minute = 2, shown as "02:05".
                int second = (int) millisUntilFinished / 1000 % 60;
                int minute = (int) millisUntilFinished / 1000 / 60;
                title.setText(String.format("%02d:%02d", minute, second));
            }

            @Override
            public void onFinish() {
                title.setText("提分宝");
                button.setVisibility(View.VISIBLE);
                title_right.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
    }

    /**
     * Resets the screen for the current status. It dereferences views bound in initViews, so those
     * must be bound before it runs. Any countdown is cancelled first; step 1 starts a new one only
     * after its page reloads.
     */
    private void updateViews() {
        if (timer != null) {
            timer.cancel();
        }
        score_view.setVisibility(View.GONE);
        other.setVisibility(View.GONE);
        // In steps 1 and 2 the finish controls stay hidden. For step 1 they are shown by check()
        // or when the timer ends; nothing in this code shows them again for step 2.
        switch (status) {
            case 1:
                title.setText("提分宝");
                button.setText("完成");
                button.setVisibility(View.GONE);

                title_right.setText("完成");
                title_right.setVisibility(View.GONE);
                other.setVisibility(View.VISIBLE);
                break;
            case 2:
                title.setText("校对答案");
                button.setText("获取评测结果");
                button.setVisibility(View.GONE);
                title_right.setText("完成");
                title_right.setVisibility(View.GONE);
                other.setVisibility(View.VISIBLE);
                break;
            case 3:
                title.setText("作业题目");
                button.setVisibility(View.GONE);
                title_right.setVisibility(View.GONE);
                other.setVisibility(View.VISIBLE);
                break;
            case 4:
                title.setText("作业题目");
                button.setVisibility(View.GONE);
                title_right.setVisibility(View.GONE);
                other.setVisibility(View.VISIBLE);
                break;
            // The result buttons swap roles by whether a workId exists. Without one, left opens
            // the challenge log and right retries. With one, left retries and right submits the
            // score.
            case 5:
                title.setText("评测结果");
                score_view.setVisibility(View.VISIBLE);
                title_right.setVisibility(View.GONE);
                result_icon.setImageResource(R.mipmap.score_none_big);
                if (TextUtils.isEmpty(workId)) {
                    result_left.setText("挑战记录");
                    result_right.setText("再次挑战");
                } else {
                    result_left.setText("再次挑战");
                    result_right.setText("提交作业");
                }
                break;
            default:
                title.setText("提分宝");
                button.setVisibility(View.GONE);
                title_right.setVisibility(View.GONE);
                break;
        }
        // Every step except 5 reloads the page with platform "2". Step 5 loads nothing and asks
        // the server for a record instead.
        if (status != 5) {


            String url = getUrl(LoginManager.getInstance().getUserId(), workId, mBankID, status + "", orderNum, "2");
            mWebView.loadUrl(url);
        } else {
            // answerInfo is whatever the page last passed to check(). On a JSONException no record
            // is requested, and a toast says so.
            try {
                JSONArray jsonArray = new JSONArray(answerInfo);
                getGenerateMagicRecord(unitId, workId, mBankID, orderNum, beginTime, endTime, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("答题数据错误");
            }
        }
    }

    @Override
    public void check(final String answerInfo) {
        // Calls from the page arrive on a WebView background thread. Posting to this Handler, made
        // during activity construction, moves the field write and the view change onto the UI
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MobileAppMagicActivity.this.answerInfo = answerInfo;
                button.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void initParams() {
        // A missing status means step 1 and a missing time means 10000 ms; the string extras stay
        // null when absent.
        mBankID = getIntent().getStringExtra("bankId");
        status = getIntent().getIntExtra("status", 1);
        workId = getIntent().getStringExtra("workId");
        unitId = getIntent().getStringExtra("unitId");
        time = getIntent().getLongExtra("time", 10000);
        orderNum = getIntent().getStringExtra("orderNum");
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViews() {
        title = bindViewWithClick(R.id.title_text);
        title_left = bindViewWithClick(R.id.title_left_text);
        title_right = bindViewWithClick(R.id.title_right_text);
        title.setText("提分宝");
        title_left.setText("返回");
        title_right.setText("完成");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);
        other = bindView(R.id.other);
        score_view = bindView(R.id.result);
        result_icon = bindView(R.id.result_icon);
        result_text = bindView(R.id.result_text);
        result_left = bindViewWithClick(R.id.result_left);
        result_right = bindViewWithClick(R.id.result_right);
        mWebView = bindView(R.id.webview_magic);

        button = bindViewWithClick(R.id.bt_action);
        content = bindView(R.id.content);
        jj_view = bindViewWithClick(R.id.jj_view);
        i_know = bindViewWithClick(R.id.i_know);
        bindViewWithClick(R.id.jj_content);
        video_view = bindView(R.id.video_view);
        video_view.setOnCompletionListener(this);
        play_video = bindViewWithClick(R.id.play_video);
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 10 px high at 0,0. It sits over the top edge of the WebView.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        mWebView.addView(progressbar);
        if (androidForJS == null) {
            androidForJS = new AndroidForJS(this);
        }
        mWebView.addJavascriptInterface(androidForJS, "android");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page is always fetched from the network, never from the WebView cache.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // On any certificate error the load is cancelled, so the page stays unloaded.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
                // At full load, beginTime is taken only while the button text is the step 1 label,
                // which updateViews sets for status 1. Later loads in step 2 keep the first start
                // time.
                if (newProgress == 100) {
                    if ("完成".equals(button.getText().toString())) {
                        beginTime = System.currentTimeMillis() + "";
                    }
                    if (status == 1) {
                        startTimer();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    public class AndroidForJS {

        private AndroidListener listener;

        public AndroidForJS(AndroidListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void check(String answerInfo) {
            listener.check(answerInfo);
        }

        @JavascriptInterface
        public void setOrderNum(String orderNum) {
            listener.setOrderNum(orderNum);
        }

        @JavascriptInterface
        public void setOrderNum(String url, String content) {
            listener.showExplain(url, content);
        }

        @JavascriptInterface
        public void showExplain(String url) {
            listener.showExplain(url, "");
        }

        @JavascriptInterface
        public void showExplain(String url, String content) {
            listener.showExplain(url, content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_action:
            case R.id.title_right_text:
                switch (status) {
                    case 1:
                        status = 2;
                        endTime = System.currentTimeMillis() + "";
                        updateViews();
                        break;
                    case 2:
                        status = 5;
                        updateViews();
                        break;
                }
                break;
            case R.id.title_left_text:
                switch (status) {
                    // Going back from step 2 clears the order number so step 1 reloads with an
                    // empty one. Back from any other step cancels and closes the activity.
                    case 2:
                        orderNum = "";
                        status = 1;
                        updateViews();
                        break;
                    default:
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
                break;

            case R.id.result_left:
                if (TextUtils.isEmpty(workId)) {
                    UserMagicWorkLogActivity.show(this, 0, mBankID);
                } else {
                    orderNum = "";
                    status = 1;
                    updateViews();
                }
                break;
            case R.id.result_right:
                if (TextUtils.isEmpty(workId)) {
                    orderNum = "";
                    status = 1;
                    updateViews();
                } else {
                    // Returns the score and challengeId to the caller with RESULT_FIRST_USER,
                    // which marks a submitted result apart from RESULT_CANCELED.
                    if (re_generateMagicRecord != null) {
                        Intent intent = new Intent();
                        intent.putExtra("score", re_generateMagicRecord.getRecordInfo().getScore());
                        intent.putExtra("challengeId", re_generateMagicRecord.getRecordInfo().getChallengeId());
                        setResult(RESULT_FIRST_USER, intent);
                        finish();
                    } else {
                        showToast("还未获取得分");
                    }
                }
                break;
            case R.id.jj_view:
            // Closing the overlay stops playback entirely, so reopening the same video starts from
            // the beginning.
            case R.id.i_know:
                jj_view.setVisibility(View.GONE);
                video_view.stopPlayback();
                play_video.setVisibility(View.VISIBLE);
                break;
            // Gives the content view a click listener that does nothing, so a tap on it runs none
            // of the dismissal branches.
            case R.id.jj_content:
                break;
            case R.id.play_video:
                if (video_view != null && video_view.isPlaying()) {
                    video_view.pause();
                    play_video.setVisibility(View.VISIBLE);
                } else if (video_view != null) {
                    video_view.start();
                    play_video.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        play_video.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before updateViews touches views and loads the first page.
        setContentView(R.layout.ac_mobile_app_magic);
        updateViews();
        mediaController = new MediaController(this);
        video_view.setOnErrorListener(this);
        video_view.setMediaController(mediaController);
    }

    @Override
    protected void onDestroy() {
        mWebView.loadUrl("");
        // Stops timer ticks from writing to the title after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showToast("该视频无法播放");
        play_video.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only while the WebView has history. Step 2 returns to step 1 but
        // keeps orderNum, unlike the title-left path; any other step closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            switch (status) {
                case 2:
                    status = 1;
                    updateViews();
                    break;
                default:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public void showExplain(String url, final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty description or the placeholder text is replaced by a fixed explanation
                // of the video.
                if (TextUtils.isEmpty(content) || "视频文字描述".equals(content)) {
                    MobileAppMagicActivity.this.content.setText("练习题讲解视频以同类的题型为例，帮助学生掌握科学解题思路和解题方法。提升学生解题的逻辑思维能力。“练习题讲解视频”是云教学平台引入的第三方内容。");
                } else {
                    MobileAppMagicActivity.this.content.setText(content);
                }
                isPrepared = false;
                // The video is only set up here; playback waits for a tap on play_video.
                Uri uri = Uri.parse(url);
                video_view.setVideoURI(uri);
                video_view.requestFocus();
                jj_view.setVisibility(View.VISIBLE);
            }
        });
    }
}
