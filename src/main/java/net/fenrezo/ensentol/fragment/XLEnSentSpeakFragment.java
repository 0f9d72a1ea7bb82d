/*
 * Runs a spoken test over a list of words, showing one word at a time with its English and Chinese
 * text. The user can play the word at normal or slow speed and record a reading; the hosting
 * activity scores it and reports back through englishAnalysisSuccess or englishAnalysisFail.
 * position and testWords pick the shown word, and every move to another word goes through
 * updateViews, which first stops any recording and playback. Each scored attempt is added to the
 * tested-word list in XLEnSentContext, and submit passes that list to the activity along with the
 * current word list.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.model.M_TagWord;

/**
 * Description : 口语考试
 */

public class XLEnSentSpeakFragment extends XLEnSentBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        VoiceAnalysisLayout.IVoiceAnalysisListener,
        IAudioControllerListener {

    private TextView tv_progress;
    private TextView tv_total;
    private CheckBox chk_only;
    private TextView checkbox_text;
    private RippleBackground btn_play_normal, btn_play_slow;
    private TextView tv_english;
    private TextView tv_chinese;
    private VoiceAnalysisLayout mVoiceAnalysisLayout;
    private Button btn_next;

    /**
     * Index into testWords of the word on screen; onClick and updateViews keep it between 0 and
     * size - 1.
     */
    private int position = 0;

    private List<M_TagWord> tagWords;
    /**
     * Null until the worker task in initQuestion publishes it. It is volatile because it is
     * written on that worker thread and read on the UI thread in onClick.
     */
    private volatile List<M_TagWord> wrongWords;
    /**
     * Holds either tagWords or wrongWords itself, never a copy, so englishAnalysisSuccess can
     * compare list identity with ==.
     */
    private List<M_TagWord> testWords;//当前测试的数据

    private String unitId;
    private String tagName;

    /**
     * -1 means the test has not started; the first updateViews sets it once and later calls leave
     * it alone.
     */
    private long mTotalStartTime = -1;//做题的开始时间，单位毫秒
    private long mSingleStartTime;//单个单词开始时间，单位毫秒
    /**
     * Snapshot taken in englishAnalysisStart, so a result that arrives after the user moved on can
     * be told apart from the current word.
     */
    private int mRecordPos;//录音时题目的位置
    private List<M_TagWord> mRecordWords;//录音时的题目列表
    /**
     * Set by onMediaStart and cleared by onMediaStop; startVoiceRecord and updateViews read it to
     * decide whether to stop playback first.
     */
    private boolean mIsPlayingServerAudio = false;


    /**
     * Stores the words and sets the full list as the current test list at once. The list of words
     * not graded "A" is built on a worker thread. A word with null scoreDesc counts as not "A", so
     * scoreDesc values A, B, null give a two-word list.
     */
    public void initQuestion(String unitId, String tagName, List<M_TagWord> tagWords) {
        this.unitId = unitId;
        this.tagName = tagName;
        this.tagWords = tagWords;
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<M_TagWord> list = new LinkedList<>();
                for (M_TagWord word : tagWords) {
                    if (!"A".equals(word.getScoreDesc())) {
                        list.add(word);
                    }
                }
                wrongWords = list;
            }
        });
        testWords = tagWords;
    }

    /**
     * Records which word and list the coming result belongs to before the layout is switched to
     * recording state 1.
     */
    public void englishAnalysisStart() {
        mRecordPos = position;
        mRecordWords = testWords;
        mVoiceAnalysisLayout.changeUI(1);
    }

    @Override
    public void stopVoiceRecord() {
        getXLEnSentActivity().stopRecord();
    }

    @Override
    public androidx.lifecycle.LifecycleOwner getAudioOwner() {
        return this;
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
    public void onMediaTimeUpdate(int duration, int totalDuration) {

    }

    @Override
    public void onMediaStop() {
        mIsPlayingServerAudio = false;
        stopAnim(btn_play_normal);
        stopAnim(btn_play_slow);
    }

    @Override
    public void startVoiceRecord() {
        // Server audio is stopped and released before recording so the two do not run together.
        if (mIsPlayingServerAudio) {
            XLAudioController.getInstance().stopAndRelease();
        }
        getXLEnSentActivity().startRecordEnglish(testWords.get(position).getEnWord());
    }

    /**
     * Logs the attempt with the time from mSingleStartTime until now, with the score as a string.
     * It then restarts mSingleStartTime so the next attempt is timed from here.
     */
    public void englishAnalysisSuccess(int result, String filePath) {
        M_TagWord word = mRecordWords.get(mRecordPos);
        M_TagWord tagWord = new M_TagWord(word.getEnId(), word.getRecord(), mSingleStartTime, System.currentTimeMillis(), result + "", word.geteOrder());
        XLEnSentContext.getInstance().addTestedWord(tagWord);
        mSingleStartTime = System.currentTimeMillis();

        // The result is shown only if the user is still on the same word in the same list;
        // otherwise the layout is just reset.
        if (mRecordWords == testWords && mRecordPos == position) {
            mVoiceAnalysisLayout.showResult(result, filePath);
            // Only a score at least as high as the stored one replaces it. With stored "70", a
            // result of 85 stores "85" and becomes the best level; a result of 60 is shown but
            // leaves "70".
            if (result >= ConvertUtil.toInt(word.getScore())) {
                word.setScore(result + "");//设置录音成绩
                mVoiceAnalysisLayout.setBestScoreLevel(result);//设置最佳成绩
            }
        } else {
            mVoiceAnalysisLayout.changeUI(0);
        }

    }

    public void englishAnalysisFail() {
        ToastUtil.xToast("评测失败，请重试");
        mVoiceAnalysisLayout.changeUI(0);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_next) {
            // While recording, a tap on next only stops the recording and does not advance.
            if (mVoiceAnalysisLayout.isRecording()) {
                mVoiceAnalysisLayout.stopRecord();
                return;
            }
            position++;
            // Stepping past the last word moves position back to the last word and submits instead
            // of showing a new one.
            if (position == testWords.size()) {//提交
                position = testWords.size() - 1;
                submit();
                return;
            }

            updateViews();

        } else if (chk_only == v) {
            if (mVoiceAnalysisLayout.isRecording()) {
                mVoiceAnalysisLayout.stopRecord();
                // The click has already toggled the box, so it is flipped back and this tap only
                // ends the recording.
                chk_only.setChecked(!chk_only.isChecked());
                return;
            }

            List<M_TagWord> wrong = wrongWords;
            if (chk_only.isChecked() && wrong == null) {
                // The wrong-word list is still being built, so the box goes back unchecked.
                chk_only.setChecked(false);
                return;
            }
            if (chk_only.isChecked()) {
                // No word lacks an "A" grade, so the filter is refused and the box unchecked.
                if (wrong.size() == 0) {
                    showToast(R.string.xl_en_sent_speak_test_no_a);
                    chk_only.setChecked(false);
                } else {
                    testWords = wrong;
                    position = 0;
                    updateViews();
                }
            } else {
                testWords = tagWords;
                position = 0;
                updateViews();
            }
            mVoiceAnalysisLayout.changeUI(0);


        } else if (btn_play_normal == v) {
            // Rate 1.0 plays at normal speed and 0.7 (below) plays slower; the second argument is
            // the button that animates.
            play(1.0f, btn_play_normal, btn_play_slow);
        } else if (btn_play_slow == v) {
            play(0.7f, btn_play_slow, btn_play_normal);
        }
    }

    /**
     * playWords reports whether playback started. The pressed button's image is selected and its
     * ripple runs only on success. The other button is always reset so that no more than one shows
     * as playing.
     */
    private void play(float rate, RippleBackground open, RippleBackground stop) {
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
        }
        boolean playStatus = getXLEnSentActivity().playWords(testWords.get(position), rate, this);
        open.findViewById(R.id.centerImage).setSelected(playStatus);
        if (playStatus) {
            open.startRippleAnimation();
        } else {
            open.stopRippleAnimation();
        }
        stopAnim(stop);
    }

    private void stopAnim(RippleBackground stop) {
        stop.stopRippleAnimation();
        stop.findViewById(R.id.centerImage).setSelected(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.en_sent_fm_speak, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_progress = findViewById(view, R.id.progress);
        tv_total = findViewById(view, R.id.total);
        chk_only = findViewById(view, R.id.checkbox);
        checkbox_text = findViewById(view, R.id.checkbox_text);
        btn_play_normal = findViewById(view, R.id.play_normal);
        btn_play_slow = findViewById(view, R.id.play_slow);
        tv_english = findViewById(view, R.id.english);
        tv_chinese = findViewById(view, R.id.chinese);
        btn_next = findViewById(view, R.id.next);
        btn_next.setOnClickListener(this);
        btn_play_slow.setOnClickListener(this);
        btn_play_normal.setOnClickListener(this);
        chk_only.setOnClickListener(this);
        mVoiceAnalysisLayout = findViewById(view, R.id.fl_englishSentSpeak_record);
        mVoiceAnalysisLayout.setAnalysisListener(this);

        // Empties the shared tested-word list each time the view is built, so a submission holds
        // only attempts from this screen.
        XLEnSentContext.getInstance().clearTestedWords();

        updateViews();
    }

    // 提交测试
    private void submit() {
        // The count sent is the size of the current list, which is the "not A" subset when that
        // filter is on.
        List<M_TagWord> testedWords = XLEnSentContext.getInstance().getTestedWords();
        getXLEnSentActivity().savePractice(unitId, tagName, mTotalStartTime, System.currentTimeMillis(), testWords.size(), true, testedWords, testWords);
    }

    private void updateViews() {
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
        }
        if (mIsPlayingServerAudio) {
            XLAudioController.getInstance().stopAndRelease();
        }
        chk_only.setVisibility(XLEnSentContext.getInstance().isParent() ? View.GONE : View.VISIBLE);
        checkbox_text.setVisibility(XLEnSentContext.getInstance().isParent() ? View.GONE : View.VISIBLE);
        // Pulls position back into range after the list has shrunk; an empty list would give -1
        // here and fail on the get below.
        if (testWords != null && position >= testWords.size()) {
            position = testWords.size() - 1;
        }
        // Each shown word restarts the per-word timer; the total timer starts only on the first
        // call.
        mSingleStartTime = System.currentTimeMillis();
        if (mTotalStartTime < 0) {
            mTotalStartTime = System.currentTimeMillis();
        }
        if (testWords != null) {
            tv_progress.setText("" + (position + 1));
            tv_total.setText(stringFormat(R.string.xl_en_sent_test_total, testWords.size()));
            final M_TagWord word = testWords.get(position);
            tv_english.setText(word.getEnWord());
            tv_chinese.setText(word.getChWord());
            // A word with no score clears the best-score display instead of showing a stale level.
            if (TextUtils.isEmpty(word.getScore())) {
                mVoiceAnalysisLayout.setBestScore(null);
            } else {
                mVoiceAnalysisLayout.setBestScoreLevel(ConvertUtil.toInt(word.getScore()));
            }
        }
        mVoiceAnalysisLayout.changeUI(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu shows testWords, so the tapped position indexes the current list directly.
        this.position = position;
        updateViews();
        getXLEnSentActivity().dismissMenu();
    }

    @Override
    public boolean onLeftClick() {
        // Submits if any attempt was scored; otherwise leaves the screen with nothing saved.
        if (XLEnSentContext.getInstance().getTestedWords().size() > 0) {
            submit();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public boolean onRightClick() {
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
        }
        getXLEnSentActivity().showPopMenu(testWords, this, true);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getXLEnSentActivity().setTitleText(R.string.xl_en_sent_speak_title)
                .setTitleLeft(R.string.xl_en_sent_test_over)
                .disPlayTitleLeft(1)
                .setTitleRight(R.string.xl_en_sent_question_menu)
                .disPlayTitleRight(1);
    }

    @Override
    public void onPause() {
        // Recording and playback are stopped whenever the fragment leaves the foreground.
        mVoiceAnalysisLayout.stopRecordAndPlay();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mVoiceAnalysisLayout.stopRecordAndPlay();
        super.onDestroy();
    }
}
