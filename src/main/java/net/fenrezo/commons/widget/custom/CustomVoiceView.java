/*
 * Plays a voice clip with a progress bar and a play/stop icon. setData stores the duration label
 * and the file location, and a click toggles playback through XLMediaPlayerManager; remote
 * locations are first downloaded by TaskManager, then played from the local path. While a clip
 * plays, a Timer posts message 1 to the Handler every 10 ms, and the Handler turns the player
 * position into a percentage for the progress bar. Completion, error, a second click, a failed
 * start and a bad position each return the view to idle through stopTimer.
 */
package net.fenrezo.commons.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.commons.R;
import net.fenrezo.commons.manager.XLMediaPlayerManager;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.Utils;

/**
 * 语音显示
 */
@SuppressLint("HandlerLeak")
public class CustomVoiceView extends RelativeLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private View view;

    private TextView voice_tv;

    private Timer mTimer;

    private TimerTask mTimerTask;

    ProgressBar progressBar;

    String fileUrl;

    /**
     * True from the first click until stopTimer runs; it decides whether a click starts or stops
     * playback.
     */
    boolean isPlay = false;

    Context context;

    ImageView voice_iv;

    public CustomVoiceView(Context context) {
        super(context);
        this.context = context;
        initLayout(null);
    }

    public CustomVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(attrs);
    }

    public CustomVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout(attrs);
    }

    private void initLayout(AttributeSet attrs) {
        view = LayoutInflater.from(context).inflate(R.layout.custom_voiceview, this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_horizontal);
        voice_tv = (TextView) view.findViewById(R.id.voice_tv);
        voice_iv = (ImageView) view.findViewById(R.id.voice_icon);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isPlay turns true even when fileUrl is empty and nothing plays, so the next
                // click goes to stopTimer, which resets it.
                if (!isPlay) {
                    isPlay = true;
                    if (!TextUtils.isEmpty(fileUrl)) {
                        voice_iv.setImageResource(R.drawable.voice_stop);
                        if (Utils.isTopURL(fileUrl)) {
                            // When isTopURL is true the location is downloaded first, and the
                            // callback plays the returned local path.
                            TaskManager.getInstance(CustomVoiceView.this.context).downLoadVoiceFile(fileUrl,
                                    new TaskManager.DownLoadVoiceListener() {
                                        @Override
                                        public void onDownLoadOk(String filePath) {
                                            // This view is passed as both playback listeners, so
                                            // completion and error both lead to stopTimer.
                                            if (XLMediaPlayerManager.getInstance().playSound(filePath, context, CustomVoiceView.this,
                                                    CustomVoiceView.this))

                                            {
                                                startTimer();
                                            } else {
                                                stopTimer();
                                            }
                                        }
                                    });
                        } else {
                            if (XLMediaPlayerManager.getInstance().playSound(fileUrl, context, CustomVoiceView.this, CustomVoiceView.this))

                            {
                                startTimer();
                            } else {
                                stopTimer();
                            }
                        }

                    }
                } else {
                    stopTimer();
                }

            }
        });
    }

    private void reSetView() {
        // Any exception here is swallowed so that stopTimer still goes on to clear isPlay and
        // cancel the timer.
        try {
            this.progressBar.setProgress(0);
            this.voice_iv.setImageResource(R.drawable.voice_play);
        } catch (Exception e) {
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the view; the Timer thread
     * only posts message 1 here, and the progress bar is changed on this thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        MediaPlayer _MediaPlayer = XLMediaPlayerManager.getInstance().getPlayer();
                        if (_MediaPlayer != null) {
                            // Example: 2500 of 5000 ms gives 50, and 4800 of 5000 gives 96, which
                            // snaps to 100. With a zero duration, a zero position gives NaN, cast
                            // to 0, and any other position gives Infinity, cast to
                            // Integer.MAX_VALUE and shown as 100.
                            double p = (double) _MediaPlayer.getCurrentPosition() / (double) _MediaPlayer.getDuration();
                            int intP = (int) (p * 100);
                            if (intP >= 0) {
                                if (intP > 95) {
                                    intP = 100;
                                }
                                progressBar.setProgress(intP);
                            } else {
                                stopTimer();
                            }
                        }
                    } catch (Exception _Exception) {
                        stopTimer();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Cancels any earlier Timer first so that only one ticks, then ticks at once and every 10 ms
     * after that.
     */
    final void startTimer() {
        this.voice_iv.setImageResource(R.drawable.voice_stop);
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        this.mTimer = new Timer();
        this.mTimerTask = new TimerTask() {
            @Override
            public void run() {
                CustomVoiceView.this.handler.sendEmptyMessage(1);
            }

        };
        this.mTimer.schedule(this.mTimerTask, 0L, 10L);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopTimer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what,
                           int extra) {
        stopTimer();
        // Returning false makes MediaPlayer also call onCompletion, so stopTimer runs a second
        // time with the timer fields already null.
        return false;
    }

    public void setData(int time, String url) {
        // Example: time 12 shows as 12''. The new url does not stop a clip that is already
        // playing.
        voice_tv.setText(String.format("%d''", time));
        fileUrl = url;
    }

    public void stopTimer() {
        XLMediaPlayerManager.getInstance().stop();
        reSetView();
        isPlay = false;
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        this.mTimer = null;
        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
        }
        this.mTimerTask = null;
    }

}
