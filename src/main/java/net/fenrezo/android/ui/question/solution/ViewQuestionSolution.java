/*
 * Full-area overlay that shows a solution's video entry and rich text, and forwards taps to one
 * ISolutionClickListener. All constructors funnel into initView, which inflates the layout into
 * this view, wires the click handlers and prepares a fade-in and a fade-out. show() stores the
 * video URL, hides the video or text section when its value is empty, then makes the overlay
 * visible with the fade-in. playVideo later reads the stored URL, so show must run before it.
 * release() plays the fade-out, and the fade-out's listener hides the view when it ends.
 */
package net.fenrezo.android.ui.question.solution;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.magictext.MagicImageTextView;

public class ViewQuestionSolution extends LinearLayout implements View.OnClickListener {
    private View mSolutionVideoContainer;
    private View mSolutionContentView;
    private MagicImageTextView mSolutionText;
    private View mConfirmBtn;
    private View mNegativeBtn;
    private Context mContext;
    private AlphaAnimation mFadeIn;
    private AlphaAnimation mFadeOut;
    private ISolutionClickListener mSolutionClickListener;
    private String mVideoUrl;

    public ViewQuestionSolution(Context context) {
        this(context, null);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Package-private. It is called only from the three-argument constructor, so each instance
     * runs it once.
     */
    void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_question_solution, this, true);

        setBackgroundResource(R.color.black_alpha);
        mSolutionVideoContainer = root.findViewById(R.id.solution_videoContainer);
        mSolutionContentView = root.findViewById(R.id.solution_video_content_container);
        mSolutionText = (MagicImageTextView) root.findViewById(R.id.solution_content);
        mConfirmBtn = root.findViewById(R.id.questionSolution_positive);
        mNegativeBtn = root.findViewById(R.id.questionSolution_negative);

        // The fade-in starts from half opacity rather than zero and lasts 300 ms.
        mFadeIn = new AlphaAnimation(0.5f, 1.0f);
        mFadeIn.setDuration(300);

        // The fade-out ends at 0.1 opacity, not zero. The end listener then sets GONE, so the
        // overlay does not stay faintly visible and tappable.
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

        // The activity is resolved from the context here, because playVideo passes it to the video
        // player.
        mContext = ContextUtil.getActivity(context);

        mConfirmBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
        mSolutionVideoContainer.setOnClickListener(this);
        // Making the root clickable lets taps on the background outside the buttons reach onClick
        // as a default click.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The background tap is matched by identity rather than by id, and it returns early. Every
        // branch also requires a listener, so clicks are ignored until setClickListener is called.
        if (v == this && mSolutionClickListener != null) {
            mSolutionClickListener.onDefaultClick();
            return;
        }

        if (id == R.id.questionSolution_positive && mSolutionClickListener != null) {
            mSolutionClickListener.onPositiveClick();
        } else if (id == R.id.questionSolution_negative && mSolutionClickListener != null) {
            mSolutionClickListener.onNegativeClick();
        } else if (id == R.id.solution_videoContainer && mSolutionClickListener != null) {
            mSolutionClickListener.onVideoClick();
        }
    }

    public void playVideo() {
        // A null or empty URL skips playback silently. TextUtils.isEmpty treats both cases the
        // same.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            XLVideoActivity.configPlayer(mContext).play(mVideoUrl);
        }
    }

    public void release() {
        startAnimation(mFadeOut);
    }

    public void setClickListener(ISolutionClickListener listener) {
        mSolutionClickListener = listener;
    }

    public void show(String videoUrl, String solution) {
        mVideoUrl = videoUrl;

        // Each section is shown only when its value is non-empty. For example, a video URL with an
        // empty solution shows the video entry alone.
        if (!TextUtils.isEmpty(videoUrl)) {
            mSolutionVideoContainer.setVisibility(VISIBLE);
        } else {
            mSolutionVideoContainer.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(solution)) {
            mSolutionContentView.setVisibility(VISIBLE);
            mSolutionText.bindData(solution);
        } else {
            mSolutionContentView.setVisibility(GONE);
        }


        setVisibility(VISIBLE);
        startAnimation(mFadeIn);
    }

    public interface ISolutionClickListener {
        void onDefaultClick();

        void onPositiveClick();

        void onNegativeClick();

        void onVideoClick();
    }
}
