/*
 * Makes a round icon that plays or stops one audio URL when tapped, and shows a ripple animation
 * while it plays. A tap requests playback through LocalVoicePlayHelper, with this view as the
 * XLMp3Player listener. The player's started and stopped callbacks update the buffering and
 * playing flags and post messages to an AnimationHandler, which starts or stops the ripple. The
 * view moves through three states: idle, buffering (a load has been requested but has not started)
 * and playing.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.ensentol.widget.RippleBackground;
import net.fenrezo.ensentol.widget.XLMp3Player;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.LocalVoicePlayHelper;

public class AudioImageIconView extends FrameLayout implements XLMp3Player.XLMp3PlayerListener {
    /**
     * Message codes for AnimationHandler, telling it to stop or start the ripple.
     */
    private static final int CODE_STOP_ANIMATION = 1;
    private static final int CODE_START_ANIMATION = 2;

    private RippleBackground mRippleBackground;
    private ImageView mImageView;

    String mAudioUrl;
    float mRate;
    boolean mIsPlaying;
    boolean mIsBuffing;
    AnimationHandler mHandler;

    public AudioImageIconView(Context context) {
        this(context, null);
    }

    public AudioImageIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioImageIconView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Index 0 of the styleable is read as the icon drawable. The TypedArray is recycled once
        // that value has been copied out.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioImageIconView);
        Drawable drawable = array.getDrawable(0);
        array.recycle();

        if (drawable != null) {
            mImageView.setImageDrawable(drawable);
        }

        // Created after initView because the handler needs the ripple view that initView inflates.
        mHandler = new AnimationHandler(mRippleBackground);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mAudioUrl)) {
                    ToastUtil.shortShow(context, "无效音频文件");
                    return;
                }
                // mIsBuffing is set just before playback is requested and cleared in
                // onXLMp3PlayerStarted or onXLMp3PlayerStopped. Taps in between are refused, so one
                // view cannot start two loads.
                if (mIsBuffing) {
                    ToastUtil.shortShow(context, "正在缓冲中...");
                    return;
                }

                // Stopping is done here without waiting for a callback. The player's listener is
                // cleared, the ripple stop is posted and the flag is reset right away.
                if (mIsPlaying) {
                    XLMp3Player.getInstance().stop();
                    XLMp3Player.getInstance().setListener(null);
                    mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
                    mIsPlaying = false;
                    return;
                }

                mIsBuffing = true;
                // Passing this as the listener is what later delivers onXLMp3PlayerStarted or
                // onXLMp3PlayerStopped.
                LocalVoicePlayHelper.playMp3(context, mAudioUrl, mRate, AudioImageIconView.this);
            }
        });
    }

    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.aa_include_audio_image_icon, this, true);
        mRippleBackground = (RippleBackground) container.findViewById(R.id.iv_audio_image_container);
        mImageView = (ImageView) container.findViewById(R.id.iv_audio_image_icon);
    }

    public void bindData(String audioUrl) {
        bindData(audioUrl, 1);
    }

    /**
     * An empty URL is ignored, keeping the earlier URL and rate. The one-argument form plays at
     * rate 1.
     */
    public void bindData(String audioUrl, float playSpeed) {
        if (!TextUtils.isEmpty(audioUrl)) {
            mAudioUrl = audioUrl;
            mRate = playSpeed;
        }
    }

    @Override
    public void onXLMp3PlayerStarted() {
        mIsBuffing = false;
        mIsPlaying = true;
        mHandler.sendEmptyMessage(CODE_START_ANIMATION);
    }

    @Override
    public void onXLMp3PlayerStopped() {
        mIsBuffing = false;
        mIsPlaying = false;
        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
    }

    /**
     * Static, holding only a weak reference to the ripple view, so queued messages do not keep
     * that view alive. Once it is collected, messages are dropped. The handler is built in the
     * view's constructor, so it runs messages on that thread's Looper, even when the player
     * callbacks arrive elsewhere.
     */
    public static class AnimationHandler extends Handler {
        WeakReference<RippleBackground> mRippleBackground;

        public AnimationHandler(RippleBackground rippleBackground) {
            mRippleBackground = new WeakReference<>(rippleBackground);
        }

        @Override
        public void handleMessage(Message msg) {
            RippleBackground rippleBackground = mRippleBackground.get();
            if (rippleBackground == null) {
                return;
            }
            switch (msg.what) {
                case CODE_STOP_ANIMATION:
                    rippleBackground.stopRippleAnimation();
                    break;
                case CODE_START_ANIMATION:
                    rippleBackground.startRippleAnimation();
                    break;
            }
        }
    }
}
