/*
 * Shows a past challenge's result opened by route, fetching its details from the server instead of
 * receiving them in the intent. initParams builds a partial check result from the route's
 * challengeId, level, scoreContext and point, and initViews then starts loadData. On success,
 * translateData rebuilds the question list and both answer maps from the fetched detail. bindData
 * then fills the inherited screen, and the challenge button stays hidden. onErrorReLoadData
 * repeats the request.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.view.View;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.magicwork.model.RE_PracticeDetail;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

@Route("cloudLearn/magicResult")
public class MagicWorkResultNoChallengeActivity extends MagicWorkResultActivity {
    public String mChallengeId;
    private String mLevel;
    private String mScoreContext;
    private String mPoint;
    private boolean isLoadDataSuccess = false;

    /**
     * Rebuilds a user answer and a correctness entry for the question at index from its stored
     * detail. An option counts as correct only if both isCorrect and isStuans are 1. The question
     * is right unless rw is zero.
     */
    private void initAnswer(int index, RE_PracticeDetail.QuestInfoDTOsBean questInfoDTOsBean) {
        List<String> answersList = new ArrayList<>();
        List<M_UserAnswerOption> optionList = new ArrayList<>();
        M_AnsQue ansQue = new M_AnsQue();
        ansQue.setQueId(questInfoDTOsBean.questionId);
        ansQue.setSort(questInfoDTOsBean.sort);
        ansQue.setType(questInfoDTOsBean.qType);
        ansQue.setAIds(answersList);
        ansQue.setAnswers(optionList);

        int qType = ConvertUtil.toIntForServer(ansQue.getType());
        for (M_Question.AnswersEntity answersEntity : questInfoDTOsBean.answers) {
            // 填空题(3)每个空都算作用户作答
            boolean isUserAnswer = qType == 3 || CommonUtil.isOne(answersEntity.getIsStuans());
            if (!isUserAnswer) {
                continue;
            }
            if (qType == 3) {
                answersList.add(answersEntity.getsContent());
            } else {
                answersList.add(answersEntity.getAnswerId());
            }
            boolean isCorrect = false;
            if (CommonUtil.isOne(answersEntity.getIsCorrect()) && CommonUtil.isOne(answersEntity.getIsStuans())) {
                isCorrect = true;
            }
            M_UserAnswerOption option = new M_UserAnswerOption(answersEntity.getAnswerId(), answersEntity.getsContent());
            option.setUserCorrect(isCorrect);
            optionList.add(option);
        }

        mUserAnswerList.put(index, ansQue);
        mUserAnswerStateList.put(index, !CommonUtil.isZero(questInfoDTOsBean.rw));
    }

    private M_Question initQuestion(RE_PracticeDetail.QuestInfoDTOsBean detail) {
        M_Question mQuestioin = new M_Question();
        mQuestioin.setContent(detail.content);
        mQuestioin.setQType(detail.qType);
        mQuestioin.setQuestionId(detail.questionId);
        mQuestioin.setVideoUrl(detail.videoUrl);
        mQuestioin.setSolution(detail.solution);
        mQuestioin.setSolutionId(detail.solutionId);
        mQuestioin.setSort(detail.sort);
        mQuestioin.setAnswers(detail.answers);
        mQuestioin.setQueTime(ConvertUtil.toLong(detail.queTime));
        return mQuestioin;
    }

    private void loadData() {
        mLoadingIndicatorView.loading();

        // The fetched detail replaces the question data, time, counts and score before the screen
        // is bound.
        MagicApi.ready.getChallengeHistoryQue(mChallengeId).requestV2(this, new ReqCallBackV2<RE_PracticeDetail>() {
            @Override
            public void onReqSuccess(RE_PracticeDetail detail) {
                // An empty question list is treated as a failure, so the error view shows and
                // nothing is bound.
                if (CommonUtil.isEmpty(detail.questInfoDTOs)) {
                    mLoadingIndicatorView.error();
                    return;
                }
                // Multiplied by 1000 so mTakeTime is in milliseconds, the unit bindData formats,
                // e.g. 90 becomes 90000.
                mTakeTime = DateTimeUtil.smartFormatClockForSeconds(detail.cTime) * 1000;
                mCorrectAmount = detail.rQNum;
                mWrongAmount = detail.wQNum;
                // The fetched score drives the medal and the score-of-10 checks in the parent's
                // bindData and onClick.
                mServerCheck.setScore(detail.score);

                translateData(detail.questInfoDTOs);
                isLoadDataSuccess = true;

                mLoadingIndicatorView.success();
                // The second bindData call; with isLoadDataSuccess now true it fills the screen.
                bindData();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

        });
    }

    /**
     * Creates fresh containers first, so a reload after an error does not mix results. List
     * position i becomes the question position and the key in both maps.
     */
    private void translateData(List<RE_PracticeDetail.QuestInfoDTOsBean> list) {
        mServerQuestionResult = new RE_GetMagicWorkQuestion();
        mServerQuestionResult.setQuestions(new ArrayList<>());
        mServerQuestionResult.setQuestionCount(String.valueOf(list.size()));
        mUserAnswerList = new HashMap<>();
        mUserAnswerStateList = new HashMap<>();
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            RE_PracticeDetail.QuestInfoDTOsBean questInfoDTOsBean = list.get(i);
            mServerQuestionResult.getQuestions().add(initQuestion(questInfoDTOsBean));
            initAnswer(i, questInfoDTOsBean);
        }
    }

    @Override
    protected void bindData() {
        // Called by the parent's onCreate before the request returns; this guard skips filling
        // views with no question data yet.
        if (isLoadDataSuccess) {
            super.bindData();
        }
        // Hidden on every call, since this page offers no new challenge.
        mImageButton.setVisibility(View.GONE);
    }

    @Override
    protected void initParams() {
        // Does not call the parent version: no intent extras are read, and the answer maps are
        // built later by translateData.
        Map<String, String> params = XLRouteHelper.getParam(getIntent());
        if (params != null) {
            mChallengeId = params.get("challengeId");
            mLevel = params.get("level");
            mScoreContext = params.get("scoreContext");
            mPoint = params.get("point");
        }
        mServerCheck = new RE_MagicResult.MagicResultEntity();
        mServerCheck.setPoint(mPoint);
        mServerCheck.setLevel(mLevel);
        mServerCheck.setScoreContext(mScoreContext);
        mServerCheck.setChallengeId(mChallengeId);
    }


    @Override
    protected void initViews() {
        super.initViews();

        loadData();
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

}
