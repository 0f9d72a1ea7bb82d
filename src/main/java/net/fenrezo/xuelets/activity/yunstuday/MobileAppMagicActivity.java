/*
 * Hosts a web-based practice session in a WebView and moves it through numbered modes held in
 * status. Each mode loads its page, and the page calls back through the AndroidForJS bridge,
 * exposed to JavaScript as "android", to report answers, order numbers and explanation videos.
 * Mode 1 is answering, with a countdown in the title; mode 2 is review; mode 5 swaps the page for
 * a score fetched through XLApiHelper. Every mode change sets status, and sometimes orderNum or
 * endTime, then calls updateViews, which applies the mode. Bridge calls arrive on a WebView
 * thread, so the ones that touch views are posted to handler.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.magicWork.UserMagicWorkLog;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.interfaces.AndroidListener;
import net.fenrezo.xuelets.model.M_MagicRecordInfo;
import net.fenrezo.xuelets.model.re.RE_GenerateMagicRecord;
import net.fenrezo.xuelets.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class MobileAppMagicActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AndroidListener {
    private String mBankID;
    TextView title, title_right;
    private TextView title_left;
    private WebView mWebView;
    Button button;
    TextView content;
    View jj_view;
    /**
     * Template with six %s slots that getUrl fills in order: userId, workId, bankId, status,
     * orderNum, platform. Used for every mode except 1, 2 and 4.
     */
    private String host_url = "http://www.cloud-study.example/cloudteach/mobileApp/magicInfo?userId=%s&workId=%s&bankId=%s&status=%s&orderNum=%s&platform=%s";
    /**
     * Same slot order as host_url. Used for modes 1, 2 and 4.
     */
    private String root_url = "http://www.cloud-study.example/cloudteach/mobileApp/magic?userId=%s&workId=%s&bankId=%s&status=%s&orderNum=%s&platform=%s";
    VideoView video_view;
    private MediaController mediaController;
    private ImageView play_video;
    private View i_know;
    ProgressBar progressbar;
    private View other, score_view;
    ImageView result_icon;
    TextView result_text;
    private Button result_left, result_right;
    private Intent intent;
    private AndroidForJS androidForJS = null;
    /**
     * Held so that updateViews, startTimer and onDestroy can cancel the running countdown before
     * replacing it or leaving.
     */
    private CountDownTimer timer;
    /**
     * Countdown length in milliseconds for mode 1, taken from the "time" extra (default 10000).
     */
    private long time;
    /**
     * orderNum can be replaced by the page via setOrderNum and is cleared to "" when a challenge
     * restarts; answerInfo is the JSON array text the page passes to check; endTime is set in
     * milliseconds when mode 1 is left.
     */
    private String orderNum, answerInfo, unitId, workId, endTime;
    /**
     * Set in milliseconds when a page finishes loading while the button reads 完成, and sent with
     * the answers in mode 5.
     */
    String beginTime;
    /**
     * Created when the activity is constructed, so its posted runnables run on the main thread,
     * where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until the score request succeeds; the submit branch of result_right refuses to
     * finish without it.
     */
    RE_GenerateMagicRecord re_generateMagicRecord = null;
    /**
     * Current mode: 1 answer, 2 review, 3 and 4 question pages, 5 score result; other values get
     * the default title.
     */
    int status;
    boolean isPrepared = false;

    /**
     * Sends the answers with their order number and start and end times. On success it keeps the
     * record and shows its score icon and score text. On failure it toasts the server message, or
     * a generic error when that message is empty.
     */
    private void getGenerateMagicRecord(String unitId, String id, String bankId, final String orderNum, String beginTime, String endTime, JSONArray info) {
        XLApiHelper.getInstance(this)
                .getGenerateMagicRecord(unitId, id, bankId, orderNum, beginTime, endTime, info, new ReqCallBack<RE_GenerateMagicRecord>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            showToast("服务器错误");
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_GenerateMagicRecord record) {
                        // Kept for result_right, which returns this record's score and challengeId
                        // to the caller.
                        re_generateMagicRecord = record;
                        M_MagicRecordInfo info = re_generateMagicRecord.getRecordInfo();
                        result_icon.setImageDrawable(UIUtils.getMagicWorkScoreIcon(info.getScore(), true));
                        result_text.setText(info.getScorecontext());
                    }
                });
    }

    /**
     * Picks the template by status and fills it. Example: status "3" with an empty orderNum gives
     * orderNum "0" and uses host_url; status "1" with an empty orderNum gives "" and uses
     * root_url.
     */
    private String getUrl(String userId, String workId, String bankId, String status, String orderNum, String platform) {
        String url = "";
        // Only an empty or null orderNum is replaced; a non-empty value passes through unchanged
        // for every status.
        if (TextUtils.isEmpty(orderNum)) {
            if ("1".equals(status) || "2".equals(status)) {
                orderNum = "";
            } else {
                orderNum = "0";
            }

        }
        if ("1".equals(status) || "2".equals(status) || "4".equals(status)) {
            //提分宝首页 
            url = String.format(root_url, userId, workId, bankId, status, orderNum, platform);
        } else {
            //教辅资源页面 探题目
            url = String.format(host_url, userId, workId, bankId, status, orderNum, platform);
        }
        return url;
    }

    /**
     * @param status 1 全新状态，展示答题 2 答题完毕，审核状态 3展示答题，不获取挑战记录，答题结束展示解析 4 查看解析状态
     */
    public static void show(Activity context, int requestCode, String workId, String unitId, String bankId, String orderNum, int status) {
        // Uses a countdown of 10000 ms, which is 10 seconds.
        show(context, requestCode, workId, unitId, bankId, orderNum, status, 10000);
    }

    /**
     * The extra keys must match those read in initParams. Without a "status" extra, mode 1 is
     * assumed.
     */
    public static void show(Activity context, int requestCode, String workId, String unitId, String bankId, String orderNum, int status, long time) {
        Intent intent = new Intent();
        intent.putExtra("bankId", bankId);
        intent.putExtra("workId", workId);
        intent.putExtra("status", status);
        intent.putExtra("unitId", unitId);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("time", time);
        show(context, requestCode, intent, MobileAppMagicActivity.class);
    }

    /**
     * Cancels any earlier countdown first, so repeated calls never leave two timers writing the
     * title.
     */
    final void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onFinish() {
                // When time runs out, the title reverts and both completion controls appear, even
                // if the page never called check.
                title.setText("提分宝");
                button.setVisibility(View.VISIBLE);
                title_right.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 75000 ms remaining is 75 s, so mm = 1 and ss = 15, shown as "01:15".
                int ss = (int) millisUntilFinished / 1000 % 60;
                int mm = (int) millisUntilFinished / 1000 / 60;
                title.setText(String.format("%02d:%02d", mm, ss));
            }
        };
        timer.start();
    }

    /**
     * Applies status to the title bar, button and panels, then either loads the mode's page or,
     * for mode 5, requests the score.
     */
    private void updateViews() {
        // Stops the mode 1 countdown when switching modes. Otherwise its ticks would overwrite the
        // new title, and onFinish would reveal buttons.
        if (timer != null) {
            timer.cancel();
        }
        score_view.setVisibility(View.GONE);
        other.setVisibility(View.GONE);
        switch (status) {
            case 1:
                title.setText("提分宝");
                // The text 完成 is what onProgressChanged checks before recording beginTime. The
                // button stays hidden until check runs or the timer ends.
                button.setText("完成");
                button.setVisibility(View.GONE);
                title_right.setText("完成");
                title_right.setVisibility(View.GONE);
                other.setVisibility(View.VISIBLE);
                break;
            case 2:
                title.setText("校对答案");
                // Hidden until the page reports answers through check. Pressing it then moves to
                // mode 5.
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
            // Without workId, this is standalone practice: the left button opens the log and the
            // right one retries. With workId, the left button retries and the right one submits
            // the score.
            case 5:
                title.setText("评测结果");
                score_view.setVisibility(View.VISIBLE);
                title_right.setVisibility(View.GONE);
                // Placeholder icon, replaced once the score record arrives.
                result_icon.setImageResource(R.mipmap.image_home_magic_work_image_type2);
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
        // Mode 5 loads no page. Its content comes only from the score request.
        if (status != 5) {
            // The platform slot is always "2", and the user id comes from the logged-in user.
            String url = getUrl(XLLoginHelper.getInstance().getUserId(), workId, mBankID, status + "", orderNum, "2");
            mWebView.loadUrl(url);
        } else {
            try {
                // If answerInfo is not valid JSON array text, a toast appears and the result view
                // keeps its placeholder icon and labels.
                JSONArray info = new JSONArray(answerInfo);
                getGenerateMagicRecord(unitId, workId, mBankID, orderNum, beginTime, endTime, info);
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("答题数据错误");
            }
        }
    }

    @Override
    public void check(final String answerInfo) {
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
        title = bindViewWithClick(R.id.title_center_tv);
        title_left = bindViewWithClick(R.id.title_left_tv);
        title_right = bindViewWithClick(R.id.title_right_tv);
        title.setText("提分宝");
        title_left.setText("返回");
        title_right.setText("完成");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        other = bindView(R.id.other);
        score_view = bindView(R.id.score_view);
        result_icon = bindView(R.id.result_icon);
        result_text = bindView(R.id.result_text);
        result_left = bindViewWithClick(R.id.result_left);
        result_right = bindViewWithClick(R.id.result_right);


        mWebView = bindView(R.id.mWebView);
        button = bindViewWithClick(R.id.use_the_answer_button);
        content = bindView(R.id.ytjs_text);
        jj_view = bindViewWithClick(R.id.jj_view);
        i_know = bindViewWithClick(R.id.i_know);
        bindViewWithClick(R.id.play_video_top);
        video_view = bindView(R.id.video_view);
        video_view.setOnCompletionListener(this);
        play_video = bindViewWithClick(R.id.play_video);
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A strip 10 px high, spanning the width at the web view's top-left corner (x = 0, y = 0).
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));
        Drawable draw = UIUtils.getResources().getDrawable(R.drawable.color_progressbar);
        progressbar.setProgressDrawable(draw);
        mWebView.addView(progressbar);
        if (androidForJS == null) {
            androidForJS = new AndroidForJS(this);
        }
        // JavaScript reaches the bridge methods as window.android.
        mWebView.addJavascriptInterface(androidForJS, "android");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load goes to the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the strip is hidden. Below 100 it is shown again if hidden and its
                // progress updated, so each new load shows progress again.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                // Each completed load in mode 1 restarts the countdown from the full time, because
                // startTimer cancels the old one.
                if (newProgress == 100) {
                    if ("完成".equals(button.getText().toString())) {
                        beginTime = "" + System.currentTimeMillis();
                    }
                    if (status == 1) {
                        startTimer();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_left:
                // Without workId, this opens the challenge log for the bank. Otherwise it restarts
                // in mode 1 with orderNum cleared.
                if (TextUtils.isEmpty(workId)) {
                    UserMagicWorkLog.show(this, 0, mBankID);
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
                    // Returns result code 1 with score and challengeId, then closes. Before the
                    // record arrives it shows a toast instead.
                    if (re_generateMagicRecord != null) {
                        //提交作业
                        Intent intent1 = new Intent();
                        intent1.putExtra("score", re_generateMagicRecord.getRecordInfo().getScore());
                        intent1.putExtra("challengeId", re_generateMagicRecord.getRecordInfo().getChallengeId());
                        setResult(1, intent1);
                        finish();

                    } else {
                        showToast("还未获取得分");
                    }
                }
                break;
            case R.id.title_left_tv:
                // From mode 2, back returns to mode 1 with orderNum cleared. From any other mode,
                // it finishes with RESULT_CANCELED.
                switch (status) {
                    case 2:
                        orderNum = "";
                        status = 1;
                        updateViews();
                        break;
                    default:
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                }
                break;
            case R.id.use_the_answer_button:
            case R.id.title_right_tv:
                // The completion button and title-right do the same thing: 1 to 2 stamps endTime,
                // 2 to 5 fetches the score, and other modes ignore the press.
                switch (status) {
                    case 1:
                        status = 2;
                        endTime = "" + System.currentTimeMillis();
                        updateViews();
                        break;
                    case 2:
                        status = 5;
                        updateViews();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.jj_view:
            case R.id.i_know:
                // Closing the explanation overlay also stops the video and shows the play button
                // for next time.
                jj_view.setVisibility(View.GONE);
                video_view.stopPlayback();
                play_video.setVisibility(View.VISIBLE);
                break;
            case R.id.play_video:
                // Toggles playback, showing the play button only while paused or stopped.
                if (video_view != null && video_view.isPlaying()) {
                    video_view.pause();
                    play_video.setVisibility(View.VISIBLE);
                } else if (video_view != null) {
                    video_view.start();
                    play_video.setVisibility(View.GONE);
                }
                break;
            default:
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
        setContentView(R.layout.activity_mobile_app_magic);
        updateViews();
        mediaController = new MediaController(this);
        video_view.setOnErrorListener(this);
        video_view.setMediaController(mediaController);
    }

    @Override
    protected void onDestroy() {
        mWebView.loadUrl("");
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showToast("该视频无法播放");
        play_video.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            switch (status) {
                case 2:
                    status = 1;
                    updateViews();
                    break;
                default:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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

    /**
     * JavaScript-callable methods, each of which only forwards its arguments to the listener. Both
     * two-argument methods forward to showExplain.
     */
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
    public void showExplain(final String url, final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(content) || "视频文字描述".equals(content)) {
                    MobileAppMagicActivity.this.content.setText("练习题讲解视频以同类的题型为例，帮助学生掌握科学解题思路和解题方法。提升学生解题的逻辑思维能力。“练习题讲解视频”是云教学平台引入的第三方内容。");
                } else {
                    MobileAppMagicActivity.this.content.setText(content);
                }
                isPrepared = false;
                Uri uri = Uri.parse(url);
                video_view.setVideoURI(uri);
                video_view.requestFocus();
                jj_view.setVisibility(View.VISIBLE);
            }
        });

    }

}
