/*
 * Shows the review of one answered question: a right or wrong banner, the answer content, an
 * optional solution button, a knowledge-point list and the time spent. The layout is inflated once
 * at construction and its child views are cached in fields. bindData then runs five private
 * binders, and each one shows or hides its own section depending on whether its argument is null
 * or empty, so the same view can be bound again for another question. The report button is shown
 * or hidden on its own through setReportQuesClickListener.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.solution.SolutionDialog;

public class QuestionAnswerView extends LinearLayout {

    private TextView mTvResult;
    private MagicImageTextView mTvAnswer;
    private KnowledgePointLayout mKnowledgePointLayout;
    private TextView mTvTime;
    private TextView mTvSolution;

    private View mRlResult;
    private View mLlKnowledgePoint;
    private View mLlTime;
    private View mReportQuestionView;

    /**
     * Built only when the solution button is first tapped, from the values of the latest bind, and
     * cleared at the start of every bind.
     */
    private SolutionDialog mSolutionDialog;


    public QuestionAnswerView(Context context) {
        this(context, null);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Orientation and background are set before the layout's children are attached directly to
     * this view; each findViewById below relies on an id in view_question_answer.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        inflate(getContext(), R.layout.view_question_answer, this);
        mTvResult = (TextView) findViewById(R.id.tv_result_answer_view);
        mTvAnswer = (MagicImageTextView) findViewById(R.id.tv_answer_answer_view);
        mKnowledgePointLayout = (KnowledgePointLayout) findViewById(R.id.kpl_answer_view);
        mTvTime = (TextView) findViewById(R.id.tv_time_answer_view);
        mTvSolution = (TextView) findViewById(R.id.tv_solution_answer_view);
        mRlResult = findViewById(R.id.rl_result_answer_view);
        mLlKnowledgePoint = findViewById(R.id.ll_knowledge_point_answer_view);
        mLlTime = findViewById(R.id.ll_time_answer_view);
        mReportQuestionView = findViewById(R.id.tv_reportQuestion);

        UIUtils.trySetRippleBg(mReportQuestionView);

    }


    /**
     * A null correct hides the result row and a null time hides the time row; empty
     * knowledgePoints, or both solution fields empty, hide their rows; answer always goes to the
     * answer view.
     */
    public void bindData(final Boolean correct, final String answer, final List<M_KnowledgePoint> knowledgePoints, final String solutionVideoUrl, final String solutionContent, Long time) {
        showCorrect(correct);
        bindAnswerContent(answer);
        bindSolution(solutionVideoUrl, solutionContent);
        bindKnowledgePoint(knowledgePoints);
        bindTime(time);
    }

    private void bindAnswerContent(String answer) {
        mTvAnswer.bindData(answer);
    }

    private void bindSolution(final String solutionVideoUrl, final String solutionContent) {
        // Cleared before the visibility check, so a dialog from an earlier bind is dropped even
        // when the new question has no solution.
        mSolutionDialog = null;
        // The button shows if either value is non-empty; for example, a video URL with null
        // content still shows it, and the dialog gets both values.
        if (TextUtils.isEmpty(solutionVideoUrl)
                && TextUtils.isEmpty(solutionContent)) {
            mTvSolution.setVisibility(GONE);
        } else {
            mTvSolution.setVisibility(VISIBLE);
            mTvSolution.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the first tap and reused for every later tap until the next bind.
                    if (mSolutionDialog == null) {
                        mSolutionDialog = new SolutionDialog(solutionVideoUrl, solutionContent, getContext());
                    }
                    mSolutionDialog.show();
                }
            });
        }
    }

    private void bindKnowledgePoint(List<M_KnowledgePoint> knowledgePoints) {
        if (!CommonUtil.isEmpty(knowledgePoints)) {
            mLlKnowledgePoint.setVisibility(VISIBLE);
            mKnowledgePointLayout.bindData(knowledgePoints);
        } else {
            mLlKnowledgePoint.setVisibility(GONE);
        }
    }


    private void showCorrect(Boolean correct) {
        if (correct == null) {
            mRlResult.setVisibility(GONE);
        } else {
            mRlResult.setVisibility(VISIBLE);
            // correct is unboxed only in this branch, after the null case above; the label, the
            // color and the left icon all switch on the same flag.
            mTvResult.setText(correct ? "回答正确" : "回答错误");
            mTvResult.setTextColor(getResources().getColor(correct ? R.color.green_23c865 : R.color.red_f03c3c));
            mTvResult.setCompoundDrawablesWithIntrinsicBounds(correct ? R.mipmap.ic_green_right_lighter : R.mipmap.ic_red_wrong, 0, 0, 0);
        }
    }


    private void bindTime(Long time) {
        if (time == null) {
            mLlTime.setVisibility(GONE);
        } else {
            mLlTime.setVisibility(VISIBLE);
            // intValue() keeps only the low 32 bits of time before it is formatted.
            mTvTime.setText(DateTimeUtil.formatMillionForClock(time.intValue()));
        }
    }

    /**
     * A null listener hides the report button rather than leaving an earlier listener in place; a
     * non-null one shows the button and attaches the listener.
     */
    public void setReportQuesClickListener(OnClickListener clickListener) {
        if (clickListener == null) {
            mReportQuestionView.setVisibility(GONE);
        } else {
            mReportQuestionView.setVisibility(VISIBLE);
            mReportQuestionView.setOnClickListener(clickListener);
        }
    }
}
