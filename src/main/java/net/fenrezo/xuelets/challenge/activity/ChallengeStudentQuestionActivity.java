/*
 * Runs a timed quiz in which the student competes against a classmate's recorded answers, showing
 * both scores side by side. fetchQuestion loads the questions together with one recorded opponent
 * answer per question. It stores them in paramHelper and in fields, binds the score views and
 * loading view, and then starts the quiz through initQuestion. Each time a question is shown, the
 * opponent's right or wrong result is replayed after that opponent's recorded answer time; the
 * player's submit can push it back by a fixed wait. After the last question, or on quitting, the
 * result is submitted, and getTeacherJumpInfo builds a win/lose/tie summary from the local scores.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeStudentQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_SubmitChallengeResult;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeDetailHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.view.ChallengeAgainstScoreView;
import net.fenrezo.xuelets.challenge.view.ChallengeStudentLoadingView;
import net.fenrezo.xuelets.challenge.view.CircleClockTextView;

/**
 * Fills in the base activity's hooks for the classmate-versus-student mode; fetchQuestion must
 * succeed before any question is shown, because the per-question hooks read the opponent list by
 * position.
 */
public class ChallengeStudentQuestionActivity extends ChallengeQuestionBaseActivity {

    /**
     * The left view is bound to the player and the right view to the classmate in fetchQuestion;
     * the runnables below clear the wrong marker on each side.
     */
    private ChallengeAgainstScoreView mLeftAgainstView;
    private ChallengeAgainstScoreView mRightAgainstView;

    /**
     * Holds the classmate's recorded answer for each question, in question order; onQuestionShowed
     * reads it at mCurrentPosition.
     */
    private List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> mResultRightArray = new ArrayList<>();

    /**
     * The answer-mode extra is always true when launched from here; the helper carries subject,
     * grade and ids used by fetchQuestion.
     */
    public static void startAnswer(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = new Intent(context, ChallengeStudentQuestionActivity.class);
        intent.putExtra("PARAM_HELPER", paramHelper);
        intent.putExtra("PARAM_IS_ANSWER_MODE", true);
        context.startActivity(intent);
    }

    /**
     * Both ids come from the question response and are sent with every result submission; mAclId
     * also backs getReportId.
     */
    private String mAcccsId, mAclId;
    /**
     * Both beans come from the question response; getTeacherJumpInfo reads their names and icons.
     */
    private ChallengeStudentBean mMe, mClassMate;
    private int mDefenderRank;


    @Override
    protected void initTopView() {
        // Passing mRlContent with false gives the top view its layout params without attaching it
        // here.
        mTopView = getLayoutInflater().inflate(R.layout.view_challenge_student_question_top, mRlContent, false);
        mLeftBtn = (ImageView) mTopView.findViewById(R.id.iv_close_challenge_question);
        mTvClock = (CircleClockTextView) mTopView.findViewById(R.id.tv_clock_challenge_question);
        mIvVoice = (ImageView) mTopView.findViewById(R.id.iv_voice_challenge_question);

        mLeftAgainstView = (ChallengeAgainstScoreView) mTopView.findViewById(R.id.against_left_challenge_question);
        mRightAgainstView = (ChallengeAgainstScoreView) mTopView.findViewById(R.id.against_right_challenge_question);

        mTvClock.setTimeFormatter(mTimeFormatter);
    }

    @Override
    protected void initLoadingView() {
        mQuestionLoadingView = new ChallengeStudentLoadingView(this);
        // The view stays hidden until it is shown explicitly.
        mFlContainer.addView(mQuestionLoadingView.asView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mQuestionLoadingView.asView().setVisibility(View.GONE);
    }

    @Override
    protected void fetchQuestion() {
        // The request is keyed by subject, the challenged classmate's id, grade and log id, all
        // taken from paramHelper.
        ChallengeApi.ready.getChallengeStudentQuestion(paramHelper.mHelper.subjectId, paramHelper.challengeStudentId, paramHelper.mHelper.mGradeNum, paramHelper.logId)
                .requestV2(this, new ReqCallBackV2<RE_ChallengeStudentQuestion>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeStudentQuestion result) {
                        // The opponent's answers are looked up by question position later, so a
                        // count mismatch is reported and routed through onReqFailed, which ends in
                        // onFetchQuestionFailed without starting the quiz.
                        if (CommonUtil.getSize(result.questDTOs) != CommonUtil.getSize(result.defendAnswerResults)) {
                            String message = String.format("aclId: %s, questDTOs size: %d, defendAnswerResults size: %d", result.aclId, CommonUtil.getSize(result.questDTOs), CommonUtil.getSize(result.defendAnswerResults));
                            XLErrorReporter.get().handle(new RuntimeException(message));
                            onReqFailed("", CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        paramHelper.mQuestionList = result.questDTOs;
                        paramHelper.mTotalQuestionCount = CommonUtil.getSize(paramHelper.mQuestionList);
                        paramHelper.mBookId = result.bookId;
                        // Clears any previous answers so this round's score and time start empty.
                        paramHelper.mUserAnswerMap = null;

                        mAcccsId = result.acccsId;
                        mAclId = result.aclId;

                        mMe = result.me;
                        paramHelper.mChallengeSuccessScore = result.successScore;
                        paramHelper.randomKey = result.randomKey;
                        mClassMate = result.classmate;

                        mDefenderRank = result.defenderRank;
                        // The opponent answers are always kept, since the size check above matched
                        // them to the questions. Opponent views are filled only when a classmate is
                        // returned. Otherwise the views keep their defaults.
                        if (result.defendAnswerResults != null) {
                            mResultRightArray.addAll(result.defendAnswerResults);
                        }
                        if (result.classmate != null) {

                            // Both bars share the paper's total score as their maximum, so their
                            // fills can be compared directly.
                            mLeftAgainstView.setMaxScore(result.totalScore);
                            mRightAgainstView.setMaxScore(result.totalScore);

                            mLeftAgainstView.bindData(result.me.userName, result.me.userIcon);
                            mRightAgainstView.bindData(result.classmate.userName, result.classmate.userIcon);

                            ChallengeStudentLoadingView questionLoadingView = (ChallengeStudentLoadingView) mQuestionLoadingView;
                            // A rank of 0 is shown as a placeholder; for example, attackerRank 0
                            // gives "排名：暂无" and 5 gives "排名：5".
                            String meRank = result.attackerRank == 0 ? "暂无" : String.valueOf(result.attackerRank);
                            questionLoadingView.bindMeData(result.me.userName, String.format("排名：%s", meRank), result.me.userIcon);
                            String opponentRank = result.defenderRank == 0 ? "暂无" : String.valueOf(result.defenderRank);
                            questionLoadingView.bindOpponentData(result.classmate.userName, String.format("排名：%s", opponentRank), result.classmate.userIcon);
                        }
                        // Called only after all fields and views above are set, because the
                        // question flow reads them.
                        initQuestion();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        onFetchQuestionFailed(errorMsg);
                    }
                });
    }

    @Override
    protected void afterSubmitTopViewAction(boolean isRight) {
        hideToast();
        // With 5 questions, positions 0 to 3 slide on, and position 4 submits the whole result
        // with type "1".
        if (mCurrentPosition != paramHelper.mQuestionList.size() - 1) {
            slideToNext();
        } else {
            submitResult("1");
        }
    }

    @Override
    public String getReportId() {
        // Prefers the base class's id, then the aclId from the response, and falls back to an
        // empty string.
        String reportId = super.getReportId();
        if (!TextUtils.isEmpty(reportId)) {
            return reportId;
        } else if (!TextUtils.isEmpty(mAclId)) {
            return mAclId;
        } else {
            return "";
        }
    }


    @Override
    protected void onQuestionShowed() {
        super.onQuestionShowed();

        // Clears any wrong marker left over from the previous question on both sides.
        mLeftAgainstView.showWrong(false);
        mRightAgainstView.showWrong(false);
        // This relies on the size check in fetchQuestion, which keeps one opponent answer for each
        // question position.
        final RE_ChallengeStudentQuestion.DefendAnswerResultBean opponent = mResultRightArray.get(mCurrentPosition);
        // The runnable is kept in a field so onSubmitTopViewAction can reschedule it; it first
        // runs after the opponent's recorded answer time, queTime.
        XLExecutor.runOnUiThread(mOpponentScoreRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the field first tells onSubmitTopViewAction that the opponent result is
                // already on screen.
                mOpponentScoreRunnable = null;
                // An rw of 0 marks a wrong answer and shows the wrong marker; any other value adds
                // the opponent's score for that question.
                if (opponent.rw == 0) {
                    LogManager.e("对手答错了");
                    mRightAgainstView.showWrong(true);
                } else {
                    LogManager.e("对手答对了");
                    mRightAgainstView.addScore(opponent.score);
                }
                // The opponent's wrong marker is hidden again 1000 ms later.
                XLExecutor.runOnUiThread(mOpponentRecoverRunnable, OPPONENT_RESULT_WAIT_TIME, ChallengeStudentQuestionActivity.this);
            }
        }, opponent.queTime, this);
    }

    @Override
    protected long onSubmitTopViewAction(boolean isRight) {
        M_ChallengeQuestion currentQuestion = getCurrentQuestion();
        if (isRight) {
            // The player gains the full score of the current question on a right answer.
            mLeftAgainstView.addScore(currentQuestion.score);
        } else {
            mLeftAgainstView.showWrong(true);
            // The player's wrong marker is cleared 1000 ms later.
            XLExecutor.runOnUiThread(mMeRecoverRunnable, OPPONENT_RESULT_WAIT_TIME, this);
        }
        if (mOpponentScoreRunnable != null) {
            // opponent's result still pending: show it after the wait time instead
            XLExecutor.removeCallback(mOpponentScoreRunnable);
            XLExecutor.runOnUiThread(mOpponentScoreRunnable, OPPONENT_RESULT_WAIT_TIME, this);
            return OPPONENT_RESULT_WAIT_TIME;
        }
        return 0;
    }

    @Override
    protected int getChallengeType() {
        return 2;
    }


    /**
     * Non-null only while the opponent result for the current question is scheduled but not yet
     * shown.
     */
    private Runnable mOpponentScoreRunnable;
    private Runnable mOpponentRecoverRunnable = new Runnable() {
        @Override
        public void run() {
            mRightAgainstView.showWrong(false);
        }
    };

    private Runnable mMeRecoverRunnable = new Runnable() {
        @Override
        public void run() {
            mLeftAgainstView.showWrong(false);
        }
    };


    @Override
    protected void submitResult(String type) {
        // Normal completion passes false as the last flag, while quitting passes true.
        submitResultToServer(type, mAcccsId, mAclId, false);
    }

    // 退出时需要上报结果
    @Override
    protected void onQuitChallenge() {
        // Quitting submits type "3" with the same ids, so a partial result is still recorded.
        submitResultToServer("3", mAcccsId, mAclId, true);
    }

    /**
     * Each delay here uses this value: both marker resets and the deferral of the opponent's
     * result after a submit.
     */
    private static final long OPPONENT_RESULT_WAIT_TIME = 1000;


    @Override
    protected RE_ChallengeResult getTeacherJumpInfo(RE_SubmitChallengeResult resultBean) {
        // The summary is built locally; only the total score comes from the submit response.
        RE_ChallengeResult returnBean = new RE_ChallengeResult();
        returnBean.competitionResultDTO = new RE_ChallengeResult.WrapperBean();
        returnBean.competitionResultDTO.score = ConvertUtil.toInt(resultBean.score);
        returnBean.competitionResultDTO.spendTime = QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap);
        // mMaxStreakCount and mCorrectCount are counted by the base class during answering.
        returnBean.competitionResultDTO.continuityCorrect = mMaxStreakCount;

        returnBean.competitionResultDTO.attackInfo = new RE_ChallengeResult.WrapperBean.DefendInfoBean();
        returnBean.competitionResultDTO.attackInfo.score = paramHelper.getUserAnswerScore();
        // Float division keeps the fraction: 2 correct of 3 gives 66.66, which the cast truncates
        // to 66.
        returnBean.competitionResultDTO.attackInfo.rate = (int) ((float) mCorrectCount / paramHelper.mTotalQuestionCount * 100);
        returnBean.competitionResultDTO.attackInfo.userName = mMe.userName;
        returnBean.competitionResultDTO.attackInfo.userIcon = mMe.userIcon;
        // The player's time is copied from the summary total, which is computed from the user
        // answer map.
        returnBean.competitionResultDTO.attackInfo.spendTime = returnBean.competitionResultDTO.spendTime;

        returnBean.competitionResultDTO.defendInfo = new RE_ChallengeResult.WrapperBean.DefendInfoBean();
        // The classmate's score, rate and time are all derived from the recorded answers kept in
        // mResultRightArray.
        returnBean.competitionResultDTO.defendInfo.score = ChallengeDetailHelper.getScore(mResultRightArray);
        returnBean.competitionResultDTO.defendInfo.rate = ChallengeDetailHelper.getRatePercent(mResultRightArray);
        returnBean.competitionResultDTO.defendInfo.spendTime = ChallengeDetailHelper.calcQuestionTime(mResultRightArray);
        returnBean.competitionResultDTO.defendInfo.userName = mClassMate.userName;
        returnBean.competitionResultDTO.defendInfo.userIcon = mClassMate.userIcon;
        returnBean.competitionResultDTO.defendInfo.rank = mDefenderRank;

        // The player's answer score is compared with the classmate's: higher gives 1, lower gives
        // 0, and equal gives 2.
        if (returnBean.competitionResultDTO.attackInfo.score > returnBean.competitionResultDTO.defendInfo.score) {
            returnBean.competitionResultDTO.result = 1;
        } else if (returnBean.competitionResultDTO.attackInfo.score < returnBean.competitionResultDTO.defendInfo.score) {
            returnBean.competitionResultDTO.result = 0;
        } else {
            returnBean.competitionResultDTO.result = 2;
        }
        return returnBean;
    }
}
