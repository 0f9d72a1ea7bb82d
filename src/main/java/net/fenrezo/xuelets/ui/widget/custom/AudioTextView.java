/*
 * Makes a TextView play an MP3 URL through the shared XLSlowVoicePlayer at a chosen rate when
 * tapped, and stop it on the next tap. The click handler reads the mIsPlaying and mIsPreparing
 * flags, which the player's start and stop callbacks keep current.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;

/**
 * 带播放录音功能的TextView
 */

public class AudioTextView extends TextView implements XLSlowVoicePlayer.XLMp3PlayerListener {


    private String mAudioUrl;
    private boolean mIsPlaying;
    /**
     * Set on click and cleared in onXLMp3PlayerStarted or onXLMp3PlayerStopped; while it is true,
     * further clicks only show the buffering toast.
     */
    private boolean mIsPreparing;
    /**
     * Playback rate passed to playMp3. It is only read after bindData has stored a non-empty URL,
     * because the empty-URL branch runs first.
     */
    private float mRate;

    public AudioTextView(Context context) {
        this(context, null);
    }

    public AudioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mAudioUrl)) {
                    ToastUtil.shortShow(context, "无效音频文件");
                } else if (mIsPreparing) {
                    ToastUtil.shortShow(context, "正在缓冲中...");
                } else if (mIsPlaying) {
                    // mIsPlaying is cleared here directly instead of waiting for
                    // onXLMp3PlayerStopped.
                    XLSlowVoicePlayer.getInstance().stop();
                    mIsPlaying = false;
                } else {
                    mIsPreparing = true;
                    XLSlowVoicePlayer.getInstance().playMp3(context, mAudioUrl, mRate, AudioTextView.this);
                }
            }
        });
    }

    public void bindData(String audioUrl) {
        // Uses a rate of 1.0f.
        bindData(audioUrl, 1.0f);
    }

    public void bindData(String audioUrl, float rate) {
        // An empty URL returns early, so the URL and rate bound before stay in effect.
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        this.mAudioUrl = audioUrl;
        this.mRate = rate;
    }

    @Override
    public void onXLMp3PlayerStarted() {
        mIsPlaying = true;
        mIsPreparing = false;
    }

    @Override
    public void onXLMp3PlayerStopped() {
        // Both the playing and preparing flags are cleared here.
        mIsPlaying = false;
        mIsPreparing = false;
    }
}
