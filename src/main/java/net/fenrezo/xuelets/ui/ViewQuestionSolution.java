/*
 * Shows a question's solution as a dark translucent overlay with an optional video thumbnail and
 * optional rich text, faded in by show and faded out by release. Its confirm and negative buttons
 * report to the hosting Context when that Context is a View.OnClickListener. Tapping the thumbnail
 * plays the stored video URL full screen through XLVideoActivity. The overlay hides itself only
 * when the fade-out animation ends.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.xuelets.R;

public class ViewQuestionSolution extends LinearLayout {

    private View mConfirmBtn;
    private MagicImageTextView mSolutionText;
    Context mContext;
    private AlphaAnimation mFadeOut;
    private AlphaAnimation mFadeIn;

    private View mSolutionVideoContainer;
    private ImageView mVideoThumb;
    private View mSolutionContentView;

    private View mNegativeBtn;
    String mVideoUrl;
    private BitmapDisplayConfig mVideoThumbConfig;

    public ViewQuestionSolution(Context context) {
        this(context, null);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    /**
     * Built once on first use and then reused: the thumbnail is requested square at half the
     * screen width, e.g. 540 by 540 on a 1080 px wide screen.
     */
    private BitmapDisplayConfig getThumbVideoConfig() {
        if (mVideoThumbConfig == null) {
            mVideoThumbConfig = new BitmapDisplayConfig();
            int maxWidth = DisplayUtil.getScreenWidth() / 2;
            mVideoThumbConfig.setBitmapHeight(maxWidth);
            mVideoThumbConfig.setBitmapWidth(maxWidth);
            mVideoThumbConfig.setAnimationType(1);
        }
        return mVideoThumbConfig;
    }


    void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.question_solution_popup, this, true);
        setBackgroundResource(R.color.black_trans_80);

        mSolutionVideoContainer = rootView.findViewById(R.id.video_container_solution);
        mVideoThumb = (ImageView) rootView.findViewById(R.id.video_thumb_image_view);
        mSolutionContentView = rootView.findViewById(R.id.solution_content_container);
        mSolutionText = (MagicImageTextView) rootView.findViewById(R.id.solution_content);
        mSolutionText.setHorizontalMargin(DisplayUtil.dip2px(32));

        mConfirmBtn = rootView.findViewById(R.id.solution_confirm_btn);
        mNegativeBtn = rootView.findViewById(R.id.solution_negative_button);
        // Both fades last 300 ms. Fade-in starts from half opacity, and fade-out stops at 0.1
        // opacity, after which the listener sets the view GONE.
        mFadeIn = new AlphaAnimation(0.5F, 1.0F);
        mFadeIn.setDuration(300);
        mFadeOut = new AlphaAnimation(1.0F, 0.1F);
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

        // If the Context does not implement View.OnClickListener, neither button gets a listener
        // from this view.
        if (mContext instanceof View.OnClickListener) {
            View.OnClickListener onClickListener = (View.OnClickListener) mContext;
            mConfirmBtn.setOnClickListener(onClickListener);
            mNegativeBtn.setOnClickListener(onClickListener);
        }

        mSolutionVideoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mVideoUrl at tap time, so it plays whatever the last show call stored, and
                // does nothing when that was null or empty.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    XLVideoActivity.configPlayer(mContext)
                            .setFullScreenOnly(true)
                            .play(mVideoUrl);
                }
            }
        });
    }

    public void release() {
        startAnimation(mFadeOut);
    }


    /**
     * Each part is shown only when its string is non-empty: a null or empty videoUrl hides the
     * thumbnail box, and a null or empty solutionText hides the text box. If both are empty, the
     * overlay still fades in with both boxes hidden.
     */
    public void show(String videoUrl, String solutionText) {
        mVideoUrl = videoUrl;
        if (!TextUtils.isEmpty(videoUrl)) {
            mSolutionVideoContainer.setVisibility(VISIBLE);
            // The thumbnail image URL is derived from the video URL by Utils.getJpgUrlFormVideoUrl
            // and loaded with the shared square config.
            String jpgUrlFormVideoUrl = Utils.getJpgUrlFormVideoUrl(videoUrl);
            ImageLoadManager.getInstance(mContext).disPlay(mVideoThumb, jpgUrlFormVideoUrl, getThumbVideoConfig());
        } else {
            mSolutionVideoContainer.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(solutionText)) {
            mSolutionContentView.setVisibility(VISIBLE);
            mSolutionText.bindData(solutionText);
        } else {
            mSolutionContentView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
        startAnimation(mFadeIn);
    }
}
