/*
 * Shows one spoken-English homework question: its sentence and translation, a reference recording
 * the student can play at normal (1x) or slow (0.8x) speed, and a record button that sends the
 * student's reading to the XLEnSentHelper singleton for a JSON score. Reference audio missing from
 * the local cache is downloaded first; pendingSpeed carries the requested speed from playWords to
 * onDownloadSuccess. Each nonnegative score is appended to scores and starts Task_MP3, which turns
 * the shared wavFile into an mp3 and sets map3File. doAction and save submit through the host
 * activity only once map3File exists and a score is recorded. initViews must run before bindData,
 * and UI changes from player, recorder and download callbacks are posted through runOnUiThread.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper.XLLanvatiaListener;
import net.fenrezo.ensentol.database.LocalFiles;
import net.fenrezo.ensentol.utils.DownloadManager;
import net.fenrezo.ensentol.utils.DownloadManager.DownloadFile;
import net.fenrezo.ensentol.utils.DownloadManager.DownloadHelper;
import net.fenrezo.ensentol.utils.DownloadManager.DownloadListener;
import net.fenrezo.ensentol.widget.RippleBackground;
import net.fenrezo.ensentol.widget.XLMp3Player;
import net.fenrezo.ensentol.widget.XLMp3Player.XLMp3PlayerListener;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.view.Mp3PlayerView;

import org.json.JSONException;
import org.json.JSONObject;

public class EnglishSpokenDetailFragment extends XLBaseFragment implements XLLanvatiaListener, DownloadListener, XLMp3PlayerListener {
    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";
    Mp3PlayerView mMp3PlayerView;
    M_Question_work mQuestion;
    private String workId;
    private TextView mTv_english, mTv_chinese;
    private View do_view, result_view, audio_view;
    RippleBackground play_normal, play_slow;
    ImageButton btn_record, btn_replay;
    TextView tv_record_label, tv_replay_label, tv_highest_score, tv_score, tv_score_label;
    private TextView content;
    private FrameLayout additionalContainer;

    private Task_MP3 task_mp3;
    /**
     * Cancels a conversion still in progress before starting a new one; a cancelled AsyncTask
     * skips onPostExecute, so only the latest recording's mp3 reaches map3File.
     */
    final void mp3(String str) {
        if (task_mp3 != null && !task_mp3.isCancelled()) task_mp3.cancel(true);
        task_mp3 = new Task_MP3();
        task_mp3.execute(str);
    }

    private HomeWorkQuestionActivity mActivity;
    /**
     * Created once in initViews; every take is recorded to this same path, so replay and
     * conversion always use the most recent recording.
     */
    File wavFile = null;
    /**
     * Stays null until the first Task_MP3 finishes; doAction and save treat null or a missing file
     * as nothing to submit.
     */
    File map3File = null;
    long startTime;
    private int testMaxScore = -1;
    private int BUTTON_STATUS_DISABLED = -1;
    private int BUTTON_STATUS_IDLE = 0;
    private int BUTTON_STATUS_RUNNING = 1;
    /**
     * Holds every nonnegative overall score in arrival order; the shown code only appends, and the
     * whole list is sent on submit.
     */
    ArrayList<Integer> scores = new ArrayList<>();
    /**
     * Speed of the last playWords call that had to download. Example: tapping slow with no cached
     * file stores 0.8, so onDownloadSuccess ripples play_slow and plays at 0.8.
     */
    private float pendingSpeed = 1f;

    public static EnglishSpokenDetailFragment newInstance(M_Question_work mQuestion, String workId) {
        EnglishSpokenDetailFragment fragment = new EnglishSpokenDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, mQuestion);
        args.putString(PARAM_WORKID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Playback starts only when iniMp3 reports success; otherwise nothing plays.
     */
    private void playMp3(String path, float speed) {
        XLMp3Player xlMp3Player = XLMp3Player.getInstance();
        boolean ret = xlMp3Player.iniMp3(path, speed);
        if(ret) {
            xlMp3Player.start();
        }
    }
    /**
     * Resets both play buttons whichever one was active; posted to the UI thread because player
     * and download callbacks call it, and returns early when play_normal is not bound.
     */
    private void stopAnimation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(play_normal == null || play_normal.getContext() == null)return;
                try {
                    play_normal.findViewById(R.id.iv_head).setSelected(false);
                    play_normal.stopRippleAnimation();
                    play_slow.findViewById(R.id.iv_head).setSelected(false);
                    play_slow.stopRippleAnimation();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_english_spoken_detail;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            // Views are bound only when a question was passed; bindData reads them and mQuestion
            // without checks, so it requires a question.
            mQuestion = (M_Question_work) args.getSerializable(PARAM_QUESTION);
            workId = args.getString(PARAM_WORKID);
        }
        // The host must be a HomeWorkQuestionActivity or this cast throws; the activity is used
        // later to submit answers.
        mActivity = (HomeWorkQuestionActivity) getActivity();
        wavFile = CacheFileUtils.getNewFile("/english", ".wav");

        if (mQuestion != null) {
            do_view = bindView(R.id.do_view);
            result_view = bindView(R.id.result_view);
            content = bindView(R.id.content);
            audio_view = bindView(R.id.audio_view);

            play_normal = bindViewWithClick(R.id.play_normal);
            play_slow = bindViewWithClick(R.id.play_slow);

            mTv_english = bindView(R.id.tv_english);
            mTv_chinese = bindView(R.id.tv_chinese);
            tv_highest_score = bindView(R.id.tv_highest_score);

            tv_score = bindView(R.id.tv_score);
            tv_score_label = bindView(R.id.tv_score_label);

            btn_record = bindViewWithClick(R.id.btn_record);
            tv_record_label = bindView(R.id.tv_record_label);

            btn_replay = bindViewWithClick(R.id.btn_replay);
            tv_replay_label = bindView(R.id.tv_replay_label);
            additionalContainer = bindView(R.id.fl_audio_container_esd);
        }
    }

    @Override
    public void bindData() {
        mTv_english.setText(mQuestion.getQueContent());
        mTv_chinese.setText(mQuestion.getTranslation());
        content.setText(mQuestion.getQueContent());

        // The host's submitted status picks which of the answer view and the result view is
        // visible.
        boolean done = ((HomeWorkQuestionActivity) getActivity()).isSubStatus();
        do_view.setVisibility(done ? View.GONE : View.VISIBLE);
        result_view.setVisibility(done ? View.VISIBLE : View.GONE);

        // Without a tape URL both play buttons are hidden with audio_view.
        if (TextUtils.isEmpty(mQuestion.getTapeFileUrl())) {
            audio_view.setVisibility(View.GONE);
        } else {
            audio_view.setVisibility(View.VISIBLE);
        }
        // The first resource of filetype "5" wins and stops the scan. Other types are skipped.
        // Example: [x (type 1), "" (type 1), z (type 5)] gives z; without z it gives none.
        String url = "";
        if (mQuestion.getResources() != null) {
            for (M_Resource mResource : mQuestion.getResources()) {
                if ("5".equals(mResource.getFiletype())) {
                    url = mResource.getUrl();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            additionalContainer.setVisibility(View.GONE);
        } else {
            // The container is cleared before adding a new player so a repeated bindData leaves
            // one player; its height is 50dp converted to pixels.
            additionalContainer.setVisibility(View.VISIBLE);
            additionalContainer.removeAllViews();
            mMp3PlayerView = new Mp3PlayerView(getContext());
            final int height = DisplayUtil.dip2px(50f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            additionalContainer.addView(mMp3PlayerView, lp);
            mMp3PlayerView.bindData(url);
        }

    }

    @Override
    public boolean doAction(String action, Object data) {
        if ("show".equals(action)) {
            stopAnimation();
            XLMp3Player.getInstance().setListener(null);
            XLMp3Player.getInstance().stop();
        } else if (map3File == null || !map3File.exists()) {
            return true;
        } else {
            ArrayList<M_Resource> audios = new ArrayList<>();
            if (map3File != null) {
                M_Resource mResource = new M_Resource();
                mResource.setPath(map3File);
                mResource.setFiletype("5");
                audios.add(mResource);
            }
            if (TextUtils.isEmpty(mQuestion.getMaxScore()) || scores.size() == 0)
                return true;

            mActivity.subAnswerWithUpload(mQuestion.getQueId(), workId, mQuestion.getQueType(), null, "", "", scores, audios, null);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_normal:
                stopAnimation();
                XLMp3Player.getInstance().setListener(this);
                // playWords returns false only when the file is not cached and the URL is empty;
                // in that case the button is deselected and its ripple stopped.
                boolean play_normal_is_active = playWords(mQuestion.getTapeFileUrl(), 1f);
                play_normal.findViewById(R.id.iv_head).setSelected(play_normal_is_active);
                if (play_normal_is_active) play_normal.startRippleAnimation();
                else play_normal.stopRippleAnimation();
                break;
            case R.id.play_slow:
                stopAnimation();
                XLMp3Player.getInstance().setListener(this);
                boolean play_slow_is_active = playWords(mQuestion.getTapeFileUrl(), 0.8f);
                play_slow.findViewById(R.id.iv_head).setSelected(play_slow_is_active);
                if (play_slow_is_active) play_slow.startRippleAnimation();
                else play_slow.stopRippleAnimation();
                break;
            case R.id.btn_record:
                // Recording first stops the shared mp3 player; tapping while recording stops,
                // otherwise a new recording starts, and onStarted or onStopped is called here only
                // when the helper reports success.
                XLMp3Player.getInstance().stop();
                XLEnSentHelper.getInstance().setListener(this);
                if (XLEnSentHelper.getInstance().isRecording()) {
                    if (XLEnSentHelper.getInstance().stop())
                        onStopped();
                } else {
                    // The limit passed evaluates to 38000; a failed start shows the initialization
                    // toast and leaves the button state unchanged.
                    if (XLEnSentHelper.getInstance().start(wavFile.getPath(), mQuestion.getQueContent(), 28 * 1000L + 10 * 1000L))
                        onStarted();
                    else showToast(R.string.lanvatia_initialization_failed_please_retry);
                }
                break;
            case R.id.btn_replay:
                XLMp3Player.getInstance().stop();
                // Replay is a toggle over the helper's playback of the last recording, with the
                // button state updated only on success.
                if (XLEnSentHelper.getInstance().isReplaying()) {
                    if (XLEnSentHelper.getInstance().stopPlayback())
                        onPlaybackStopped();
                } else {
                    if (XLEnSentHelper.getInstance().playback())
                        onPlaybackStarted();
                }
                break;
        }
    }

    @Override
    public void updateInfo(long totalSize, long currentSize, int totalCount, int currentCount) {

    }

    @Override
    public void onDownloadFailed(String source) {
        stopAnimation();
    }

    @Override
    public void onDownloadSuccess(String source) {
        // Re-checks the cache for that source and returns without playing if the downloaded file
        // cannot be found.
        LocalFiles localFiles = XLEnSentContext.getInstance().getLocalFiles(source);
        if (localFiles == null || !new File(localFiles.getFilepath()).exists()) return;
        // Exactly 1f maps to the normal button; any other stored speed maps to the slow one.
        RippleBackground playButton = pendingSpeed == 1f ? play_normal : play_slow;
        if (playButton != null) {
            playButton.findViewById(R.id.iv_head).setSelected(true);
            playButton.startRippleAnimation();
        }
        // Playback after a download uses the speed and button of the request that started it.
        playMp3(localFiles.getFilepath(), pendingSpeed);
    }

    @Override
    public void onPause() {
        super.onPause();
        XLMp3Player.getInstance().setListener(null);
        XLMp3Player.getInstance().stop();
    }

    @Override
    public void onPlaybackStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_replay.setSelected(true);
            }
        });
    }

    @Override
    public void onPlaybackStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_replay.setSelected(false);
            }
        });
    }

    @Override
    public void onResult(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJson = new JSONObject(result);
                //错误id
                if (resultJson.has("errId")) {
                    switch (resultJson.getInt("errId")) {
                        case 60010:
                            showToast(R.string.lanvatia_recording_time_too_long);
                            return;
                        default:
                            if (resultJson.has("error")) {
                                String errorMsg = resultJson.getString("error");
                                if (!TextUtils.isEmpty(errorMsg))
                                    showToast(errorMsg);
                            }
                    }
                }
                if (resultJson.has("result")) {
                    JSONObject resultObj = resultJson.getJSONObject("result");
                    if (resultObj != null && resultObj.has("overall")) {
                        final int score = resultObj.getInt("overall");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_replay.setVisibility(View.VISIBLE);
                                tv_replay_label.setVisibility(View.VISIBLE);
                                // Example: overall 85 makes the replay controls visible, starts
                                // converting wavFile, appends 85 to scores and shows the text
                                // setMaxScore returns for 85.
                                if (score >= 0) {
                                    mp3(wavFile.getPath());
                                    scores.add(score);
                                    tv_score.setText(mQuestion.setMaxScore(score));
                                    tv_score.setVisibility(View.VISIBLE);
                                    tv_score_label.setVisibility(View.VISIBLE);
                                } else {
                                    tv_score.setVisibility(View.GONE);
                                    tv_score_label.setVisibility(View.GONE);
                                }
                                startTime = System.currentTimeMillis();
                                String s = String.format(getString(R.string.lanvatia_highest_score), mQuestion.getMaxScore());
                                // The highest-score line is blank while the question has no max
                                // score.
                                tv_highest_score.setText(TextUtils.isEmpty(mQuestion.getMaxScore()) ? "" : s);
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_record.setSelected(true);
                // The label is formatted with the number 40.
                String s = String.format(getString(R.string.lanvatia_recording), 40);
                tv_record_label.setText(s);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the optional attachment player built in bindData.
        if (mMp3PlayerView != null) mMp3PlayerView.release();
    }

    @Override
    public void onStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_record.setSelected(false);
                tv_record_label.setText(R.string.lanvatia_tap_to_stop);
            }
        });
    }

    @Override
    public void onTimeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (XLEnSentHelper.getInstance().isRecording()) {
                    if (XLEnSentHelper.getInstance().stop())
                        onStopped();
                }
            }
        });
    }

    @Override
    public void onXLMp3PlayerStarted() {

    }

    @Override
    public void onXLMp3PlayerStopped() {
        // Clears the ripple and selection once the reference audio stops.
        stopAnimation();
    }

    /**
     * A cached file plays at once; otherwise the URL is queued on the "XLEnSent" download manager
     * with an ".mp3" extension and playback continues in onDownloadSuccess. Returns false only for
     * an uncached empty source.
     */
    public boolean playWords(String source, float speed) {
        LocalFiles localFiles = XLEnSentContext.getInstance().getLocalFiles(source);
        if (localFiles == null || !new File(localFiles.getFilepath()).exists()) {
            if (TextUtils.isEmpty(source)) return false;
            pendingSpeed = speed;
            DownloadHelper downloadHelper = DownloadManager.getInstance("XLEnSent").getDownloadHelper(source, this);
            DownloadFile mDownloadFile = new DownloadFile();
            mDownloadFile.setUrl(source);
            mDownloadFile.setType("5");
            mDownloadFile.setEx(".mp3");
            downloadHelper.addDownloadFile(mDownloadFile);
            downloadHelper.setStatus(3);
        } else {
            playMp3(localFiles.getFilepath(), speed);
        }
        return true;
    }

    /**
     * Same submission as the non-"show" branch of doAction, without a result value.
     */
    public void save() {
        if (map3File == null || !map3File.exists()) {
            return;
        }
        ArrayList<M_Resource> audios = new ArrayList<>();
        if (map3File != null) {
            M_Resource mResource = new M_Resource();
            mResource.setPath(map3File);
            mResource.setFiletype("5");
            audios.add(mResource);
        }
        if (TextUtils.isEmpty(mQuestion.getMaxScore()) || scores.size() == 0)
            return;

        mActivity.subAnswerWithUpload(mQuestion.getQueId(), workId, mQuestion.getQueType(), null, "", "", scores, audios, null);
    }

    /**
     * Runs off the UI thread: copies the audio after the 44-byte WAV header to a PCM file,
     * converts it to mp3 through the app API, deletes the PCM file and returns the mp3 path.
     */
    class Task_MP3 extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String wavPath = params[0];
            // Cache files come from getNewFile; any existing file at the PCM or mp3 path is
            // deleted before writing.
            File pcmFile = CacheFileUtils.getNewFile("/english", ".pcm");
            if (pcmFile.exists() && pcmFile.isFile()) {
                pcmFile.delete();
            }
            File mp3File = CacheFileUtils.getNewFile("/english", ".mp3");
            String mp3FilePath = mp3File.getPath();
            if (new File(mp3FilePath).exists()) {
                new File(mp3FilePath).delete();
            }
            // The same 44-byte buffer reads the header and then serves as the chunk size of the
            // copy loop.
            byte[] buffer = new byte[44];
            try {
                FileInputStream in = new FileInputStream(new File(wavPath));
                // skip the 44-byte WAV header, copy the raw PCM data
                if (in.read(buffer, 0, 44) == 44) {
                    FileOutputStream out = new FileOutputStream(pcmFile);
                    int size = 0;
                    // Copies until read returns -1 at end of file.
                    while ((size = in.read(buffer, 0, 44)) > 0) {
                        out.write(buffer, 0, size);
                    }
                    out.flush();
                    out.close();
                }
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Rate 帧频 8000
            App.getInstance().getApi().ConvertPcm2Mp3(pcmFile.getPath(), mp3FilePath, 8000, 1);
            pcmFile.delete();
            return mp3FilePath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the UI thread; only after it sets map3File can doAction or
            // save submit.
            map3File = new File(s);
        }
    }
}
