/*
 * Shows the result of one answered question: a colored banner with state text and an icon chosen
 * from the score, the correct options for question types "11" and "12" when the answer was not
 * right, the time taken, and a like control. bindValue fills everything from an M_Question_work,
 * and a null model hides the whole view. The like control sends praise or unpraise through Api and
 * rolls back its own state when the request fails. Parents get the control without a listener.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class AnswerStateView extends LinearLayout {

    private RelativeLayout mRl_bg;//回答状态view
    private TextView mTv_state;//回答成绩描述
    private TextView mTv_take_time;//用时
    private TextView mTv_right_answer;//正确
    private LikeTextView mLikeView;//赞
    /**
     * The initial like count, parsed from the model's praise amount in bindValue and passed to the
     * like view.
     */
    private int praiseCount;

    public AnswerStateView(Context context) {
        this(context, null);
    }

    public AnswerStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Inflates view_answer_state into this layout; the four fields must be bound here before
     * bindValue uses them.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_answer_state, this);

        mRl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        mTv_state = (TextView) findViewById(R.id.tv_state);
        mTv_take_time = (TextView) findViewById(R.id.tv_take_time);
        mLikeView = (LikeTextView) findViewById(R.id.tv_greet_number);
        mTv_right_answer = (TextView) findViewById(R.id.tv_right_answer);
    }

    public void bindValue(final String workId, final M_Question_work questionWork, boolean showScore) {
        if (questionWork == null) {
            setVisibility(GONE);
            return;
        }

        // The banner is filled only when showScore is set and the score is non-empty and neither
        // "7" nor "0"; otherwise this whole block, including the correct-answer row, is skipped.
        if (showScore && (!TextUtils.isEmpty(questionWork.getScore())) && !"7".equals(questionWork.getScore()) && !"0".equals(questionWork.getScore())) {
            String stateText = null, color = null;
            // This default icon is kept for SCORE_WRONG and SCORE_UNDO, which set no icon of their
            // own. The default case sets 0, so no drawable is applied, and it hides the banner.
            int icon = R.mipmap.ic_wrong_state;
            mRl_bg.setVisibility(VISIBLE);
            switch (ScoreType.parseFromString(questionWork.getScore())) {
                case SCORE_RIGHT:
                    stateText = "回答正确";
                    icon = R.mipmap.ic_right_answer;
                    color = "#6bbd1c";
                    break;
                case SCORE_A:
                    stateText = "成绩";
                    icon = R.mipmap.ic_answer_score_a;
                    color = "#6bbd1c";
                    break;
                case SCORE_B:
                    stateText = "成绩";
                    icon = R.mipmap.ic_answer_score_b;
                    color = "#6bbd1c";
                    break;
                case SCORE_C:
                    stateText = "成绩";
                    icon = R.mipmap.ic_answer_score_c;
                    color = "#6bbd1c";
                    break;
                case SCORE_D:
                    stateText = "成绩";
                    color = "#6bbd1c";
                    icon = R.mipmap.ic_answer_score_d;
                    break;
                case SCORE_WRONG:
                    stateText = "回答错误";
                    color = "#f59c9b";
                    break;
                case SCORE_UNDO:
                    stateText = "未作答";
                    color = "#f59c9b";
                    break;
                default:
                    mRl_bg.setVisibility(GONE);
                    icon = 0;
                    break;
            }
            // In the default case the text and color stay null, so the previous text and
            // background are left in place.
            if (!TextUtils.isEmpty(stateText)) {
                mTv_state.setText(stateText);
            }
            if (icon > 0) {
                mTv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            }
            if (!TextUtils.isEmpty(color)) {
                mRl_bg.setBackgroundColor(Color.parseColor(color));
            }

            // For question types "11" and "12" that were not answered right, the correct options
            // are listed by position, 0 to 3 as A to D. For example, correct answers at positions
            // 1 and 3 give " B  D ". Positions past 3 are not shown, and if none is correct the
            // row is hidden.
            if (!(ScoreType.parseFromString(questionWork.getScore()) == ScoreType.SCORE_RIGHT)
                    && ("11".equals(questionWork.getQueType()) || "12".equals(questionWork.getQueType()))) {
                boolean isCorrect = false;
                String str = "";
                List<M_Question_work.Answers> answers = questionWork.getAnswers();
                for (int i = 0; i < answers.size(); i++) {
                    isCorrect = "1".equals(answers.get(i).getIsCorrect());
                    if (isCorrect) {
                        switch (i) {
                            case 0:
                                str = str + " A ";
                                break;
                            case 1:
                                str = str + " B ";
                                break;
                            case 2:
                                str = str + " C ";
                                break;
                            case 3:
                                str = str + " D ";
                                break;

                        }
                    }
                }
                mTv_right_answer.setVisibility(TextUtils.isEmpty(str) ? GONE : VISIBLE);
                mTv_right_answer.setText("正确答案:" + str);
            } else {
                mTv_right_answer.setVisibility(GONE);
            }


        }

        // The time taken is parsed and formatted for every model, whether or not the score banner
        // was shown.
        mTv_take_time.setText(DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toIntForServer(questionWork.getUsageTime())));
        praiseCount = ConvertUtil.toIntForServer(questionWork.getPraiseAmount());
        // submitLike sends "1" to like and "0" to unlike. On failure the like view is rebound with
        // the opposite flag and likeCount floored at zero, and doneRequest is called on both
        // outcomes.
        mLikeView.bindData(XLLoginHelper.getInstance().isParent()?null:new LikeTextView.IListener() {
            @Override
            public void submitLike(final boolean isLike, final int likeCount) {
                Api.ready().praiseOrUnpraise(workId, questionWork.getAnswerId(), isLike ? "1" : "0", new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        mLikeView.doneRequest();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        mLikeView.bindData(!isLike, likeCount > 0 ? likeCount : 0);
                        mLikeView.doneRequest();
                    }
                });
            }
        }, "1".equals(questionWork.getIsPraise()), praiseCount);

        // The like view is shown only for graded, right, wrong or uncorrected scores that have
        // objective answers or an answer id; every other score type hides it.
        ScoreType scoreType = ScoreType.parseFromString(questionWork.getScore());
        switch (scoreType) {
            case SCORE_A:
            case SCORE_B:
            case SCORE_C:
            case SCORE_D:
            case SCORE_WRONG:
            case SCORE_RIGHT:
            case SCORE_UNCORRECTED:
                if (questionWork.getObjectiveAnswers() != null || !TextUtils.isEmpty(questionWork.getAnswerId())) {
                    mLikeView.setVisibility(VISIBLE);
                } else {
                    mLikeView.setVisibility(GONE);
                }
                break;
            default:
                mLikeView.setVisibility(GONE);
                break;
        }
    }


    /**
     * Can be called after bindValue to hide the like view regardless of the score.
     */
    public void hideLikeView() {
        if (mLikeView != null) {
            mLikeView.setVisibility(GONE);
        }
    }
}
