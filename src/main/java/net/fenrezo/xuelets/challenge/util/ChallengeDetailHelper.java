/*
 * Rebuilds the questions and recorded answers of one past challenge from the server's detail
 * reply, and reduces lists of defend results to single numbers. loadQuestionList calls
 * ChallengeApi.queryCompetitionDetail. On success, translateData turns each
 * ChallengeQuestionInfoDTO into an M_ChallengeQuestion through initQuestion and a
 * ChallengeUserAnswer through initAnswer, then hands both to the LoadDataInterface; on failure,
 * only the message goes to loadQuestionFail. Every member is static, and no state is kept between
 * calls.
 */
package net.fenrezo.xuelets.challenge.util;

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
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.ReViewChallengeDetail;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeStudentQuestion;

public class ChallengeDetailHelper {
    public static final String CHALLENGE_PARAM_HELPER = "CHALLENGE_PARAM_HELPER";

    public static void loadQuestionList(String challengeId, String monthsubject, final LoadDataInterface loadDataInterface) {
        ChallengeApi.ready
                .queryCompetitionDetail(challengeId, monthsubject)
                .request(new ReqCallBack<ReViewChallengeDetail>() {
                    @Override
                    public void onReqSuccess(ReViewChallengeDetail result) {
                        // translateData calls size() on questInfoDTOs directly, so this path needs
                        // that list to be non-null.
                        translateData(result.questInfoDTOs, loadDataInterface);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // This path needs a non-null loadDataInterface; the success path checks
                        // for null first.
                        loadDataInterface.loadQuestionFail(errorMessage);
                    }
                });
    }

    private static void translateData(List<ChallengeQuestionInfoDTO> sources, LoadDataInterface listener) {
        // Keys are positions in sources, so paramHelper.get(i) is the answer to questions.get(i);
        // three DTOs give keys 0, 1 and 2.
        HashMap<Integer, ChallengeUserAnswer> paramHelper = new HashMap<>();
        ArrayList<M_ChallengeQuestion> questions = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            ChallengeQuestionInfoDTO item = sources.get(i);
            M_ChallengeQuestion question = initQuestion(item);
            questions.add(question);
            ChallengeUserAnswer answer = initAnswer(item);
            paramHelper.put(i, answer);
        }
        // With a null listener the conversion still runs and its result is dropped.
        if (listener != null) {
            listener.loadQuestionListSuccess(questions, paramHelper);
        }
    }

    /**
     * Copies fields one for one; only answers is converted, through parseToAnswersBean.
     */
    private static M_ChallengeQuestion initQuestion(ChallengeQuestionInfoDTO item) {
        M_ChallengeQuestion question = new M_ChallengeQuestion();
        question.content = item.content;
        question.qType = item.qType;
        question.questionId = item.questionId;
        question.wrappedQID = item.wrappedQID;
        question.version = item.version;
        question.videoUrl = item.videoUrl;
        question.translateMsg = item.translateMsg;
        question.queTimeout = item.queTimeout;
        question.difficulty = item.difficulty;
        question.score = item.score;
        question.solution = item.solution;
        question.solutionUrl = item.solutionUrl;
        question.qTags = item.qTags;
        question.bookId = item.bookId;
        question.answers = parseToAnswersBean(item.answers);
        return question;
    }

    /**
     * Returns a new list in the input's order, empty when CommonUtil.isEmpty reports the input
     * empty; the DTO's sortId lands in the field spelled sortid.
     */
    public static List<AnswersBean> parseToAnswersBean(List<ChallengeAnswerDTO> from) {
        List<AnswersBean> to = new ArrayList<>();
        if (CommonUtil.isEmpty(from)) {
            return to;
        }
        for (ChallengeAnswerDTO item : from) {
            AnswersBean answer = new AnswersBean();
            answer.answerContent = item.answerContent;
            answer.answerId = item.answerId;
            answer.isCorrect = item.isCorrect;
            answer.sort = item.sort;
            answer.isStuans = item.isStuans;
            answer.sortid = item.sortId;
            to.add(answer);
        }
        return to;
    }

    /**
     * Copies the shared fields first, then fills the answer lists in the way chosen by the int
     * from ConvertUtil.toIntForServer(qType).
     */
    private static ChallengeUserAnswer initAnswer(ChallengeQuestionInfoDTO item) {
        ChallengeUserAnswer answer = new ChallengeUserAnswer();
        answer.queId = item.questionId;
        answer.rw = item.rw;
        answer.qType = item.qType;
        answer.version = item.version;
        answer.queTime = item.queTime;
        answer.sContent = item.sContent;
        // question types 3, 51 and 52 carry their answers differently from the rest
        switch (ConvertUtil.toIntForServer(item.qType)) {
            // Every item is recorded whatever its isStuans: its id and its sContent go in at the
            // same position of the two lists, and CommonUtil.isOne on userAnswerResult picks right
            // or wrong. generateContent runs once, after the lists are full.
            case 3:
                if (!CommonUtil.isEmpty(item.answers)) {
                    for (ChallengeAnswerDTO anwersItem : item.answers) {
                        answer.answerIdList.add(anwersItem.answerId);
                        answer.answerContentList.add(anwersItem.sContent);
                        if (CommonUtil.isOne(anwersItem.userAnswerResult)) {
                            answer.rightAnswerIds.add(anwersItem.answerId);
                        } else {
                            answer.wrongAnswerIds.add(anwersItem.answerId);
                        }
                    }
                    answer.generateContent();
                }
                break;
            case 51:
                // The question-level sContent becomes the only entry of answerContentList;
                // item.answers is not read.
                answer.answerContentList.add(item.sContent);
                break;
            case 52:
                answer.listenServerDesc = item.desc;
                break;
            default:
                if (!CommonUtil.isEmpty(item.answers)) {
                    for (ChallengeAnswerDTO anwersItem : item.answers) {
                        // Items that CommonUtil.isZero finds zero in isStuans are skipped. For
                        // items A, B and C, where only B's isStuans is zero and only A's isCorrect
                        // counts as one, answerIdList gets A and C, rightAnswerIds gets A and
                        // wrongAnswerIds gets C.
                        if (!CommonUtil.isZero(anwersItem.isStuans)) {
                            answer.answerIdList.add(anwersItem.answerId);
                            if (CommonUtil.isOne(anwersItem.isCorrect)) {
                                answer.rightAnswerIds.add(anwersItem.answerId);
                            } else {
                                answer.wrongAnswerIds.add(anwersItem.answerId);
                            }
                        }
                    }
                }
                break;
        }
        return answer;
    }

    /**
     * Gives the percentage of entries whose rw is 1, truncated toward zero: 2 of 3 gives
     * 0.6666667, times 100 is 66.66667, and the cast gives 66.
     */
    public static int getRatePercent(List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> list) {
        // An empty list gives 0, which also keeps the division below from dividing by zero.
        if (CommonUtil.isEmpty(list)) {
            return 0;
        }
        int sum = 0;
        for (RE_ChallengeStudentQuestion.DefendAnswerResultBean bean : list) {
            if (bean.rw == 1) {
                sum++;
            }
        }
        return (int) (sum * 1.0f / list.size() * 100);
    }

    /**
     * Adds score only for entries whose rw is 1: scores 10, 5 and 8 with rw 1, 0 and 1 give 18.
     */
    public static int getScore(List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> list) {
        if (CommonUtil.isEmpty(list)) {
            return 0;
        }
        int sum = 0;
        RE_ChallengeStudentQuestion.DefendAnswerResultBean bean;
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);
            if (bean.rw == 1) {
                sum += bean.score;
            }
        }
        return sum;
    }

    /**
     * Adds the queTime of every entry whatever its rw; an empty list gives 0.
     */
    public static long calcQuestionTime(List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> list) {
        long sum = 0;
        for (RE_ChallengeStudentQuestion.DefendAnswerResultBean bean : list) {
            sum += bean.queTime;
        }
        return sum;
    }

    /**
     * On success the caller gets the questions and the index-keyed answer map built by
     * translateData; on failure it gets the request's error message.
     */
    public interface LoadDataInterface {
        void loadQuestionListSuccess(ArrayList<M_ChallengeQuestion> questions,
                                               HashMap<Integer, ChallengeUserAnswer> paramHelper);

        void loadQuestionFail(String errMsg);
    }
}
