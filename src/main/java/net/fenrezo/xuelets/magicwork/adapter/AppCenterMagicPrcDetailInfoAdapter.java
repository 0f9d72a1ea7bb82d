/*
 * Shows one student's challenge records, one row each, with the score level, the challenge time,
 * the time spent and the accuracy rate. Tapping a row fetches that challenge's question history
 * through MagicApi. The handler rebuilds a question list from the result, plus two maps keyed by
 * each question's index: the answers the student chose and whether the question was right. It then
 * opens MagicWorkQuestionActivity with that data. The unit id given to setmUnitId goes into that
 * launch, so set it before any row can be tapped.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_PracticeDetail;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;

public class AppCenterMagicPrcDetailInfoAdapter extends XLBaseAdapter<RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean, XLBaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Host activity, used for the loading dialog and as the launch context of the question screen.
     */
    private final XLBaseActivity mActivity;

    public AppCenterMagicPrcDetailInfoAdapter(XLBaseActivity activity) {
        super(R.layout.item_magic_student_summary);
        mActivity = activity;

        // The adapter is its own item click listener, so row taps reach onItemClick below.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean item) {
        ImageTextView sore = (ImageTextView) helper.getView(R.id.itv_sore);
        // The level text takes the score converted to an int, while the icon helper takes the raw
        // score string.
        sore.bindText(PracticeResultConfig.getLevelText(ConvertUtil.toIntForServer(item.getScore())));
        sore.bindImage(PracticeResultConfig.getLevelIcon(mContext, item.getScore(), false));

        helper.setText(R.id.tv_time, DateTimeUtil.friendlyTime1(item.getChallengeTime()));

        helper.setText(R.id.tv_timeout, item.getCTime());

        // Adds a percent sign only when it is missing, so "85" and "85%" both show as "85%". A
        // null or empty rate is set unchanged.
        String rate = item.getRate();
        if (!TextUtils.isEmpty(rate)) {
            if (!rate.endsWith("%")) {
                rate = rate + "%";
            }
        }

        helper.setText(R.id.tv_rate, rate);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row's challenge id is sent with the request and passed again to startCheck.
        String challengeId = getItem(position).getChallengeId();
        // Both callbacks dismiss this dialog first, so it closes whether the request succeeds or
        // fails.
        mActivity.displayLoadingDlg("正在生成挑战情况...");
        MagicApi.ready.getChallengeHistoryQue(challengeId)//答案中选中的是否正确是根据isStuAns来判断的
                .request(new ReqCallBack<RE_PracticeDetail>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        mActivity.dismissLoadingDlg();
                        ToastUtil.xToast(errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_PracticeDetail result) {
                        mActivity.dismissLoadingDlg();

                        RE_GetMagicWorkQuestion re_getMagicWorkQuestion = new RE_GetMagicWorkQuestion();
                        List<RE_PracticeDetail.QuestInfoDTOsBean> questInfoDTOs = result.questInfoDTOs;
                        // The question count is the number of returned question entries, as a
                        // string.
                        re_getMagicWorkQuestion.setQuestionCount(String.valueOf(questInfoDTOs.size()));

                        List<M_Question> m_searchQuestions = new ArrayList<>();
                        // Both maps are keyed by the loop index jk, not by question id. Key jk
                        // therefore matches position jk in m_searchQuestions, which is built in
                        // the same order.
                        HashMap<Integer, M_AnsQue> choseAnswer = new HashMap<>();
                        HashMap<Integer, Boolean> isCorrect = new HashMap<>();

                        for (int jk = 0; jk < questInfoDTOs.size(); jk++) {
                            RE_PracticeDetail.QuestInfoDTOsBean item = questInfoDTOs.get(jk);
                            M_Question m_question = new M_Question();

                            m_question.setQuestionId(item.questionId);
                            m_question.setQType(item.qType);
                            m_question.setWrappedQID(item.wrappedQID);
                            m_question.setContent(item.content);
                            m_question.setSolution(item.solution);
                            m_question.setSolutionId(item.solutionId);
                            m_question.setVideoUrl(item.videoUrl);
                            m_question.setqTags(item.qTags);
                            m_question.setAnswers(item.answers);
                            m_question.setRw(item.rw);

                            m_question.setQueTime(ConvertUtil.toLong(item.queTime));
                            // A question counts as right whenever CommonUtil.isNotZero accepts its
                            // rw value.
                            isCorrect.put(jk, CommonUtil.isNotZero(item.rw));
                            List<M_Question.AnswersEntity> answers = item.answers;
                            for (M_Question.AnswersEntity answerEntity : answers) {
                                M_AnsQue mAnsQue;
                                boolean fillType = (ConvertUtil.toIntForServer(item.qType) == 3);
                                // Only the answers the student picked are kept, except for fill-in
                                // questions (type 3), where every answer entry is kept.
                                if (CommonUtil.isOne(answerEntity.getIsStuans()) || fillType) {
                                    //选择题答案可能多元
                                    if ((mAnsQue = choseAnswer.get(jk)) == null) {
                                        mAnsQue = new M_AnsQue();
                                        mAnsQue.setQueId(item.questionId);
                                        mAnsQue.setSort(answerEntity.getSort());
                                        mAnsQue.setWrappedQID(item.wrappedQID);
                                        mAnsQue.setType(item.qType);
                                        ArrayList<String> list = new ArrayList<>();
                                        mAnsQue.setAnswers(new ArrayList<M_UserAnswerOption>());

                                        mAnsQue.setAIds(list);
                                    }

                                    List<String> ansQuesIds = mAnsQue.getAIds();
                                    List<M_UserAnswerOption> answers1 = mAnsQue.getAnswers();
                                    //填空题记录学生填写内容，其余记录答案id
                                    if (fillType) {
                                        // For fill-in the student's written text is recorded, for
                                        // other types the answer id.
                                        ansQuesIds.add(answerEntity.getsContent());
                                    } else {
                                        ansQuesIds.add(answerEntity.getAnswerId());
                                    }

                                    // An option is marked user-correct only when it is a correct
                                    // answer and the student picked it. A correct option that was
                                    // not picked stays false.
                                    boolean correct = CommonUtil.isOne(answerEntity.getIsCorrect()) && CommonUtil.isOne(answerEntity.getIsStuans());
                                    M_UserAnswerOption answerOptionEntity = new M_UserAnswerOption(answerEntity.getAnswerId(), answerEntity.getAnswerContent());
                                    answerOptionEntity.setUserCorrect(correct);

                                    answers1.add(answerOptionEntity);
                                    choseAnswer.put(jk, mAnsQue);
                                }
                            }

                            m_searchQuestions.add(m_question);
                        }

                        re_getMagicWorkQuestion.setQuestions(m_searchQuestions);
                        // Opens the review with index 0, the unit id, this challenge id, the
                        // rebuilt questions and both index-keyed maps. mUnitId is null here if
                        // setmUnitId was never called.
                        MagicWorkQuestionActivity.startCheck(mActivity, 0, mUnitId, challengeId, re_getMagicWorkQuestion, choseAnswer, isCorrect, "1", String.valueOf(1));


                    }
                });
    }

    /**
     * Unit id forwarded to MagicWorkQuestionActivity.startCheck when a row is tapped.
     */
    private String mUnitId;

    public void setmUnitId(String mUnitId) {
        this.mUnitId = mUnitId;
    }
}
