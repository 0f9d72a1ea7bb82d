/*
 * Runs one challenge quiz screen, in answer mode or check mode as chosen by a boolean intent
 * extra. The base activity drives the quiz, and this class supplies the top bar, the question
 * request, the score label and the robot animation state. A successful fetch stores the batch, key
 * and book id in the shared helper, then hands off to initQuestion. Non-teacher users submit
 * results to the server. Teachers skip the upload: they get an empty result object and go straight
 * to the result screen.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_ChallengeQuestion;
import net.fenrezo.xuelets.ui.model.re.RE_ChallengeResult;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeQuestionRobotView;
import net.fenrezo.xuelets.ui.widget.custom.TimerCountDownTextView;
import net.fenrezo.xuelets.ui.widget.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;
import net.fenrezo.android.common.login.LoginManager;

public class ChallengeQuestionActivity extends ChallengeQuestionBaseActivity {
    private static final String PARAM_IS_ANSWER_MODE = "PARAM_IS_ANSWER_MODE";

    private TextView mTvScore;
    private ChallengeQuestionRobotView mRobotView;

    /**
     * Resets the caller's helper score to 0 before packing it, so an answer run always starts the
     * label at "00".
     */
    public static void startAnswer(Context context, ChallengeParamHelper helper) {
        Intent intent = new Intent(context, ChallengeQuestionActivity.class);
        helper.mScore = 0;
        intent.putExtra("PARAM_HELPER", helper);
        intent.putExtra(PARAM_IS_ANSWER_MODE, true);
        context.startActivity(intent);
    }

    /**
     * Unlike startAnswer, this keeps whatever score the helper already holds.
     */
    public static void startCheck(Context context, ChallengeParamHelper helper) {
        Intent intent = new Intent(context, ChallengeQuestionActivity.class);
        intent.putExtra("PARAM_HELPER", helper);
        intent.putExtra(PARAM_IS_ANSWER_MODE, false);
        context.startActivity(intent);
    }

    @Override
    protected void onQuitChallenge() {
        // Quitting goes through the same upload path as a normal submit, with status "3" and the
        // final flag set to true.
        submitResultToServer("3", null, null, true);
    }

    @Override
    protected void initTopView() {
        mTopView = getLayoutInflater().inflate(R.layout.view_challenge_question_top, mRlContent, false);
        mLeftBtn = mTopView.findViewById(R.id.iv_close_challenge_question);
        mTvCountdown = (TimerCountDownTextView) mTopView.findViewById(R.id.countdown_challenge_question);
        mTvScore = (TextView) mTopView.findViewById(R.id.tv_score_challenge_question);
        mIvVoice = (ImageView) mTopView.findViewById(R.id.iv_voice_challenge_question);
        mRobotView = (ChallengeQuestionRobotView) mTopView.findViewById(R.id.iv_robot_challenge_question);
        // %02d pads to two digits, so a score of 7 shows "07", while 123 still shows all three
        // digits.
        mTvScore.setText(String.format("%02d", paramHelper.mScore));
        mTvCountdown.setCompoundDrawablesWithIntrinsicBounds(isAnswerMode() ? R.mipmap.ic_sandglass_white : R.mipmap.clock_white, 0, 0, 0);
        // In check mode the robot and voice icon are hidden, and only the countdown and score stay
        // visible.
        if (!mIsAnswerMode) {
            mRobotView.setVisibility(View.GONE);
            mIvVoice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSubmitTopViewAction(boolean correct) {
        mRobotView.setState(correct ? ChallengeQuestionRobotView.State.CORRECT : ChallengeQuestionRobotView.State.WRONG);
    }

    @Override
    public void onAnswering() {
        mRobotView.setState(ChallengeQuestionRobotView.State.ANSWERING);
    }

    @Override
    protected void onDestroy() {
        // Stops the robot's blinking timer before the activity is torn down, so it does not keep
        // running afterwards.
        mRobotView.stopBlinkingTimer();
        super.onDestroy();
    }

    @Override
    protected void fetchQuestion() {
        Api.ready().getChallengeQuestion(paramHelper.mHelper.mSubjectId, LoginManager.getInstance().getChildrenStudentIdOrUserId(), paramHelper.mHelper.mGradeNum, new ReqCallBack<RE_ChallengeQuestion>() {
            @Override
            public void onReqSuccess(RE_ChallengeQuestion response) {
                mLoadingLayout.loadingSuccess(mRlContent);
                paramHelper.randomKey = response.randomKey;
                paramHelper.mQuestionList = response.questionList;
                paramHelper.mBookId = response.bookId;
                // Clears answers from any earlier batch, so the new questions start unanswered.
                paramHelper.mUserAnswerMap = null;
                // The reduce-count event for this subject is posted only when initQuestion reports
                // success. A batch that fails to initialise does not use up an attempt.
                if (initQuestion()) {
                    RxBusManager.getInstance().post(new ChallengeReduceCountEvent(paramHelper.mHelper.mSubjectId, false));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                onFetchQuestionFailed(errorMsg);
            }
        });
    }

    @Override
    protected void submitResult(String status) {
        if (!LoginManager.getInstance().isTeacher()) {
            submitResultToServer(status, null, null, false);
        } else {
            submitTeacherResult();
        }
    }

    @Override
    public void submitSingleQuestion(boolean isRight) {
        super.submitSingleQuestion(isRight);
        // The label is refreshed after the base handling, so it shows the score as that call
        // leaves it.
        mTvScore.setText(String.format("%02d", paramHelper.mScore));
        if (mIsAnswerMode) {
            mTvCountdown.stopCountDown();
            mTvCountdown.setTextColor(Color.WHITE);
            // 3 * 60 * 1000 = 180000 ms, so each answered question restarts a fresh three-minute
            // countdown. The colour is reset to white first.
            mTvCountdown.setMillionSecond(3 * 60 * 1000);
            mTvCountdown.startCountDown();
        }
    }

    private void submitTeacherResult() {
        // Records begin and end times on the helper, then finishes this screen so Back does not
        // return to the finished quiz.
        paramHelper.mChallengeResult = new RE_ChallengeResult();
        paramHelper.endTime = new Date().getTime();
        paramHelper.beginTime = mBeginTime;
        ChallengeResultActivity.show(this, paramHelper);
        finish();
    }

}
