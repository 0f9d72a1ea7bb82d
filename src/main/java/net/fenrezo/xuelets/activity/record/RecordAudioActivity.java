/*
 * Records microphone audio, converts it to an mp3 and returns the file path to the caller. One
 * button steps through the states in flag: start capture, stop and convert, play, and stop
 * playback. A plain thread copies 8000 Hz mono 16-bit samples from AudioRecord into a temp file
 * and sets isSaved when reading ends; a PriorityAsyncTask waits on that flag, closes the shared
 * stream and converts the file with FLameUtils. Elapsed time passes through setTime into n, which
 * enforces the minimum length and becomes the returned duration. The confirm button returns the
 * path and time with RESULT_FIRST_USER, and a pick from SelectAudioActivity is passed on the same
 * way.
 */
package net.fenrezo.xuelets.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;
import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.SelectAudioActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;

public class RecordAudioActivity extends BaseActivity implements MediaPlayerBase.MediaPlayerBaseListener {

    private Handler handler = new Handler();
    AudioRecord mRecorder = null;
    /**
     * Capture start time in milliseconds, set again just after startRecording; setTime measures
     * elapsed time from it.
     */
    Long t_s = System.currentTimeMillis();
    /**
     * Last value given to setTime: recording length in milliseconds while capturing, playback
     * position while playing; record() needs it to reach 1000 before it stops.
     */
    long n = 0;
    private TextView select_audio;
    /**
     * Read from the "canselect" extra; it only decides whether the select-audio entry is shown.
     */
    private boolean canselect = false;
    ImageButton btn;
    private ImageView image;
    TextView text;
    // 1: idle, 2: recording, 3: converting to mp3, 4: recorded (ready to play), 5: playing
    int flag = 1;
    private boolean isRecording = false;
    File tempFile = null;
    File mp3File = null;
    TextView time;
    Long total_time;

    View action_view;

    private PriorityAsyncTask<Object, String, String> task_mp3;

    /**
     * Sized by getMinBufferSize; each read fills at most mBuffer.length samples.
     */
    short[] mBuffer;
    /**
     * Shared by the writer thread and the conversion task; it is opened lazily only while null, so
     * whoever closes it must also null it.
     */
    DataOutputStream output = null;

    /**
     * Written by the writer thread: false after every successful read, true once reading ends or
     * fails; the conversion task polls it before touching the file.
     */
    boolean isSaved = false;

    @Override
    protected void initParams() {
        canselect = getIntent().getBooleanExtra("canselect", false);
    }

    @Override
    protected void initViews() {
        select_audio = bindViewWithClick(R.id.select_audio);
        btn = bindViewWithClick(R.id.ib_record);
        image = bindView(R.id.image);
        text = bindView(R.id.text);
        time = bindViewWithClick(R.id.time);
        bindViewWithClick(R.id.cancle);
        bindViewWithClick(R.id.negativeButton);
        bindViewWithClick(R.id.positiveButton);
        bindView(R.id.linearLayout2);
        action_view = bindView(R.id.linearLayout3);
        select_audio.setVisibility(canselect ? View.VISIBLE : View.GONE);
    }

    private void initRecorder() {

        try {
            // A negative error code from getMinBufferSize makes the array allocation throw, which
            // the RuntimeException branch below catches.
            int bufferSize = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mBuffer = new short[bufferSize];

            mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (IllegalArgumentException e) {
            Utils.showToast(this,"你的录音权限未开启，请到设置页面开启示范课堂录音权限");
            // mRecorder remains null here, and start() checks that to finish instead of recording.
            finish();
        } catch (RuntimeException e) {
            Utils.showToast(this,"你的录音权限未开启，请到设置页面开启示范课堂录音权限");
            finish();
        }
    }

    /**
     * Single-button state machine; a click in state 3 (converting) does nothing.
     */
    private void record() {
        if (flag == 1) {
            if (!Environment.getExternalStorageDirectory().exists()) {
                Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
            } else {
                btn.setImageResource(R.drawable.l_k);
                start();
                flag = 2;
                text.setText("");
            }
        } else if (flag == 2) {
            // In state 2, stopping needs an existing temp file and at least 1000 ms from setTime;
            // otherwise recording continues.
            if (!tempFile.exists()) {
                showToast("还没有录音");
            } else if (n < 1000) {
                showToast("录音时间过短");
            } else {
                stop();
                flag = 3;
                startTask();
            }
        } else if (flag == 4) {
            // Playback is only prepared here; onPrepared starts it once the player is ready.
            XLMediaPlayerHelper.getInstance(this).setMediaListener(this);
            XLMediaPlayerHelper.getInstance(this).setMediaPath(mp3File.getPath());
            btn.setImageResource(R.drawable.l_k);
            text.setText("准备中...");
            flag = 5;
        } else if (flag == 5) {
            XLMediaPlayerHelper.getInstance(this).stopMedia();
            flag = 4;
        }
    }


    /**
     * Nulling the field lets start() and initRecorder create a new recorder later.
     */
    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Nulling lets the next writer thread open a new stream on the current tempFile.
     */
    private void closeOutput() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }

    private void reset() {
        resetMedia();
        btn.setImageResource(R.drawable.l_j);
        text.setText("点击录音");
        image.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        action_view.setVisibility(View.GONE);
        flag = 1;
    }

    /**
     * Picks fresh temp and mp3 files and deletes any already on disk, so each recording starts
     * from empty files.
     */
    private void resetMedia() {
        XLMediaPlayerHelper.getInstance(this).stopMedia();
        tempFile = CacheFileUtils.getNewFile("/records", ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        mp3File = CacheFileUtils.getNewFile("/records", ".mp3");
        if (mp3File.exists()) {
            mp3File.delete();
        }
    }

    /**
     * May run on the writer thread or in a player callback, so the text update is posted to the
     * handler created with the activity.
     */
    final void setTime(final long n) {
        this.n = n;
        // Negative values still update n but leave the display unchanged.
        if (n >= 0) {
            handler.post(new Runnable() {
                public void run() {
                    // Example: n = 3725000 gives 3725 s, hours "1" padded to "01", minutes 62 % 60
                    // = 2, seconds 5, shown as "01:02:05".
                    String hours = (n / 1000 / 60 / 60) + "";
                    if (hours.length() == 1) {
                        hours = "0" + hours;
                    }
                    long min = n / 1000 / 60 % 60;
                    long s = n / 1000 % 60;
                    time.setText(String.format("%s:%02d:%02d", hours, min, s));
                    time.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The extra set here is what initParams reads back.
     */
    public static void show(Activity activity, int reqCode, boolean canselect) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        show(activity, reqCode, intent, RecordAudioActivity.class);
    }

    /**
     * Launched through the fragment, so the result goes to the fragment's onActivityResult.
     */
    public static void show(Fragment fragment, int reqCode, boolean canselect) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        intent.setClass(fragment.getActivity(), RecordAudioActivity.class);
        fragment.startActivityForResult(intent, reqCode);
    }

    /**
     * Tears down any earlier capture and builds a new recorder before starting, so repeated starts
     * never share one AudioRecord.
     */
    private void start() {
        try {
            stop();
            release();
            initRecorder();
            resetMedia();
            if (mRecorder == null) {
                finish();
            } else {
                // Set before startRecording so stop() will call mRecorder.stop for this session.
                isRecording = true;
                mRecorder.startRecording();
                t_s = System.currentTimeMillis();
                startBufferedWrite();
            }
        } catch (IllegalStateException e) {
            // startRecording throws IllegalStateException when the recorder could not be
            // initialised.
            showToast("你的录音权限未开启，请到设置页面开启示范课堂录音权限");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startBufferedWrite() {
        (new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    int r;

                    // The stream stays open after this thread exits; the conversion task or
                    // closeOutput closes it.
                    if (output == null)
                        output = new DataOutputStream(
                                new BufferedOutputStream(new FileOutputStream(
                                        tempFile)));
                    while (true) {
                        // Returns how many shorts were read; a count of zero or less ends the loop
                        // and marks the data as saved.
                        r = mRecorder.read(mBuffer, 0, mBuffer.length);
                        if (r > 0) {
                            isSaved = false;
                            for (int i = 0; i < r; i++) {
                                output.writeShort(mBuffer[i]);
                            }
                            Long now = System.currentTimeMillis();
                            setTime(now - t_s);
                        } else {
                            isSaved = true;
                            break;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including mRecorder becoming null, still sets isSaved so the
                    // conversion task does not wait forever.
                    isSaved = true;
                }
            }
        })).start();
    }

    /**
     * Cancels any previous conversion so only one task owns the output stream.
     */
    private void startTask() {
        if (task_mp3 != null && !task_mp3.isCancelled())
            task_mp3.cancel(true);

        task_mp3 = new PriorityAsyncTask<Object, String, String>() {

            @Override
            protected String doInBackground(Object... params) {
                // Waits in 200 ms steps for the writer thread to finish, then flushes and closes
                // the stream, nulling it for the next recording.
                if (output != null) {
                    try {
                        while (!isSaved) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        output.flush();
                    } catch (IOException e) {
                        showToast(e.getMessage());
                    } finally {
                        try {
                            output.close();
                            output = null;
                        } catch (IOException e) {
                            showToast(e.getMessage());
                        }
                    }
                }
                // Also covers the case where the stream was already null, so conversion never
                // starts while data may still be written.
                while (!isSaved) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The 1 and 8000 are the same values the recorder was configured with; the temp
                // file is read and the mp3 written to the current mp3File.
                FLameUtils f = new FLameUtils(1, 8000, 56);
                f.raw2mp3(tempFile.getPath(), mp3File.getPath());
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dismissLoadingDlg();
                btn.setImageResource(R.drawable.l_i);
                text.setText("");
                // The recording length in n becomes the duration returned on confirm; n is cleared
                // because playback reuses it.
                total_time = n;
                n = 0;
                flag = 4;
                action_view.setVisibility(View.VISIBLE);
                time.setText("00:00:00");
            }

            @Override
            protected void onPreExecute() {

                text.setText("转码中...");
                super.onPreExecute();

            }

        };
        // Runs on TaskManager's shared executor with top UI priority.
        task_mp3.setPriority(Priority.UI_TOP);
        task_mp3.executeOnExecutor(TaskManager.getExecutor());
    }

    /**
     * Only a running recorder is stopped; a stop that throws is ignored, and isRecording is
     * cleared either way.
     */
    private void stop() {
        try {
            if (isRecording && mRecorder != null) {
                mRecorder.stop();
            }
        } catch (IllegalStateException ise) {}

        isRecording = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_record:
                record();
                break;
            case R.id.select_audio:
                // Ends an active recording and returns to idle before the picker opens, so an
                // unfinished temp file is never used.
                if (flag==2){
                    stop();
                    release();
                    closeOutput();
                    initRecorder();
                    reset();
                }
                SelectAudioActivity.show(this, 22, false);
                break;
            case R.id.cancle:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.negativeButton:
                // Discards the current take: the recorder is rebuilt and reset() picks new file
                // paths.
                if (flag==2){
                    stop();
                }
                release();
                initRecorder();
                reset();
                break;
            case R.id.positiveButton:
                // Confirming needs a converted mp3 on disk; the result carries its path and
                // total_time in milliseconds.
                if (mp3File == null || !mp3File.exists()) {
                    showToast("请先录音");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("path", mp3File.getPath());
                    intent.putExtra("time", total_time);
                    setResult(Activity.RESULT_FIRST_USER, intent);
                    finish();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 22:
                // Only a pick confirmed in the picker with RESULT_FIRST_USER is passed on
                // unchanged as this screen's result; other results keep this screen open.
                if (resultCode == Activity.RESULT_FIRST_USER) {
                    setResult(Activity.RESULT_FIRST_USER,data);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio);
        // The recorder is created up front, and reset() then sets idle state and the first file
        // paths.
        initRecorder();
        reset();
    }

    @Override
    protected void onDestroy() {
        XLMediaPlayerHelper.getInstance(this).stopMedia();
        if (task_mp3 != null && !task_mp3.isCancelled())
            task_mp3.cancel(true);
        stop();
        release();
        // During conversion (flag 3) the task's background work closes the stream itself.
        if (flag != 3)
            closeOutput();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayerBase player) {
        text.setText("");
        // Clears the "准备中..." text set in record() and begins playback.
        XLMediaPlayerHelper.getInstance(this).startMedia();
    }

    @Override
    public void onBufferingUpdate(MediaPlayerBase player, int progress) {

    }

    @Override
    public void onStoped() {

    }

    @Override
    public void onCompletion(MediaPlayerBase player) {
        btn.setImageResource(R.drawable.l_i);
        flag = 4;
    }

    @Override
    public void onSeekComplete(MediaPlayerBase player) {

    }

    @Override
    public void onTimeUpdate(int time, int duration) {
        // Shows the playback position; this also overwrites n.
        setTime(time);
    }
}
