/*
 * Records a student reading an English word or sentence aloud, shows the score the recording
 * helper reports, and submits that recording as homework. The record button starts the helper
 * writing to wavFile. onResult appends the overall score to scores, points audioFile at the WAV
 * and starts Task_MP3, whose result later replaces audioFile with an MP3 or null. Submitting is
 * refused while audioFile is null or still the WAV; otherwise it runs the confirmation dialog
 * (request 51), the block upload (request 26) and commitCloudWork, in that order. onResume hands
 * the activity to the helper and onPause releases it, so each resume registers it again.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.activity.common.DialogActivity;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitHomeworkEnglishActivity extends BaseActivity implements XLEnSentHelper.XLLanvatiaListener {
    private View record_view;
    private ImageView record_image;
    private TextView record_text;
    private ImageView play_audio_iv;

    private Button submit;
    private EditText content;
    private TextView title, title_left, title_right;

    private Intent intent;
    private int submitType = 0;
    private String workId, workType, score = "0", coreType;
    /**
     * Gets one entry per scored attempt, in order. Two attempts scoring 70 then 85 give [70,85],
     * while score holds only the latest, "85".
     */
    private JSONArray scores = new JSONArray();

    /**
     * Holds the latest conversion so mp3() can cancel it before starting another.
     */
    private Task_MP3 task_mp3;//转换MP3任务

    private float recordDuration;
    private String lastRecordId;
    View play_audio;

    String english_words;
    private TextView tv_english_words;
    View score_view;
    TextView score_tv;

    /**
     * wavFile is created once in onCreate and reused, so every new recording writes to the same
     * path. audioFile is what gets submitted: null before any score, wavFile while converting,
     * then the MP3 or null.
     */
    File wavFile = null;
    File audioFile = null;

    /**
     * The three states -1, 0 and 1 drive both the record and replay buttons; setRecordButtonStatus
     * treats disabled and idle alike.
     */
    private int BUTTON_STATUS_DISABLED = -1;
    int BUTTON_STATUS_IDLE = 0;
    int BUTTON_STATUS_RUNNING = 1;


    /**
     * Packs the homework id, type and text to read into extras and starts this screen for a
     * result. A successful submit returns 1 and the cancel button returns RESULT_CANCELED.
     */
    public static void show(Activity ac, int requestcode, String workId, String workType, String english_words) {
        Intent it = new Intent();
        it.putExtra("workId", workId);
        it.putExtra("workType", workType);
        it.putExtra("english_words", english_words);
        show(ac, requestcode, it, SubmitHomeworkEnglishActivity.class);
    }

    /**
     * 初始化数据
     */
    protected void initParams() {
        intent = getIntent();
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");
        submitType = intent.getIntExtra("submitType", 0);
        english_words = intent.getStringExtra("english_words");


        // Any space marks the text as a sentence: "good morning" selects en.sent.score and "apple"
        // selects en.word.score. english_words must be non-null here, or contains throws.
        if (english_words.contains(" ")) {
            coreType = "en.sent.score";
        } else {
            coreType = "en.word.score";
        }

    }

    /**
     * Reads english_words, so it relies on initParams having run first. The score and replay areas
     * start hidden and appear after the first scored attempt.
     */
    protected void initViews() {
        title = bindViewWithClick(R.id.tv_title_content);
        title_left = bindViewWithClick(R.id.tv_title_left);
        title_right = bindViewWithClick(R.id.tv_title_right);

        title.setText("交作业");
        title_left.setText("取消");
        title_right.setText("提交");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        tv_english_words = bindView(R.id.tv_english_words);
        tv_english_words.setText(english_words);


        score_view = bindView(R.id.score_view);

        score_tv = bindView(R.id.score_tv);

        score_view.setVisibility(View.GONE);

        record_view = bindView(R.id.record_view);
        record_image = bindView(R.id.record_image);
        record_text = bindView(R.id.record_text);

        play_audio = bindView(R.id.play_audio);
        play_audio_iv = bindView(R.id.play_audio_iv);

        play_audio.setVisibility(View.GONE);


        submit = bindViewWithClick(R.id.submit_button);
        content = bindView(R.id.content_edittext);
        // Touches on the text field go to this activity's onTouch.
        content.setOnTouchListener(this);


        record_image.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (!XLEnSentHelper.getInstance().isRecording()) {

                    // The third argument is 30 * 1000 = 30000, matching the "最多30s" label shown
                    // while running. wavFile must already have been set by onCreate.
                    boolean isStart = XLEnSentHelper.getInstance().start(wavFile.getPath(), english_words, 30 * 1000);
                    if (isStart) {
                        // The click arrives on the UI thread, so runOnUiThread runs this at once.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setRecordButtonStatus(BUTTON_STATUS_RUNNING);
                            }
                        });
                    } else {
                        showToast(R.string.stop_record_not_prepared);
                    }

                } else {
                    // A second click while recording stops it; the button returns to idle through
                    // onStopped rather than here.
                    XLEnSentHelper.getInstance().stop();

                }

            }
        });

        play_audio_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles replay; its icon follows onPlaybackStarted and
                // onPlaybackStopped.
                if (XLEnSentHelper.getInstance().isReplaying()) {
                    XLEnSentHelper.getInstance().stopPlayback();
                } else {
                    XLEnSentHelper.getInstance().playback();
                }

            }
        });
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 51 is the confirmation dialog opened by onClick; result code 2 from it
            // starts the upload.
            case 51: // 确认
                if (resultCode == 2) {
                    commit();
                }
                break;
            // Request 26 is BlockUploadActivity, opened by commit; any positive result code
            // carries the uploaded resources back.
            case 26:
                if (resultCode > 0) {

                    ArrayList<ResourceHelper> audio_resources = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");

                    ArrayList<ResourceHelper> arrayList = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");

                    JSONArray jsonArray = new JSONArray();
                    if (audio_resources != null && audio_resources.size() > 0) {
                        // Only the first audio entry is used, and an empty file key there leaves
                        // the switch without submitting.
                        if (TextUtils.isEmpty(audio_resources.get(0).getFilekey())) {
                            break;
                        }
                        jsonArray.put(audio_resources.get(0).toResource().toJson());
                    }

                    if (arrayList != null) {
                        for (ResourceHelper helper : arrayList) {
                            // Every other resource must have a file key; the first one without
                            // ends the method and nothing is submitted.
                            if (!TextUtils.isEmpty(helper.getFilekey())) {
                                jsonArray.put(helper.toResource().toJson());
                            } else {
                                return;
                            }
                        }
                    }


                    // The resources are sent as JSON together with the latest score and all
                    // attempt scores.
                    commitCloudWork(workId, workType, content.getText().toString(), "", score, scores, jsonArray);
                }
                break;
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
            case R.id.submit_button:
                // No scored attempt yet.
                if (audioFile == null) {
                    showToast("请先评测");
                    return;
                }

                // audioFile still points at the WAV until Task_MP3 finishes, so this blocks
                // submitting mid-conversion.
                if (audioFile.getName().endsWith(".wav")) {
                    showToast("转码中，请稍候");
                    return;
                }

                DialogActivity.show(this, 51, "确认把作业交给老师？", "请认真确认交给老师的作业，", "交作业后将无法再修改！", "取消", -1, "确定", -1);
                break;


            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * images stays empty; only the recording is uploaded, with file type "5". Because onClick
     * already checked audioFile, the upload branch is the normal one, and the direct submit only
     * runs with no resources.
     */
    private void commit() {
        ArrayList<ResourceHelper> images = new ArrayList<>();
        ArrayList<ResourceHelper> audios = new ArrayList<>();
        if (audioFile != null) {
            M_Resource audio = new M_Resource();
            audio.setPath(audioFile);
            audio.setFiletype("5");
            ResourceHelper helper = new ResourceHelper();
            helper.setResource(audio);
            audios.add(helper);
        }
        if (audios.size() > 0) {
            BlockUploadActivity.show(this, 26, images, audios);
        } else {
            commitCloudWork(workId, workType, content.getText().toString(), "", score, scores, null);
        }
    }

    /**
     * Shows a loading dialog for the whole request. On failure the screen stays open so the user
     * can try again; on success it returns result 1 and closes.
     */
    private void commitCloudWork(String workId, String workType, String content, String lastTeacherScore, String score, JSONArray scores, JSONArray resourceJA) {
        displayLoadingDlg("提交中...");
        XLApiHelper.getInstance(this).commitCloudWork(workId, workType, content, lastTeacherScore, score, scores, resourceJA, new ReqCallBack<RE_Result>() {

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("提交失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("提交成功");
                setResult(1);
                finish();
            }
        });
    }


    /**
     * While a finger is on the text field, the parent is told not to intercept, so the field can
     * scroll its own content; ACTION_UP hands control back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == content) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the event to the EditText's normal handling.
        return false;
    }


    /**
     * Turns a recorded WAV into an MP3 off the UI thread and hands the MP3 path, or null on
     * failure, back to the activity.
     */
    class Task_MP3 extends AsyncTask<String, String, String> {
        final SubmitHomeworkEnglishActivity activity;

        Task_MP3(SubmitHomeworkEnglishActivity a) {
            activity = a;
        }

        @Override
        protected String doInBackground(String... params) {
            String filePcm = params[0];

            // New temporary PCM and MP3 paths in the english cache folder; any existing file at
            // them is deleted first.
            File f = CacheFileUtils.getNewFile("/english", ".pcm");
            if (f.exists() && f.isFile()) f.delete();

            String mp3 = CacheFileUtils.getNewFile("/english", ".mp3").getPath();
            if (new File(mp3).exists()) new File(mp3).delete();

            /**
             * 去掉WAV文件的44字节头部，只保留PCM数据，再转换为MP3
             */

            FileOutputStream fos = null;
            FileInputStream fis = null;
            // The 44-byte buffer first swallows the WAV header, then copies the rest in 44-byte
            // chunks. A 1,044-byte WAV yields a 1,000-byte PCM file.
            byte[] buff = new byte[44];
            boolean copied = false;
            try {
                fis = new FileInputStream(new File(filePcm));
                //先读取44个字节的头部
                if (fis.read(buff, 0, 44) == 44) {
                    // A file shorter than 44 bytes never reaches here, leaving copied false.
                    fos = new FileOutputStream(f);
                    int n = 0;
                    //从44个字节之后读取所有数据,并且每次覆盖44个字节
                    while ((n = fis.read(buff, 0, 44)) > 0) {
                        //将所有有效字节写入文件
                        fos.write(buff, 0, n);
                    }
                    //写入完成
                    fos.flush();
                    fos.close();
                    copied = true;
                }
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A short file or any I/O error returns null, which later clears audioFile.
            if (!copied) {
                f.delete();
                return null;
            }

            // The PCM temporary is removed once the MP3 is written.
            App.getInstance().getApi().ConvertPcm2Mp3(f.getPath(), mp3, 8000, 1);
            f.delete();

            return mp3;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread. A task cancelled by mp3() does not reach here, so an older
            // conversion cannot overwrite a newer result. A null result makes submit show "请先评测"
            // again.
            activity.audioFile = s == null ? null : new File(s);
        }

    }

    /**
     * The result is JSON text from the helper. Empty text is ignored and a parse error is only
     * logged; only a result object with overall produces a score.
     */
    @Override
    public void onResult(final String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jObject = new JSONObject(result);
                if (jObject.has("errId")) {
                    int err_code = jObject.getInt("errId");
                    switch (err_code) {
                        // This code shows its own message and stops without scoring.
                        case 60010:

                            showToast(R.string.lanvatia_error_60010);
                            return;
                        // Other error codes show the error text, if present, and still go on to
                        // look for a result.
                        default:
                            if (jObject.has("error")) {
                                String error = jObject.getString("error");
                                if (!TextUtils.isEmpty(error)) showToast(error);
                            }
                            break;
                    }
                }
                if (jObject.has("result")) {
                    JSONObject jResult = jObject.getJSONObject("result");
                    if (jResult != null && jResult.has("overall")) {

                        final int overall = jResult.getInt("overall");

                        // Appended on the calling thread, before the UI update below.
                        this.scores.put(overall);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // audioFile points at the WAV first, so submit is blocked until
                                // mp3() replaces it.
                                if (wavFile.exists() && wavFile.isFile()) {
                                    audioFile = wavFile;
                                    mp3(wavFile.getPath());
                                }
                                score = String.valueOf(overall);
                                score_tv.setText(String.valueOf(overall));
                                score_view.setVisibility(View.VISIBLE);
                                play_audio.setVisibility(View.VISIBLE);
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
    public void onStarted() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setRecordButtonStatus(BUTTON_STATUS_RUNNING);
            }
        });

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
     * Stops a recording that is still running when the helper reports a timeout; the UI resets
     * through onStopped.
     */
    @Override
    public void onTimeOut() {
        if (XLEnSentHelper.getInstance().isRecording()) {
            XLEnSentHelper.getInstance().stop();
        }
    }

    final void setRecordButtonStatus(int status) {
        if (status == BUTTON_STATUS_DISABLED) {

            record_text.setText("点击录音");
            record_image.setImageResource(R.drawable.record_idle);

        } else if (status == BUTTON_STATUS_IDLE) {
            record_text.setText("点击录音");
            record_image.setImageResource(R.drawable.record_idle);

        } else if (status == BUTTON_STATUS_RUNNING) {
            record_text.setText("最多30s");
            record_image.setImageResource(R.drawable.record_running);
            AnimationDrawable animationDrawable = (AnimationDrawable) record_image.getDrawable();
            animationDrawable.start();
        }
    }

    final void setReplayButtonStatus(int status) {
        if (status == BUTTON_STATUS_DISABLED) {
            play_audio_iv.setEnabled(false);
            play_audio_iv.setImageResource(R.drawable.play_idle);

        } else if (status == BUTTON_STATUS_IDLE) {
            play_audio_iv.setEnabled(true);
            play_audio_iv.setImageResource(R.drawable.play_idle);
        } else if (status == BUTTON_STATUS_RUNNING) {
            play_audio_iv.setEnabled(true);
            play_audio_iv.setImageResource(R.drawable.play_running);
        }
    }


    /**
     * Cancels any previous conversion before starting one for the given path, so only the latest
     * recording's MP3 ends up in audioFile.
     */
    final void mp3(String s) {
        if (null != task_mp3) {
            if (task_mp3.isCancelled() == false) task_mp3.cancel(true);
        }
        task_mp3 = new Task_MP3(this);
        task_mp3.execute(s);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_english_homework);


        // Created once per activity; every recording attempt reuses this path.
        wavFile = CacheFileUtils.getNewFile("/english", ".wav");

    }

    @Override
    protected void onPause() {
        // The helper is released whenever the screen leaves the foreground and set up again in
        // onResume with this activity as listener.
        XLEnSentHelper.getInstance().onDestroy();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        XLEnSentHelper.getInstance().onCreate(this, this);
    }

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
}
