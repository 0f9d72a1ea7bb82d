/*
 * Shows the result banner for a question and the entry point to its solution. bindData colors the
 * background and result label green or red, and shows the solution entry only when a video URL or
 * text content is present. A click on that entry runs the caller's listener if one was set before
 * bindData; otherwise onSolutionClicked asks VipHelper to validate. On success it opens a
 * SolutionDialog, and on failure it opens a VIP purchase popup with this view as the callback. The
 * dialog, the URL and content it was built from, and the feedback listener are shared fields, so
 * setFeedbackListener must run before a dialog is built for that dialog to receive it.
 */
package net.fenrezo.android.ui.question.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.solution.SolutionDialog;

/**
 * Implements the VIP window callback so that the purchase popup opened in onSolutionClicked can
 * report its confirm and load events back to this view.
 */
public class QuestionAnswerResultView extends LinearLayout implements VipHelper.IVipWindowCallBack{
    private TextView mTvResult;
    private TextView mTvSolution;
    private SolutionDialog mSolutionDialog;
    /**
     * True only after the latest bindSolution found a non-empty URL or non-empty content;
     * isHasSolution reports it.
     */
    private boolean mHasSolution = false;
    /**
     * Read only inside bindSolution, so setting it after bindData has no effect until the next
     * bind.
     */
    private View.OnClickListener mOnSolutionClickListener;
    private SolutionDialog.FeedbackListener mFeedbackListener;
    /**
     * Last purchase popup that was opened; it is checked so that repeated taps don't stack a
     * second popup over a visible one.
     */
    private XLDialog mVipBuyDialog;
    /**
     * URL and content the current mSolutionDialog was built with; showSolutionDialog compares
     * against them to decide whether to rebuild.
     */
    private String mDialogVideoUrl;
    private String mDialogContent;

    public QuestionAnswerResultView(Context context) {
        this(context, null);
    }

    public QuestionAnswerResultView(Context context, AttributeSet attrs){
        super(context,attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        inflate(getContext(), R.layout.view_question_answer_result, this);
        mTvResult = (TextView) findViewById(R.id.tv_result_answer_view);
        mTvSolution = (TextView) findViewById(R.id.tv_solution_answer_view);

        UIUtils.trySetRippleBg(mTvSolution);
    }

    /**
     * Uses the transparent icon variants because the whole view background is also tinted green or
     * red here.
     */
    private void showCorrect(boolean isCorrect) {
        setBackgroundColor(getResources().getColor(
                isCorrect ? R.color.bg_answer_right_green : R.color.bg_answer_wrong_red));

        mTvResult.setText(isCorrect ? "回答正确" : "回答错误");
        mTvResult.setTextColor(
                getResources().getColor(QuestionUtils.getQuestionColorRes(isCorrect))
        );
        mTvResult.setCompoundDrawablesWithIntrinsicBounds
                (isCorrect ?
                R.mipmap.ic_green_right_transparent
                : R.mipmap.ic_red_wrong_transparent, 0, 0, 0);
    }

    private void bindSolution(final String solutionVideoUrl, final String solutionContent) {
        // Hidden only when both are empty; for example, URL "" with content "text" still shows the
        // entry.
        if (TextUtils.isEmpty(solutionVideoUrl) && TextUtils.isEmpty(solutionContent)) {
            mTvSolution.setVisibility(GONE);
            mHasSolution = false;
        } else {
            mHasSolution = true;
            mTvSolution.setVisibility(VISIBLE);
            // The listener is fixed at bind time: a caller-supplied listener replaces the VIP
            // check and dialog entirely.
            mTvSolution.setOnClickListener(
                    mOnSolutionClickListener == null ? new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSolutionClicked(solutionVideoUrl, solutionContent);
                        }
                    } : mOnSolutionClickListener
            );
        }
    }

    public void bindData(boolean isCorrect, String solutionVideoUrl, String solutionContent) {
        showCorrect(isCorrect);
        bindSolution(solutionVideoUrl, solutionContent);
    }

    public SolutionDialog getSolutionDialog() {
        return mSolutionDialog;
    }

    public boolean isHasSolution() {
        return mHasSolution;
    }

    @Override
    public void onConfirm() {
        // Records two dot events, each with the value 3, when the purchase popup is confirmed.
        BJDotServiceCluster.getInstance().writeDotCluster(
                "3100005", 3);
        BJDotServiceCluster.getInstance().writeDotCluster(
                "3100004", 3);
    }

    @Override
    public void onLoad(View view) {

    }

    public void onSolutionClicked(final String solutionVideoUrl, final String solutionContent) {
        VipHelper.getSolutionVipStatus(
                mTvSolution, new VipHelper.SolutionValidateVipCallback() {
                    @Override
                    public void onValidateFail(int tipsEnum, int buyResId) {
                        if(mVipBuyDialog != null && mVipBuyDialog.isShowing()) {
                            return;
                        }
                        // The popup needs a live host activity; if the activity is gone the
                        // failure is silently dropped.
                        Activity activity = UIUtils.getActivity(QuestionAnswerResultView.this);
                        if(ContextUtil.isAlive(activity)) {
                            mVipBuyDialog = VipHelper.showSolutionVipPopup(activity, tipsEnum, buyResId, QuestionAnswerResultView.this);
                        }
                    }

                    @Override
                    public void onValidateSuccess() {
                        showSolutionDialog(solutionVideoUrl, solutionContent);
                    }
                }
        );
    }

    /**
     * Only stored here; it is attached when showSolutionDialog builds a new dialog, not to one
     * that already exists.
     */
    public void setFeedbackListener(SolutionDialog.FeedbackListener feedbackListener) {
        mFeedbackListener = feedbackListener;
    }

    public void setOnSolutionClickListener(OnClickListener onSolutionClickListener) {
        mOnSolutionClickListener = onSolutionClickListener;
    }

    public void setSolutionDrawable(int drawable) {
        mTvSolution.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    public void setSolutionText(String text) {
        mTvSolution.setText(text);
    }

    public void showSolutionDialog(final String solutionVideoUrl, final String solutionContent) {
        // The dialog is reused while the URL and content stay the same, and is rebuilt when they
        // change. It keeps the feedback listener that was set at creation time.
        if (mSolutionDialog == null || !TextUtils.equals(mDialogVideoUrl, solutionVideoUrl)
                || !TextUtils.equals(mDialogContent, solutionContent)) {
            // TextUtils.equals treats two nulls as equal, so repeated calls with null URL and
            // content reuse the same dialog.
            mDialogVideoUrl = solutionVideoUrl;
            mDialogContent = solutionContent;
            mSolutionDialog = new SolutionDialog(solutionVideoUrl, solutionContent,
                    getContext());
            mSolutionDialog.setFeedbackClickListener(mFeedbackListener);
        }
        mSolutionDialog.show();
    }
}
