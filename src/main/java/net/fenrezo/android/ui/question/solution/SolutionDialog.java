/*
 * Shows a question's solution text and optional video in a themed dialog, with the content view
 * reporting its clicks back here. The first constructor stores the video URL and solution and
 * delegates to the theme constructor. onCreate inflates the layout, and initView then hands both
 * values to the ViewQuestionSolution, so they must be set before the dialog is shown. Clicks from
 * the view dismiss the dialog; the two feedback buttons also report to an optional
 * FeedbackListener, and a video click starts playback and notifies an optional VideoPlayListener.
 */
package net.fenrezo.android.ui.question.solution;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.XLDialog;

public class SolutionDialog extends XLDialog implements ViewQuestionSolution.ISolutionClickListener {
    private String videoUrl;
    private String solution;
    private ViewQuestionSolution mViewQuestionSolution;
    private SolutionDialog.FeedbackListener mFeedbackListener;
    private SolutionDialog.VideoPlayListener mVideoPlayListener;

    /**
     * The chained constructor runs first, so these fields are assigned after it. They are only
     * read in onCreate, which runs once the dialog is shown.
     */
    public SolutionDialog(String videoUrl, String solution, Context context) {
        this(context, R.style.SolutionDialog);
        this.videoUrl = videoUrl;
        this.solution = solution;
    }

    private void initView() {
        mViewQuestionSolution = (ViewQuestionSolution) findViewById(R.id.frameLayout_magicWork_solution);
        mViewQuestionSolution.show(videoUrl, solution);
        mViewQuestionSolution.setClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so the flag is added only from that
        // level up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.dialog_solution);
        setCanceledOnTouchOutside(true);
        // initView must come after setContentView, because findViewById only finds views once the
        // layout has been inflated.
        initView();
    }

    public SolutionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDefaultClick() {
        dismiss();
    }

    @Override
    public void onNegativeClick() {
        // The dialog is dismissed before the listener runs. The negative button passes true as the
        // error flag and the positive button passes false.
        dismiss();
        if (mFeedbackListener != null) {
            mFeedbackListener.onFeedbackBtnClicked(true);
        }
    }

    @Override
    public void onPositiveClick() {
        dismiss();
        if (mFeedbackListener != null) {
            mFeedbackListener.onFeedbackBtnClicked(false);
        }
    }

    @Override
    public void onVideoClick() {
        // playVideo does nothing when the stored URL is empty, but the VideoPlayListener is still
        // notified in that case.
        mViewQuestionSolution.playVideo();
        if (mVideoPlayListener != null) {
            mVideoPlayListener.onVideoPlay();
        }
    }

    public void setFeedbackClickListener(FeedbackListener listener) {
        mFeedbackListener = listener;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        mVideoPlayListener = listener;
    }

    public interface FeedbackListener {
        void onFeedbackBtnClicked(boolean error);
    }

    public interface VideoPlayListener {

        void onVideoPlay();
    }
}
