/*
 * Shows one word at a time from a list passed in the launching intent, plays its downloaded mp3,
 * records the user's pronunciation to a per-word wav file for XLEnSentHelper to score, and replays
 * that recording. onResume registers this activity with the helper and fills the views for the
 * word at listPosition, and previous_music and next_music move listPosition and repaint the same
 * views. Helper callbacks post their button-image changes through runOnUiThread. A score reply is
 * parsed, saved in SettingUtil under the word id as "overall#recordId", shown with the best score
 * kept as the larger of old and new, and sent to the server.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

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
import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.XLMediaPlayer;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.xuelets.ui.widget.custom.NormalTopBar;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.xuelets.utils.download.DownloadManager;
import net.fenrezo.android.common.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词挑战界面
 */
public class ChallengeActivity extends XLBaseActivity implements XLMediaPlayer.XLMediaPlayerListener, XLEnSentHelper.XLLanvatiaListener {
    public static final String TAG = "英语评测挑战页";
    private TextView mTv_score_number, mTv_best_score, mTv_count, mEk_word, mCn_word;
    private ImageView mIv_record,mIv_repeat;
    private Button mBt_pre, mBt_next;
    /**
     * Index into words. The pre/next handlers move it one step before checking bounds, so after
     * the toast at either end it holds -1 or words.size() until a step in the other direction or
     * onResume pulls it back.
     */
    private int listPosition;
    /**
     * Latest overall score taken from a reply in parseJson and read later by the Runnable in
     * updateUI.
     */
    public int overall;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Local mp3 path for the current word, built from the type's ek name and the word's id and
     * rebuilt whenever the word changes.
     */
    private String fileUrl;
    /**
     * Wav path for the current word's recording: the one saved under "wav" + enId when present,
     * otherwise a new cache file named after the enId.
     */
    private String filePath;
    private RelativeLayout mRl_record, mRl_Score;
    private NormalTopBar normalTopBar;
    private List<M_Word> words;
    private M_Word word;
    private M_Type type;
    /**
     * Part before the first '#' of the stored "overall#recordId" string for the current word.
     */
    private String lastRecordScore;
    private String tag = "ChallengeActivity";
    /**
     * States for the two button painters; on the record button DISABLED and IDLE look the same,
     * while on the replay button DISABLED also disables the view.
     */
    private int BUTTON_STATUS_DISABLED = -1;
    private int BUTTON_STATUS_IDLE = 0;
    private int BUTTON_STATUS_RUNNING = 1;

    @Override
    protected void initParams() {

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
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindViewWithClick(R.id.iv_record);
        bindViewWithClick(R.id.bt_pre);
        bindViewWithClick(R.id.bt_next);
        bindViewWithClick(R.id.iv_listener_phrase);
        // The listen icon also gets this activity as its click listener directly, so the switch in
        // onClick handles it.
        findViewById(R.id.iv_listener_phrase).setOnClickListener(this);
        normalTopBar.setBtSettingVisibility(false);
    }
    /**
     * The record and replay icons get their own listeners here instead of going through onClick;
     * onCreate calls this after initViews because it uses the views found there.
     */
    private void bindEvent() {

        mIv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Word audio is stopped first so the mp3 is not playing while the microphone
                // toggles.
                XLMediaPlayerHelper.getInstance().stopMedia();
                // The icon toggles: a tap while recording stops it, and a tap while idle starts a
                // new recording.
                if (XLEnSentHelper.getInstance().isRecording()) {
                    XLEnSentHelper.getInstance().stop();
                } else {
                    if (!TextUtils.isEmpty(filePath)) {
                        // Permission is asked on every start; only a granted result starts
                        // recording, and a denial does nothing.
                        XLPermissionHelper.requestRecordAudioPermission(mIv_record, new XLPermissionHelper.IPermissionCallBack() {
                            @Override
                            public void onResult(boolean isGranted) {
                                if (isGranted) {
                                    // On a successful start the wav path is saved under "wav" +
                                    // enId, so onResume and pre/next reuse this same file for the
                                    // word; a false return shows the error toast instead.
                                    if (XLEnSentHelper.getInstance().start(filePath, word.getEnWord())) {
                                        SettingUtil.setSpAsString("wav" + word.getEnId(), filePath);
                                    } else {
                                        showToast(getString(R.string.xl_en_sent_lanvatia_error));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        // Toggles playback of the current word's wav. setWavPath comes first so the helper plays
        // this word's file and not the last one it was given.
        mIv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    public void onBackPressed() {
        Log.d(tag, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Plays the mp3 when it exists; otherwise it asks DownloadManager for it and plays
            // only if the state read right after that request is 4.
            case R.id.iv_listener_phrase://播放单词音频
                if (new File(fileUrl).exists()) {
                    playMedia(fileUrl);
                } else {
                    // Reads the user id through getUser(), so this path needs a logged-in user.
                    DownloadManager.getInstance().download(word, type, LoginManager.getInstance().getUser().getUserid());
                    if (DownloadManager.getInstance().getCurrentState(type, word).getDownloadState() == 4) {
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

    /**
     * Views and listeners are ready before onResume fills them with the word.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phrase_detail);
        initViews();
        bindEvent();
    }

    @Override
    protected void onDestroy() {
        Log.d(tag, "onDestroy");
        XLEnSentHelper.getInstance().onDestroy();
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Paired with onCreate(this, this) in onResume, so the helper is torn down on every pause and
     * re-registered with this activity each time it returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        XLEnSentHelper.getInstance().onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XLEnSentHelper.getInstance().onCreate(this, this);
        XLMediaPlayerHelper.getInstance().stopMedia();
        // The word list and "listposition" are read from the launching intent only the first
        // time; later resumes keep the word reached with pre/next, back inside the list.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (words == null) {
                words = (List<M_Word>) extras.getSerializable("words");
                listPosition = extras.getInt("listposition");
            }
            // With 10 words, -1 left by pressing pre at the start becomes 0, and 10 left by
            // pressing next at the end becomes 9.
            listPosition = Math.max(0, Math.min(listPosition, words.size() - 1));
            // The type is read from the extras on every resume, unlike the list and position.
            type = (M_Type) extras.get("type");
            word = words.get(listPosition);
            filePath = SettingUtil.getSpAsString("wav" + word.getEnId(), "");
            if (TextUtils.isEmpty(filePath)){
                filePath = CacheFileUtils.getNewFile(word.getEnId(),".wav").getPath();
            }
            normalTopBar.setTitle(type.getEkName());
            mEk_word.setText(word.getEnWord());
            mCn_word.setText(word.getChWord());
            mTv_count.setText((listPosition + 1) + "/" + words.size());
            // Example: ek name "A" and mp3 file name "f" give getMp3Dir("A") + "/f.mp3".
            fileUrl = DownloadManager.getMp3Dir(type.getEkName()) + "/" + DownloadManager.getMp3File(word.getEnId()) + ".mp3";
            // Saved score string keyed by the bare enId in the form "overall#recordId" written by
            // parseJson; "85#r1" shows 85 as the last score.
            String spAsString = SettingUtil.getSpAsString(word.getEnId(), "");
            // The best score comes from the word object itself, which updateUI raises after each
            // new result.
            if (!TextUtils.isEmpty(word.getScore())){
                mTv_best_score.setVisibility(View.VISIBLE);
                mTv_best_score.setText("历史最佳成绩:"+word.getScore());
            }else{
                mTv_best_score.setVisibility(View.INVISIBLE);
            }
            // When nothing is saved for the word, the two score panels keep whatever visibility
            // they already had here, while previous_music and next_music hide them in that case.
            if (!TextUtils.isEmpty(spAsString)){
                String[] result = spAsString.split("#");
                lastRecordScore = result[0];
                if (!TextUtils.isEmpty(lastRecordScore)){
                    mRl_record.setVisibility(View.VISIBLE);
                    mRl_Score.setVisibility(View.VISIBLE);
                    mTv_score_number.setText(lastRecordScore);
                }else {
                    mRl_record.setVisibility(View.INVISIBLE);
                    mRl_Score.setVisibility(View.INVISIBLE);
                }
            }



        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Stops the shared player, registers this activity for its callbacks and starts it on the
     * fileUrl field.
     */
    private void playMedia(String filePath) {
        XLMediaPlayerHelper.getInstance().stopMedia();
        XLMediaPlayerHelper.getInstance().setMediaListener(this);
        XLMediaPlayerHelper.getInstance().setMediaPath(fileUrl);
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    @Override
    public void onPrepared(XLMediaPlayer player) {
        // Starts playback again once the shared player reports it is prepared.
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    @Override
    public void onCompletion(XLMediaPlayer player) {

    }

    @Override
    public void onTimeUpdate(int duration, int cur_time) {

    }

    @Override
    public void onSeekComplete(XLMediaPlayer player) {

    }

    @Override
    public void onBufferingUpdate(XLMediaPlayer player, int i) {

    }

    //上一首 按钮点击事件
    private void previous_music() {
        // Audio stops and a running recording is cancelled before the stop call, so nothing from
        // the old word carries over to the new one.
        XLMediaPlayerHelper.getInstance().stopMedia();
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().cancel();
        }
        XLEnSentHelper.getInstance().stop();
        // Decrements before the bounds check, e.g. from 0 it becomes -1 and the branch below
        // returns.
        listPosition--;
        if (words == null || words.isEmpty()) return;
        // Any step back from a valid index lands below words.size(), so the next button is made
        // clickable and green again.
        if (listPosition <= words.size() - 1) {
            mBt_next.setClickable(true);
            mBt_next.setBackgroundColor(Color.parseColor("#66ce0e"));
        }
        // At -1 the toast shows, pre is greyed and unclickable, and the previous word's text stays
        // on screen.
        if (listPosition < 0) {
            Toast.makeText(this, "没有上一首了", Toast.LENGTH_SHORT).show();
            mBt_pre.setClickable(false);
            mBt_pre.setBackgroundColor(Color.parseColor("#cfcfd2"));
            return;
        }
        word = words.get(listPosition);
        filePath = SettingUtil.getSpAsString("wav" + word.getEnId(), "");
        if (TextUtils.isEmpty(filePath)){
            filePath = CacheFileUtils.getNewFile(word.getEnId(),".wav").getPath();
        }
        mEk_word.setText(word.getEnWord());
        mCn_word.setText(word.getChWord());
        if (!TextUtils.isEmpty(word.getScore())){
            mTv_best_score.setVisibility(View.VISIBLE);
            mTv_best_score.setText("历史最佳成绩:"+word.getScore());
        }else{
            mTv_best_score.setVisibility(View.INVISIBLE);
        }
        String spAsString = SettingUtil.getSpAsString(word.getEnId(), "");
        if (!TextUtils.isEmpty(spAsString)){
            String[] result = spAsString.split("#");
            lastRecordScore = result[0];
            if (!TextUtils.isEmpty(lastRecordScore)){
                mRl_record.setVisibility(View.VISIBLE);
                mRl_Score.setVisibility(View.VISIBLE);
                mTv_score_number.setText(lastRecordScore);
            }
        }else {
            mRl_record.setVisibility(View.INVISIBLE);
            mRl_Score.setVisibility(View.INVISIBLE);
        }
        mTv_count.setText((listPosition + 1) + "/" + words.size());
        fileUrl = DownloadManager.getMp3Dir(type.getEkName()) + "/" + DownloadManager.getMp3File(word.getEnId()) + ".mp3";
    }

    //下一首 按钮点击事件
    private void next_music() {
        XLMediaPlayerHelper.getInstance().stopMedia();
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().cancel();
        }
        XLEnSentHelper.getInstance().stop();
        // Increments before the bounds check; with 10 words, 9 becomes 10 and the branch below
        // returns.
        listPosition++;
        if (words == null || words.isEmpty()) return;
        // Once moving forward, pre is made clickable and green again.
        if (listPosition >= 0) {
            mBt_pre.setClickable(true);
            mBt_pre.setBackgroundColor(Color.parseColor("#66ce0e"));
        }

        // Past the last word, next is greyed and unclickable, and the current word stays shown.
        if (listPosition > words.size() - 1) {
            Toast.makeText(this, "没有下一首了", Toast.LENGTH_SHORT).show();
            mBt_next.setClickable(false);
            mBt_next.setBackgroundColor(Color.parseColor("#cfcfd2"));
            return;
        }

        word = words.get(listPosition);

        filePath = SettingUtil.getSpAsString("wav" + word.getEnId(), "");
        if (TextUtils.isEmpty(filePath)){
            filePath = CacheFileUtils.getNewFile(word.getEnId(),".wav").getPath();
        }
        mEk_word.setText(word.getEnWord());
        mCn_word.setText(word.getChWord());
        if (!TextUtils.isEmpty(word.getScore())){
            mTv_best_score.setVisibility(View.VISIBLE);
            mTv_best_score.setText("历史最佳成绩:"+word.getScore());
        }else{
            mTv_best_score.setVisibility(View.INVISIBLE);
        }
        // Same score-panel logic as previous_music: a saved "overall#recordId" shows its overall,
        // and no saved value hides both panels.
        String spAsString = SettingUtil.getSpAsString(word.getEnId(), "");
        if (!TextUtils.isEmpty(spAsString)){
            String[] result = spAsString.split("#");
            lastRecordScore = result[0];
            if (!TextUtils.isEmpty(lastRecordScore)){
                mRl_record.setVisibility(View.VISIBLE);
                mRl_Score.setVisibility(View.VISIBLE);
                mTv_score_number.setText(lastRecordScore);
            }
        }else {
            mRl_record.setVisibility(View.INVISIBLE);
            mRl_Score.setVisibility(View.INVISIBLE);
        }
        mTv_count.setText((listPosition + 1) + "/" + words.size());
        fileUrl = DownloadManager.getMp3Dir(type.getEkName()) + "/" + DownloadManager.getMp3File(word.getEnId()) + ".mp3";
    }

    /**
     * 平台返回的json数据进行解析
     */
    private void parseJson(String result) {
        // A reply either carries errId with error, or recordId with result.overall.
        try {
            JSONObject jsonObject = new JSONObject(result);
            // recordId is read only when there is no errId, so an error reply without it still
            // shows its toast.
            String rid = jsonObject.has("errId") ? null : jsonObject.getString("recordId");
            Log.d(tag, "show score result");
            // On an error both buttons go back to idle and a toast like "[12]: message" is shown
            // from errId 12 and its error text.
            if (jsonObject.has("errId")) {
                resetStatus();
                final String errMsg = String.format(Locale.CHINA, "[%d]: %s", jsonObject.getInt("errId"), jsonObject.getString("error"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showToast(errMsg);
                    }
                });
                return;
            }

            // For overall 85 and recordId "r1" the word's saved value becomes "85#r1"; the views
            // are then updated and the score is sent to the server.
            JSONObject jsonResult = jsonObject.getJSONObject("result");
             overall = jsonResult.getInt("overall");
            SettingUtil.setSpAsString(word.getEnId(),overall+"#"+rid);
            updateUI(true);
            addUserSpokenEnglishScore(word.getEnId(),overall+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Empty results are ignored.
     */
    @Override
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            parseJson(result);
        }
    }

    @Override
    public void onStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordButtonStatus(BUTTON_STATUS_RUNNING);
            }
        });
    }

    @Override
    public void onStoped() {

    }

    /**
     * Stops recording only if the helper still reports it is running.
     */
    @Override
    public void onTimeOut() {
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().stop();
        }
    }

    @Override
    public void onStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordButtonStatus(BUTTON_STATUS_IDLE);
            }
        });
    }

    /**
     * Puts both buttons back to their idle images on the UI thread.
     */
    private void resetStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordButtonStatus(BUTTON_STATUS_IDLE);
                setReplayButtonStatus(BUTTON_STATUS_IDLE);
            }
        });
    }
    //更新ui
    private void updateUI(final boolean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mTv_score_number.setText(overall+"");
                mRl_record.setVisibility(result ? View.VISIBLE : View.INVISIBLE);
                mRl_Score.setVisibility(result ? View.VISIBLE : View.INVISIBLE);
                mTv_best_score.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(word.getScore())){
                    mTv_best_score.setText("历史最佳成绩:"+overall);
                    word.setScore(overall+"");
                }else {
                    int origValue = Integer.parseInt(word.getScore());
                    int maxValuej = Math.max(overall,origValue);
                    word.setScore(maxValuej+"");
                    mTv_best_score.setText("历史最佳成绩:"+maxValuej);
                }

            }
        });
    }

    /**
     * RUNNING swaps in the animation drawable and starts it, while IDLE or DISABLED put back the
     * static image in its place.
     */
    private void setRecordButtonStatus(int status) {
        if (status == BUTTON_STATUS_DISABLED) {
            mIv_record.setImageResource(R.mipmap.ic_en_sent_record_normal);
        } else if (status == BUTTON_STATUS_IDLE) {
            mIv_record.setImageResource(R.mipmap.ic_en_sent_record_normal);
        } else if (status == BUTTON_STATUS_RUNNING) {
            mIv_record.setImageResource(R.drawable.play_button_anim);
            ((AnimationDrawable) mIv_record.getDrawable()).start();
        }
    }

    /**
     * DISABLED makes the icon unclickable, IDLE and RUNNING enable it, and RUNNING also shows the
     * playing image.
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

    /**
     * Playback callbacks mirror the replay state on the icon through runOnUiThread.
     */
    @Override
    public void onPlaybackStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

    /**
     * @param enId     英语的id
     * @param esoredId 成绩
     */
    private void addUserSpokenEnglishScore(String enId, String esoredId) {
        Api.ready.addUserSpokenEnglishScore(enId, esoredId).request(null);
    }

}
