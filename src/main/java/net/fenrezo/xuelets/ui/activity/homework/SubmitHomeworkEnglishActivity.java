/*
 * Lets a student record a given English word or sentence, has XLEnSentHelper score it, and hands
 * in the recording with the score as homework. Tapping the record image starts XLEnSentHelper
 * writing to wavFile. Its onResult callback stores the overall score, shows it, points audioFile
 * at the WAV and starts Task_MP3, whose onPostExecute swaps audioFile for the MP3, or for null if
 * conversion failed. Submitting is refused while audioFile is null or still the WAV. Otherwise a
 * confirm dialog (request 51) leads to commit, which uploads the MP3 through BlockUploadActivity
 * (request 26) and then posts the work with the uploaded resource through commitCloudWork. The
 * helper gets this activity as its listener in onResume and is torn down in onPause.
 */
package net.fenrezo.xuelets.ui.activity.homework;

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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.commons.upload.activity.DialogActivity;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.utils.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitHomeworkEnglishActivity extends XLBaseActivity implements XLEnSentHelper.XLLanvatiaListener {
    private Intent intent;
    private String workId;
    private String workType;
    /**
     * Read from the "submitType" extra, defaulting to 0 when the extra is absent.
     */
    private int submitType = 0;
    private String english_words;

    private TextView title;
    private TextView title_left;
    private TextView title_right;
    private TextView tv_english_words;

    private View score_view;
    private TextView score_tv;
    private View record_view;
    private ImageView record_image;
    private TextView record_text;
    private View play_audio;
    private ImageView play_audio_iv;
    private Button submit;

    private String lastRecordId;
    private float recordDuration;

    /**
     * Created once in onCreate and passed as the output path to every recording start, so every
     * take uses the same path.
     */
    private File wavFile = null;
    /**
     * Null until a scored recording exists, then the WAV while conversion runs, then the MP3, or
     * null again if conversion failed; onClick checks for the ".wav" suffix to tell these states
     * apart.
     */
    private File audioFile = null;
    private EditText content;
    /**
     * Latest overall score as text, sent with the submission; stays "0" until onResult sets it.
     */
    private String score = "0";

    /**
     * Status values accepted by setRecordButtonStatus and setReplayButtonStatus.
     */
    private int BUTTON_STATUS_DISABLED = -1;
    private int BUTTON_STATUS_IDLE = 0;
    private int BUTTON_STATUS_RUNNING = 1;

    private String coreType;

    /**
     * The most recent conversion task; mp3() cancels it before starting a new one.
     */
    private Task_MP3 task_mp3;
    /**
     * Every overall score received is appended, so after three takes it holds three values, and
     * all of them are submitted alongside the latest score.
     */
    private JSONArray scores=new JSONArray();

    /**
     * Uploads the converted recording if there is one, otherwise submits straight away; the
     * submission itself happens in onActivityResult once the upload returns.
     */
    private void commit()
    {
        ArrayList<ResourceHelper> imgs = new ArrayList<>();
        ArrayList<ResourceHelper> audios = new ArrayList<>();

        if (audioFile != null)
        {
            M_Resource resource = new M_Resource();
            resource.setPath(audioFile);
            resource.setFilename(audioFile.getName());
            resource.setFiletype("5");

            ResourceHelper helper = new ResourceHelper();
            helper.setResource(resource);
            audios.add(helper);
        }

        // audios holds at most one entry, the recording; imgs is passed empty.
        if (audios.size() > 0)
        {
            // The upload screen reports back to onActivityResult under request code 26.
            BlockUploadActivity.show(this, 26, imgs, audios);
        } else
        {
            // Without an audio file the work is posted with a null resource array.
            commitCloudWork(workId, workType, content.getText().toString(),"", score, scores,null);
        }
    }

    /**
     * Shows a loading dialog and posts the work; both callbacks dismiss the dialog before
     * toasting.
     */
    private void commitCloudWork(String workId, String workType, String content,String remark, String score, JSONArray scores,JSONArray resource)
    {

        displayLoadingDlg("\u63d0\u4ea4\u4e2d...");

        Api.ready().commitCloudWork(workId, workType, content,remark, score, scores, resource, new ReqCallBack<RE_Result>()
        {
            @Override
            public void onReqFailed(String errMsg)
            {
                dismissLoadingDlg();
                showToast("\u63d0\u4ea4\u5931\u8d25");
            }

            @Override
            public void onReqSuccess(RE_Result result)
            {
                dismissLoadingDlg();
                showToast("\u63d0\u4ea4\u6210\u529f");
                // Result code 1 tells the launching screen that submission succeeded.
                setResult(1);
                finish();
            }
        });

    }

    /**
     * Strips the 44-byte WAV header and converts the remaining PCM data to an MP3 file.
     */
    private class Task_MP3 extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... param)
        {
            String path = param[0];
            File file = null;
            File file2 = null;

            // A fresh PCM path under /english; any existing file there is deleted so the copy
            // starts empty.
            file = CacheFileUtils.getNewFile("/english", ".pcm");
            if (file.exists() && file.isFile())
            {
                file.delete();
            }

            // The MP3 output path is cleared the same way before conversion writes to it.
            file2 = CacheFileUtils.getNewFile("/english", ".mp3");
            String mp3_path = file2.getPath();
            if (new File(mp3_path).exists())
            {
                new File(mp3_path).delete();
            }

            byte[] buffer = new byte[44];
            FileInputStream fis = null;
            FileOutputStream fos = null;
            int readCount = 0;
            boolean copied = false;
            try
            {
                fis = new FileInputStream(new File(path));
                // The first read consumes the 44-byte header; if it doesn't return a full 44 bytes
                // nothing is copied. The same buffer then copies the rest in chunks of up to 44
                // bytes, so a 16,044-byte WAV yields 16,000 bytes of PCM.
                if(fis.read(buffer,0,44)==44){
                    fos = new FileOutputStream(file);
                    while ((readCount = fis.read(buffer, 0, 44)) > 0)
                    {
                        fos.write(buffer, 0, readCount);
                    }
                    fos.flush();
                    fos.close();
                    // Set only after the PCM file is flushed and closed, so any IOException leaves
                    // it false.
                    copied = true;
                }

                fis.close();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            // On failure the partial PCM file is removed and null is returned, which makes
            // onPostExecute set audioFile to null.
            if (!copied)
            {
                file.delete();
                return null;
            }

            XLApplication.getInstance().getApi().ConvertPcm2Mp3(file.getPath(), mp3_path, 8000, 1);

            // The PCM file is only an intermediate and is removed once the MP3 exists.
            file.delete();
            return mp3_path;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // Runs on the UI thread and replaces the WAV reference with the MP3. AsyncTask calls
            // onCancelled instead of this for a cancelled task, so a superseded conversion never
            // overwrites audioFile.
            audioFile = s == null ? null : new File(s);
        }
    }

    private void mp3(String path)
    {
        // A new recording supersedes any running conversion; only the newest task delivers its
        // result.
        if (task_mp3 != null && !task_mp3.isCancelled())
        {
            task_mp3.cancel(true);
        }
        task_mp3 = new Task_MP3();
        task_mp3.execute(path);
    }

    /**
     * RUNNING swaps in the animated drawable and starts it; the cast assumes play_button_anim
     * inflates to an AnimationDrawable. The other statuses put back the static icon.
     */
    private void setRecordButtonStatus(int status)
    {
        if (status == BUTTON_STATUS_DISABLED)
        {
            record_text.setText("\u70b9\u51fb\u5f55\u97f3");
            record_image.setImageResource(R.mipmap.sound_record_pre);
        } else if (status == BUTTON_STATUS_IDLE)
        {
            record_text.setText("\u70b9\u51fb\u5f55\u97f3");
            record_image.setImageResource(R.mipmap.sound_record_pre);
        } else if (status == BUTTON_STATUS_RUNNING)
        {
            record_text.setText("\u6700\u591a30s");
            record_image.setImageResource(R.drawable.play_button_anim);
            AnimationDrawable drawable = (AnimationDrawable) record_image.getDrawable();
            drawable.start();
        }
    }

    /**
     * DISABLED makes the replay icon untappable; IDLE and RUNNING keep it enabled and differ only
     * in icon.
     */
    private void setReplayButtonStatus(int status)
    {
        if (status == BUTTON_STATUS_DISABLED)
        {
            play_audio_iv.setEnabled(false);
            play_audio_iv.setImageResource(R.mipmap.play_sound_icon);
        } else if (status == BUTTON_STATUS_IDLE)
        {
            play_audio_iv.setEnabled(true);
            play_audio_iv.setImageResource(R.mipmap.play_sound_icon);
        } else if (status == BUTTON_STATUS_RUNNING)
        {
            play_audio_iv.setEnabled(true);
            play_audio_iv.setImageResource(R.mipmap.playing_sound_icon);
        }
    }

    /**
     * Launches for a result under requestCode; english_words must be non-null because initParams
     * calls contains on it.
     */
    public static void show(Activity activity, int requestCode, String workId, String workType,String english_words)
    {
        Intent intent = new Intent();
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("english_words", english_words);
        show(activity, requestCode, intent, SubmitHomeworkEnglishActivity.class);
    }

    @Override
    protected void initParams()
    {
        intent = getIntent();
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");
        submitType = intent.getIntExtra("submitType", 0);
        english_words = intent.getStringExtra("english_words");
        // For example "good morning" selects "en.sent.score" while "apple" selects
        // "en.word.score".
        if(english_words.contains(" "))// a sentence rather than a single word
        {
            coreType = "en.sent.score";
        }else
        {
            coreType = "en.word.score";
        }
    }

    @Override
    protected void initViews()
    {
        // Views bound with bindViewWithClick send their taps to onClick below.
        title = (TextView) bindViewWithClick(R.id.title_text);
        title_left = (TextView) bindViewWithClick(R.id.title_left_text);
        title_right = (TextView) bindViewWithClick(R.id.title_right_text);
        title.setText("\u4ea4\u4f5c\u4e1a");
        title_left.setText("\u53d6\u6d88");
        title_right.setText("\u63d0\u4ea4");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        tv_english_words = (TextView) bindView(R.id.english_words);
        tv_english_words.setText(english_words);
        score_view = bindView(R.id.score_view);
        score_tv = (TextView) bindView(R.id.score);
        // The score and replay areas stay hidden until onResult receives a score.
        score_view.setVisibility(View.GONE);
        record_view = bindView(R.id.record_view);
        record_image = (ImageView) bindView(R.id.record_image);
        record_text = (TextView) bindView(R.id.record_text);
        play_audio = bindView(R.id.play_audio);
        play_audio_iv = (ImageView) bindView(R.id.play_audio_iv);
        play_audio.setVisibility(View.GONE);

        submit = (Button) bindViewWithClick(R.id.submit);

        content = (EditText) bindView(R.id.content);
        // Routes touches on the content field to onTouch.
        content.setOnTouchListener(this);

        record_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final XLEnSentHelper instance = XLEnSentHelper.getInstance();
                // The same image both starts and stops recording, depending on the helper's
                // current state.
                if (!instance.isRecording())
                {

                    XLPermissionHelper.requestRecordAudioPermission(title, new XLPermissionHelper.IPermissionCallBack()
                    {
                        @Override
                        public void onResult(boolean hasPermission)
                        {
                            // If permission is denied, nothing happens and the button stays idle.
                            if (hasPermission)
                            {
                                // Records into wavFile against english_words with a limit of 30 *
                                // 1000L = 30,000 ms; a false return means the helper did not
                                // start.
                                boolean started = XLEnSentHelper.getInstance().start(wavFile.getPath(), english_words, 30 * 1000L);
                                if (started)
                                {
                                    // The button change is posted to the UI thread because view
                                    // updates must run there.
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            setRecordButtonStatus(BUTTON_STATUS_RUNNING);
                                        }
                                    });
                                } else
                                {
                                    showToast(getString(R.string.xl_en_sent_lanvatia_error));
                                }
                            }
                        }
                    });
                } else
                {
                    // Stopping leads the helper to deliver its score through onResult.
                    instance.stop();
                }


            }
        });

        play_audio_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final XLEnSentHelper instance = XLEnSentHelper.getInstance();
                // Toggles playback of the last recording; the icon follows through
                // onPlaybackStarted and onPlaybackStopped.
                if (instance.isReplaying())
                {
                    instance.stopPlayback();
                } else
                {
                    instance.playback();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // 51 is the confirm dialog opened by onClick; only result code 2 goes on to commit.
            case 51:
                if (resultCode == 2)
                {
                    commit();
                }
                break;
            // 26 is the upload started by commit; a positive result code carries the uploaded
            // helpers in data.
            case 26:
                if (resultCode > 0)
                {
                    ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList<ResourceHelper> helpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    JSONArray resourceIds = new JSONArray();
                    if (audios != null && audios.size() > 0)
                    {
                        // the audio upload failed
                        if (TextUtils.isEmpty(audios.get(0).getFilekey()))
                        {
                            return;
                        }
                        // Only the first audio entry is sent, as its resource JSON.
                        resourceIds.put(audios.get(0).toResource().toJson());
                    }
                    if (helpers != null)
                        for (ResourceHelper helper : helpers)
                        {
                            // Any helper without a filekey abandons the whole submission silently,
                            // without a toast or a request.
                            if (!TextUtils.isEmpty(helper.getFilekey()))
                            {
                                resourceIds.put(helper.toResource().toJson());
                            } else
                            {
                                return;
                            }
                        }
                    // Posts the work with the uploaded resources, the same content, score and
                    // score history as the no-upload path.
                    commitCloudWork(workId, workType, content.getText().toString(),"", score, scores,resourceIds);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // The bottom button and the title's right text share the same submit checks.
            case R.id.submit:
            case R.id.title_right_text:
                if(audioFile==null)
                {
                    showToast("\u8bf7\u5148\u8bc4\u6d4b");
                }else if(audioFile.getName().endsWith(".wav"))
                {
                    // the MP3 conversion has not finished yet
                    showToast("\u8f6c\u7801\u4e2d\uff0c\u8bf7\u7a0d\u5019");
                }else
                {
                    // Request code 51 brings the dialog's answer back to onActivityResult.
                    DialogActivity.show(this, 51, "\u786e\u8ba4\u628a\u4f5c\u4e1a\u4ea4\u7ed9\u8001\u5e08\uff1f", "\u8bf7\u8ba4\u771f\u786e\u8ba4\u4ea4\u7ed9\u8001\u5e08\u7684\u4f5c\u4e1a\uff0c", "\u4ea4\u4f5c\u4e1a\u540e\u5c06\u65e0\u6cd5\u518d\u4fee\u6539\uff01", "\u53d6\u6d88", -1, "\u786e\u5b9a", -1);
                }

                break;

            case R.id.title_left_text:
                // The left title text cancels without submitting anything.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_submit_homework_english);
        // The WAV path is fixed for the activity's lifetime and reused by every recording.
        wavFile = CacheFileUtils.getNewFile("/english", ".wav");
    }


    @Override
    protected void onPause()
    {
        // Paired with the onCreate call in onResume, so the helper holds this activity as its
        // listener only while it is in the foreground.
        XLEnSentHelper.getInstance().onDestroy();
        super.onPause();
    }

    @Override
    public void onPlaybackStarted()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setReplayButtonStatus(BUTTON_STATUS_RUNNING);
            }
        });

    }

    @Override
    public void onPlaybackStopped()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setReplayButtonStatus(BUTTON_STATUS_IDLE);
            }
        });

    }

    @Override
    public void onResult(String result)
    {
        try
        {
            if (!TextUtils.isEmpty(result))
            {
                JSONObject object = new JSONObject(result);
                if (object.has("errId"))
                {
                    int errId = object.getInt("errId");
                    switch (errId)
                    {
                        // This code shows the xl_en_sent_error_net_connect string and returns
                        // without reading any score.
                        case 60010:
                            showToast(getString(R.string.xl_en_sent_error_net_connect));
                            return;

                        // Other error codes toast the "error" text if it is non-empty, then still
                        // fall through to score parsing.
                        default:
                            if (object.has("error"))
                            {
                                String error = object.getString("error");
                                if (!TextUtils.isEmpty(error))
                                {
                                    showToast(error);
                                }
                            }
                            break;
                    }
                }
                if (object.has("result"))
                {
                    JSONObject result_object = object.getJSONObject("result");
                    if (result_object != null)
                    {
                        if (result_object.has("overall"))
                        {

                            final int score = result_object.getInt("overall");
                            // Appended before the UI update, so scores grows by one per scored
                            // take even when the WAV file is missing.
                            scores.put(score);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Conversion starts only if the recording file exists;
                                    // otherwise audioFile keeps its previous value.
                                    if (wavFile.exists() && wavFile.isFile())
                                    {
                                        audioFile = wavFile;
                                        mp3(wavFile.getPath());
                                    }
                                    // Qualified with the outer instance because the local score
                                    // shadows the field.
                                    SubmitHomeworkEnglishActivity.this.score = String.valueOf(score);
                                    score_tv.setText(String.valueOf(score));
                                    score_view.setVisibility(View.VISIBLE);
                                    play_audio.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        XLEnSentHelper.getInstance().onCreate(this, this);
    }

    @Override
    public void onStarted()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setRecordButtonStatus(BUTTON_STATUS_RUNNING);
            }
        });
    }

    @Override
    public void onStopped()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setRecordButtonStatus(BUTTON_STATUS_IDLE);
            }
        });
    }

    @Override
    public void onTimeOut()
    {
        XLEnSentHelper instance = XLEnSentHelper.getInstance();
        if (instance.isRecording())
        {
            instance.stop();
        }
    }

    /**
     * Lets the content field scroll by keeping the parent from intercepting touches until the finger is lifted.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (v == content)
        {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer-index bits so ACTION_UP matches for any pointer.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the event to the EditText's own handling, so scrolling and cursor
        // placement still work.
        return false;
    }
}
