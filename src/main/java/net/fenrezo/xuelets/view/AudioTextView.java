/*
 * A TextView that, when tapped, plays an MP3 URL through LocalVoicePlayHelper and listens to the
 * XLMp3Player singleton. Two flags act as a small state machine. mIsPreparing runs from the tap
 * until the player reports start or stop, and mIsPlaying runs from start to stop. A tap while
 * playing stops the player and drops this view as its listener.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.ensentol.widget.XLMp3Player;
import net.fenrezo.ensentol.widget.XLMp3Player.XLMp3PlayerListener;
import net.fenrezo.xuelets.utils.LocalVoicePlayHelper;

public class AudioTextView extends TextView implements XLMp3PlayerListener {

    String mAudioUrl;

    boolean mIsPreparing;
    boolean mIsPlaying;
    /**
     * Passed to playMp3. The one-argument bindData sets it to 1. It stays 0 only if no URL was
     * ever bound, and in that case a tap returns early.
     */
    float mRate;

    public AudioTextView(Context context) {
        this(context, null, 0);
    }

    public AudioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty URL, still buffering, already playing, and only
                // then a new playback request.
                if (TextUtils.isEmpty(mAudioUrl)) {
                    ToastUtil.shortShow(context, "无效音频文件");
                    return;
                } else if (mIsPreparing) {
                    ToastUtil.shortShow(context, "正在缓冲中...");
                    return;
                } else if (mIsPlaying) {
                    // mIsPlaying is cleared here directly rather than in onXLMp3PlayerStopped,
                    // because this view has just stopped being the player's listener.
                    XLMp3Player.getInstance().stop();
                    XLMp3Player.getInstance().setListener(null);
                    mIsPlaying = false;
                    return;
                }

                // Blocks repeated taps until onXLMp3PlayerStarted or onXLMp3PlayerStopped clears it.
                mIsPreparing = true;
                LocalVoicePlayHelper.playMp3(context, mAudioUrl, mRate, AudioTextView.this);
            }
        });
    }

    public void bindData(String audioUrl) {
        bindData(audioUrl, 1);
    }

    /**
     * An empty or null URL is ignored, so the earlier URL and rate stay bound.
     */
    public void bindData(String audioUrl, float rate) {
        if (!TextUtils.isEmpty(audioUrl)) {
            mAudioUrl = audioUrl;
            mRate = rate;
        }
    }

    @Override
    public void onXLMp3PlayerStarted() {
        mIsPlaying = true;
        mIsPreparing = false;
    }

    @Override
    public void onXLMp3PlayerStopped() {
        mIsPlaying = false;
        mIsPreparing = false;
    }
}
