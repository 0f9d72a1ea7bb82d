/*
 * Shows a tappable audio clip as a bar with a duration label and an animated speaker icon, and
 * drives playback through the shared XLAudioController singleton. A tap makes this view the
 * controller's listener and either plays or stops. The controller's callbacks then swap the icon
 * for a spinner while preparing, run the speaker animation while playing and reset it on stop or
 * pause. mIsPlaying, set by these callbacks and cleared by stopPlay, decides what the next tap
 * does. The resizeWidth overloads scale the bar with clip length, with an 80 dp floor.
 */
package net.fenrezo.xuelets.ui;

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
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.commons.tools.XLAudioController;
import net.fenrezo.commons.tools.XLAudioController.IXLAudioListener;
import net.fenrezo.xuelets.R;

public class TapePlayView extends LinearLayout implements IXLAudioListener {
    private TextView textView;
    private ImageView imageView;
    private ProgressBar progressBar;
    String url;
    private AnimationDrawable mSoundAnimationDrawable;
    private static final int SOUND_ANIMATION_LAST_INDEX = 2;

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

    private int mMinWidth;

    @Override
    public void onMediaPrepared() {
        imageView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onMediaPreparing() {
        imageView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onMediaStart() {
        mSoundAnimationDrawable.start();
        mIsPlaying = true;
    }

    @Override
    public void onMediaTimeUpdate(int currentPos, int totalTime) {
    }

    @Override
    public void onMediaStop() {
        mIsPlaying = false;
        imageView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        resetSoundIcon();
    }

    @Override
    public void onMediaPause() {
        mIsPlaying = false;
        resetSoundIcon();
    }

    /**
     * The result is clamped to at least 1, so a positive duration whose Utils.divideThousand
     * result is 0 still shows as 1.
     */
    private int transToSeconds(int milliseconds) {
        return Math.max(
                Utils.divideThousand(milliseconds),
                1);
    }

    /**
     * 设置时长文字和数据源
     *
     * @param duration  音频时长的毫秒值
     * @param fileUrl   数据源地址
     * @param isPrepare 是否预先准备音频
     */
    public void bindData(int duration, String fileUrl, boolean isPrepare) {
        // A non-positive duration leaves the label empty; otherwise the label is the seconds count
        // followed by a double-quote mark, like 5".
        String text = duration > 0 ? (transToSeconds(duration) + "\"") : "";
        bindData(text, fileUrl, isPrepare);
    }

    public void bindData(String text, String fileUrl) {
        bindData(text, fileUrl, false);
    }

    public void bindData(String text, String fileUrl, boolean isPrepare) {
        setText(text);
        setUrl(fileUrl);
        if (isPrepare) {
            XLAudioController.getInstance().prepare(fileUrl);
        }
    }

    void innitView(Context context) {
        setBackgroundResource(R.drawable.play_audio_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        mMinWidth = DisplayUtil.dip2px(80);
        int paddingLeft = DisplayUtil.dip2px(12);
        int paddingRight = DisplayUtil.dip2px(6);
        int jpgUrlFromVideoUrl = DisplayUtil.dip2px(4);
        setPadding(paddingLeft, jpgUrlFromVideoUrl, paddingRight, jpgUrlFromVideoUrl);

        View inflate = LayoutInflater.from(context).inflate(R.layout.tape_play_view, this, true);
        textView = (TextView) inflate.findViewById(R.id.tape_text);
        imageView = (ImageView) inflate.findViewById(R.id.tape_image);
        progressBar = (ProgressBar) inflate.findViewById(R.id.tape_progressbar);
        // The layout's tape_image drawable must be an AnimationDrawable or this cast fails; its
        // frames form the speaker animation.
        mSoundAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
        resetSoundIcon();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registering before acting makes the most recently tapped bar the one that
                // receives the controller's callbacks.
                XLAudioController.getInstance().setListener(TapePlayView.this);
                if (mIsPlaying) {
                    XLAudioController.getInstance().stop();
                    // Called directly so the flag, icon and spinner reset on this tap itself.
                    onMediaStop();
                } else {
                    XLAudioController.getInstance().play(url);
                }
            }
        });
    }

    boolean mIsPlaying;

    public void setText(String text) {
        textView.setText(text);
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Clamps percent to 1 and the result to at least mMinWidth, e.g. percent 0.25 with maxWidth
     * 800 gives 200 px, raised to mMinWidth if that is larger. The parent must be a LinearLayout,
     * because getLayoutParams is cast to its LayoutParams. Making the view visible here ends the
     * hiding started by the int overload.
     */
    public void resizeWidth(final float percent, int maxWidth) {
        int width = (int) (Math.min(percent, 1) * maxWidth);
        width = Math.max(width, mMinWidth);
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = width;
        setLayoutParams(params);
        setVisibility(VISIBLE);
    }

    public void resizeWidth(int duration) {
        // For example, 15000 ms gives percent 0.25, and 90000 ms gives 1.5, which the float
        // overload clamps to 1.
        resizeWidth(duration, 60000);  //60000 毫秒对应最大宽度
    }

    public void resizeWidth(final int duration, int totalDuration) {
        int width = getWidth();
        final float percent = (float) duration / totalDuration;

        // Hidden until the final width is applied, so the bar never shows at its old size. A width
        // of 0 means no layout has happened yet, so sizing waits one layout pass and uses the
        // width measured then as maxWidth.
        setVisibility(INVISIBLE);
        if (width == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    resizeWidth(percent, getWidth());
                }
            });
        } else {
            resizeWidth(percent, width);
        }
    }

    public void stopPlay() {
        if (mIsPlaying) {
            mIsPlaying = false;
        }
        resetSoundIcon();
        // Stopping and then clearing the listener leaves this view no longer registered with the
        // controller.
        XLAudioController.getInstance().stop();
        XLAudioController.getInstance().setListener(null);

    }


    /**
     * Selecting the frame before stopping leaves the idle frame showing rather than whichever
     * frame the animation was on.
     */
    public void resetSoundIcon() {
        mSoundAnimationDrawable.selectDrawable(SOUND_ANIMATION_LAST_INDEX);
        mSoundAnimationDrawable.stop();
    }
}
