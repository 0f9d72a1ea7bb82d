/*
 * Runs a pronunciation drill over a list of words passed in by start(), showing one word at a time
 * with its translation, its position and the best score so far. The user can play the word's
 * reference audio and record themselves reading it; VoiceAnalysisManager scores the recording and
 * reports back through the callback built in initParams. On success, the score is sent to the
 * server, the recording is copied to a per-user cache file, and the score is saved in the local
 * database under an id made of the user id and the word id. mRecordingEnId and mAnalysisPosition
 * are captured when recording starts, so a late result is stored against the word that was
 * recorded, even if the user has moved on. renderWord later reads the stored score and audio file
 * back to restore the last result.
 */
package net.fenrezo.ensentol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.NormalEnglishWordsScore;

import org.json.JSONObject;

/**
 * 跟读测评页面
 */
public class EnglishSpeakPracticeActivity extends XLBaseSwipeBackActivity implements IAudioControllerListener, VoiceAnalysisLayout.IVoiceAnalysisListener {

    /**
     * Intent extra keys written by start() and read back in initParams.
     */
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_WORD_LIST = "PARAM_WORD_LIST";
    public static final String PARAM_POSITION = "PARAM_POSITION";

    private TextView mTvPosition;
    private TextView mTvServerWord;
    private TextView mTvTranslate;
    private VoiceAnalysisLayout mVoiceAnalysisLayout;
    private View mBtnPrevious;
    private View mBtnNext;

    private String mTitle;
    private ArrayList<M_Word> mWordList;
    private VoiceAnalysisManager mVoiceAnalysisManager;
    private int mPosition;
    /**
     * Kept up to date by onMediaStart and onMediaStop so that startVoiceRecord can stop the
     * reference audio before the microphone opens.
     */
    private boolean mIsPlayingServerAudio;
    /**
     * Index of the word being recorded when the current recording began. The success callback
     * compares it with mPosition.
     */
    private int mAnalysisPosition;
    /**
     * Id of the word whose recording is in progress. The score, the copied audio file and the
     * database record are all keyed by this id, not by mCurWord.
     */
    private String mRecordingEnId;
    private M_Word mCurWord;
    /**
     * Shared by the previous and next buttons: green when a move is possible, gray at the matching
     * end of the list.
     */
    private XLRoundDrawable mGreenDrawable, mGrayDrawable;

    /**
     * The word list travels as a Serializable extra, and the activity is opened for a result under
     * requestCode.
     */
    public static void start(Activity context, ArrayList<M_Word> list, String title, int position, int requestCode) {
        Intent it = new Intent(context, EnglishSpeakPracticeActivity.class);
        it.putExtra(PARAM_TITLE, title);
        it.putExtra(PARAM_WORD_LIST, list);
        it.putExtra(PARAM_POSITION, position);
        context.startActivityForResult(it, requestCode);
    }

    @Override
    protected void initParams() {
        if (getIntent() == null) {
            return;
        }
        // If there is no intent or the list is empty, initParams returns early and leaves the
        // manager and drawables unset.
        mWordList = (ArrayList<M_Word>) getIntent().getSerializableExtra(PARAM_WORD_LIST);
        if (CommonUtil.isEmpty(mWordList)) {
            return;
        }
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
        // Clamps the starting index into the list, for example 7 in a five-word list becomes 4 and
        // -2 becomes 0.
        mPosition = alignPosition(mPosition);

        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {

            @Override
            public void onAnalysisStart() {
                mVoiceAnalysisLayout.changeUI(1);
            }

            @Override
            public void onAnalysisSuccess(final int score, JSONObject result) {
                // Reports the score for the word that was recorded, before any local bookkeeping
                // is done.
                Api.ready.addUserSpokenEnglishScore(mRecordingEnId, "" + score).request(null);
                // The file copy runs off the main thread. The target path comes from getAudioPath,
                // so renderWord can find the recording again later.
                XLExecutor.DEFAULT.execute(new Runnable() {
                    @Override
                    public void run() {
                        String path = mVoiceAnalysisManager.getRecordFilePath();
                        FileUtil.copy(path, getAudioPath(mRecordingEnId));
                    }
                });
                // only update the UI if the user is still on the word that was recorded
                boolean isShowResult = (mPosition == mAnalysisPosition);
                M_Word word = findWordById(mRecordingEnId);
                // Raises the in-memory score only when the new one is at least as high. With a
                // stored "80", a new 85 becomes "85", while a new 70 keeps "80".
                if (score >= ConvertUtil.toInt(word.getScore())) {
                    word.setScore("" + score);
                    if (isShowResult) {
                        mVoiceAnalysisLayout.setBestScore("" + score);
                    }
                }
                // Writes this score to the database whether or not it beat the in-memory best.
                refreshBestScore(score);
                if (isShowResult) {
                    mVoiceAnalysisLayout.showResult(score, mVoiceAnalysisManager.getRecordFilePath());
                }
            }

            @Override
            public void onAnalysisFail() {
                ToastUtil.xToast("评测失败，请检查后重试");
                mVoiceAnalysisLayout.changeUI(0);
            }
        });
        // The engine is set up on a background executor, and nothing here waits for that to
        // finish.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mVoiceAnalysisManager.initEngineSync();
            }
        });

        mGreenDrawable = XLRoundDrawable.backGroundColor(0xff66ce0e).setAllRoundDp(5).build();
        mGrayDrawable = XLRoundDrawable.backGroundColor(0xffe0e0e0).setAllRoundDp(5).build();
    }


    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(mTitle);
        mTvPosition = (TextView) findViewById(R.id.tv_englishSpeak_pos);
        // The position badge gets its own orange rounded background, separate from the shared
        // button drawables.
        mTvPosition.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffff5722).setAllRoundDp(5).build());
        mTvServerWord = (TextView) findViewById(R.id.tv_englishSpeak_serverWord);
        mTvTranslate = (TextView) findViewById(R.id.tv_englishSpeak_translate);

        // The layout calls back into startVoiceRecord and stopVoiceRecord through the listener set
        // here.
        mVoiceAnalysisLayout = (VoiceAnalysisLayout) findViewById(R.id.fl_englishSpeak_record);
        mVoiceAnalysisLayout.setAnalysisListener(this);
        mVoiceAnalysisLayout.showNumberScore(true);

        findViewById(R.id.iv_englishSpeak_serverAudio).setOnClickListener(this);
        mBtnPrevious = findViewById(R.id.bt_englishSpeak_prev);
        mBtnPrevious.setOnClickListener(this);
        mBtnNext = findViewById(R.id.bt_englishSpeak_next);
        mBtnNext.setOnClickListener(this);

        renderWord(mPosition);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_englishSpeak_serverAudio) {
            // Playback needs a file URL. Any recording in progress is stopped first so the two do
            // not overlap.
            if (mCurWord != null && !TextUtils.isEmpty(mCurWord.getFileUrl())) {
                if (mVoiceAnalysisManager.isRecording()) {
                    mVoiceAnalysisManager.stopRecord();
                }
                XLAudioController.getInstance().play(mCurWord.getFileUrl(), this);
            }
        } else if (id == R.id.bt_englishSpeak_prev) {
            // While recording, this tap only stops the recording; a second tap is needed to move
            // to another word.
            if (mVoiceAnalysisManager.isRecording()) {
                stopVoiceRecord();
                return;
            }
            // At the first word the tap does nothing, matching the gray button.
            if (mPosition <= 0) {
                return;
            }
            changePos(mPosition - 1);
        } else if (id == R.id.bt_englishSpeak_next) {
            if (mVoiceAnalysisManager.isRecording()) {
                stopVoiceRecord();
                return;
            }
            // At the last word the tap does nothing, matching the gray button.
            if (mPosition >= mWordList.size() - 1) {
                return;
            }
            changePos(mPosition + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.english_speak_practice_activity);
        setStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        // Frees the analysis engine before the base class tears the activity down.
        mVoiceAnalysisManager.release();
        super.onDestroy();
    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {
        mIsPlayingServerAudio = true;
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaStop() {
        mIsPlayingServerAudio = false;
    }

    @Override
    public void onMediaTimeUpdate(int current, int total) {

    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    /**
     * Walks the list for a case-insensitive id match and returns null when there is none.
     */
    private M_Word findWordById(String id) {
        for (M_Word word : mWordList) {
            if (CommonUtil.equalsIgnoreCase(word.getEnId(), id)) {
                return word;
            }
        }
        return null;
    }

    @Override
    public void startVoiceRecord() {
        // Reference playback is stopped and released before recording starts.
        if (mIsPlayingServerAudio) {
            XLAudioController.getInstance().stopAndRelease();
        }
        // The word and position are captured only when recording really begins. After a failed
        // start they still describe the previous recording.
        boolean startRecord = mVoiceAnalysisManager.startRecordEnglish(mCurWord.getEnWord());
        if (startRecord) {
            mAnalysisPosition = mPosition;
            mRecordingEnId = mCurWord.getEnId();
        }
    }

    @Override
    public void stopVoiceRecord() {
        mVoiceAnalysisManager.stopRecord();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops both recording and playback in the layout.
        mVoiceAnalysisLayout.stopRecordAndPlay();
        super.onPause();
    }

    /**
     * Lower bound on pos, upper bound on mPosition. At its one call the two are equal, so both
     * bounds apply to the same value.
     */
    private int alignPosition(int pos) {
        if (pos < 0) {
            return 0;
        }

        if (mPosition >= mWordList.size()) {
            return mWordList.size() - 1;
        }

        return pos;
    }

    private void changePos(int pos) {
        // Stops reference audio from the previous word before showing the next one.
        XLAudioController.getInstance().stopAndRelease();
        renderWord(pos);
    }

    /**
     * Makes pos the current word and refreshes every view that depends on it. The caller must keep
     * pos within the list.
     */
    private void renderWord(int pos) {
        mPosition = pos;
        mCurWord = mWordList.get(pos);
        mTvServerWord.setText(mCurWord.getEnWord());
        mTvTranslate.setText(mCurWord.getChWord());
        // Shows a one-based position, for example index 0 of 12 becomes "1/12".
        mTvPosition.setText(String.format("%d/%d", mPosition + 1, mWordList.size()));
        mVoiceAnalysisLayout.setBestScore(mCurWord.getScore());
        // The last result is shown only when both the database record and its audio file exist.
        // Otherwise the layout goes back to state 0.
        NormalEnglishWordsScore lastScore = queryLastScore(mCurWord.getEnId());
        if (lastScore != null) {
            String path = getAudioPath(mCurWord.getEnId());
            if (new File(path).exists()) {
                mVoiceAnalysisLayout.showResult(lastScore.maxScore, path);
            } else {
                mVoiceAnalysisLayout.changeUI(0);
            }
        } else {
            mVoiceAnalysisLayout.changeUI(0);
        }
        mBtnPrevious.setBackgroundDrawable(mPosition <= 0 ? mGrayDrawable : mGreenDrawable);
        mBtnNext.setBackgroundDrawable(mPosition >= mWordList.size() - 1 ? mGrayDrawable : mGreenDrawable);
    }


    private NormalEnglishWordsScore queryLastScore(String enId) {
        // The lookup key is the same user-scoped id used for the audio file name.
        return XLDataBaseManager.getInstance().queryById(NormalEnglishWordsScore.class, generateRecordId(enId));
    }


    /**
     * Inserts a new record or overwrites the existing one, so the stored maxScore always holds the
     * latest score passed in.
     */
    private void refreshBestScore(int score) {
        NormalEnglishWordsScore lastScore = queryLastScore(mRecordingEnId);
        if (lastScore == null) {
            lastScore = new NormalEnglishWordsScore();
            lastScore.id = generateRecordId(mRecordingEnId);
            lastScore.maxScore = score;
            XLDataBaseManager.getInstance().insertOrReplace(lastScore);
        } else {
            lastScore.maxScore = score;
            XLDataBaseManager.getInstance().insertOrReplace(lastScore);
        }
    }

    private String getAudioPath(String enId) {
        // For example, user "u1" and word "42" give ne_u1_42.mp3 in the cache audio directory.
        return String.format("%s/ne_%s.mp3", XLFileManager.getAudioDir(XLDataType.Cache), generateRecordId(enId));
    }

    private String generateRecordId(String enId) {
        // Prefixes the word id with the current child-student or user id, so records and files are
        // kept apart for each account.
        return String.format("%s_%s", LoginManager.getInstance().getChildrenStudentIdOrUserId(), enId);
    }

}
