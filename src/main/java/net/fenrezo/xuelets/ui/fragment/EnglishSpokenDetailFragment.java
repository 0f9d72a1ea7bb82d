/*
 * Shows one spoken-English homework question and lets the student listen, record and get a score.
 * initViews reads the question and work id from the arguments and binds views, then bindDatas
 * fills in the texts, the audio players and any earlier score. A record click registers the
 * fragment as the XLEnSentHelper listener and starts a recording into wavFile, and the helper
 * calls back onStarted, onStopped, onTimeOut and onResult. A non-negative score in onResult is
 * appended to scores and starts Task_MP3, which turns the recording into an MP3 kept in map3File.
 * save and doAction then hand scores and that MP3 to the host activity for upload.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.ensentol.widget.RecordView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.widget.custom.AudioImageIconView;
import net.fenrezo.xuelets.ui.widget.custom.Mp3PlayerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener callback that changes views posts its work through runOnUiThread, so the helper
 * may deliver callbacks from any thread.
 */
public class EnglishSpokenDetailFragment extends XLBaseFragment implements XLEnSentHelper.XLLanvatiaListener{
    private TextView content;
    private View do_view, result_view;
    private View audio_view;

    private HomeWorkQuestionActivity mActivity;

    private AudioImageIconView play_slow, play_normal;

    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";

    private M_Question_work mQuestion;
    private TextView mTv_english, mTv_chinese;

    /**
     * Recording target, set once in initViews. Every start call in onClick uses this same path,
     * and Task_MP3 reads from it.
     */
    private File wavFile = null;
    /**
     * MP3 made from the latest recording. It is assigned only in Task_MP3.onPostExecute, so it
     * stays null until a conversion finishes, and save and doAction submit nothing while it is
     * null or absent on disk.
     */
    private File map3File = null;
    /**
     * Scores passed to the upload: the stored score added in bindDatas when the question was
     * already answered, then each non-negative overall from onResult, in arrival order.
     */
    private ArrayList<Integer> scores = new ArrayList<>();
    private String workId;
    private RecordView btn_record;
    private ImageButton btn_replay;
    private TextView tv_highest_score, tv_score_label, tv_record_label, tv_replay_label, tv_score;
    //结果页面的播放器
    Mp3PlayerView mMp3PlayerView;

    /**
     * Latest conversion task. Both mp3 and doAction cancel it.
     */
    private Task_MP3 task_mp3;
    private FrameLayout additionalContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fra_english_spoken_detail;
    }

    /**
     * AsyncTask.cancel(true) keeps the older task's onPostExecute from running, so only the newest
     * conversion can set map3File.
     */
    private void mp3(String path) {
        if (task_mp3 != null && !task_mp3.isCancelled())
            task_mp3.cancel(true);
        task_mp3 = new Task_MP3();
        task_mp3.execute(path);
    }

    /**
     * Puts the Serializable question and the work id into the arguments so initViews can read them
     * back, including after the fragment is recreated.
     */
    public static EnglishSpokenDetailFragment newInstance(M_Question_work question, String workId) {
        EnglishSpokenDetailFragment fragment = new EnglishSpokenDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, question);
        args.putString(PARAM_WORKID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuestion = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
            workId = bundle.getString(PARAM_WORKID);
        }
        // The cast requires the host to be HomeWorkQuestionActivity; any other host throws
        // ClassCastException here.
        mActivity = (HomeWorkQuestionActivity) getActivity();
        wavFile = CacheFileUtils.getNewFile("/english", ".wav");
        // Views are bound only when a question was passed. bindDatas reads them without checks, so
        // it relies on this branch having run.
        if (mQuestion != null) {
            do_view = (View) bindView(R.id.do_view);
            result_view = (View) bindView(R.id.result_view);

            content = (TextView) bindView(R.id.content);

            audio_view = (View) bindView(R.id.audio_view);
            play_normal = (AudioImageIconView) bindView(R.id.listenAudio_normal);
            play_normal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_normal.play();
                    // Starting playback also ends any running recording and clears the helper's
                    // listener, so later helper callbacks stop reaching this fragment until record
                    // is pressed again.
                    stopReord();
                }
            });
            play_slow = (AudioImageIconView) bindView(R.id.listenAudio_slow);
            play_slow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_slow.play();
                    stopReord();
                }
            });
            play_normal.bindData(mQuestion.getTapeFileUrl());
            // Both buttons play the same tape; the slow one also gets 0.8f as its second argument.
            play_slow.bindData(mQuestion.getTapeFileUrl(), 0.8f);

            mTv_english = (TextView) bindView(R.id.tv_english);
            mTv_chinese = (TextView) bindView(R.id.tv_chinese);

            tv_highest_score = (TextView) bindView(R.id.highest_score);
            tv_score = (TextView) bindView(R.id.score);
            tv_score_label = (TextView) bindView(R.id.score_label);

            btn_record = (RecordView) bindViewWithClick(R.id.record);
            tv_record_label = (TextView) bindView(R.id.record_label);

            btn_replay = (ImageButton) bindViewWithClick(R.id.replay);
            tv_replay_label = (TextView) bindView(R.id.replay_label);

            additionalContainer = (FrameLayout) bindView(R.id.additionalContainer);
        }
    }

    @Override
    public void bindDatas() {
        mTv_english.setText(Html.fromHtml(mQuestion.getQueContent()));
        mTv_chinese.setText(Html.fromHtml(mQuestion.getTranslation()));
        content.setText(mQuestion.getQueContent());

        //获取当前的提交状态
        boolean subStatus = ((HomeWorkQuestionActivity)getActivity()).isSubStatus();
        // Submitted questions show the result view and hide the recording controls; unsubmitted
        // ones show the reverse.
        do_view.setVisibility(subStatus ? View.GONE : View.VISIBLE);
        result_view.setVisibility(subStatus ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(mQuestion.getTapeFileUrl())) {
            audio_view.setVisibility(View.GONE);
        } else {
            audio_view.setVisibility(View.VISIBLE);
        }

        String mp3Url = "";
        // A resource of filetype "5" wins and ends the search. Other types are skipped. For
        // example, [a.jpg, b.mp3(5), c.doc] gives b.mp3, and [a.jpg, c.doc] gives none.
        if (mQuestion.getResources() != null) {
            for (M_Resource res :mQuestion.getResources()) {
                if ("5".equals(res.getFiletype())) {
                    mp3Url = res.getUrl();
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(mp3Url)) {
            additionalContainer.setVisibility(View.GONE);
        } else {
            additionalContainer.setVisibility(View.VISIBLE);
            // The player is rebuilt on each call, and clearing the container first keeps repeated
            // bindDatas calls from stacking players.
            additionalContainer.removeAllViews();

            mMp3PlayerView = new Mp3PlayerView(getContext());
            // Full width and 50dp tall, converted to pixels by DisplayUtil.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
            additionalContainer.addView(mMp3PlayerView, layoutParams);
            mMp3PlayerView.bindData(mp3Url);
        }

        // For an already answered question, the stored score seeds scores so a later upload
        // includes it even with no new recording. The highest-score label stays empty when the max
        // score string is empty.
        if (CommonUtil.isOne(mQuestion.getAnswerStatus())) {
            scores.add(mQuestion.dealMaxScore(mQuestion.getScore()));
            String highest_score = getString(R.string.xl_en_sent_test_highest_score);
            String str = String.format(highest_score, mQuestion.getMaxScore());
            tv_highest_score.setText(TextUtils.isEmpty(mQuestion.getMaxScore()) ? "" : str);
        }

    }

    @Override
    public void onTimeOut() {
        // Only a recording that is still running is stopped, and onStopped resets the button only
        // when stop reports success.
        getActivity().runOnUiThread(new Runnable() {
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

    @Override
    public void onStarted() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label is formatted with this fixed value; it is not read from the helper.
                int seconds = 40;
                btn_record.setSelected(true);
                btn_record.startAnim();
                String strFormat = getString(R.string.xl_en_sent_speak_test_record_label_recording);
                String record_label = String.format(strFormat, seconds);
                tv_record_label.setText(record_label);

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the shared slow-voice player and releasing the MP3 view keeps audio from
        // playing once the fragment is no longer visible.
        XLSlowVoicePlayer.getInstance().stop();
        if (mMp3PlayerView != null) {
            mMp3PlayerView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the slow-voice player is stopped here; the MP3 view is released in onStop.
        XLSlowVoicePlayer.getInstance().stop();
    }

    @Override
    public void onStopped() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_record.setSelected(false);
                btn_record.stopAnim();
                btn_record.setImageResource(R.drawable.en_sent_record_button_background);
                tv_record_label.setText(R.string.xl_en_sent_speak_test_record_label);
            }
        });
    }

    @Override
    public void onResult(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsObj = new JSONObject(json);
                // errId 60010 shows the net-connect string and returns without reading any result.
                // Any other errId shows its non-empty error text and still goes on to read result.
                if (jsObj.has("errId")) {
                    switch (jsObj.getInt("errId")) {
                        case 60010:
                            showToast(getString(R.string.xl_en_sent_error_net_connect));
                            return;
                        default:
                            if (jsObj.has("error")) {
                                String error = jsObj.getString("error");
                                if (!TextUtils.isEmpty(error)) {
                                    showToast(error);
                                }
                            }
                            break;
                    }
                }

                if (jsObj.has("result")) {
                    JSONObject jsResult = jsObj.getJSONObject("result");
                    if (jsResult != null) {
                        if (jsResult.has("overall")) {
                            // Example: {"result":{"overall":85}} shows replay, starts converting
                            // wavFile, appends 85 to scores and shows getMaxScoreDesc(85). An
                            // overall of -1 hides the score views, adds nothing to scores, yet is
                            // still passed to setMaxScore below.
                            final int score = jsResult.getInt("overall");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn_replay.setVisibility(View.VISIBLE);
                                    tv_replay_label.setVisibility(View.VISIBLE);

                                    if (score >= 0) {
                                        mp3(wavFile.getPath());
                                        //保存更新提交得分更新集合
                                        scores.add(score);
                                        //显示本次得分
                                        tv_score.setText(mQuestion.getMaxScoreDesc(score));
                                        tv_score.setVisibility(View.VISIBLE);
                                        tv_score_label.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_score.setVisibility(View.GONE);
                                        tv_score_label.setVisibility(View.GONE);
                                    }

                                    String test_highest_score = getString(R.string.xl_en_sent_test_highest_score);
                                    // The value returned by setMaxScore fills the format. The
                                    // label is cleared when getMaxScore is empty afterwards.
                                    String str = String.format(test_highest_score, mQuestion.setMaxScore(score));
                                    tv_highest_score.setText(TextUtils.isEmpty(mQuestion.getMaxScore()) ? "" : str);
                                }
                            });
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Detaches the fragment from the helper before stopping, so onStopped is called directly here
     * rather than through a callback.
     */
    private void stopReord() {
        XLEnSentHelper.getInstance().setListener(null);
        if (XLEnSentHelper.getInstance().isRecording()) {
            if (XLEnSentHelper.getInstance().stop()) {
                onStopped();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record:
                XLSlowVoicePlayer.getInstance().stop();
                // The listener is set again on each press because stopReord may have cleared it. A
                // press while recording acts as stop.
                XLEnSentHelper.getInstance().setListener(EnglishSpokenDetailFragment.this);
                if (XLEnSentHelper.getInstance().isRecording()) {
                    if (XLEnSentHelper.getInstance().stop()) {
                        onStopped();
                    }
                } else {
                    // tv_highest_score is only handed to the permission helper as a view.
                    // Recording starts only when permission is granted, and a failed start shows
                    // an error toast.
                    XLPermissionHelper.requestRecordAudioPermission(tv_highest_score, new XLPermissionHelper.IPermissionCallBack() {
                        @Override
                        public void onResult(boolean hasPermission) {
                            if (hasPermission) {
                                boolean started = XLEnSentHelper.getInstance().start(wavFile.getPath(), mQuestion.getQueContent(), 38000L);
                                if (started) {
                                    EnglishSpokenDetailFragment.this.onStarted();
                                } else {
                                    EnglishSpokenDetailFragment.this.showToast(getString(R.string.xl_en_sent_lanvatia_error));
                                }
                            }
                        }
                    });

                }
                break;
            case R.id.replay:
                XLSlowVoicePlayer.getInstance().stop();
                // Replay toggles: it stops if the helper is playing back and starts otherwise. The
                // button state changes only when the helper call returns true.
                if (XLEnSentHelper.getInstance().isReplaying()) {
                    if (XLEnSentHelper.getInstance().stopPlayback()) {
                        onPlaybackStopped();
                    }
                } else {
                    if (XLEnSentHelper.getInstance().playback()) {
                        onPlaybackStarted();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackStarted() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_replay.setSelected(true);
            }
        });
    }

    @Override
    public void onPlaybackStopped() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_replay.setSelected(false);
            }
        });

    }

    /**
     * Submits the latest MP3 and all scores through the activity. Nothing is sent when no MP3
     * exists on disk, the question has no max score or scores is empty.
     */
    public void save() {
        if (map3File == null || !map3File.exists()) {
            return;
        }

        ArrayList<M_Resource> answers = new ArrayList<>();
        if (map3File != null) {
            M_Resource audio = new M_Resource();
            audio.setPath(map3File);
            audio.setFilename(map3File.getName());
            audio.setFiletype("5");
            answers.add(audio);
        }
        if (!TextUtils.isEmpty(mQuestion.getMaxScore()) && !scores.isEmpty()) {
            mActivity.subAnswerWithUpload(mQuestion.getQueId(), workId, mQuestion.getQueType(), null, "", "", scores, answers, null);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Every action first resets the record button, releases the MP3 view and cancels any
        // running conversion. A conversion cancelled here never sets map3File, so only an earlier
        // finished one counts.
        onStopped();
        if (mMp3PlayerView != null) {
            mMp3PlayerView.release();
        }
        if (task_mp3 != null) {
            task_mp3.cancel(true);
        }
        // Returns true for "show" and whenever nothing is submitted; it returns false only after
        // handing the answer to subAnswerWithUpload.
        if ("show".equals(action)) {
            XLSlowVoicePlayer.getInstance().stop();
            return true;
        } else if (map3File != null && map3File.exists()) {
            ArrayList<M_Resource> answers = new ArrayList<>();

            if (map3File != null) {
                M_Resource audio = new M_Resource();
                audio.setPath(map3File);
                audio.setFilename(map3File.getName());
                audio.setFiletype("5");
                answers.add(audio);
            }
            if (TextUtils.isEmpty(mQuestion.getMaxScore()) || scores.isEmpty()) {
                return true;
            }
            mActivity.subAnswerWithUpload(mQuestion.getQueId(), workId, mQuestion.getQueType(), null, "", "", scores, answers, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Converts a recording to MP3 off the main thread. It copies the input after its first 44
     * bytes into a temporary .pcm file, converts that with the app API and deletes it. The .mp3
     * File is returned even after a caught exception, and save and doAction check exists() before
     * using it.
     */
    private class Task_MP3 extends AsyncTask<String, String, File> {
        @Override
        protected File doInBackground(String... path) {
            String name = path[0];
            File f = CacheFileUtils.getNewFile("/english", ".pcm");
            // Any leftover file at either path is deleted before writing.
            if (f.exists() && f.isFile()) {
                f.delete();
            }
            File mp3 = CacheFileUtils.getNewFile("/english", ".mp3");
            if (mp3.exists()) {
                mp3.delete();
            }
            byte[] header = new byte[44];
            try {
                FileInputStream inputStream = new FileInputStream(new File(name));
                // The first read consumes 44 bytes, the size of a canonical WAV header. A shorter
                // input yields no .pcm output, and the same 44-byte buffer is reused as the copy
                // buffer.
                if (inputStream.read(header, 0, header.length) == header.length) {
                    FileOutputStream fileOutputStream = new FileOutputStream(f);
                    int rc = 0;
                    while ((rc = inputStream.read(header, 0, header.length)) > 0) {
                        fileOutputStream.write(header, 0, rc);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                inputStream.close();

                // Passes 8000 and 1 along with both paths, then removes the .pcm file right after.
                XLApplication.getInstance().getApi().ConvertPcm2Mp3(f.getPath(), mp3.getPath(), 8000, 1);
                f.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mp3;
        }

        @Override
        protected void onPostExecute(File mp3) {
            super.onPostExecute(mp3);
            // onPostExecute runs on the main thread, so map3File is assigned only there.
            map3File = mp3;
        }
    }
}
