/*
 * Shows a tappable voice clip: a duration label, a sound icon that animates while playing, and a
 * spinner while loading. A tap registers this view with the shared XLAudioController and then
 * either plays url or releases playback. The controller's callbacks switch the icon and spinner
 * and keep mIsPlaying in step. resizeWidth scales the chip's width by a ratio, never below 80 dp.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.tools.media.XLAudioController;
import net.fenrezo.xuelets.R;

//语音播放View，显示未播放时，播放时按钮样式和点击播放功能
public class TapePlayView extends LinearLayout implements XLAudioController.IXLAudioListener {
    private TextView textView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private int mMinWidth;

    private AnimationDrawable mSoundAnimationDrawable;
    private boolean mIsPlaying;

    private static final int SOUND_ANIMATION_LAST_INDEX = 2;
    private String url;


    public TapePlayView(Context context) {
        this(context, null);
    }

    public TapePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapePlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innitView(context);
    }

    /**
     * Gives whole seconds, at least 1: 1500 gives 1, 400 gives 1 and 65000 gives 65.
     */
    private int transToSeconds(int duration) {
        return Math.max(duration / 1000, 1);
    }

    /**
     * A positive duration in ms becomes a seconds label, so 3200 gives 3 followed by a double
     * quote. Zero or a negative duration gives an empty label.
     */
    public void bindData(int duration, String mediaUrl, boolean preload) {
        bindData(duration > 0 ? transToSeconds(duration) + "\"" : "", mediaUrl, preload);

    }

    /**
     * Casts to int before converting and has no zero check, so 0 still shows 1 second. This
     * overload never preloads.
     */
    public void bindData(long duration, String mediaUrl) {
        int time = transToSeconds((int) duration);
        setText(time + "\"");
        setUrl(mediaUrl);
        resetSoundIcon();
    }

    public void bindData(String duration, String mediaUrl) {

        bindData(duration, mediaUrl, false);
    }

    public void bindData(String duration, String mediaUrl, boolean preload) {

        setText(duration);
        setUrl(mediaUrl);
        resetSoundIcon();
        if (preload) {
            XLAudioController.getInstance().prepare(mediaUrl);
        }
    }

    void innitView(Context context) {
        this.setBackgroundResource(R.drawable.circle_blue_selector);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(HORIZONTAL);
        mMinWidth = DisplayUtil.dip2px(80f);
        int paddingLeft = DisplayUtil.dip2px(12f);
        int paddingRight = DisplayUtil.dip2px(6f);
        int halfPaddingVertical = DisplayUtil.dip2px(4f);
        setPadding(paddingLeft, halfPaddingVertical, paddingRight, halfPaddingVertical);

        View view = LayoutInflater.from(context).inflate(R.layout.view_tap_play, this, true);
        textView = (TextView) view.findViewById(R.id.textView_tape_play);
        imageView = (ImageView) view.findViewById(R.id.imageView_tap_play);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_tap_play);

        resetSoundIcon();

        // The listener is set on every tap because the controller is shared, and the view tapped
        // last gets the callbacks. When playing, release is followed by onMediaStop so that the
        // flag and icon reset at once, because mIsPlaying is still true at that point.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XLAudioController.getInstance().setListener(TapePlayView.this);
                if (mIsPlaying) {
                    XLAudioController.getInstance().release();
                    onMediaStop();
                } else {
                    XLAudioController.getInstance().play(url);
                }
            }
        });
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public void onMediaPause() {
        mIsPlaying = false;
        resetSoundIcon();
    }

    @Override
    public void onMediaPrepared() {
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaPreparing() {
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaStart() {
        mSoundAnimationDrawable.start();
        mIsPlaying = true;
    }

    /**
     * Acts only while playing, so a second stop, or a stop after a pause, changes nothing.
     */
    @Override
    public void onMediaStop() {
        if (mIsPlaying) {
            mIsPlaying = false;
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            resetSoundIcon();
        }
    }

    @Override
    public void onMediaTimeUpdate(int position, int duration) {

    }

    //将声音动画停在最后一帧
    public void resetSoundIcon() {
        // Loads the drawable again to reach the AnimationDrawable. The resource needs at least
        // three frames for index 2.
        imageView.setImageResource(R.drawable.sound_playing_animation);
        mSoundAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
        mSoundAnimationDrawable.selectDrawable(SOUND_ANIMATION_LAST_INDEX);
        mSoundAnimationDrawable.stop();
    }

    /**
     * The ratio is capped at 1 and the result floored at mMinWidth, so 0.5 of 400 px gives 200 px.
     * The cast needs a LinearLayout parent. The method also shows the view again after the int
     * overloads hid it.
     */
    public void resizeWidth(float percentage, int maxWidth) {
        percentage = Math.min(percentage, 1f);
        int width = Math.max((int) (maxWidth * percentage), mMinWidth);
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);

    }

    /**
     * The ratio is percentage over 60000, so 15000 gives 0.25.
     */
    public void resizeWidth(int percentage) {
        resizeWidth(percentage, 60000);
    }

    /**
     * Scales against the view's own current width, keeping it INVISIBLE until it is sized. If the
     * view is not laid out yet, a one-shot layout listener waits for a width. For example, 300 px
     * at 30000 of 60000 gives 150 px.
     */
    public void resizeWidth(int percentage, int max) {
        int currentWidth = getWidth();
        final float percent = (float) percentage / (float) max;
        setVisibility(View.INVISIBLE);
        if (currentWidth == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    resizeWidth(percent, getWidth());
                }
            });
        } else {
            resizeWidth(percent, currentWidth);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Releases the shared controller even if another view started the clip, and resets the icon
     * whether or not this view was playing.
     */
    public void stopPlay() {
        if (mIsPlaying) {
            mIsPlaying = false;
        }
        resetSoundIcon();
        XLAudioController.getInstance().release();
    }
}
