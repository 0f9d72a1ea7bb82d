/*
 * Shows a question's solution as an overlay with an optional video thumbnail, an optional rich
 * text, and confirm and cancel buttons. show fills the parts that have content, makes the overlay
 * visible and fades it in. release fades it out and hides it when the animation ends. Button
 * clicks go to the hosting Context when it is a View.OnClickListener, or to a listener passed to
 * setClickListener. Tapping the thumbnail starts full-screen playback of the stored video URL.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;

public class ViewQuestionSolution extends LinearLayout {
    private View mSolutionVideoContainer, mSolutionContentView;
    private ImageView mVideoThumb;
    private MagicImageTextView mSolutionText;
    private View mConfirmBtn, mNegativeBtn;
    private Context mContext;

    private AlphaAnimation mFadeIn, mFadeOut;

    private String mVideoUrl;

    public ViewQuestionSolution(Context context) {
        this(context, null, 0);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_question_solution, this, true);
        setBackgroundResource(R.color.black_alpha);

        mSolutionVideoContainer = (rootView.findViewById(R.id.solution_videoContainer));
        mVideoThumb = (ImageView) rootView.findViewById(R.id.solution_video);
        mSolutionContentView = rootView.findViewById(R.id.solution_video_content_container);
        mSolutionText = (MagicImageTextView) rootView.findViewById(R.id.solution_content);
        mConfirmBtn = (rootView.findViewById(R.id.questionSolution_positive));
        mNegativeBtn = (rootView.findViewById(R.id.questionSolution_negative));

        // Fade-in starts at half opacity, and fade-out ends at 0.1 rather than 0.
        // setVisibility(GONE) in onAnimationEnd then removes the faint overlay that is left. Each
        // fade runs 300 ms.
        mFadeIn = new AlphaAnimation(0.5f, 1.0f);
        mFadeIn.setDuration(300);
        mFadeOut = new AlphaAnimation(1.0f, 0.1f);
        mFadeOut.setDuration(300);
        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mContext = context;
        // Wires both buttons to the Context only if it implements the listener; otherwise they
        // stay unwired until setClickListener is called.
        if (mContext instanceof View.OnClickListener) {
            OnClickListener clickListener = (OnClickListener) mContext;
            mConfirmBtn.setOnClickListener(clickListener);
            mNegativeBtn.setOnClickListener(clickListener);
        }
        mSolutionVideoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接全屏播放习题视频
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    // mVideoUrl is read when the click happens, so it holds the URL from the
                    // latest show call.
                    XLVideoActivity.configPlayer(mContext, true)
                            .play(mVideoUrl);
                }

            }
        });
    }

    public void release() {
        // Visibility is not changed here; the fade-out listener sets GONE when the 300 ms
        // animation ends.
        startAnimation(mFadeOut);
    }

    /**
     * Replaces all three handlers with the one listener given, including the video container's
     * full-screen playback.
     */
    public void setClickListener(OnClickListener listener) {
        mConfirmBtn.setOnClickListener(listener);
        mNegativeBtn.setOnClickListener(listener);
        mSolutionVideoContainer.setOnClickListener(listener);
    }

    public void show(String videoUrl, String solution) {
        mVideoUrl = videoUrl;
        // A null or empty videoUrl hides the video part. Otherwise CommonUtil derives the
        // thumbnail URL from the video URL.
        if (!TextUtils.isEmpty(videoUrl)) {
            mSolutionVideoContainer.setVisibility(VISIBLE);
            String videoThumbUrl = CommonUtil.getJpgUrlFormVideoUrl(videoUrl);
            ImageManager.bindImage(mVideoThumb, videoThumbUrl, ImageManager.getCommonProvider().getVideoOption());
        } else {
            mSolutionVideoContainer.setVisibility(GONE);
        }
        // A null or empty solution hides the text part, so show(null, null) shows an overlay with
        // only the buttons.
        if (!TextUtils.isEmpty(solution)) {
            mSolutionContentView.setVisibility(VISIBLE);
            mSolutionText.bindData(solution);
        } else {
            mSolutionContentView.setVisibility(GONE);
        }

        // Made visible before the fade-in, because release leaves the view GONE.
        setVisibility(VISIBLE);
        startAnimation(mFadeIn);
    }
}
