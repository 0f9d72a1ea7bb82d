/*
 * Loads the result of one challenge and its question review, converting server DTOs into models
 * stored on a shared ChallengeParamHelper. Building the helper sends the result request at once.
 * On success, the attacker and defender info, score, subject and classmate flag are written to the
 * param helper and loadSuccess fires; otherwise loadError fires. loadQuestionList is called
 * separately: through translateData it fills the helper's question list and an answer map keyed by
 * question id, then reports loadQuestionListSuccess. The static helpers build questions and
 * answers from a DTO and play a raw audio resource.
 */
package net.fenrezo.xuelets.challenge.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.model.ChallengeAnswerDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeQuestionInfoDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeResult;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.ReViewChallengeDetail;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeResult;

public class ChallengeResultHelper {

    public static final String TYPE_CHALLENGE_ATTACK = "1";//挑战者
    public static final String TYPE_CHALLENGE_DEFENCE = "2";//被挑战者
    /**
     * Has the same value "2" as TYPE_CHALLENGE_DEFENCE, but it is compared with the reply's
     * challengeType rather than sent as the query role.
     */
    public static final String TYPE_CHALLENGE_STUDENT = "2";//挑战同学

    private ChallengeParamHelper paramHelper;
    private LoadDataInterface mLoadDataInterface;
    private String mMonthSubject;
    private String mChallengeId;
    /**
     * Set only when a result with attacker info arrives; until then it stays 0.
     */
    public long mTotalTime;
    private boolean mIsDefence;
    private String mLogId;
    private String mChildId;

    /**
     * Writes the challenge id onto paramHelper and then sends the result request from inside the
     * constructor. paramHelper and loadDataInterface must therefore be non-null before
     * construction.
     */
    public ChallengeResultHelper(String logId, ChallengeParamHelper paramHelper, LoadDataInterface loadDataInterface, String challengeId, String monthSubject, boolean isDefence, String childId) {
        this.paramHelper = paramHelper;
        this.mLoadDataInterface = loadDataInterface;
        this.mMonthSubject = monthSubject;
        this.mChallengeId = challengeId;
        mIsDefence = isDefence;
        mLogId = logId;
        mChildId = childId;
        paramHelper.challengeId = mChallengeId;
        getChallengeResult();
    }

    public ChallengeResultHelper(ChallengeParamHelper paramHelper, LoadDataInterface loadDataInterface, String challengeId, String monthSubject, boolean isDefence) {
        // Sends empty strings for both logId and childId.
        this("", paramHelper, loadDataInterface, challengeId, monthSubject, isDefence, "");
    }

    /**
     * Builds the record of the user's answers to one question. How the answers are read depends on
     * the numeric question type produced by ConvertUtil.toIntForServer.
     */
    public static ChallengeUserAnswer initAnswer(ChallengeQuestionInfoDTO dto) {
        ChallengeUserAnswer answer = new ChallengeUserAnswer();
        answer.queId = dto.questionId;
        answer.rw = dto.rw;
        answer.qType = dto.qType;
        answer.version = dto.version;
        answer.queTime = dto.queTime;
        answer.sContent = dto.sContent;

        switch (ConvertUtil.toIntForServer(answer.qType)) {
            // Type 3 puts every listed answer into the id and content lists and sorts each into
            // right or wrong by whether userAnswerResult is one. generateContent then runs once
            // over the filled lists; nothing is added when answers is empty.
            case 3:
                if (!CommonUtil.isEmpty(dto.answers)) {
                    for (ChallengeAnswerDTO answerDTO : dto.answers) {
                        answer.answerIdList.add(answerDTO.answerId);
                        answer.answerContentList.add(answerDTO.sContent);
                        if (CommonUtil.isOne(answerDTO.userAnswerResult)) {
                            answer.rightAnswerIds.add(answerDTO.answerId);
                        } else {
                            answer.wrongAnswerIds.add(answerDTO.answerId);
                        }
                    }
                    answer.generateContent();
                }
                break;
            // Type 51 uses the question's own content as the answer text.
            case 51:
                answer.answerContentList.add(dto.sContent);
                break;
            // Type 52 keeps only the server's desc text.
            case 52:
                answer.listenServerDesc = dto.desc;
                break;
            // Other types keep only answers whose isStuans is not zero, and mark each right or
            // wrong by isCorrect. For example, picks A (isCorrect 1) and C (isCorrect 0) give
            // right [A] and wrong [C]; unpicked B is skipped.
            default:
                if (!CommonUtil.isEmpty(dto.answers)) {
                    for (ChallengeAnswerDTO answerDTO : dto.answers) {
                        if (!CommonUtil.isZero(answerDTO.isStuans)) {
                            answer.answerIdList.add(answerDTO.answerId);
                            if (CommonUtil.isOne(answerDTO.isCorrect)) {
                                answer.rightAnswerIds.add(answerDTO.answerId);
                            } else {
                                answer.wrongAnswerIds.add(answerDTO.answerId);
                            }
                        }
                    }
                }
                break;
        }
        return answer;
    }

    /**
     * Copies the question fields and builds a fresh list of AnswersBean, but only when answers is
     * non-empty. With no answers, the answers field keeps whatever M_ChallengeQuestion gives it by
     * default.
     */
    public static M_ChallengeQuestion initQuestion(ChallengeQuestionInfoDTO questionInfoDTO) {
        M_ChallengeQuestion challengeQuestion = new M_ChallengeQuestion();
        challengeQuestion.content = questionInfoDTO.content;
        challengeQuestion.qType = questionInfoDTO.qType;
        challengeQuestion.questionId = questionInfoDTO.questionId;
        challengeQuestion.version = questionInfoDTO.version;
        challengeQuestion.videoUrl = questionInfoDTO.videoUrl;
        challengeQuestion.translateMsg = questionInfoDTO.translateMsg;
        challengeQuestion.queTimeout = questionInfoDTO.queTimeout;

        if (!CommonUtil.isEmpty(questionInfoDTO.answers)) {
            challengeQuestion.answers = new ArrayList<>();
            for (ChallengeAnswerDTO answerDTO : questionInfoDTO.answers) {
                AnswersBean bean = new AnswersBean();
                bean.answerContent = answerDTO.answerContent;
                bean.answerId = answerDTO.answerId;
                bean.isCorrect = answerDTO.isCorrect;
                bean.sort = answerDTO.sort;
                bean.isStuans = answerDTO.isStuans;
                challengeQuestion.answers.add(bean);
            }
        }
        return challengeQuestion;
    }

    /**
     * Creates a player from a raw resource and starts it at once. The returned player is the
     * caller's to stop and release.
     */
    public static MediaPlayer playLocalMp3(Context context, int sourceResId, boolean isLoop) {
        MediaPlayer player = MediaPlayer.create(context, sourceResId);
        player.setLooping(isLoop);
        player.start();
        return player;
    }

    public void getChallengeResult() {
        // The role sent to the server is "2" when viewing as the defender and "1" as the attacker.
        ChallengeApi.ready.queryChallengeResult(mChallengeId, mMonthSubject, mIsDefence ? TYPE_CHALLENGE_DEFENCE : TYPE_CHALLENGE_ATTACK, mLogId, mChildId)
                .request(new ReqCallBack<ChallengeResult>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadDataInterface.loadError(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(ChallengeResult result) {
                        // A successful reply without the wrapper is reported as an error with an
                        // empty message.
                        if (result.competitionResultDTO == null) {
                            mLoadDataInterface.loadError("");
                        } else {
                            RE_ChallengeResult reChallengeResult = new RE_ChallengeResult();
                            reChallengeResult.rankUp = result.competitionResultDTO.rankChange;
                            reChallengeResult.result = result.competitionResultDTO.result;
                            if (result.competitionResultDTO.attackInfo != null) {
                                reChallengeResult.attack = result.competitionResultDTO.attackInfo.toChallengeInfo();
                                // The attacker's cost time becomes the total time; with no
                                // attacker info, mTotalTime keeps its earlier value.
                                mTotalTime = reChallengeResult.attack.getCostTime();
                            }

                            if (result.competitionResultDTO.defendInfo != null) {
                                reChallengeResult.defend = result.competitionResultDTO.defendInfo.toChallengeInfo();
                            }
                            paramHelper.mChallengeResult = reChallengeResult;
                            // Classmate mode is on only when challengeType equals "2"; a null type
                            // compares as not equal.
                            paramHelper.isChallengeClassmate = TextUtils.equals(result.competitionResultDTO.challengeType, TYPE_CHALLENGE_STUDENT);
                            // The same score goes into both mChallengeSuccessScore and mScore.
                            paramHelper.mChallengeSuccessScore = result.competitionResultDTO.score;
                            paramHelper.mScore = result.competitionResultDTO.score;
                            paramHelper.mHelper.subjectName = result.competitionResultDTO.subjectName;
                            // Fires only after every paramHelper field above is set, so the
                            // listener reads a complete result.
                            mLoadDataInterface.loadSuccess();
                        }
                    }
                });
    }

    public void loadQuestionList() {
        ChallengeApi.ready.queryCompetitionDetail(mChallengeId)
                .request(new ReqCallBack<ReViewChallengeDetail>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The failure message is dropped; only loadQuestionFail is reported.
                        mLoadDataInterface.loadQuestionFail();
                    }

                    @Override
                    public void onReqSuccess(ReViewChallengeDetail result) {
                        // The conversion runs before the success callback, so the question list
                        // and answer map are already in place when it fires.
                        translateData(result.questInfoDTOs);
                        mLoadDataInterface.loadQuestionListSuccess();
                    }
                });
    }

    public void translateData(List<ChallengeQuestionInfoDTO> questionInfoDTOs) {
        // questionInfoDTOs must be non-null. Answers are keyed by question id, so a repeated id
        // keeps only the last answer, while the list keeps every question in order.
        HashMap<String, ChallengeUserAnswer> userAnswerHashMap = new HashMap<>(questionInfoDTOs.size());
        ArrayList<M_ChallengeQuestion> challengeQuestions = new ArrayList<>();
        for (ChallengeQuestionInfoDTO infoDTO : questionInfoDTOs) {
            M_ChallengeQuestion question = initQuestion(infoDTO);
            challengeQuestions.add(question);

            ChallengeUserAnswer answer = initAnswer(infoDTO);
            userAnswerHashMap.put(answer.queId, answer);
        }
        // Both collections replace any earlier ones held on paramHelper.
        paramHelper.mUserAnswerMap = userAnswerHashMap;
        paramHelper.mQuestionList = challengeQuestions;
    }

    /**
     * The callbacks through which the helper reports load outcomes to its owner.
     */
    public interface LoadDataInterface {

        void loadSuccess();

        void loadQuestionListSuccess();

        void loadQuestionFail();

        void loadError(String error);

        void changePosition();
    }
}
