/*
 * Lists a student's practice records and opens a record's answered questions when it is tapped.
 * The adapter is its own item click listener. A click asks the API for the challenge history,
 * turns the returned questions into a question set plus answer and correctness maps keyed by
 * question id, and starts MagicWorkQuestionActivity in check mode. The unit id and app type
 * forwarded to that screen come from setmUnitId and setAppType, which must be called before a
 * click or null is passed.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.model.re.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.ui.model.re.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.ui.model.re.RE_PracticeDetail;
import net.fenrezo.xuelets.ui.widget.custom.ImageTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 练习情况列表 adapter
 */
public class AppCenterMagicPrcDetailInfoAdapter extends EfficientRecyclerAdapter<RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean> implements EfficientAdapter.OnItemClickListener<RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean> {

    /**
     * Used to show and dismiss the loading dialog and as the context for launching the question
     * screen.
     */
    private XLBaseActivity mActivity;
    private String mUnitId;
    /* 传给答题页面的应用类型 */
    private String appType;

    public AppCenterMagicPrcDetailInfoAdapter(XLBaseActivity activity, List<RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean> dataList) {
        super(dataList);
        mActivity = activity;
        setOnItemClickListener(this);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_magic_student_summary;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean>> getViewHolderClass(int viewType) {
        return PrcDetailViewHolder.class;
    }


    @Override
    public void onItemClick(EfficientAdapter<RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean> adapter, View view, final RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean data, int position) {

        final String challengeId = data.getChallengeId();
        mActivity.displayLoadingDlg("正在生成练习情况...");
        final String studentId;
        // Parent logins query the current child's record; other logins send an empty student id.
        if (XLLoginHelper.getInstance().isParent()) {
            studentId = XLLoginHelper.getInstance().getCurChild().getStudentId();
        } else {
            studentId = "";
        }
        Api.ready().getChallengeHistoryQue(challengeId, studentId , new ReqCallBack<RE_PracticeDetail>() {
            @Override
            public void onReqFailed(String errorMessage) {
                // On failure only the dialog is dismissed, and no screen opens.
                mActivity.dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_PracticeDetail answer) {

                mActivity.dismissLoadingDlg();

                RE_GetMagicWorkQuestion quesions = new RE_GetMagicWorkQuestion();

                List<RE_PracticeDetail.QuestInfoDTOsBean> questInfoDTOs = answer.questInfoDTOs;

                quesions.setQuestionCount(String.valueOf(questInfoDTOs.size()));
                List<M_Question> questions = new ArrayList<>();
                HashMap<String, M_AnsQue> ansMap = new HashMap<>();
                HashMap<String, Boolean> isRightMap = new HashMap<>();
                // For each question, its fields are copied into an M_Question, correctness is
                // recorded as rw being non-zero, and the student's answers are collected.
                for (RE_PracticeDetail.QuestInfoDTOsBean childQuestion : questInfoDTOs) {
                    M_Question quesion = new M_Question();
                    quesion.setQuestionId(childQuestion.questionId);
                    quesion.setQType(childQuestion.qType);
                    quesion.setWrappedQID(childQuestion.version);
                    quesion.setContent(childQuestion.content);
                    quesion.setSolution(childQuestion.solution);
                    quesion.setSolutionId(childQuestion.solutionId);
                    quesion.setVideoUrl(childQuestion.videoUrl);
                    quesion.setAnswers(childQuestion.answers);
                    isRightMap.put(childQuestion.questionId, CommonUtil.isNotZero(childQuestion.rw));
                    for (M_Question.AnswersEntity answersEntity : childQuestion.answers) {


                        // An answer is kept when it is marked as the student's; for question type
                        // 3 every answer is kept. Type 3 stores each answer's sContent text and
                        // other types store the answer id. The first kept answer creates the entry
                        // and fixes its sort value. Example: a type 1 question whose answers A and
                        // C are marked yields aIds [A's id, C's id].
                        if (CommonUtil.isNotZero(answersEntity.getIsStuans()) || ConvertUtil.toIntForServer(childQuestion.qType) == 3) {
                            M_AnsQue ansQue = ansMap.get(childQuestion.questionId);
                            if (ansQue == null) {
                                ansQue = new M_AnsQue();
                                ansQue.setQueId(childQuestion.questionId);
                                ansQue.setSort(answersEntity.getSort());
                                ansQue.setWrappedQID(childQuestion.version);
                                ansQue.setType(childQuestion.qType);
                                ansQue.setAIds(new ArrayList<>());
                            }

                            List<String> aIds = ansQue.getAIds();
                            if (ConvertUtil.toIntForServer(childQuestion.qType) == 3) {
                                aIds.add(answersEntity.getsContent());
                            } else {
                                aIds.add(answersEntity.getAnswerId());
                            }

                            ansQue.setAIds(aIds);
                            ansMap.put(childQuestion.questionId, ansQue);
                        }
                    }
                    questions.add(quesion);
                }
                quesions.setQuestions(questions);

                // Passes 0 and "1" as fixed arguments alongside the built set. The question count
                // was taken from the size of the returned list.
                MagicWorkQuestionActivity.startCheck(mActivity, 0, mUnitId, challengeId, quesions, ansMap, isRightMap, "1", appType);
            }

        });
    }


    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setmUnitId(String mUnitId) {
        this.mUnitId = mUnitId;
    }

    /**
     * 练习情况列表
     */
    public static class PrcDetailViewHolder extends EfficientViewHolder<RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean> {

        public PrcDetailViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean data) {
            ImageTextView itif_sore = (ImageTextView) findViewByIdEfficient(R.id.itv_sore);

            // The score string is parsed to an int for the text, while the icon helper receives
            // the raw string.
            itif_sore.bindText(UIUtils.getMagicWorkScoreUniversity(ConvertUtil.toIntForServer(data.getScore())));
            itif_sore.bindImage(UIUtils.getMagicWorkScoreIcon(context, data.getScore(), false));
            setText(R.id.tv_time,  DateTimeUtil.friendlyTime1(data.getChallengeTime()));
            setText(R.id.tv_timeout, data.getCTime());

            String rate = data.getRate();
            // A percent sign is appended only when it is missing, so "85" and "85%" both show
            // "85%". An empty or null rate is passed through unchanged.
            setText(R.id.tv_rate, TextUtils.isEmpty(rate) || rate.endsWith("%") ? rate : rate + "%");
        }
    }


}
