/*
 * Walks the user through a list of sentences passed in the intent extras, one at a time: it shows
 * the English and Chinese text, plays the reference audio, records the user reading it aloud and
 * shows the evaluator's score. onResume loads the list and index, and the previous/next buttons
 * move the index; each time the current word's recording path, reference audio path and stored
 * last score are looked up again. Recording and replay go through the XLEnSentHelper singleton,
 * which reports back through the listener methods here; those post their view changes with
 * runOnUiThread. The evaluator is registered in onResume and released in onPause and onDestroy, so
 * recording works only while the activity is resumed.
 */
package net.fenrezo.ensentol.activity;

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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLMediaPlayer;
import net.fenrezo.android.common.media.XLMediaPlayerHelper;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.englishjudge.XLEnSentHelper;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.ensentol.utils.download.DownloadManager;
import net.fenrezo.ensentol.widget.NormalTopBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that reference-audio playback events and evaluator events
 * (start, stop, result, replay, timeout) all come back to this activity.
 */
public class ChallengeActivity extends XLBaseActivity implements XLMediaPlayer.XLMediaPlayerListener, XLEnSentHelper.XLEnSentListener {
    private TextView mTv_count, mEk_word, mCn_word,
            mTv_score_number, mTv_best_score;
    private ImageView mIv_record, mIv_repeat;
    private Button mBt_pre, mBt_next;
    /**
     * Created with the activity and released in onDestroy; reference audio itself is played
     * through XLMediaPlayerHelper, not through this player.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * lastRecordScore is the part before the first '#' of the stored "overall#recordId" value,
     * fileUrl is the local path of the current word's reference mp3, and filePath is the wav file
     * the current word's recording is written to.
     */
    private String lastRecordScore, fileUrl, filePath;
    private RelativeLayout mRl_Score, mRl_record;
    private List<M_Word> words;
    private M_Word word;
    private NormalTopBar normalTopBar;
    private M_Type type;
    /**
     * Zero-based index into words; the counter shows it plus one, so index 0 of 5 words reads
     * "1/5".
     */
    private int listPosition;
    private String tag = "ChallengeActivity";
    private TextView mTvSoundTitle;
    public static final String TAG = "英语评测挑战页";
    /**
     * DISABLED and IDLE draw the same record icon; only the replay button tells them apart,
     * through its enabled flag.
     */
    private int BUTTON_STATUS_DISABLED = -1;
    private int BUTTON_STATUS_IDLE = 0;
    private int BUTTON_STATUS_RUNNING = 1;
    /**
     * Latest overall score parsed in parseJson and read by updateUI on the UI thread.
     */
    public int overall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phrase_detail);
        // The layout must be set before initViews looks up views, and bindEvent attaches listeners
        // to mIv_record and mIv_repeat, so it must run after initViews.
        initViews();
        bindEvent();
    }

    @Override
    protected void initViews() {
        mIv_record = (ImageView) findViewById(R.id.iv_record);
        mRl_Score = (RelativeLayout) findViewById(R.id.rl_score);
        mRl_record = (RelativeLayout) findViewById(R.id.rl_my_record);
        normalTopBar = (NormalTopBar) findViewById(R.id.title_bar_phrase);
        mTv_score_number = (TextView) findViewById(R.id.tv_score);
        mTv_best_score = (TextView) findViewById(R.id.history_best_score);
        mEk_word = (TextView) findViewById(R.id.tv_ek_word);
        mCn_word = (TextView) findViewById(R.id.tv_cn_word);
        mBt_pre = (Button) findViewById(R.id.bt_pre);
        mBt_next = (Button) findViewById(R.id.bt_next);
        mTv_count = (TextView) findViewById(R.id.tv_count_phrase);
        mIv_repeat = (ImageView) findViewById(R.id.iv_repeat);
        mTvSoundTitle = (TextView) findViewById(R.id.tv_sound_title);
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // bindViewWithClick comes from XLBaseActivity; the listen icon also gets this activity set
        // directly as its click listener, which routes it to onClick below.
        this.bindViewWithClick(R.id.iv_record);
        this.bindViewWithClick(R.id.bt_pre);
        this.bindViewWithClick(R.id.bt_next);
        this.bindViewWithClick(R.id.iv_listener_phrase);
        findViewById(R.id.iv_listener_phrase).setOnClickListener(this);
        normalTopBar.setBtSettingVisibility(false);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        // Previous/next move through the list; the listen icon plays the local mp3 if it exists,
        // otherwise it asks DownloadManager to download it and plays only if the state read back
        // right after is 4.
        int id = v.getId();
        if (id == R.id.bt_pre) {
            previous_music();
        } else if (id == R.id.bt_next) {
            next_music();
        } else if (id == R.id.iv_listener_phrase) {
            File file = new File(fileUrl);
            if (file.exists()) {
                playMedia(fileUrl);
            } else {
                DownloadManager.getInstance().download(word, type);
                int status = DownloadManager.getInstance().getCurrentState(type, word).getDownloadState();
                if (status == 4) {
                    playMedia(fileUrl);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(tag, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.d(tag, "onDestroy");
        // Teardown: evaluator released first, then the unused MediaPlayer, then the shared player
        // helper is stopped and released before the base class finishes.
        XLEnSentHelper.getInstance().onDestroy();
        mediaPlayer.release();
        XLMediaPlayerHelper.getInstance().stopMedia();
        XLMediaPlayerHelper.getInstance().release();
        super.onDestroy();
    }

    private void bindEvent() {
        // A View holds a single OnClickListener, so this listener replaces any listener set on
        // iv_record earlier, including during initViews.
        mIv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reference audio is stopped first so it is not playing while a recording starts
                // or stops.
                XLMediaPlayerHelper.getInstance().stopMedia();
                // Acts as a toggle: a tap during recording stops it, otherwise a new recording is
                // started once record-audio permission is granted.
                if (XLEnSentHelper.getInstance().isRecording()) {
                    XLEnSentHelper.getInstance().stop();
                } else if (!TextUtils.isEmpty(filePath)) {
                    XLPermissionHelper.requestRecordAudioPermission(mIv_record, new XLPermissionHelper.IPermissionCallBack() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                // On a successful start the wav path is saved under "wav" + enId +
                                // "#" + userId (for enId "12" and user "u1", key "wav12#u1"), so
                                // later visits to this word reuse the same file; a failed start
                                // only shows a toast.
                                if (XLEnSentHelper.getInstance().start(filePath, word.getEnWord(), 39000L, word.getEnId())) {
                                    SettingUtil.setSpAsString("wav" + word.getEnId() + "#" + LoginManager.getInstance().getUserId(), filePath);
                                } else {
                                    ToastUtil.xToast(R.string.xl_en_sent_aiengine_error);
                                }
                            }
                        }
                    });
                }
            }
        });
        mIv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wav path is set before toggling so replay uses the current word's recording
                // rather than one from a word shown earlier.
                if (!TextUtils.isEmpty(filePath)) {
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
    public void onCompletion(XLMediaPlayer xlMediaPlayer) {

    }

    @Override
    public void onPrepared(XLMediaPlayer xlMediaPlayer) {
        // Starts playback once the helper reports the source prepared; playMedia also calls
        // startMedia directly.
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    @Override
    public void onBufferingUpdate(XLMediaPlayer xlMediaPlayer, int i) {

    }

    @Override
    public void onSeekComplete(XLMediaPlayer xlMediaPlayer) {

    }

    @Override
    public void onTimeUpdate(int i, int i1) {

    }

    @Override
    public void onStoped() {

    }


    /**
     * RUNNING swaps in an animation drawable and starts it; getDrawable returns the drawable just
     * set, so the cast needs play_button_anim to be an animation-list.
     */
    private void setRecordButtonStatus(int status) {
        if (status == BUTTON_STATUS_DISABLED) {
            mIv_record.setImageResource(R.mipmap.ic_en_sent_record_normal);
            mTvSoundTitle.setText(R.string.xl_en_sent_speak_test_record_label);
        } else if (status == BUTTON_STATUS_IDLE) {
            mIv_record.setImageResource(R.mipmap.ic_en_sent_record_normal);
            mTvSoundTitle.setText(R.string.xl_en_sent_speak_test_record_label);
        } else if (status == BUTTON_STATUS_RUNNING) {
            mIv_record.setImageResource(R.drawable.play_button_anim);
            AnimationDrawable drawable = (AnimationDrawable) mIv_record.getDrawable();
            drawable.start();
            // The recording label is formatted with the number 40.
            mTvSoundTitle.setText(getResources().getString(R.string.xl_en_sent_speak_test_record_label_recording, 40));
        }
    }

    /**
     * The replay button is disabled only for DISABLED; IDLE and RUNNING keep it tappable and
     * differ only in icon.
     */
    private void setReplayButtonStatus(int status) {
        if (status == BUTTON_STATUS_DISABLED) {
            mIv_repeat.setEnabled(false);
            mIv_repeat.setImageResource(R.mipmap.ic_en_sent_replay_normal);
        } else if (status == BUTTON_STATUS_IDLE) {
            mIv_repeat.setEnabled(true);
            mIv_repeat.setImageResource(R.mipmap.ic_en_sent_replay_normal);
        } else if (status == BUTTON_STATUS_RUNNING) {
            mIv_repeat.setEnabled(true);
            mIv_repeat.setImageResource(R.mipmap.ic_en_sent_replay_playing);
        }
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows overall in the score panel and updates the best score kept on the word: with no score
     * yet, overall becomes the best; otherwise the larger wins, e.g. stored "72" and overall 65
     * keeps 72. getScore must hold an integer string, since Integer.parseInt throws otherwise.
     */
    private void updateUI(final boolean show) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTv_score_number.setText("" + overall);
                mRl_record.setVisibility(show?View.VISIBLE:View.INVISIBLE);
                mRl_Score.setVisibility(show?View.VISIBLE:View.INVISIBLE);
                mTv_best_score.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(word.getScore())){
                    mTv_best_score.setText("历史最佳成绩:"+overall);
                    word.setScore(""+overall);
                }else{
                    int sc = Integer.parseInt(word.getScore());
                    int maxSc = Math.max(overall,sc);
                    word.setScore(""+maxSc);
                    mTv_best_score.setText("历史最佳成绩:"+maxSc);
                }
            }
        });
    }


    /**
     * Stops any current audio and sets this activity as listener so onPrepared is delivered to it,
     * then loads fileUrl into the shared helper and starts it.
     */
    private void playMedia(String url) {
        XLMediaPlayerHelper.getInstance().stopMedia();
        XLMediaPlayerHelper.getInstance().setMediaListener(this);

        XLMediaPlayerHelper.getInstance().setMediaPath(fileUrl);
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    /**
     * Runs on every resume and reloads paths from the intent extras; word list and index are read
     * from the extras only the first time, so the screen keeps the word the user moved to.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registers the evaluator with this activity as context and listener on every resume;
        // onPause releases it again.
        XLEnSentHelper.getInstance().onCreate(this, this);
        XLMediaPlayerHelper.getInstance().stopMedia();
        Bundle params = getIntent().getExtras();
        if (params != null) {
            if (words == null) {
                words = (List<M_Word>) params.getSerializable("words");
                listPosition = params.getInt("listposition");
            }
            // Enables or greys the previous/next buttons from listPosition and the list size
            // before the current word is read.
            refreshButtonState();
            type = (M_Type) params.get("type");
            word = words.get(listPosition);
            // Reuses the wav path saved for this word and user; if none exists, a new cache file
            // named by a sequence number is created under the key enId + "#" + userId.
            filePath = SettingUtil.getSpAsString("wav" + word.getEnId() + "#" + LoginManager.getInstance().getUserId(), "");
            if (TextUtils.isEmpty(filePath)) {
                filePath = XLFileManager.getFile(XLDataType.Cache, word.getEnId() + "#" + LoginManager.getInstance().getUserId(), DateTimeUtil.generateSequenceNo() + ".wav");
            }
            normalTopBar.setTitle(type.getEkName());
            mEk_word.setText(word.getEnWord());
            mCn_word.setText(word.getChWord());
            mTv_count.setText(listPosition + 1 + "/" + words.size());
            fileUrl = DownloadManager.getMp3UrlLocal(type, word);
            // Stored as "overall#recordId" under enId + "#" + userId by parseJson.
            String score = SettingUtil.getSpAsString(word.getEnId() + "#" + LoginManager.getInstance().getUserId(), "");
            if(!TextUtils.isEmpty(word.getScore())){
                mTv_best_score.setVisibility(View.VISIBLE);
                mTv_best_score.setText("历史最佳成绩:"+word.getScore());
            }else{
                mTv_best_score.setVisibility(View.INVISIBLE);
            }
            // When nothing is stored for this word, the score panels keep whatever visibility they
            // already had.
            if (!TextUtils.isEmpty(score)) {
                // Takes the part before the first '#', so "85#abc" yields "85".
                lastRecordScore = score.split("#")[0];
                if (!TextUtils.isEmpty(lastRecordScore)) {
                    mRl_record.setVisibility(View.VISIBLE);
                    mRl_Score.setVisibility(View.VISIBLE);
                    mTv_score_number.setText(lastRecordScore);
                } else {
                    mRl_record.setVisibility(View.INVISIBLE);
                    mRl_Score.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Stops reference audio, cancels a recording in progress, then stops the evaluator, before the
     * index moves back one; views change only when the new index is 0 or more, e.g. index 2 of 5
     * becomes 1 and shows "2/5".
     */
    private void previous_music() {
        XLMediaPlayerHelper.getInstance().stopMedia();
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().cancel();
        }
        XLEnSentHelper.getInstance().stop();
        listPosition -= 1;
        // With no list the method returns before refreshButtonState runs.
        if (words == null || words.isEmpty()) return;
        if (listPosition >= 0) {
            word = words.get(listPosition);
            filePath = SettingUtil.getSpAsString("wav" + word.getEnId() + "#" + LoginManager.getInstance().getUserId(), "");
            if (TextUtils.isEmpty(filePath)) {
                filePath = XLFileManager.getFile(XLDataType.Cache, word.getEnId() + "#" + LoginManager.getInstance().getUserId(), DateTimeUtil.generateSequenceNo() + ".wav");
            }
            mEk_word.setText(word.getEnWord());
            mCn_word.setText(word.getChWord());
            if(!TextUtils.isEmpty(word.getScore())){
                mTv_best_score.setVisibility(View.VISIBLE);
                mTv_best_score.setText("历史最佳成绩:"+word.getScore());
            }else{
                mTv_best_score.setVisibility(View.INVISIBLE);
            }
            // Unlike onResume, an empty stored score here hides both score panels.
            String score = SettingUtil.getSpAsString(word.getEnId() + "#" + LoginManager.getInstance().getUserId(), "");
            if (!TextUtils.isEmpty(score)) {
                lastRecordScore = score.split("#")[0];
                if (!TextUtils.isEmpty(lastRecordScore)) {
                    mRl_record.setVisibility(View.VISIBLE);
                    mRl_Score.setVisibility(View.VISIBLE);
                    mTv_score_number.setText(lastRecordScore);
                }
            } else {
                mRl_record.setVisibility(View.INVISIBLE);
                mRl_Score.setVisibility(View.INVISIBLE);
            }
            mTv_count.setText(listPosition + 1 + "/" + words.size());
            fileUrl = DownloadManager.getMp3UrlLocal(type, word);
        }
        refreshButtonState();
    }

    /**
     * Mirror of previous_music moving forward; views change only while the new index is at most
     * size - 1.
     */
    private void next_music() {
        XLMediaPlayerHelper.getInstance().stopMedia();
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().cancel();
        }
        XLEnSentHelper.getInstance().stop();
        listPosition += 1;
        if (words == null || words.isEmpty()) return;
        if (listPosition <= words.size() - 1) {
            word = words.get(listPosition);
            filePath = SettingUtil.getSpAsString("wav" + word.getEnId() + "#" + LoginManager.getInstance().getUserId(), "");
            if (TextUtils.isEmpty(filePath)) {
                filePath = XLFileManager.getFile(XLDataType.Cache, word.getEnId() + "#" + LoginManager.getInstance().getUserId(), DateTimeUtil.generateSequenceNo() + ".wav");
            }
            mEk_word.setText(word.getEnWord());
            mCn_word.setText(word.getChWord());
            if(!TextUtils.isEmpty(word.getScore())){
                mTv_best_score.setVisibility(View.VISIBLE);
                mTv_best_score.setText("历史最佳成绩:"+word.getScore());
            }else{
                mTv_best_score.setVisibility(View.INVISIBLE);
            }
            String score = SettingUtil.getSpAsString(word.getEnId() + "#" + LoginManager.getInstance().getUserId(), "");
            if (!TextUtils.isEmpty(score)) {
                lastRecordScore = score.split("#")[0];
                if (!TextUtils.isEmpty(lastRecordScore)) {
                    mRl_record.setVisibility(View.VISIBLE);
                    mRl_Score.setVisibility(View.VISIBLE);
                    mTv_score_number.setText(lastRecordScore);
                }
            } else {
                mRl_record.setVisibility(View.INVISIBLE);
                mRl_Score.setVisibility(View.INVISIBLE);
            }
            mTv_count.setText(listPosition + 1 + "/" + words.size());
            fileUrl = DownloadManager.getMp3UrlLocal(type, word);
        }
        refreshButtonState();
    }

    /**
     * Previous is enabled only above index 0; next is disabled from the last index on, e.g. with 5
     * words index 4 gives 4 >= 4 and next greys out.
     */
    private void refreshButtonState() {
        if (listPosition > 0) {
            toggleClickable(mBt_pre, true);
        } else {
            toggleClickable(mBt_pre, false);
        }

        if (listPosition >= CommonUtil.getSize(words) - 1) {
            toggleClickable(mBt_next, false);
        } else {
            toggleClickable(mBt_next, true);
        }
    }

    /**
     * Besides the colour change, setClickable(false) stops taps from reaching the button's
     * listener.
     */
    private void toggleClickable(Button btn, boolean enable) {
        btn.setClickable(enable);
        int color = enable ? Color.parseColor("#66ce0e") : Color.parseColor("#cfcfd2");
        btn.setBackgroundColor(color);
    }

    private void addUserSpokenEnglishScore(String enWordId,String score) {
        // Nothing in this method reads the response of the score upload.
        Api.ready.addUserSpokenEnglishScore(enWordId,score).request(null);
    }

    @Override
    public void onStarted() {
        // Evaluator callbacks change views only through runOnUiThread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordButtonStatus(BUTTON_STATUS_RUNNING);
            }
        });
    }

    @Override
    public void onStopped() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordButtonStatus(BUTTON_STATUS_IDLE);
            }
        });
    }

    @Override
    public void onResult(String result, String wordId) {
        // An empty result is ignored, leaving the buttons and score panels as they are.
        if (!TextUtils.isEmpty(result)) {
            parseJson(result, wordId);
        }
    }

    @Override
    public void onPlaybackStarted() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setReplayButtonStatus(BUTTON_STATUS_RUNNING);
            }
        });
    }

    @Override
    public void onPlaybackStopped() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setReplayButtonStatus(BUTTON_STATUS_IDLE);
            }
        });
    }

    @Override
    public void onTimeOut() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (XLEnSentHelper.getInstance().isRecording()) {
                    if (XLEnSentHelper.getInstance().stop()) {
                        onStopped();
                    }
                }
            }
        });
    }

    /**
     * Error responses carry errId and error; success responses carry recordId and result.overall.
     * A JSONException is printed and swallowed, so a malformed result leaves the screen unchanged.
     */
    private void parseJson(String jsonStr, final String wordId) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // recordId is read only when there is no errId, so an error response without it still
            // resets the buttons and shows its toast.
            final String recordId = object.has("errId") ? null : object.getString("recordId");
            Log.d(wordId, "show score result");
            if (object.has("errId")) {
                resetStatus();
                // For errId 3 and error "x" the toast reads "[3]: x"; Locale.CHINA fixes how the
                // number is formatted.
                final String message = String.format(Locale.CHINA, "[%d]: %s", object.getInt("errId"), object.getString("error"));
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                    }
                });
            } else {
                JSONObject object1 = object.getJSONObject("result");
                overall = object1.getInt("overall");
                // Saved as "overall#recordId" (overall 78, recordId "r1" gives "78#r1"), which
                // onResume and navigation later split on '#'.
                SettingUtil.setSpAsString(wordId + "#" + LoginManager.getInstance().getUserId(), overall + "#" + recordId);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have moved to another word while scoring ran, so the screen
                        // is updated only if the scored word is still the current one.
                        if (TextUtils.equals(wordId, word.getEnId())) {
                            updateUI(true);
                        }
                    }
                });
                // The score is uploaded whether or not the scored word is still on screen.
                addUserSpokenEnglishScore(wordId,""+overall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts both the record and replay buttons back to idle after an evaluator error.
     */
    private void resetStatus() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordButtonStatus(BUTTON_STATUS_IDLE);
                setReplayButtonStatus(BUTTON_STATUS_IDLE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the evaluator whenever the activity leaves the foreground; onResume registers
        // it again.
        XLEnSentHelper.getInstance().onDestroy();
    }
}
