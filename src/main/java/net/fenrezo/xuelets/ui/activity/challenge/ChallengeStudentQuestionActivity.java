/*
 * Runs one student-versus-classmate challenge round: it fetches the questions and the classmate's
 * earlier defence answers, shows both players in the against view, and marks each of the player's
 * answers on it as they are submitted. The fetch result is written into the shared paramHelper,
 * and mAcccsId and mAclId are kept for every later submit or quit call. At the end a student's
 * result goes to the server. A teacher instead gets an attack/defend summary built on the device
 * and goes straight to the result screen. In answer mode each submitted question restarts a
 * three-minute countdown.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.ChallengerInfo;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;
import net.fenrezo.xuelets.ui.model.re.RE_ChallengeResult;
import net.fenrezo.xuelets.ui.model.re.RE_ChallengeStudentQuestion;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeAgainstView;
import net.fenrezo.xuelets.ui.widget.custom.TimerCountDownTextView;
import net.fenrezo.xuelets.ui.widget.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;
import net.fenrezo.android.common.login.LoginManager;

public class ChallengeStudentQuestionActivity extends ChallengeQuestionBaseActivity {
    private static final String PARAM_IS_ANSWER_MODE = "PARAM_IS_ANSWER_MODE";
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    private static final String PARAM_CHALLENGE_STUDENT_ID = "PARAM_CHALLENGE_STUDENT_ID";

    /**
     * Both ids come from the fetch response and are passed unchanged to every submitResultToServer
     * call, so they are unset until fetchQuestion succeeds.
     */
    protected String mAcccsId;
    protected String mAclId;

    private ChallengeAgainstView mAgainstView;

    private ChallengeStudentBean mClassMate;
    /**
     * The classmate's per-question defence results, filled only when the response has a classmate;
     * initDefend counts correct answers and sums times over this list.
     */
    private List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> mResultRightArray = new ArrayList<>();
    private ChallengeStudentBean mMe;

    /**
     * Opens the screen in answer mode; the helper travels under the "PARAM_HELPER" key, which the
     * base class reads back.
     */
    public static void startAnswer(Context context, ChallengeParamHelper paramHelper) {
        Intent starter = new Intent(context, ChallengeStudentQuestionActivity.class);
        starter.putExtra("PARAM_HELPER", paramHelper);
        starter.putExtra(PARAM_IS_ANSWER_MODE, true);
        context.startActivity(starter);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initTopView() {
        mTopView = getLayoutInflater().inflate(R.layout.view_challenge_student_question_top, mRlContent, false);
        mLeftBtn = mTopView.findViewById(R.id.iv_close_challenge_question);
        mTvCountdown = (TimerCountDownTextView) mTopView.findViewById(R.id.countdown_challenge_question);
        mIvVoice = (ImageView) mTopView.findViewById(R.id.iv_voice_challenge_question);
        mAgainstView = (ChallengeAgainstView) mTopView.findViewById(R.id.rl_against_challenge_question);
    }

    @Override
    protected void fetchQuestion() {
        // On success the response replaces the question list, book id and random key in
        // paramHelper, so later screens read the fetched round from there.
        Api.ready().getChallengeStudentQuestion(paramHelper.mHelper.mSubjectId, paramHelper.challengeStudentId, paramHelper.mHelper.mGradeNum, paramHelper.logId, new ReqCallBack<RE_ChallengeStudentQuestion>() {
            @Override
            public void onReqSuccess(RE_ChallengeStudentQuestion response) {
                mLoadingLayout.loadingSuccess(mRlContent);
                paramHelper.mQuestionList = response.questDTOs;
                paramHelper.mBookId = response.bookId;
                // Answers from any earlier round are dropped so the new round starts empty.
                paramHelper.mUserAnswerMap = null;
                mAcccsId = response.acccsId;
                mAclId = response.aclId;

                mMe = response.me;
                paramHelper.randomKey = response.randomKey;

                mClassMate = response.classmate;
                // One flag per defence answer, true where rw == 1, so three answers with rw 1, 0,
                // 1 become [true, false, true] for the against view's stage markers.
                ArrayList<Boolean> stageResultList = new ArrayList<>();
                if (response.classmate != null) {
                    mResultRightArray.addAll(response.defendAnswerResults);
                    for (RE_ChallengeStudentQuestion.DefendAnswerResultBean defendAnswerResult : response.defendAnswerResults) {
                        stageResultList.add(defendAnswerResult.rw == 1);
                    }

                    mAgainstView.bindData(response.me.userIcon, response.me.userName, response.me.achieveIcon,
                            response.classmate.userIcon, response.classmate.userName, response.classmate.achieveIcon,
                            stageResultList);
                }

                // The reduce-count event is posted only when initQuestion reports success; the
                // challenge counter in paramHelper is raised in either case.
                if (initQuestion()) {
                    RxBusManager.getInstance().post(new ChallengeReduceCountEvent(paramHelper.mHelper.mSubjectId, true));
                }
                paramHelper.mChallengeStudentCount++;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                onFetchQuestionFailed(errorMsg);
            }
        });
    }

    /**
     * Fills both sides of the result: attack from this player's answers, defend from the
     * classmate's stored answers and profile.
     */
    private void submitTeacherResult(RE_ChallengeResult challengeResult) {
        initAttack(challengeResult);
        initDefend(challengeResult);
    }

    private void initAttack(RE_ChallengeResult challengeResult) {
        long totalTime = 0;
        int rightCount = 0;
        // Sums each answer's queTime and counts answers whose rw is the string "1".
        for (Map.Entry<String, ChallengeUserAnswer> entry : paramHelper.mUserAnswerMap.entrySet()) {
            ChallengeUserAnswer v = entry.getValue();
            totalTime += ConvertUtil.toLong(v.queTime);
            rightCount = v.rw.equals("1") ? ++rightCount : rightCount;
        }
        // For example, 3 right out of 4 answers gives 3 / 4.0 * 100 = 75. An empty map gives 0/0
        // as a float, which is NaN and casts to 0.
        int rightRate = (int) ((float) rightCount / paramHelper.mUserAnswerMap.size() * 100);
        // A cost time of 0 falls back to the summed per-question times; any other value is
        // multiplied by 1000, so 45 becomes 45000.
        if (challengeResult.attack.getCostTime() == 0) {
            challengeResult.attack.setCostTime((int) totalTime);
        } else {
            challengeResult.attack.setCostTime(challengeResult.attack.getCostTime() * 1000);
        }
        challengeResult.attack.setRightRate(String.valueOf(rightRate));
        challengeResult.attack.setUserName(LoginManager.getInstance().getUserName());
        challengeResult.attack.setSchoolName(LoginManager.getInstance().getSchoolName());
        challengeResult.attack.setIcon(LoginManager.getInstance().getUserIcon());
        // Only the achievement icon comes from the fetched "me" record; the name, school and
        // avatar come from the logged-in account.
        challengeResult.attack.setAchieveIcon(mMe.achieveIcon);
    }

    private void initDefend(RE_ChallengeResult challengeResult) {
        long totalTime = 0;
        int rightRate;
        int rightCount = 0;
        // Same counting as initAttack, but rw here is an int compared with 1, not a string.
        for (RE_ChallengeStudentQuestion.DefendAnswerResultBean bean : mResultRightArray) {
            if (bean.rw == 1) {
                rightCount++;
            }
            totalTime += ConvertUtil.toLong(bean.queTime);
        }
        rightRate = (int) ((float) rightCount / mResultRightArray.size() * 100);

        if (challengeResult.defend.getCostTime() == 0) {
            challengeResult.defend.setCostTime((int) totalTime);
        } else {
            challengeResult.defend.setCostTime(challengeResult.defend.getCostTime() * 1000);
        }

        challengeResult.defend.setRightRate(String.valueOf(rightRate));
        // mClassMate is read here, and it is only set once fetchQuestion has succeeded.
        challengeResult.defend.setUserName(mClassMate.userName);
        challengeResult.defend.setSchoolName(mClassMate.schoolName);
        challengeResult.defend.setIcon(mClassMate.userIcon);
        challengeResult.defend.setAchieveIcon(mClassMate.achieveIcon);
    }

    @Override
    protected void addChallengeInfo(RE_ChallengeResult challengeResult) {
        submitTeacherResult(challengeResult);
    }

    @Override
    protected void onSubmitTopViewAction(boolean isRight) {
        // Adds this answer's right or wrong mark to the player's side of the against view.
        mAgainstView.addAttackAnswer(isRight);
    }

    @Override
    protected void onQuitChallenge() {
        // Quitting sends result code "3" with a final flag of true, unlike the normal submit,
        // which passes false.
        submitResultToServer("3", mAcccsId, mAclId, true);
    }

    @Override
    protected void submitResult(String result) {
        // Only a non-teacher account submits to the server. A teacher's result is built locally
        // from fresh attack/defend objects, stored on paramHelper for ChallengeResultActivity, and
        // this screen then closes.
        if (!LoginManager.getInstance().isTeacher()) {
            submitResultToServer(result, mAcccsId, mAclId, false);
        } else {
            RE_ChallengeResult challengeResult = new RE_ChallengeResult();
            challengeResult.attack = new ChallengerInfo();
            challengeResult.defend = new ChallengerInfo();
            submitTeacherResult(challengeResult);
            paramHelper.mChallengeResult = challengeResult;
            ChallengeResultActivity.show(this, paramHelper);
            finish();
        }
    }

    @Override
    public void submitSingleQuestion(boolean isLastQuestion) {
        super.submitSingleQuestion(isLastQuestion);
        if (mIsAnswerMode) {
            mTvCountdown.stopCountDown();
            mTvCountdown.setTextColor(0xffffffff);
            // The countdown is stopped, reset to white and set to 180000 ms, which is 3 minutes,
            // before restarting, so each question gets the full time again.
            mTvCountdown.setMillionSecond(180000);
            mTvCountdown.startCountDown();
        }
    }
}
