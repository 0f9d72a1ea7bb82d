/*
 * Shows the result banner, time taken, correct answer and like control for one answered question.
 * bindValue does all the work: a null question hides the whole view, and showScore decides whether
 * the banner and correct answer are updated. Like taps go to the server through a listener, and on
 * failure the like view is put back as it was before the tap. Whether the like view finally shows
 * depends on the parsed score type and on whether the answer has an id or objective answers.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.utils.UIUtils;

public class AnswerStateView extends RelativeLayout {
    private RelativeLayout mRl_bg;
    private TextView mTv_state;
    private TextView mTv_take_time;
    LikeTextView mLikeView;
    private TextView mTv_right_answer;

    /**
     * Praise amount from the last bindValue, converted to an int by ConvertUtil.toInt before it is
     * passed to the like view.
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
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_answer_state, this);
        mRl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        mTv_state = (TextView) findViewById(R.id.tv_state);
        mTv_take_time = (TextView) findViewById(R.id.tv_take_time);
        mLikeView = (LikeTextView) findViewById(R.id.lv_like);
        mTv_right_answer = (TextView) findViewById(R.id.tv_right_answer);
    }

    /**
     * workId and questionWork are final because the like listener reads them later, when a request
     * is sent.
     */
    public void bindValue(final String workId, final M_Question_work questionWork, boolean showScore) {
        if (questionWork == null) {
            setVisibility(GONE);
            return;
        }
        // With showScore false, or a score that is empty, "0", "7" or "8", the banner and correct
        // answer views keep whatever visibility they had before.
        if (showScore) {
            if (!TextUtils.isEmpty(questionWork.getScore()) && !"0".equals(questionWork.getScore()) &&
                    !"7".equals(questionWork.getScore()) && !"8".equals(questionWork.getScore())) {
                mRl_bg.setVisibility(VISIBLE);
                ScoreType scoreType = ScoreType.parseFromString(questionWork.getScore());
                // Grades A to D show a letter icon to the right of the text on the normal
                // background. Right and wrong show an icon to the left, and wrong uses the error
                // color. Any other parsed type hides the banner.
                switch (scoreType) {
                    case SCORE_A:
                        mTv_state.setText("成绩");
                        mTv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_grade_a, 0);
                        mRl_bg.setBackgroundColor(UIUtils.getResources().getColor(R.color.bg_study_state));
                        break;
                    case SCORE_B:
                        mTv_state.setText("成绩");
                        mTv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_grade_b, 0);
                        mRl_bg.setBackgroundColor(UIUtils.getResources().getColor(R.color.bg_study_state));
                        break;
                    case SCORE_C:
                        mTv_state.setText("成绩");
                        mTv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_grade_c, 0);
                        mRl_bg.setBackgroundColor(UIUtils.getResources().getColor(R.color.bg_study_state));
                        break;
                    case SCORE_D:
                        mTv_state.setText("成绩");
                        mTv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_grade_d, 0);
                        mRl_bg.setBackgroundColor(UIUtils.getResources().getColor(R.color.bg_study_state));
                        break;
                    case SCORE_RIGHT:
                        mTv_state.setText("回答正确");
                        mTv_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_state_correct, 0, 0, 0);
                        mRl_bg.setBackgroundColor(UIUtils.getResources().getColor(R.color.bg_study_state));
                        break;
                    case SCORE_WRONG:
                        mTv_state.setText("回答错误");
                        mTv_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_state_error, 0, 0, 0);
                        mRl_bg.setBackgroundColor(UIUtils.getResources().getColor(R.color.bg_study_state_error));
                        break;
                    default:
                        mRl_bg.setVisibility(GONE);
                        break;
                }
                // The correct answer is listed only for question types "11" and "12", and only
                // when the answer was not marked right.
                if (scoreType == ScoreType.SCORE_RIGHT || (!"11".equals(questionWork.getQueType()) && !"12".equals(questionWork.getQueType()))) {
                    mTv_right_answer.setVisibility(GONE);
                } else {
                    String rightAnswer = "";
                    List<M_Question_work.Answers> answerList = questionWork.getAnswers();
                    // Option position 0 to 3 maps to the letters A to D, and options past the
                    // fourth are skipped. Several correct options are joined, so correct first and
                    // third options give " A  C ".
                    for (int i = 0; i < answerList.size(); i++) {
                        if ("1".equals(answerList.get(i).getIsCorrect())) {
                            switch (i) {
                                case 0:
                                    rightAnswer += " A ";
                                    break;
                                case 1:
                                    rightAnswer += " B ";
                                    break;
                                case 2:
                                    rightAnswer += " C ";
                                    break;
                                case 3:
                                    rightAnswer += " D ";
                                    break;
                            }
                        }
                    }
                    // When no option is marked correct, rightAnswer stays empty and the view is
                    // hidden, though its text is still set.
                    mTv_right_answer.setVisibility(TextUtils.isEmpty(rightAnswer) ? GONE : VISIBLE);
                    mTv_right_answer.setText("正确答案:" + rightAnswer);
                }
            }
        }
        // Usage time is converted to an int and formatted as a clock reading.
        mTv_take_time.setText(DatetimeUtils.formatMillionSecondsForClock(ConvertUtil.toInt(questionWork.getUsageTime())));
        praiseCount = ConvertUtil.toInt(questionWork.getPraiseAmount()); //点赞数
        // Parents get a null listener. Everyone else gets one that sends a like or unlike for this
        // answer as "1" or "0".
        mLikeView.bindData(LoginManager.getInstance().isParent() ? null : new LikeTextView.IListener() {

            @Override
            public void submitLike(final boolean isLike, final int oldLikeCount) {
                XLApiHelper.getInstance(getContext()).praiseOrUnpraise(workId, questionWork.getAnswerId(), isLike ? "1" : "0", new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        mLikeView.doneRequest();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Restores the state from before the tap: the opposite of the requested
                        // isLike and the old count, with a negative count shown as 0. doneRequest
                        // runs on both outcomes.
                        mLikeView.bindData(!isLike, oldLikeCount > 0 ? oldLikeCount : 0);
                        mLikeView.doneRequest();
                    }
                });
            }

        }, "1".equals(questionWork.getIsPraise()), praiseCount);
        if (!TextUtils.isEmpty(questionWork.getAnswerId())) {
            mLikeView.setVisibility(VISIBLE);
        } else {
            mLikeView.setVisibility(GONE);
        }
        // Sets the final like visibility and replaces the choice made just above. For a graded,
        // right, wrong or uncorrected score the view hides only when there are neither objective
        // answers nor an answer id; any other score type hides it.
        switch (ScoreType.parseFromString(questionWork.getScore())) {
            case SCORE_A:
            case SCORE_B:
            case SCORE_C:
            case SCORE_D:
            case SCORE_RIGHT:
            case SCORE_WRONG:
            case SCORE_UNCORRECTED:
                if (questionWork.getObjectiveAnswers() == null && TextUtils.isEmpty(questionWork.getAnswerId())) {
                    mLikeView.setVisibility(GONE);
                } else {
                    mLikeView.setVisibility(VISIBLE);
                }
                break;
            default:
                mLikeView.setVisibility(GONE);
                break;
        }
    }
}
