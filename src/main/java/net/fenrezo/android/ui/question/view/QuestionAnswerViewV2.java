/*
 * Renders the answer analysis panel of a question: a result label, the user's answer and the
 * correct answer, knowledge points, time spent, a solution entry and an optional report button.
 * Callers fill each section separately: showCorrect, bindData, bindSolution and
 * setReportQuesClickListener hide their section on null or empty input. One of showSelectResult,
 * showFillResult or showListenResult fills the two answer TextViews, depending on the question
 * type. Answer text is built as color-wrapped HTML through QuestionUtils. The two answer views are
 * also exposed by getters so callers can adjust them further.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.solution.SolutionDialog;

public class QuestionAnswerViewV2 extends LinearLayout {
    private TextView mTvResult;
    private TextView mTvUserAnswer;
    private TextView mTvServerAnswer;
    private TextView mTvTime;
    private TextView mTvSolution;
    /**
     * Container of the result label; showCorrect hides it when given null.
     */
    private View mRlResult;
    private View mLlKnowledgePoint;
    private View mLlTime;
    private SolutionDialog mSolutionDialog;
    private KnowledgePointLayout mKnowledgePointLayout;
    private View mReportQuestionView;

    public QuestionAnswerViewV2(Context context) {
        this(context, null);
    }

    public QuestionAnswerViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        inflate(getContext(), R.layout.view_question_answer_v2, this);
        mTvResult = (TextView) findViewById(R.id.tv_result_answer_view);
        mTvUserAnswer = (TextView) findViewById(R.id.tv_question_userAnswer);
        mTvServerAnswer = (TextView) findViewById(R.id.tv_question_serverAnswer);
        mKnowledgePointLayout = (KnowledgePointLayout) findViewById(R.id.kpl_answer_view);
        mTvTime = (TextView) findViewById(R.id.tv_time_answer_view);
        mTvSolution = (TextView) findViewById(R.id.tv_solution_answer_view);
        mRlResult = findViewById(R.id.rl_result_answer_view);
        mLlKnowledgePoint = findViewById(R.id.ll_knowledge_point_answer_view);
        mLlTime = findViewById(R.id.ll_time_answer_view);

        mReportQuestionView = findViewById(R.id.tv_reportQuestion);

        // Only the report button gets the ripple background here.
        UIUtils.trySetRippleBg(mReportQuestionView);
    }

    /**
     * Knowledge points and time are bound independently; each hides its own row when its input is
     * empty or null.
     */
    public void bindData(List<M_KnowledgePoint> knowledgePoint, Long time) {
        bindKnowledgePoint(knowledgePoint);
        bindTime(time);
    }

    public void bindSolution(final String solutionVideoUrl, final String solutionContent) {
        // Drops the previous dialog so that a click after rebinding builds one from the new URL
        // and content instead of showing the old dialog.
        mSolutionDialog = null;
        if (TextUtils.isEmpty(solutionVideoUrl) && TextUtils.isEmpty(solutionContent)) {
            mTvSolution.setVisibility(GONE);
        } else {
            mTvSolution.setVisibility(VISIBLE);
            mTvSolution.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created on first click and then reused until the next
                    // bindSolution.
                    if (mSolutionDialog == null) {
                        mSolutionDialog = new SolutionDialog(solutionVideoUrl, solutionContent,
                                getContext());
                    }
                    mSolutionDialog.show();
                }
            });
        }
    }

    private void bindKnowledgePoint(List<M_KnowledgePoint> knowledgePoint) {
        // The row is shown and filled only when CommonUtil.isEmpty reports a non-empty list.
        if (!CommonUtil.isEmpty(knowledgePoint)) {
            mLlKnowledgePoint.setVisibility(VISIBLE);
            mKnowledgePointLayout.bindData(knowledgePoint);
        } else {
            mLlKnowledgePoint.setVisibility(GONE);
        }
    }

    private void bindTime(Long time) {
        if (time == null) {
            mLlTime.setVisibility(GONE);
        } else {
            mLlTime.setVisibility(VISIBLE);
            // The Long is narrowed with intValue before formatting, so values outside the int
            // range lose their high bits.
            mTvTime.setText(DateTimeUtil.formatMillionForClock((time.intValue())));
        }
    }

    public TextView getTvServerAnswer() {
        return mTvServerAnswer;
    }

    public TextView getTvUserAnswer() {
        return mTvUserAnswer;
    }

    // type 2 is a judge question; other types use letters A, B, C...
    private String generateSymbol(int difficult, String answerContent, int i) {
        // For letters, the index counts every list position: i = 0 gives 'A' and i = 3 gives 'D'.
        return difficult == 2 ? QuestionUtils
                .getJudgeSymbol(answerContent) : String.valueOf((char) (65 + i));
    }

    /**
     * For judge questions, returns the symbol of the first option whose isCorrect flag is not one.
     * Returns null for other types, or when every option is marked correct.
     */
    private String getJudgeWrongAnswer(int difficult, List<AnswersBean> answerList) {
        if (difficult != 2) {
            return null;
        }
        for (AnswersBean answersBean : answerList) {
            if (!CommonUtil.isOne(answersBean.isCorrect)) {
                return QuestionUtils.getJudgeSymbol(answersBean.answerContent);
            }
        }
        return null;
    }

    /**
     * Copies each answerContent in list order. Returns null, not an empty list, when the input is
     * empty.
     */
    private List<String> getTrueAnswerList(List<AnswersBean> answerBeen) {
        List<String> serverAnswerList = null;
        if (!CommonUtil.isEmpty(answerBeen)) {
            serverAnswerList = new ArrayList<>(answerBeen.size());
            for (int i = 0; i < answerBeen.size(); i++) {
                serverAnswerList.add(answerBeen.get(i).answerContent);
            }
        }
        return serverAnswerList;
    }

    public void setPointOpenListener(KnowledgePointLayout.PointOpenListener pointOpenListener) {
        mKnowledgePointLayout.setPointOpenListener(pointOpenListener);
    }

    /**
     * A null listener hides the report button; a non-null one shows it and wires the click.
     */
    public void setReportQuesClickListener(OnClickListener clickListener) {
        if(clickListener == null) {
            mReportQuestionView.setVisibility(GONE);
        } else {
            mReportQuestionView.setVisibility(VISIBLE);
            mReportQuestionView.setOnClickListener(clickListener);
        }
    }

    /**
     * A null Boolean hides the result row; it is unboxed only in the non-null branch.
     */
    public void showCorrect(Boolean isRight) {
        if (isRight == null) {
            mRlResult.setVisibility(GONE);
        } else {
            mRlResult.setVisibility(VISIBLE);

            mTvResult.setText(isRight ? "回答正确" : "回答错误");
            mTvResult.setTextColor(
                    getResources().getColor(QuestionUtils.getQuestionColorRes(isRight))
            );
            mTvResult.setCompoundDrawablesWithIntrinsicBounds
                    (isRight ? R.mipmap.ic_green_right_lighter
                            : R.mipmap.ic_red_wrong, 0, 0, 0);
        }
    }

    /**
     * Builds one entry per blank: the user's text comes from orderInfo keyed by answerId, and its
     * color depends on whether result contains that answerId. For example, blanks a1 and a2 with
     * result [a1] give the right color for a1 and the wrong color for a2. The correct answers are
     * the answerContent of each blank, in the same order.
     */
    public void showFillResult(List<AnswersBean> answerBeen,
                               List<String> result, HashMap<String, String> orderInfo) {
        List<String> resultList = new ArrayList<>();
        List<String> colorList = new ArrayList<>();
        for (AnswersBean answersBean : answerBeen) {
            String answerContent = orderInfo.get(answersBean.answerId);
            if (TextUtils.isEmpty(answerContent)) {
                // A missing or empty entry becomes a three-space placeholder, so every blank still
                // contributes an entry.
                answerContent = "   ";
            }
            resultList.add(answerContent);
            colorList.add(QuestionUtils.getQuestionColorHex(result.contains(answersBean.answerId)));
        }
        QuestionUtils.bindFillTextAnswer(mTvUserAnswer, resultList, colorList);
        List<String> serverAnswerList = getTrueAnswerList(answerBeen);
        QuestionUtils.bindFillTextServerAnswer(mTvServerAnswer, serverAnswerList);
    }

    public void showListenResult(String userAnswer, String serverAnswer, boolean isCorrect) {
        // A single color from isCorrect applies to the whole answer, including the not-answered
        // text.
        int rightTextColor = mTvUserAnswer.getResources().getColor(R.color.color_answer_right);
        int wrongTextColor = mTvUserAnswer.getResources().getColor(R.color.color_answer_wrong);
        mTvUserAnswer.setTextColor(isCorrect ? rightTextColor : wrongTextColor);
        if (TextUtils.isEmpty(userAnswer)) {
            mTvUserAnswer.setText("未进行作答");
        } else {
            mTvUserAnswer.setText(HtmlUtil.fromHtml(userAnswer));
        }
        // The correct answer is always parsed as HTML; the user's answer is parsed only when
        // non-empty.
        mTvServerAnswer.setText(HtmlUtil.fromHtml(serverAnswer));
    }

    /**
     * Walks the options once, appending a symbol for each option whose answerId is in index (the
     * user's picks) and for each option marked correct. For example, with options A to D, picks B
     * and D, and only B correct, the user text is "BD" and the server text is "B".
     */
    public void showSelectResult(int difficult, boolean isRandom, List<AnswersBean> answerBeen,
                                 List<String> index, boolean rightFlag) {

        if (CommonUtil.isEmpty(answerBeen)) {
            return;
        }
        StringBuilder resultBuilder = new StringBuilder();
        StringBuilder serverAnswerBuilder = new StringBuilder();
        for (int i = 0; i < answerBeen.size(); i++) {
            AnswersBean answer = answerBeen.get(i);
            // Null entries are skipped, but i still counts them, so the letters stay tied to list
            // positions.
            if (answer == null) {
                continue;
            }
            if (index.contains(answer.answerId)) {
                String symbol = generateSymbol(difficult, answer.answerContent, i);
                resultBuilder.append(symbol);
            }
            if (CommonUtil.isOne(answer.isCorrect)) { //可能有多个正确答案，需要拼接起来
                String symbol = generateSymbol(difficult, answer.answerContent, i);
                serverAnswerBuilder.append(symbol);
            }
        }

        if (resultBuilder.length() == 0) {//代表答案为空
            String judgeWrongText = null;
            // 当用户选择答案为空且 isRandom 为 false 时，将判定结果修改为与正确答案相反的选项
            if (!isRandom) {
                if (!CommonUtil.isEmpty(index)) {//如果为未作答状态则提示未作答
                    judgeWrongText = getJudgeWrongAnswer(difficult, answerBeen);
                }
            }
            // A judge question with isRandom false and a non-empty index that matched no option
            // shows the wrong option's symbol. Every other empty case shows the not-answered text.
            resultBuilder = new StringBuilder(TextUtils.isEmpty(judgeWrongText)
                    ? "未进行作答" : judgeWrongText);
        }

        // The whole user text takes one color from rightFlag; the color is not set per option.
        resultBuilder = new StringBuilder(QuestionUtils.wrapTextColor
                (resultBuilder.toString(), QuestionUtils.getQuestionColorHex(rightFlag)));

        mTvUserAnswer.setText(Html.fromHtml(resultBuilder.toString()));
        // The correct answer is set as plain text with no color wrapping.
        mTvServerAnswer.setText(serverAnswerBuilder);
    }
}
