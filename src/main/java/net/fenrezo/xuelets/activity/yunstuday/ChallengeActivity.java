/*
 * Runs a pronunciation challenge over a list of words. The user steps through the list with
 * previous and next, plays each word's downloaded mp3, records themselves through the
 * XLEnSentHelper evaluator and replays the recording. onResume loads the list, position and type
 * from the intent extras and fills the views for the current word; previous_music and next_music
 * refill the same views when the position moves. Evaluator results arrive in onResult and go to
 * parseJson, which caches the overall score in SettingUtil under the word's id, updates the best
 * score and uploads it. The evaluator is handed this activity in onResume and released in onPause
 * and onDestroy.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.Locale;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper.XLLanvatiaListener;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.DownloadManager;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.xuelets.common.MediaPlayerBase.MediaPlayerBaseListener;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.xuelets.model.M_Type;
import net.fenrezo.xuelets.model.M_Word;
import net.fenrezo.xuelets.view.NormalTopBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the evaluator listener for recording, result and playback callbacks, and the media
 * player listener for the word audio.
 */
public class ChallengeActivity extends BaseActivity implements XLLanvatiaListener, MediaPlayerBaseListener {
    private String tag = "ChallengeActivity";
    M_Word word;
    public static final String TAG = "英语评测挑战页";
    private List<M_Word> words;
    /**
     * Index into words. Previous and next can move it one step outside the list, to -1 or to
     * words.size(), where it stays until the opposite button brings it back.
     */
    private int listPosition;
    private ImageView mIv_record;
    private NormalTopBar normalTopBar;
    private TextView mEk_word;
    private TextView mCn_word;
    private TextView mTv_count;
    private Button mBt_pre;
    private Button mBt_next;
    /**
     * Path of the current word's wav recording. It reuses the "wav"+enId setting when present;
     * otherwise it is a new cache file named after the enId.
     */
    String filePath;
    private M_Type type;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    RelativeLayout mRl_Score;
    RelativeLayout mRl_record;
    TextView mTv_score_number;
    TextView mTv_best_score;
    private ImageView mIv_repeat;
    /**
     * Overall score from the latest evaluator result. parseJson writes it and updateUI reads it on
     * the UI thread.
     */
    public int overall;
    /**
     * Part before '#' of the cached "overall#recordId" string for the current word.
     */
    private String lastRecordScore;
    /**
     * The three status values below are passed to setRecordButtonStatus and setReplayButtonStatus.
     */
    private int BUTTON_STATUS_DISABLED = -1;
    int BUTTON_STATUS_IDLE = 0;
    int BUTTON_STATUS_RUNNING = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_layout);
        initViews();
        // bindEvent uses views that initViews looks up, so it must run after it.
        bindEvent();
    }

    @Override
    protected void initParams() {
    }
    @Override
    protected void initViews() {
        mIv_record = (ImageView) findViewById(R.id.iv_record);
        mRl_Score = (RelativeLayout) findViewById(R.id.rl_score_number);
        mRl_record = (RelativeLayout) findViewById(R.id.rl_thing_other);
        normalTopBar = (NormalTopBar) findViewById(R.id.common_top_bar);
        mTv_score_number = (TextView) findViewById(R.id.tv_score_number);
        mTv_best_score = (TextView) findViewById(R.id.tv_best_score);
        mEk_word = (TextView) findViewById(R.id.tv_english_word);
        mCn_word = (TextView) findViewById(R.id.tv_chinese_word);
        mBt_pre =(Button) findViewById(R.id.bt_pre);
        mBt_next = (Button) findViewById(R.id.bt_next);
        mTv_count = (TextView) findViewById(R.id.tv_count);
        mIv_repeat = (ImageView) findViewById(R.id.iv_repeat);
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindViewWithClick(R.id.iv_record);
        bindViewWithClick(R.id.bt_pre);
        bindViewWithClick(R.id.bt_next);
        bindViewWithClick(R.id.iv_listenwords);
        findViewById(R.id.iv_listenwords).setOnClickListener(this);

        normalTopBar.setBtSettingVisibility(false);
    }

    private void bindEvent() {

        // The record image toggles. While recording it stops the take, after which the evaluator
        // delivers its result; otherwise it starts a new take into filePath.
        mIv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLMediaPlayerHelper.getInstance(ChallengeActivity.this).stopMedia();
                if (XLEnSentHelper.getInstance().isRecording()) {
                    XLEnSentHelper.getInstance().stop();
                } else if (!TextUtils.isEmpty(filePath)) {
                    // start receives the target wav path and the English word. On success the path
                    // is saved under "wav"+enId so later visits to this word reuse the same file;
                    // a false return shows the init-failure toast.
                    if (XLEnSentHelper.getInstance().start(filePath, word.getEnWord())) {
                        SettingUtil.setSpAsString("wav" + word.getEnId(), filePath);
                    } else showToast(R.string.exe_court_not_net_init);
                }
            }
        });

        mIv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(filePath)) {
                    // The path is set before each toggle, so replay uses the current word's file
                    // even after previous or next changed it.
                    XLEnSentHelper.getInstance().setWavPath(filePath);
                    if (XLEnSentHelper.getInstance().isReplaying()) {
                        XLEnSentHelper.getInstance().stopPlayback();
                    } else {
                        XLEnSentHelper.getInstance().playback();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_listenwords:
                // Plays the local mp3 when it already exists. Otherwise it asks DownloadManager to
                // fetch it for the logged-in user, and plays at once only when the state reported
                // right after the request is 4.
                if (new File(fileUrl).exists()) {
                    playMedia(fileUrl);
                } else {
                    DownloadManager.getInstance().download(word,type,XLLoginHelper.getInstance().getLoginInfo().getUser().getUserid());
                    if (DownloadManager.getInstance().getCurrentState(type,word).getDownloadState() == 4) {
                        playMedia(fileUrl);
                    }
                }
                break;
            case R.id.bt_pre:
                previous_music();
                break;
            case R.id.bt_next:
                next_music();
                break;
        }
    }

    private void previous_music() {
        // Before the position moves, a running recording is cancelled and stop is then called in
        // every case.
        XLMediaPlayerHelper.getInstance(this).stopMedia();
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().cancel();
        }
        XLEnSentHelper.getInstance().stop();
        // The index is decremented before the empty-list check. With 5 words at index 0 it becomes
        // -1, so the else branch toasts and greys the previous button.
        listPosition--;
        if (words == null || words.isEmpty())
            return;
        // Next becomes clickable again whenever the new index is inside the list, for example when
        // coming back from 5 (past the end) to 4.
        if (!(listPosition > words.size() - 1)) {
            mBt_next.setClickable(true);
            mBt_next.setBackgroundColor(Color.parseColor("#66ce0e"));
        }
        if (listPosition >= 0) {
            word = words.get(listPosition);
            filePath = SettingUtil.getSpAsString("wav" + word.getEnId(), "");//从设置缓存中获取文件路径
            if (TextUtils.isEmpty(filePath)) {
                filePath = CacheFileUtils.getNewFile(word.getEnId(), ".wav").getPath();
            }
            mEk_word.setText(word.getEnWord());
            mCn_word.setText(word.getChWord());
            if (!TextUtils.isEmpty(word.getScore())) {
                mTv_best_score.setVisibility(View.VISIBLE);
                mTv_best_score.setText("历史最佳成绩:" + word.getScore());
            }else {
                mTv_best_score.setVisibility(View.INVISIBLE);
            }

            // The cached entry looks like "85#r1", as written by parseJson, and split keeps "85"
            // for the score panel. Without an entry, both score panels are hidden.
            String last_score_id = SettingUtil.getSpAsString(word.getEnId(), "");//从缓存中获取得分
            if (!TextUtils.isEmpty(last_score_id)) {
                String[] split = last_score_id.split("#");
                lastRecordScore = split[0];

            if (!TextUtils.isEmpty(lastRecordScore)){
                mRl_record.setVisibility(View.VISIBLE);
                mRl_Score.setVisibility(View.VISIBLE);
                mTv_score_number.setText(lastRecordScore);
            }
        }else {
                mRl_record.setVisibility(View.INVISIBLE);
                mRl_Score.setVisibility(View.INVISIBLE);

            }
            // Shows the 1-based position, so index 2 of 5 words gives "3/5".
            mTv_count.setText(listPosition +1 +"/"+words.size());
            // fileUrl points at the word's mp3 in the directory for the current type name; the
            // listen button plays it from here.
            fileUrl = DownloadManager.getMp3Dir(type.getEkName())+"/"+DownloadManager.getMp3File(word.getEnId())+".mp3";
        } else {
            Toast.makeText(this,"没有上一首了",Toast.LENGTH_SHORT).show();
            // The index stays at -1, so the next press of next returns it to 0 and re-enables this
            // button.
            mBt_pre.setClickable(false);
            mBt_pre.setBackgroundColor(Color.parseColor("#cfcfd2"));
        }
    }
    private void next_music() {
        XLMediaPlayerHelper.getInstance(this).stopMedia();
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().cancel();
        }
        XLEnSentHelper.getInstance().stop();
        // Mirror of previous_music. With 5 words at index 4 the index becomes 5, the else branch
        // toasts and greys next, and a later previous press returns it to 4.
        listPosition++;
        if (words == null || words.isEmpty())
            return;
        // Coming from -1, the increment gives 0 and previous is enabled again.
        if (listPosition >= 0) {
            mBt_pre.setClickable(true);
            mBt_pre.setBackgroundColor(Color.parseColor("#66ce0e"));
        }
        if(listPosition <=  words.size() - 1){
            word = words.get(listPosition);
            filePath = SettingUtil.getSpAsString("wav" + word.getEnId(), "");//从设置缓存中获取文件路径
            if (TextUtils.isEmpty(filePath)) {
                filePath = CacheFileUtils.getNewFile(word.getEnId(), ".wav").getPath();
            }
            mEk_word.setText(word.getEnWord());
            mCn_word.setText(word.getChWord());
            if (!TextUtils.isEmpty(word.getScore())){
                mTv_best_score.setVisibility(View.VISIBLE);
                mTv_best_score.setText("历史最佳成绩:" + word.getScore());
            }else {
                mTv_best_score.setVisibility(View.INVISIBLE);
            }
            String last_score_id = SettingUtil.getSpAsString(word.getEnId(), "");//从缓存中获取得分
            if (!TextUtils.isEmpty(last_score_id)) {
                String[] split = last_score_id.split("#");
                lastRecordScore = split[0];
                // An entry with nothing before '#', such as "#r1", splits to an empty first part
                // and leaves the panels as they were.
                if (!TextUtils.isEmpty(lastRecordScore)) {
                    mRl_record.setVisibility(View.VISIBLE);
                    mRl_Score.setVisibility(View.VISIBLE);
                    mTv_score_number.setText(lastRecordScore);
                }
            }else{
                mRl_record.setVisibility(View.INVISIBLE);
                mRl_Score.setVisibility(View.INVISIBLE);
            }
            mTv_count.setText(listPosition+1+"/"+words.size());
            fileUrl = DownloadManager.getMp3Dir(type.getEkName())+"/"+DownloadManager.getMp3File(word.getEnId())+".mp3";
        }else {
            Toast.makeText(this,"没有下一首了",Toast.LENGTH_SHORT).show();
            mBt_next.setClickable(false);
            mBt_next.setBackgroundColor(Color.parseColor("#cfcfd2"));
        }
    }
    @Override
    public void onTimeOut() {
        // A timeout stops an ongoing recording the same way the record button does.
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().stop();
        }
    }

    @Override
    public void onResult(String result) {
        // Empty results are ignored.
        if (!TextUtils.isEmpty(result)) {
            parseJson(result);
        }
    }
    /**
     * A result without recordId throws JSONException and is only logged, unless it carries errId.
     * An errId result resets both buttons and toasts "[errId]: error".
     * Any other result caches, shows and uploads the overall score.
     */
    private void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // recordId is read only for results without errId. A missing key throws JSONException,
            // which the catch logs.
            String recordId = jsonObject.has("errId") ? null : jsonObject.getString("recordId");
            Log.d(tag, "show score result");
            if (jsonObject.has("errId")) {
                // For example, errId 12 with error "bad" gives "[12]: bad".
                final String errText = String.format(Locale.CHINA, "[%d]: %s", jsonObject.getInt("errId"), jsonObject.getString("error"));
                // Button and toast changes run on the UI thread, whichever thread the evaluator
                // calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetStatus();
                        showToast(errText);
                    }
                });
            } else {
                String cacheRootPath = CacheFileUtils.getCacheRootPath("/english/temp.temp");
                new File(cacheRootPath + "/" + recordId + ".wav");
                // The score is the int "overall" inside the nested "result" object.
                overall = jsonObject.getJSONObject("result").getInt("overall");
                // Stored as "overall#recordId", for example "85#r1". previous_music, next_music
                // and onResume read the part before '#'.
                SettingUtil.setSpAsString(word.getEnId(), overall + "#" + recordId);
                updateUI(true);
                // Uploads the new score without a callback.
                addUserSpokenEnglishScore(word.getEnId(), overall + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When recording starts, the record image switches to its animated form.
                setRecordButtonStatus(BUTTON_STATUS_RUNNING);
            }
        });
    }
    @Override
    public void onStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When recording stops, the record image returns to its still form.
                setRecordButtonStatus(BUTTON_STATUS_IDLE);
            }
        });
    }
    @Override
    public void onStoped() {

    }
    @Override
    public void onPlaybackStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While replaying, the replay image switches to its running form.
                setReplayButtonStatus(BUTTON_STATUS_RUNNING);
            }
        });
    }
    @Override
    public void onPlaybackStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setReplayButtonStatus(BUTTON_STATUS_IDLE);
            }
        });
    }
    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
    /**
     * isVisible picks VISIBLE or INVISIBLE for both score panels at once.
     */
    private void updateUI(final boolean isVisible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTv_score_number.setText(overall+"");
                mRl_record.setVisibility(isVisible? View.VISIBLE: View.INVISIBLE);
                mRl_Score.setVisibility(isVisible? View.VISIBLE: View.INVISIBLE);
                mTv_best_score.setVisibility(View.VISIBLE);
                // The best score becomes the higher of the stored score and the new one. For
                // example, a stored "70" and an overall of 85 give 85. The stored score must be an
                // integer string for parseInt.
                if (TextUtils.isEmpty(word.getScore())) {
                    mTv_best_score.setText("历史最佳成绩:" + overall);
                    word.setScore(overall +"");
                }else{
                    int score = Integer.parseInt(word.getScore());
                    int max = Math.max(overall,score);
                    word.setScore(max+"");
                    mTv_best_score.setText("历史最佳成绩:" + max);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        Log.d(tag, "onBackPressed");
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        Log.d(tag, "onDestroy");
        // Releases the evaluator and the activity's own MediaPlayer before the base class finishes
        // destruction.
        XLEnSentHelper.getInstance().onDestroy();
        mediaPlayer.release();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The evaluator receives this activity on every resume, matching its release in onPause.
        XLEnSentHelper.getInstance().onCreate(this, this);
        XLMediaPlayerHelper.getInstance(this).stopMedia();

        // The word list and "listposition" are read from the extras only the first time; later
        // resumes keep the word reached with pre/next, back inside the list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (words == null) {
                words = (List<M_Word>) bundle.getSerializable("words");
                listPosition = bundle.getInt("listposition");
            }
            // Clamps the index into range: a "listposition" of 7 with 5 words gives 4, and -1
            // gives 0. This also pulls back an index left at -1 or at size by previous or next.
            listPosition = Math.max(0, Math.min(listPosition, words.size() - 1));
            // type is read from the extras on every resume, unlike words.
            type = (M_Type) bundle.get("type");
            word = words.get(listPosition);
            filePath = SettingUtil.getSpAsString("wav" + word.getEnId(), "");//从设置缓存中获取文件路径
            if (TextUtils.isEmpty(filePath)) {
                filePath = CacheFileUtils.getNewFile(word.getEnId(), ".wav").getPath();
            }
            normalTopBar.setTitle(type.getEkName());
            mEk_word.setText(word.getEnWord());
            mCn_word.setText(word.getChWord());
            mTv_count.setText(listPosition+1+"/"+words.size());

            // Built the same way as in previous_music and next_music, so the listen button plays
            // the resumed word's mp3.
            fileUrl = DownloadManager.getMp3Dir(type.getEkName())+"/"+DownloadManager.getMp3File(word.getEnId())+".mp3";
            String last_score_id = SettingUtil.getSpAsString(word.getEnId(), "");//从缓存中获取得分

            if (!TextUtils.isEmpty(word.getScore())){
                mTv_best_score.setVisibility(View.VISIBLE);
                mTv_best_score.setText("历史最佳成绩:" + word.getScore());
            }else {
                mTv_best_score.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(last_score_id)) {
                String[] split = last_score_id.split("#");
                lastRecordScore = split[0];
                if (!TextUtils.isEmpty(lastRecordScore)) {
                    mRl_record.setVisibility(View.VISIBLE);
                    mRl_Score.setVisibility(View.VISIBLE);
                    mTv_score_number.setText(lastRecordScore);
                }else{
                    mRl_record.setVisibility(View.INVISIBLE);
                    mRl_Score.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    private String fileUrl;
    /**
     * Passes null as the third argument, so no reply is handled here.
     */
    private void addUserSpokenEnglishScore(String enId, String score) {
        XLApiHelper.getInstance(this).addUserSpokenEnglishScore(enId, score, null);
    }

    /**
     * *MediaPlayerHelper中的监听器的实现*
     **/
    @Override
    public void onSeekComplete(MediaPlayerBase mediaPlayerBase) {
    }
    @Override
    public void onPrepared(MediaPlayerBase mediaPlayerBase) {
        // Playback starts once the helper reports the media as prepared.
        XLMediaPlayerHelper.getInstance(this).startMedia();

    }
    @Override
    public void onTimeUpdate(int position, int duration) {

    }
    @Override
    public void onCompletion(MediaPlayerBase mediaPlayerBase) {
    }
    @Override
    public void onBufferingUpdate(MediaPlayerBase mediaPlayerBase, int percent) {
    }
    /**
     * Stops any current audio and registers this activity as listener so onPrepared can start
     * playback. It then sets the path from fileUrl and starts.
     */
    private void playMedia(String url) {
        XLMediaPlayerHelper.getInstance(ChallengeActivity.this).stopMedia();
        XLMediaPlayerHelper.getInstance(ChallengeActivity.this).setMediaListener(ChallengeActivity.this);
        XLMediaPlayerHelper.getInstance(ChallengeActivity.this).setMediaPath(fileUrl);
        XLMediaPlayerHelper.getInstance(ChallengeActivity.this).startMedia();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Releases the evaluator when the activity leaves the foreground; onResume sets it up
        // again.
        XLEnSentHelper.getInstance().onDestroy();

    }
    //录音按钮图像
    final void setRecordButtonStatus(final int status) {
        // Disabled and idle show the same still image. Running swaps in the record drawable and
        // starts it, which requires that drawable to be an AnimationDrawable.
        if(status == BUTTON_STATUS_DISABLED){
            mIv_record.setImageResource(R.drawable.voicotion);
        }else if (status == BUTTON_STATUS_IDLE) {
            mIv_record.setImageResource(R.drawable.voicotion);
        }else if (status == BUTTON_STATUS_RUNNING){
            mIv_record.setImageResource(R.drawable.voicotion_record);
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) mIv_record.getDrawable();
            mAnimationDrawable.start();
        }
    }
    //重听图像
    final void setReplayButtonStatus(final int status) {
        // Disabled also turns off clicks on the replay image. Idle and running keep it enabled,
        // and running shows the other image.
        if(status == BUTTON_STATUS_DISABLED){
            mIv_repeat.setEnabled(false);
            mIv_repeat.setImageResource(R.drawable.teacher_re);
        }else if (status == BUTTON_STATUS_IDLE) {
            mIv_repeat.setEnabled(true);
            mIv_repeat.setImageResource(R.drawable.teacher_re);
        }else if (status == BUTTON_STATUS_RUNNING){
            mIv_repeat.setEnabled(true);
            mIv_repeat.setImageResource(R.drawable.teacher_image_re);
        }
    }
    private void resetStatus(){
        // Returns both buttons to idle; parseJson calls this after an error result.
        setRecordButtonStatus(BUTTON_STATUS_IDLE);
        setReplayButtonStatus(BUTTON_STATUS_IDLE);
    }
}
