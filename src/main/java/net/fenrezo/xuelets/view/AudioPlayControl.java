/*
 * A compound view that plays one audio URL through the shared XLMediaPlayerHelper singleton and
 * mirrors its state with a play/pause icon, a status line, and a progress row holding two times
 * and a seek bar. A tap on the icon does one of two things. If the helper already holds this
 * view's URL and this view as listener, it pauses or resumes. Otherwise it makes this view the
 * listener and hands over the URL. The player callbacks then drive the UI, with isPrepared
 * deciding whether progress may show. Detaching stops playback only while this view still owns the
 * player.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.xuelets.common.MediaPlayerBase.MediaPlayerBaseListener;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;

public class AudioPlayControl extends LinearLayout implements View.OnClickListener, MediaPlayerBaseListener {

    private ImageView playImageView;

    private TextView statusTextView;

    private View progressLayout;

    private TextView currentTimeView;

    private TextView totalTimeView;

    private SeekBar seekBar;

    private String url;

    /**
     * Set by onPrepared and cleared by onStoped. It is one condition for toggling the existing
     * player in onClick and for showing progress in onTimeUpdate.
     */
    private boolean isPrepared = false;

    public AudioPlayControl(Context context) {
        this(context, null);
    }

    public AudioPlayControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi (11)
    public AudioPlayControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only this constructor and the three-argument one call init. The one- and two-argument
     * constructors delegate to the three-argument form.
     */
    @TargetApi (21)
    public AudioPlayControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * url stays null until setUrl is called.
     */
    public static AudioPlayControl create(Context context) {
        return new AudioPlayControl(context);
    }

    /**
     * Only the icon gets a click listener, so taps elsewhere on the control do nothing. The total
     * time goes into the view with id tv_content.
     */
    private void init() {
        inflate(getContext(), R.layout.m_audio_play_control, this);
        playImageView = (ImageView) findViewById(R.id.iv_icon);
        statusTextView = (TextView) findViewById(R.id.tv_text);
        progressLayout = findViewById(R.id.view_play_progress);
        currentTimeView = (TextView) findViewById(R.id.tv_cur_time);
        totalTimeView = (TextView) findViewById(R.id.tv_content);
        seekBar = (SeekBar) findViewById(R.id.sb_play);
        playImageView.setOnClickListener(this);
    }

    /**
     * Only stores the URL. It takes effect on the next tap, because onClick compares it with the
     * player's current URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onBufferingUpdate(MediaPlayerBase mp, int percent) {

    }

    @Override
    public void onClick(View v) {
        // Toggling needs four things: this view is prepared, a player exists, its URL equals this
        // view's, and its listener is this view. If another control on the shared helper has set
        // itself as listener, the last check fails, and this view takes over the player with its
        // own URL.
        if (v == playImageView) {
            if (isPrepared && XLMediaPlayerHelper.getInstance(getContext()).getMediaPlayerBase() != null && XLMediaPlayerHelper
                    .getInstance
                     (getContext()).getMediaPlayerBase()
                    .getUrl().equals(url) && XLMediaPlayerHelper.getInstance(getContext()).getMediaPlayerBase().getListener() ==
                    this) {
                // Pausing shows the play icon and the tap prompt, and resuming shows the pause
                // icon and "playing" text. Both hide the progress row until the next valid
                // onTimeUpdate shows it again.
                if (XLMediaPlayerHelper.getInstance(getContext()).getMediaPlayerBase().isPlaying()) {
                    XLMediaPlayerHelper.getInstance(getContext()).pauseMedia();
                    playImageView.setImageResource(R.mipmap.comm_icon_play);
                    statusTextView.setText("点击播放音频");
                    progressLayout.setVisibility(View.GONE);
                    statusTextView.setVisibility(View.VISIBLE);
                } else {
                    XLMediaPlayerHelper.getInstance(getContext()).startMedia();
                    playImageView.setImageResource(R.mipmap.comm_icon_pause);
                    statusTextView.setText("正在播放");
                    progressLayout.setVisibility(View.GONE);
                    statusTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // The listener is set before the URL, so any callbacks from loading the new URL go
                // to this view. The pause icon appears at once, before preparation ends, and
                // playback itself starts in onPrepared.
                XLMediaPlayerHelper.getInstance(getContext()).setMediaListener(this);
                XLMediaPlayerHelper.getInstance(getContext()).setMediaUrl(url);
                playImageView.setImageResource(R.mipmap.comm_icon_pause);
                progressLayout.setVisibility(View.GONE);
                statusTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets the UI but leaves isPrepared true. A later tap with the same URL and listener
     * therefore takes the toggle path and calls startMedia instead of reloading.
     */
    @Override
    public void onCompletion(MediaPlayerBase mp) {
        playImageView.setImageResource(R.mipmap.comm_icon_play);
        statusTextView.setText("点击播放音频");
        progressLayout.setVisibility(View.GONE);
        statusTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (XLMediaPlayerHelper.getInstance(getContext()) != null) {
            MediaPlayerBase player = XLMediaPlayerHelper.getInstance(getContext()).getMediaPlayerBase();
            // The isEmpty check keeps the equals call from running on a null player URL. Only the
            // owning view, with the same URL and this view as listener, stops playback.
            if (player != null && !TextUtils.isEmpty(player.getUrl()) && player.getUrl().equals(url) && player.getListener() ==
                    this) {
                // The listener is cleared before stopMedia, so this detached view is no longer the
                // listener when the player stops.
                XLMediaPlayerHelper.getInstance(getContext()).setMediaListener(null);
                XLMediaPlayerHelper.getInstance(getContext()).stopMedia();
            }
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void onPrepared(MediaPlayerBase mp) {
        // Playback starts as soon as the player is ready, which matches the pause icon that
        // onClick already set.
        isPrepared = true;
        XLMediaPlayerHelper.getInstance(getContext()).startMedia();
        playImageView.setImageResource(R.mipmap.comm_icon_pause);
        statusTextView.setText("正在播放");
    }

    @Override
    public void onSeekComplete(MediaPlayerBase mp) {

    }

    @Override
    public void onStoped() {
        // Clearing isPrepared makes the next tap take the reload path through setMediaUrl.
        isPrepared = false;
        playImageView.setImageResource(R.mipmap.comm_icon_play);
        statusTextView.setText("点击播放音频");
        progressLayout.setVisibility(View.GONE);
        statusTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeUpdate(int current, int total) {
        // Progress shows only after onPrepared and for 0 <= current <= total with total > 0. For
        // example, (30000, 120000) shows both times, sets max to 120000 and sets progress to
        // 30000. An update of (0, 0), or any update before onPrepared, shows the status text
        // instead.
        if (isPrepared && total > 0 && current >= 0 && current <= total) {
            currentTimeView.setText(DatetimeUtils.timeFormat(current));
            totalTimeView.setText(DatetimeUtils.timeFormat(total));
            // max changes only when the total changes, so repeated ticks for the same track only
            // move the progress.
            if (seekBar.getMax() != total) {
                seekBar.setMax(total);
            }
            seekBar.setProgress(current);
            progressLayout.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            statusTextView.setVisibility(View.VISIBLE);
        }
    }
}
