/*
 * Compound view that plays one audio url through the app-wide media player singleton and mirrors
 * that player's state. A tap on the icon does one of two things. If the player already holds this
 * url, with this view as its listener, the tap toggles pause and play. Otherwise it loads the url
 * and registers this view as the listener. The player's callbacks then drive the UI: onPrepared
 * starts playback, onTimeUpdate swaps the status text for the time row and seek bar, and
 * completion or stop restore the idle prompt. Detaching from the window stops the player if it
 * still belongs to this view.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.fenrezo.commons.manager.XLMediaPlayer;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;

public class AudioPlayControl extends LinearLayout implements View.OnClickListener, XLMediaPlayer.XLMediaPlayerListener {

    private ImageView iv;
    private TextView tv;
    /**
     * Row holding elapsed time, total time and the seek bar. It is visible only while valid
     * progress arrives; otherwise the single status text tv is shown in its place.
     */
    private View rl;
    private TextView tv1;
    private TextView tv2;
    private SeekBar sb;

    private String url;

    /**
     * Set by onPrepared and cleared by onStoped. It gates both the pause/resume branch of onClick
     * and the progress display in onTimeUpdate.
     */
    private boolean isPrepared = false;
    public AudioPlayControl(Context context) {
        this(context, null);
    }

    public AudioPlayControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AudioPlayControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioPlayControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public static AudioPlayControl create(Context context) {
        return new AudioPlayControl(context);
    }



    private void init() {
        inflate(getContext(), R.layout.control_audio_play, this);
        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);

        rl = findViewById(R.id.rl);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        sb = (SeekBar) findViewById(R.id.sb);

        iv.setOnClickListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (v == iv) {
            // Toggles only when the shared player is prepared, holds this url and still names this
            // view as its listener. If another control has since taken over the player, the else
            // branch loads this url afresh.
            if (isPrepared
                    && XLMediaPlayerHelper.getInstance().getXlMediaPlayer() != null
                    && XLMediaPlayerHelper.getInstance().getXlMediaPlayer().getUrl().equals(url)
                    && XLMediaPlayerHelper.getInstance().getXlMediaPlayer().getListener() == this) {
                if (XLMediaPlayerHelper.getInstance().getXlMediaPlayer().isPlaying()) {
                    XLMediaPlayerHelper.getInstance().pauseMedia();
                    iv.setImageResource(R.mipmap.ic_audio_play);
                    tv.setText("点击播放音频");
                    rl.setVisibility(GONE);
                    tv.setVisibility(VISIBLE);
                } else {
                    XLMediaPlayerHelper.getInstance().startMedia();
                    iv.setImageResource(R.mipmap.ic_audio_pause);
                    tv.setText("正在播放");
                    rl.setVisibility(GONE);
                    tv.setVisibility(VISIBLE);
                }
            } else {
                // Registers as listener, then loads the url. Playback starts from onPrepared
                // rather than here, so the icon shows pause before any audio plays.
                XLMediaPlayerHelper.getInstance().setMediaListener(this);
                XLMediaPlayerHelper.getInstance().setMediaUrl(url);
                iv.setImageResource(R.mipmap.ic_audio_pause);
                rl.setVisibility(GONE);
                tv.setVisibility(VISIBLE);
            }



        }
    }

    @Override
    public void onCompletion(XLMediaPlayer mp) {
        iv.setImageResource(R.mipmap.ic_audio_play);
        tv.setText("点击播放音频");
        rl.setVisibility(GONE);
        tv.setVisibility(VISIBLE);
    }

    @Override
    public void onPrepared(XLMediaPlayer mp) {
        isPrepared = true;
        XLMediaPlayerHelper.getInstance().startMedia();
        iv.setImageResource(R.mipmap.ic_audio_pause);
        tv.setText("正在播放");
    }

    @Override
    public void onBufferingUpdate(XLMediaPlayer mp, int percent) {

    }

    @Override
    public void onSeekComplete(XLMediaPlayer mp) {

    }

    @Override
    public void onTimeUpdate(int currentPosition, int duration) {
        // Progress shows only for in-range values. For example, position 30000 with duration
        // 120000 fills a quarter of the bar. A zero duration, or a position below zero or past the
        // duration, falls back to the status text.
        if (isPrepared && duration > 0 && currentPosition >= 0 && currentPosition <= duration) {
            tv1.setText(DateTimeUtil.smartFormatMillionForClock(currentPosition));
            tv2.setText(DateTimeUtil.smartFormatMillionForClock(duration));
            // The max follows the duration, so progress and max share the same millisecond units.
            if (sb.getMax() != duration) {
                sb.setMax(duration);
            }
            sb.setProgress(currentPosition);

            rl.setVisibility(VISIBLE);
            tv.setVisibility(GONE);
        } else {
            rl.setVisibility(GONE);
            tv.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStoped() {
        isPrepared = false;
        iv.setImageResource(R.mipmap.ic_audio_play);
        tv.setText("点击播放音频");
        rl.setVisibility(GONE);
        tv.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the player only when it still plays this view's url with this view as listener, so
        // removing this view does not cut off audio owned by another control.
        if (XLMediaPlayerHelper.getInstance() != null) {
            XLMediaPlayer xlMediaPlayer = XLMediaPlayerHelper.getInstance().getXlMediaPlayer();
            if (xlMediaPlayer != null && !TextUtils.isEmpty(xlMediaPlayer.getUrl()) && xlMediaPlayer.getUrl().equals(url) && xlMediaPlayer.getListener() == this) {

                XLMediaPlayerHelper.getInstance().setMediaListener(null);
                XLMediaPlayerHelper.getInstance().stopMedia();

            }

            super.onDetachedFromWindow();
        }
    }
}
