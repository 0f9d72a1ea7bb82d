/*
 * Plays an audio URL through the shared XLSlowVoicePlayer instance at a chosen rate when the view
 * is tapped, and runs a ripple animation while playback lasts. play works as a toggle. A tap while
 * playing only stops, a tap while buffering only shows a message, and any other tap marks
 * buffering and starts the player with this view as its listener. The player's started and stopped
 * callbacks set mIsBuffing and mIsPlaying, post start or stop messages to AnimationHandler, and
 * notify the optional RecordListener. bindData must be given a non-empty URL before a tap can
 * start playback.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.interfaces.RecordListener;

/**
 * Can play Audio.
 */
public class AudioImageIconView extends FrameLayout implements XLSlowVoicePlayer.XLMp3PlayerListener {
    private static final int CODE_START_ANIMATION = 2;
    private static final int CODE_STOP_ANIMATION = 1;

    private AnimationHandler mHandler;
    private ImageView mImageView;
    private RippleBackground mRippleBackground;
    private String mAudioUrl;
    private float mRate;
    private boolean mIsPlaying;
    private boolean mIsBuffing;
    private RecordListener mRecordListener;

    public AudioImageIconView(Context context) {
        this(context, null);
    }

    public AudioImageIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioImageIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        // Reads the first attribute of the AudioImageIconView styleable as the icon. Without it,
        // the layout's own image stays.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioImageIconView);
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        if (drawable != null) {
            mImageView.setImageDrawable(drawable);
        }
        mHandler = new AnimationHandler(mRippleBackground);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.ripple_image_view, this, true);
        mRippleBackground = (RippleBackground) root.findViewById(R.id.ripple_background);
        mImageView = (ImageView) root.findViewById(R.id.ripple_image);
    }

    /**
     * Plays at normal speed, a rate of 1.
     */
    public void bindData(String url) {
        bindData(url, 1f);
    }

    /**
     * An empty or null URL is ignored, and the earlier URL and rate stay in place.
     */
    public void bindData(String url, float rate) {
        if (!TextUtils.isEmpty(url)) {
            mAudioUrl = url;
            mRate = rate;

        }
    }

    @Override
    public void onXLMp3PlayerStarted() {
        mIsBuffing = false;
        mIsPlaying = true;
        // Animation changes go through the handler instead of calling the ripple directly. The
        // handler uses the looper of the thread that built the view, so a callback on another
        // thread still animates there.
        mHandler.sendEmptyMessage(CODE_START_ANIMATION);
        if (mRecordListener != null) {
            mRecordListener.onStarted(this);
        }
    }

    @Override
    public void onXLMp3PlayerStopped() {
        mIsBuffing = false;
        mIsPlaying = false;
        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
        if (mRecordListener != null) {
            mRecordListener.onStopped(this);
        }
    }

    public void play() {
        if (TextUtils.isEmpty(mAudioUrl)) {
            ToastUtil.shortShow(getContext(), "无效音频文件");
        } else if (mIsBuffing) {
            ToastUtil.shortShow(getContext(), "正在缓冲中...");
        } else {
            // stop returns true only when something was playing, so a tap on a playing icon stops
            // it without starting again.
            if (!stop()) {
                mIsBuffing = true;
                XLSlowVoicePlayer.getInstance().playMp3(getContext(), mAudioUrl, mRate, this);
            }
        }
    }

    public void setGravity(int gravity) {
        // The image's layout params must be RelativeLayout.LayoutParams, or this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageView.setLayoutParams(layoutParams);
    }

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    public void setRippleRadius(int rippleRadius){
        mHandler.setRippleRadius(rippleRadius);
    }

    public boolean stop() {
        if (mIsPlaying) {
            XLSlowVoicePlayer.getInstance().stop();
            mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
            mIsPlaying = false;
            return true;
        }
        return false;
    }

    /**
     * The class is static and holds the ripple only weakly, so pending messages keep neither this
     * view nor the ripple alive. Once the ripple is collected, messages are dropped.
     */
    public static class AnimationHandler extends Handler {
        WeakReference<RippleBackground> mRippleBackground;
        public AnimationHandler(RippleBackground rippleBackground){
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
                default:
                    break;
            }
        }

        public void setRippleRadius(int rippleRadius){
            if (mRippleBackground != null){
                if (mRippleBackground.get() != null){
                    mRippleBackground.get().setRippleRadius(rippleRadius);
                }
            }
        }
    }
}
