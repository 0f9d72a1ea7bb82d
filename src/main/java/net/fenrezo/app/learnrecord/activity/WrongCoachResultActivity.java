/*
 * Shows the summary for a finished round of wrong-question correction or consolidation practice:
 * two HTML text blocks, the right and wrong counts, the time spent, and a grid of numbered cells
 * coloured by whether each answer was correct. The screen is filled in one of two ways. When
 * opened through start(), it uses an in-memory Param holding the question list and the submit
 * result. When opened from a notification, it has only a task id and sends two requests;
 * setFetchResult renders once both have succeeded. Tapping a cell opens the question viewer at
 * that index with answers shown. The continue button runs a permission query before it starts
 * another round.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import route.compiler.annotation.Route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.HistoryQuestionDTO;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_SubmitLearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachResult;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;

/**
 * 订正结果/巩固练习结果
 */
@Route("learnRecord/wrongCoachResult")
public class WrongCoachResultActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Extra key under which start() stores the Serializable Param and initParams reads it back.
     */
    private static final String PARAM_BEAN = "PARAM_BEAN";
    /**
     * Slot indexes into mCalls: slot 0 holds the coach-result request and slot 1 holds the
     * history-question request; CALL_LEN sizes the array.
     */
    private static final int CALL_RESULT_INDEX = 0;
    private static final int CALL_QUES_INDEX = 1;
    private static final int CALL_LEN = 2;
    private TextView mTvQuestionCount;
    private TextView mTvCoachResult;
    private TextView mTvCorrectCount;
    private TextView mTvWrongCount;
    private TextView mTvAnswerTime;
    private TextView mTvBeingExercise;
    private GridView mGridView;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Defaults to 1, which isWrongCorrect treats as correction. It is replaced by the param's
     * wrongCoachType or by the fetched result's coachType.
     */
    private int mCoachType = 1;

    private Param mParam;
    /**
     * Ensures that correcting details are copied into mParam.mQuestions on the first grid tap
     * only, not again on later taps.
     */
    private boolean mFilledSubmitResult;

    private String mTaskId;
    /**
     * Allocated only on the notification path. A non-null slot means its request has been started
     * and has not failed, which stops duplicate requests.
     */
    private XLCall[] mCalls;
    /**
     * setFetchResult waits until both this field and mResultQues are non-null before it renders.
     */
    private RE_WrongCoachResult.WrapperBean mResultWrongCoach;
    private HistoryQuestionDTO mResultQues;


    public static class Param implements Serializable {
        private static final long serialVersionUID = -3935894416964998732L;
        public List<M_LearnQuestion> mQuestions;
        public RE_SubmitLearnQuestion.WrapperBean mSubmitResultBean;
        public LearnQuestionActivity.LearnQuestionParam mLearnQuestionParam;
    }

    /**
     * Before launching, walks the correcting results. It skips entries with no right answer ids
     * and entries whose question is not found in questionList. For type-3 questions it marks each
     * server answer's isStuans as "1" when its id is among rightAnswerIds, otherwise "0". For
     * example, with rightAnswerIds [a2] and answers a1, a2, a3, the marks become "0", "1", "0".
     * These changes are made on the caller's question objects.
     */
    public static void start(Context context, List<M_LearnQuestion> questionList, RE_SubmitLearnQuestion.WrapperBean resultBean, LearnQuestionActivity.LearnQuestionParam questionParam) {
        Intent intent = new Intent(context, WrongCoachResultActivity.class);

        if (resultBean != null
                && !CommonUtil.isEmpty(resultBean.correctingQuestions)) {
            for (RE_CorrectingQuestionModel.CorrectingResultDetail ques : resultBean.correctingQuestions) {
                if (CommonUtil.isEmpty(ques.rightAnswerIds)) {
                    continue;
                }

                M_Question m_question = QuestionUtils.searchQuestion(questionList, ques.questionId);
                if (m_question == null) {
                    continue;
                }

                if (ConvertUtil.toIntForServer(m_question.getQType()) == 3) {

                    M_LearnQuestion question = (M_LearnQuestion) m_question;
                    List<AnswersBean> answers = question.getServerAnswerList();
                    for (AnswersBean bean : answers) {
                        bean.isStuans = ques.rightAnswerIds.contains(bean.answerId) ? "1" : "0";
                    }
                }
            }
        }

        Param param = new Param();
        param.mQuestions = questionList;
        param.mSubmitResultBean = resultBean;
        param.mLearnQuestionParam = questionParam;
        intent.putExtra(PARAM_BEAN, param);
        context.startActivity(intent);
    }

    /**
     * The notification path leaves mParam null, and bindDatas relies on that to choose fetching.
     * The normal path needs a non-empty question list, a submit result and a learn param; if any
     * is missing it shows a toast and finishes.
     */
    @Override
    protected void initParams() {
        super.initParams();
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 17);
        if (!mIsFromNotification) {
            mParam = (Param) getIntent().getSerializableExtra(PARAM_BEAN);
            if (mParam != null && !CommonUtil.isEmpty(mParam.mQuestions)
                    && mParam.mSubmitResultBean != null
                    && mParam.mLearnQuestionParam != null) {
                mCoachType = mParam.mLearnQuestionParam.wrongCoachType;
            } else {
                ToastUtil.toastBottom(this, "获取结果失败");
                finish();
            }
        } else {
            mTaskId = getNotifyId();
            mCalls = new XLCall[CALL_LEN];
        }
    }

    /**
     * Returns false without sending anything if the slot already holds a call, whether pending or
     * completed. A failure clears the slot so that a retry can send again. A success keeps the
     * slot filled, so a retry will not fetch this result a second time. A response with a null
     * wrapper is handled as a failure.
     */
    private boolean fetchCoachResultFromTaskId() {
        if (mCalls[CALL_RESULT_INDEX] != null) {
            return false;
        }

        mResultWrongCoach = null;

        mCalls[CALL_RESULT_INDEX] = LearnRecordApi.ready.getWrongCoachResult(mTaskId)
                .requestV2(new ReqCallBackV2<RE_WrongCoachResult>() {

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mCalls[CALL_RESULT_INDEX] = null;
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_WrongCoachResult result) {
                        if (result.wrapper == null) {
                            onReqFailed("请求练习结果失败", "");
                            return;
                        }

                        mResultWrongCoach = result.wrapper;
                        setFetchResult();
                    }
                });
        return true;
    }

    /**
     * Works like the coach-result fetch but for the question history: a failure frees slot 1 for
     * retry, and a success stores the result and tries to render.
     */
    private boolean fetchQuestionFromTaskId() {
        if (mCalls[CALL_QUES_INDEX] != null) {
            return false;
        }

        mResultQues = null;

        mCalls[CALL_QUES_INDEX] = LearnRecordApi.ready.getHistoryQuestion(mTaskId)
                .requestV2(new ReqCallBackV2<HistoryQuestionDTO>() {

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mCalls[CALL_QUES_INDEX] = null;
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(HistoryQuestionDTO result) {
                        mResultQues = result;
                        setFetchResult();
                    }
                });
        return true;
    }

    /**
     * The non-short-circuit | makes sure both fetch methods run. For example, if the question
     * request failed earlier but the result request succeeded, a retry gets false then true, so
     * only the questions are requested again, and the loading state still shows.
     */
    private void fetchDataFromTaskId() {
        if (fetchCoachResultFromTaskId() | fetchQuestionFromTaskId()) {
            mLoadingIndicatorView.loading();
        }
    }

    /**
     * Both success callbacks call this method, and it returns early until both results are
     * present, so whichever response arrives second does the rendering. For example, three
     * questions with isRw true, true, false and use times 4000, 6000, 5000 give right 2, wrong 1
     * and useTime 15000. An empty converted list shows the empty state instead.
     */
    private void setFetchResult() {
        if (mResultQues == null || mResultWrongCoach == null) {
            return;
        }

        final ArrayList<M_LearnQuestion> mLearnQuestionList =
                LearnHelper.toMQuestionListFromHistory(LearnHelper.toQuestionDto(mResultQues.wrapper));
        if (CommonUtil.isEmpty(mLearnQuestionList)) {
            mLoadingIndicatorView.empty();
            return;
        }

        int right = 0;
        int wrong = 0;
        long useTime = 0;
        for (M_LearnQuestion question : mLearnQuestionList) {
            if (question.isRw()) {
                right++;
            } else {
                wrong++;
            }
            useTime += question.getUseTime();
        }

        setData(mResultWrongCoach.above, mResultWrongCoach.below, right, wrong, useTime);

        // The server's coach type replaces the default before the button label is chosen. The
        // label is set only for students.
        mCoachType = mResultWrongCoach.coachType;
        if (isShowBottomBtn()) {
            mTvBeingExercise.setText(isWrongCorrect() ? "继续订正" : "继续巩固");
        }

        final ViewWrongCoachResultGridAdapter adapter = new ViewWrongCoachResultGridAdapter(mLearnQuestionList);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showAnswerQuestion(adapter, i);
            }
        });

        mLoadingIndicatorView.success();
    }

    /**
     * useTime is in milliseconds and is reduced to whole seconds by integer division before
     * formatting, so 61500 becomes 61.
     */
    private void setData(String above, String below, int right, int wrong, long useTime) {
        mTvQuestionCount.setText(HtmlUtil.fromHtml(above));
        mTvCoachResult.setText(HtmlUtil.fromHtml(below));
        mTvCorrectCount.setText(String.valueOf(right));
        mTvWrongCount.setText(String.valueOf(wrong));
        mTvAnswerTime.setText(DurationUtil.formatSecondForClockFriendly((int) (useTime / 1000)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_wrong_coach_result);
        setStatusBarColor(ContextCompat.getColor(this, R.color.color475CCF));
    }

    /**
     * A non-null mParam means the screen was opened via start(): the counts come from the submit
     * result's rNum and restNum. Otherwise the loading view is attached over the result container,
     * the bottom buttons are hidden, and the two requests begin.
     */
    @Override
    public void bindDatas() {
        if (mParam != null) {
            setData(mParam.mSubmitResultBean.above,
                    mParam.mSubmitResultBean.below,
                    mParam.mSubmitResultBean.rNum,
                    mParam.mSubmitResultBean.restNum,
                    mParam.mSubmitResultBean.useTime);
            final SubmitResultGriddapter adapter = new SubmitResultGriddapter(mParam);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showAnswerQuestion(adapter, i);
                }
            });

            mTvBeingExercise.setText(isWrongCorrect() ? "继续订正" : "继续巩固");
        } else {
            //通知拉起
            mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_result_container));
            bindView(R.id.ll_bottom_btn).setVisibility(View.GONE);
            fetchDataFromTaskId();
        }
    }

    /**
     * Grid for the start() path. The number of cells follows the question list, and correctness
     * comes from correctingQuestions matched by list position, not by question id. An empty
     * correcting list is replaced with a new empty list, so every cell then shows as wrong.
     */
    private static class SubmitResultGriddapter extends ResultAdapter {
        private final Param mParam;
        private final List<RE_CorrectingQuestionModel.CorrectingResultDetail> mCorrectList;

        private SubmitResultGriddapter(Param param) {
            mParam = param;
            if (CommonUtil.isEmpty(mParam.mSubmitResultBean.correctingQuestions)) {
                mCorrectList = new ArrayList<>();
            } else {
                mCorrectList = mParam.mSubmitResultBean.correctingQuestions;
            }
        }

        @Override
        public int getCount() {
            return CommonUtil.isEmpty(mParam.mQuestions) ? 0 : mParam.mQuestions.size();
        }

        @Override
        protected boolean isCorrect(int position) {
            RE_CorrectingQuestionModel.CorrectingResultDetail item = CommonUtil.getItem(mCorrectList, position);
            // When no correcting entry is returned for this position, the cell shows as wrong.
            return item != null && item.isCorrect();
        }

        @Override
        public M_LearnQuestion getItem(int i) {
            return mParam.mQuestions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Grid for the notification path. Correctness is read from each converted question's isRw
     * flag.
     */
    private static class ViewWrongCoachResultGridAdapter extends ResultAdapter {
        final ArrayList<M_LearnQuestion> questions;

        public ViewWrongCoachResultGridAdapter(ArrayList<M_LearnQuestion> questions) {
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return CommonUtil.isEmpty(questions) ? 0 : questions.size();
        }

        @Override
        protected boolean isCorrect(int position) {
            return getItem(position).isRw();
        }

        @Override
        public M_LearnQuestion getItem(int i) {
            return questions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

    }

    /**
     * Draws cells for both grids. The cell label is the 1-based position, and isCorrect picks the
     * background drawable's level: 1 for correct, 0 for wrong.
     */
    private static abstract class ResultAdapter extends BaseAdapter {

        private static final int WRONG = 0;
        private static final int CORRECT = 1;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lr_item_wrong_coach_result, viewGroup, false);
                // The ripple is applied only when a view is inflated; recycled views keep the one
                // they already have.
                UIUtils.trySetRippleBg(view);
            }

            TextView tv = (TextView) view.findViewById(R.id.tv_item_wrong_coach_result);
            Drawable background = tv.getBackground();
            tv.setText(String.valueOf(i+1));
            if (isCorrect(i)) {
                background.setLevel(CORRECT);
            } else {
                background.setLevel(WRONG);
            }
            return view;
        }

        protected abstract boolean isCorrect(int position);
    }

    @Override
    protected void initViews() {
        mTvQuestionCount = (TextView) bindView(R.id.tv_question_count);
        mTvCoachResult = (TextView) bindView(R.id.tv_coach_result_desc);
        mTvCorrectCount = (TextView) bindView(R.id.tv_answer_count);
        mTvWrongCount = (TextView) bindView(R.id.tv_answer_right_rate);
        mTvAnswerTime = (TextView) bindView(R.id.tv_answer_time);
        mGridView = (GridView) bindView(R.id.gridview);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        mTvBeingExercise = (TextView) bindViewWithClick(R.id.tv_bottom_btn_being_exercise);
        bindViewWithClick(R.id.title_left_image);
        bindViewWithClick(R.id.tv_bottom_btn_quit);
    }

    /**
     * On the notification path, mParam is null, so the continue button just closes the screen.
     * Quit reports RESULT_OK before finishing.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            finish();
            return;
        }
        if (i == R.id.tv_bottom_btn_being_exercise) {
            if (mParam != null
                    && mParam.mLearnQuestionParam != null
                    && mParam.mSubmitResultBean != null) {
                onBeingExerciseClick();
            } else {
                finish();
            }
            return;
        }
        if (i == R.id.tv_bottom_btn_quit) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        super.onClick(view);
    }

    /**
     * Coach type 1 means correction ("继续订正"); any other value is treated as consolidation
     * ("继续巩固").
     */
    private boolean isWrongCorrect() {
        return mCoachType == 1;
    }

    private boolean isShowBottomBtn() {
        return LoginManager.getInstance().isStudent();
    }

    /**
     * The base callback's onQuerySuccess decides whether to proceed. On success, the existing
     * learn param is changed in place to carry the submitted task id, the next practice round
     * starts, RESULT_OK is set, and this screen finishes.
     */
    private void onBeingExerciseClick() {
        WrongWorkHelper.queryWrongVip(new WrongWorkHelper.VipLimitCallback(this, mTvQuestionCount) {
            @Override
            protected boolean onQuerySuccess(Re_Jurisdiction jurisdiction) {
                boolean querySuccess = super.onQuerySuccess(jurisdiction);
                if (querySuccess) {
                    mParam.mLearnQuestionParam.taskId = mParam.mSubmitResultBean.taskId;
                    LearnHelper.startSmartQuestionActivity(WrongCoachResultActivity.this, mParam.mLearnQuestionParam, -1);
                    setResult(RESULT_OK);
                    finish();
                }
                return querySuccess;
            }
        });
    }

    /**
     * On the first tap, copies each correcting detail into the question at the same position: rw
     * becomes "1" or "0", and the right and wrong answer ids are copied when they are non-null.
     * The learn param is then cloned, so the task id, showAnswer and index set here do not alter
     * mParam. The list is copied into a new ArrayList, but that new list still holds the same
     * question objects.
     */
    private void showAnswerQuestion(SubmitResultGriddapter adapter, int i) {
        if (!mFilledSubmitResult) {
            mFilledSubmitResult = true;

            for (int j = 0; j < mParam.mQuestions.size(); j++) {
                //将作答情况填充到question里面
                M_LearnQuestion question = mParam.mQuestions.get(j);
                RE_CorrectingQuestionModel.CorrectingResultDetail item = CommonUtil.getItem(adapter.mCorrectList, j);
                if (item != null) {
                    question.setRw(item.isCorrect() ? "1" : "0");
                    //将作答选项填充进去
                    List<String> rightIds = item.rightAnswerIds;
                    if (rightIds != null) {
                        question.mRightAnswerIds = rightIds;
                    }

                    List<String> wrongAnswerIds = item.wrongAnswerIds;
                    if (wrongAnswerIds != null) {
                        question.mWrongAnswerIds = wrongAnswerIds;
                    }
                }
            }
        }

        LearnQuestionActivity.LearnQuestionParam questionParam = mParam.mLearnQuestionParam.clone();
        questionParam.taskId = mParam.mSubmitResultBean.taskId;
        questionParam.showAnswer = true;
        questionParam.questionIndex = i;
        questionParam.questionList = new ArrayList<>(mParam.mQuestions);
        LearnHelper.startSmartQuestionActivity(this, questionParam, -1);
    }

    /**
     * The notification path has no stored learn param, so it builds a new one with mCoachMode 1
     * and passes the adapter's own question list.
     */
    private void showAnswerQuestion(ViewWrongCoachResultGridAdapter adapter, int i) {
        LearnQuestionActivity.LearnQuestionParam questionParam =
                new LearnQuestionActivity.LearnQuestionParam();
        questionParam.mCoachMode = 1;
        questionParam.showAnswer = true;
        questionParam.questionIndex = i;
        questionParam.questionList = adapter.questions;
        LearnHelper.startSmartQuestionActivity(this, questionParam, -1);
    }

    /**
     * Retry sends again only the requests whose slots were cleared by a failure.
     */
    @Override
    public void onErrorReLoadData() {
        fetchDataFromTaskId();
    }
}
