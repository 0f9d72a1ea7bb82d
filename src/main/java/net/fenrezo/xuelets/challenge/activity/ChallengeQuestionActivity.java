/*
 * Runs a timed challenge session: startAnswer and startCheck open it with a ChallengeParamHelper
 * and an answer-mode flag, initParams settles which helper to use, and fetchQuestion loads the
 * first batch through one of two API calls, chosen by whether this is an activity challenge. After
 * each submitted question, afterSubmitTopViewAction slides on, loads the next batch if the loaded
 * questions run out before the total count, or submits the final result. Correct answers go into a
 * set whose size is sent with each non-activity fetch and which is cleared when a further batch
 * arrives. The score label and the teacher result summary both read from the shared paramHelper.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.ChallengeQuestionInfoDTO;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_SubmitChallengeResult;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeDetailHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.view.ChallengeLoadingQuestionDialog;
import net.fenrezo.xuelets.challenge.view.CircleClockTextView;
import net.fenrezo.xuelets.challenge.view.LoadingManFlyLayout;

@Route("challenge/startChallenge")
public class ChallengeQuestionActivity extends ChallengeQuestionBaseActivity {

    /**
     * Intent extra key for the mode flag; startAnswer sets it to true and startCheck sets it to
     * false.
     */
    private static final String PARAM_IS_ANSWER_MODE = "PARAM_IS_ANSWER_MODE";
    /**
     * Applies only to the first fetch: fewer questions than this ends the challenge, while a later
     * batch is rejected only when it is empty.
     */
    private static final int MIN_FETCH_QUESTION_COUNT = 3;

    private TextView mTvScore;
    /**
     * Set only on the notification path; otherwise it stays null, is passed as is to
     * activitiesChallenge and is returned by getAQTye.
     */
    private String mAqType;
    private boolean mIsActivity;

    /**
     * Entries are "position_questionId", so position 2 with questionId abc gives "2_abc"; the
     * set's size is the count sent to getChallengeQuestion.
     */
    private Set<String> mCurrentCorrectQuestionSet = new HashSet<>();
    private ChallengeLoadingQuestionDialog mLoadingQuestionDialog;

    /**
     * Identical to generateCheckIntent except for the mode flag; both store the helper under the
     * "PARAM_HELPER" key.
     */
    private static Intent generateAnswerIntent(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = new Intent(context, ChallengeQuestionActivity.class);
        intent.putExtra("PARAM_HELPER", paramHelper);
        intent.putExtra(PARAM_IS_ANSWER_MODE, true);
        return intent;
    }

    private static Intent generateCheckIntent(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = new Intent(context, ChallengeQuestionActivity.class);
        intent.putExtra("PARAM_HELPER", paramHelper);
        intent.putExtra(PARAM_IS_ANSWER_MODE, false);
        return intent;
    }

    public static void startAnswer(Context context, ChallengeParamHelper paramHelper) {
        context.startActivity(generateAnswerIntent(context, paramHelper));
    }

    public static void startCheck(Context context, ChallengeParamHelper paramHelper) {
        context.startActivity(generateCheckIntent(context, paramHelper));
    }

    @Override
    public boolean isActivityChallenge() {
        return mIsActivity;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification carries no helper, so a fresh one is built holding only the subject id,
        // the answer type and the activity flag.
        if (mIsFromNotification) {
            paramHelper = new ChallengeParamHelper();
            paramHelper.mHelper = new ChallengeRankSelectorHelper();
            paramHelper.mHelper.subjectId = getNotifyParam("subjectId");
            mAqType = getNotifyParam("PARAM_CHALLENGE_AQ_TYPE");
            mIsActivity = CommonUtil.isOne(getNotifyParam("PARAM_CHALLENGE_IS_ACTIVITY"));
        } else {
            if (paramHelper == null) {
                // Temp storage is the fallback when no helper was already set.
                paramHelper = XLDataManager.getAsSerializable(XLDataType.Temp, "CHALLENGE_PARAM_HELPER", ChallengeParamHelper.class);
            }
            if (paramHelper == null) {
                // An empty helper is assigned before finish(), because finish() does not stop the
                // remaining setup, which may still read paramHelper.
                paramHelper = new ChallengeParamHelper();
                finish();
                ToastUtil.xToast("无有效数据！");
                return;
            }
            mIsActivity = paramHelper.isChallengeActivity;
        }
    }

    @Override
    protected void initTopView() {
        // mTvScore must be assigned before updateScoreUI runs a few lines below.
        mTopView = getLayoutInflater().inflate(R.layout.view_challenge_question_top, mRlContent, false);
        mLeftBtn = (ImageView) mTopView.findViewById(R.id.iv_close_challenge_question);

        mTvTime = (TextView) mTopView.findViewById(R.id.tv_time_challenge_question);

        mTvClock = (CircleClockTextView) mTopView.findViewById(R.id.tv_clock_challenge_question);
        mTvScore = (TextView) mTopView.findViewById(R.id.tv_score_challenge_question);
        mIvVoice = (ImageView) mTopView.findViewById(R.id.iv_voice_challenge_question);
        mTvClock.setTimeFormatter(mTimeFormatter);
        ViewGroup llScore = (ViewGroup) mTopView.findViewById(R.id.ll_score_challenge_question);
        updateScoreUI();

        // Answer mode hides the elapsed-time text; check mode instead hides the voice icon and the
        // clock, removes the score padding and shows a back arrow.
        if (mIsAnswerMode) {
            mTvTime.setVisibility(View.GONE);
        } else {
            mIvVoice.setVisibility(View.GONE);
            llScore.setPadding(0, 0, 0, 0);
            mTvClock.setVisibility(View.GONE);
            mLeftBtn.setImageResource(R.mipmap.arrow_white_left);
        }
    }

    @Override
    protected void initLoadingView() {
        mQuestionLoadingView = new LoadingManFlyLayout(this);
        // The loading view stays hidden until it is needed.
        mFlContainer.addView(mQuestionLoadingView.asView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mQuestionLoadingView.asView().setVisibility(View.GONE);
        mLoadingQuestionDialog = new ChallengeLoadingQuestionDialog(this);
    }

    @Override
    protected int getChallengeType() {
        return 1;
    }

    @Override
    protected void fetchQuestion() {
        // Both branches pass randomKey, which each successful response replaces; only the
        // non-activity call also sends the grade and the correct-answer count.
        if (isActivityChallenge()) {
            ChallengeApi.ready.activitiesChallenge(paramHelper.mHelper.subjectId, paramHelper.randomKey, mAqType).requestV2(this, fetchQuestionCallBack);

        } else {
            ChallengeApi.ready.getChallengeQuestion(paramHelper.mHelper.subjectId, paramHelper.mHelper.mGradeNum, mCurrentCorrectQuestionSet.size(), paramHelper.randomKey).requestV2(this, fetchQuestionCallBack);
        }
    }

    /**
     * Handles the first batch: it overwrites the list, total count, book id and randomKey, and
     * sets mUserAnswerMap to null so answers from an earlier batch are dropped before initQuestion
     * runs.
     */
    ReqCallBackV2<RE_ChallengeQuestion> fetchQuestionCallBack = new ReqCallBackV2<RE_ChallengeQuestion>() {
        @Override
        public void onReqFailed(String errorMsg, String errorCode) {
            onFetchQuestionFailed(errorMsg);
        }

        @Override
        public void onReqSuccess(RE_ChallengeQuestion result) {
            paramHelper.randomKey = result.randomKey;
            paramHelper.mQuestionList = result.questionList;
            paramHelper.mTotalQuestionCount = result.questionCount;
            paramHelper.mBookId = result.bookId;
            paramHelper.mUserAnswerMap = null;
            // The subject id is replaced only when the server returns a non-empty one, so a
            // notification-supplied id survives a blank value.
            if (!TextUtils.isEmpty(result.subjectId)) {
                paramHelper.mHelper.subjectId = result.subjectId;
            }

            // For example, two returned questions is under the minimum of three, so a popup is
            // shown and dismissing it finishes the screen without calling initQuestion.
            if (CommonUtil.isEmpty(result.questionList) || result.questionList.size() < MIN_FETCH_QUESTION_COUNT) {
                new XLAlertPopup.Builder(ChallengeQuestionActivity.this, mViewPager)
                        .setDrawableRes(getNetErrorBg())
                        .setTitle(getString(R.string.challenge_fail_title))
                        .setContent("很遗憾，暂无可挑战的题目，无法完成挑战")
                        .setPositiveText(getString(R.string.challenge_fail_exit))
                        .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        }).build().show();
                return;
            }
            initQuestion();
        }


    };

    /**
     * Handles each later batch, which is appended to the questions already on screen instead of
     * replacing them.
     */
    ReqCallBackV2<RE_ChallengeQuestion> loadMoreQuestionCallBack = new ReqCallBackV2<RE_ChallengeQuestion>() {

        @Override
        public void onReqFailed(String errorMsg, String errorCode) {
            mLoadingQuestionDialog.dismiss();
            // The popup offers a retry, which goes back through fetchMoreQuestion, or an exit that
            // finishes the screen.
            new XLAlertPopup.Builder(ChallengeQuestionActivity.this, mViewPager)
                    .setDrawableRes(getNetErrorBg())
                    .setTitle(getString(R.string.challenge_fail_title))
                    .setContent(TextUtils.isEmpty(errorMsg) ? getString(R.string.challenge_fail_content) : errorMsg)
                    .setNegativeText(getString(R.string.challenge_fail_exit))
                    .setPositiveText(getString(R.string.challenge_fail_refetch))
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean clickPositive) {
                            // The click can arrive after the screen has started closing; this
                            // check stops a new request in that case.
                            if (isFinishing()) {
                                return;
                            }
                            if (clickPositive) {
                                fetchMoreQuestion();
                            } else {
                                finish();
                            }
                        }
                    }).build().show();
        }

        @Override
        public void onReqSuccess(RE_ChallengeQuestion result) {
            mLoadingQuestionDialog.dismiss();

            // An empty batch reuses the failure path; the blank message makes the popup fall back
            // to the default content string.
            if (CommonUtil.isEmpty(result.questionList)) {
                onReqFailed("", "");
                return;
            }
            paramHelper.randomKey = result.randomKey;
            // Clearing here means the count sent with the next fetch covers only correct answers
            // made since this batch arrived.
            mCurrentCorrectQuestionSet.clear();
            // The current map size is passed so the new entries are indexed after the existing
            // ones.
            paramHelper.mUserAnswerMap.putAll(parseUserAnswerMap(result.questionList, paramHelper.mUserAnswerMap.size()));
            mPagerAdapter.addAll(result.questionList);
            // The new questions are added to the adapter before sliding, so the next page exists
            // when slideToNext runs.
            slideToNext();
        }

    };

    private void fetchMoreQuestion() {
        mLoadingQuestionDialog.show();
        if (isActivityChallenge()) {
            ChallengeApi.ready.activitiesChallenge(paramHelper.mHelper.subjectId, paramHelper.randomKey, mAqType).requestV2(this, loadMoreQuestionCallBack);
        } else {
            ChallengeApi.ready.getChallengeQuestion(paramHelper.mHelper.subjectId, paramHelper.mHelper.mGradeNum, mCurrentCorrectQuestionSet.size(), paramHelper.randomKey)
                    .requestV2(this, loadMoreQuestionCallBack);
        }
    }

    @Override
    protected void afterSubmitTopViewAction(boolean close) {
        hideToast();
        if (mCurrentPosition != paramHelper.mQuestionList.size() - 1) {
            slideToNext();
        } else {
            if (mCurrentPosition != paramHelper.mTotalQuestionCount - 1) {
                //获取剩余的题目
                fetchMoreQuestion();
            } else {
                submitResult("1");
            }
        }

    }

    @Override
    protected void onQuitChallenge() {
        // Quitting uses the same submit call as finishing but passes true as the last argument,
        // which submitResult always passes as false.
        submitResultToServer("3", null, null, true);
    }

    @Override
    protected void submitResult(String score) {
        submitResultToServer(score, null, null, false);
    }

    @Override
    protected long onSubmitTopViewAction(boolean showResult) {
        // Only the score label is refreshed here; the returned value is always 0.
        updateScoreUI();
        return 0;
    }

    @Override
    public void showSubmitSingleQuestionResult(boolean choiceQuestion, boolean correct, boolean record) {
        super.showSubmitSingleQuestionResult(choiceQuestion, correct, record);
        if (correct) {
            String mark = String.format("%d_%s", mCurrentPosition, paramHelper.mQuestionList.get(mCurrentPosition).questionId);
            mCurrentCorrectQuestionSet.add(mark);
        }
    }

    /**
     * In answer mode, or for a teacher, the user's own score is shown; otherwise the success score
     * from the helper is shown, with "%02d" turning 7 into "07".
     */
    private void updateScoreUI() {
        if (isAnswerMode() || LoginManager.getInstance().isTeacher()) {
            mTvScore.setText(String.format("%02d", paramHelper.getUserAnswerScore()));
        } else {
            mTvScore.setText(String.format("%02d", paramHelper.mChallengeSuccessScore));
        }
    }

    @Override
    protected RE_ChallengeResult getTeacherJumpInfo(RE_SubmitChallengeResult result) {
        RE_ChallengeResult jumpInfo = new RE_ChallengeResult();
        jumpInfo.competitionResultDTO = new RE_ChallengeResult.WrapperBean();
        jumpInfo.competitionResultDTO.score = ConvertUtil.toInt(result.score);
        jumpInfo.competitionResultDTO.spendTime = QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap);
        jumpInfo.competitionResultDTO.continuityCorrect = mMaxStreakCount;
        jumpInfo.competitionResultDTO.monthsubject = paramHelper.mHelper.getMonthSubject();
        jumpInfo.competitionResultDTO.subjectName = paramHelper.mHelper.subjectName;
        jumpInfo.competitionResultDTO.attackInfo = new RE_ChallengeResult.WrapperBean.DefendInfoBean();
        jumpInfo.competitionResultDTO.attackInfo.score = paramHelper.getUserAnswerScore();
        // Float division keeps the fraction, so 7 correct out of 10 gives 0.7 × 100 = 70; integer
        // division would give 0.
        jumpInfo.competitionResultDTO.attackInfo.rate = (int) ((float) mCorrectCount / paramHelper.mTotalQuestionCount * 100);
        // This call also rewrites the content and answers of the questions in
        // paramHelper.mQuestionList as a side effect.
        addQuestionAnswers(result.questInfoDTOs);
        return jumpInfo;
    }

    /**
     * 把返回的题目内容和答案写回到对应的题目上
     */
    protected void addQuestionAnswers(List<ChallengeQuestionInfoDTO> list) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        // Each question is compared with every returned item, so if two items share a questionId,
        // the later one's content and answers are kept.
        for (M_ChallengeQuestion question : paramHelper.mQuestionList) {
            for (ChallengeQuestionInfoDTO bean : list) {
                // Null items are skipped, but each question's questionId is dereferenced, so it
                // must not be null.
                if (bean != null && question.questionId.equals(bean.questionId)) {
                    question.content = bean.content;
                    question.answers = ChallengeDetailHelper.parseToAnswersBean(bean.answers);
                }
            }
        }
    }

    @Override
    public String getAQTye() {
        return mAqType;
    }
}
