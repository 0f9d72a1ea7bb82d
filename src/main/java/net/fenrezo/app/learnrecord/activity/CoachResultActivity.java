/*
 * Shows the result of a coaching practice session in one of two modes chosen at launch. The view
 * mode loads a finished task by id through getCoachTaskResult. The diagnose mode runs right after
 * answering: its counts come from a serialized CoachResultParam and its per-knowledge-point
 * details from getSubmitTagInfo. initParams reads the mode and ids from the intent, or treats a
 * notification launch as the view mode. bindDatas then calls requestApi, and onErrorReLoadData
 * repeats it after a failure. Both response handlers fill the same panel and knowledge list, and
 * the bottom buttons appear only after a successful load.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;

import androidx.core.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RefreshSmartCompetitionEvent;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachTaskResultDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.AchieveRewardDialog;
import net.fenrezo.app.learnrecord.view.KnowledgeRealTakeLayout;

@Route("learnRecord/coachResult")
public class CoachResultActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Mode values stored under PARAM_RESULT_TYPE: 1 loads a finished task by id, and 2 shows the
     * diagnose result built from CoachResultParam.
     */
    private static final int RESULT_TYPE_SHOW = 1;
    private static final int RESULT_TYPE_DIAGNOSE = 2;
    private static final String PARAM_RESULT_TYPE = "param_result_type";
    private static final String PARAM_FROM_STU = "param_from_stu";
    private static final String PARAM_PRACTISE_SELF = "param_practise_self";
    private static final String PARAM_TASKID = "param_taskid";
    private static final String PARAM_COACHRESULT = "param_coachresultparma";

    private XLActionbarLayout mXLActionbarLayout;
    private TextView tvKnowledgePoint;
    private TextView tvAnswerCount;
    private TextView tvAnswerTime;
    private TextView tvAnswerRightRate;
    private TextView tvCoachResultDesc;
    private KnowledgeRealTakeLayout mViewKnowledgeRealTake;
    private View mViewShadow;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Set once in initParams; it decides which request requestApi sends and which answer list the
     * title button opens.
     */
    private int mResultType;
    /**
     * True when the viewer is the student; it controls whether the bottom buttons appear and
     * whether the done message says 您 or the current child's name.
     */
    private boolean mFromStu = false;
    private boolean mPractiseSelf;
    private String mTaskId;
    private String mSubjectId;
    private String mChallengeId;
    /**
     * Questions still unanswered. Diagnose mode copies it from the param; view mode sets it to
     * questNum minus submitNum. onBeingExerciseClick reads it to choose a task id.
     */
    private int mRestNum;

    /**
     * Only set in diagnose mode; it stays null in view mode and when the screen is opened from a
     * notification.
     */
    private CoachResultParam mCoachResultParam;

    /**
     * Turns a fractional change into a colored, signed label plus the whole-percent value for the
     * progress bar, with the mastered text appended after four non-breaking spaces. The value is
     * multiplied by 100 and cast to int, which cuts toward zero: 0.125 gives "+ 12%" and 12,
     * -0.057 gives "- 5%" and -5, and 0.004 gives a green "+ 0%" and 0.
     */
    private Pair<String, Integer> convertGainPercent(float changeNum, boolean hasGrasp) {
        int compare = Float.compare(changeNum, 0f);
        int finalPercent;
        String finalPercentText;
        if (compare == 0) {
            finalPercentText = HtmlUtil.wrapColor("+ 0%", "#FFFFFF");
            finalPercent = 0;
        } else if (compare > 0) {
            int percent = (int) (changeNum * 100);
            finalPercentText = HtmlUtil.wrapColor(String.format("+ %s%%", Math.abs(percent)), "#1bff0d");
            finalPercent = percent;
        } else {
            int percent = (int) (changeNum * 100);
            // The sign is already in the format string, so Math.abs drops the minus from the shown
            // number, while the returned int stays negative.
            finalPercentText = HtmlUtil.wrapColor(String.format("- %s%%", Math.abs(percent)), "#ff826a");
            finalPercent = percent;
        }
        String hasGraspText = hasGrasp ? HtmlUtil.wrapColor("已掌握", "#1bff0d") : HtmlUtil.wrapColor("未掌握", "#ffffff");
        String percentText = String.format("%s&nbsp;&nbsp;&nbsp;&nbsp;%s", finalPercentText, hasGraspText);
        return new Pair<>(percentText, finalPercent);
    }

    /**
     * With questions left, continues the same task: the param's continue id in diagnose mode, or
     * the viewed task id otherwise. With none left, it passes a null task id. It then closes this
     * screen with RESULT_OK.
     */
    private void onBeingExerciseClick() {
        String taskId = null;
        if (mRestNum > 0) {
            if (mCoachResultParam != null) {
                taskId = mCoachResultParam.mContinueTaskId;
            } else {
                taskId = mTaskId;
            }
        }

        CoachSmartQuestionActivity.start(this, taskId, mSubjectId, mChallengeId);
        onFinishClick();
    }

    /**
     * The back arrow, the quit button and the system back key all end here, so the caller always
     * receives RESULT_OK.
     */
    private void onFinishClick() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Handles the diagnose response. requestApi has already filled the count, time and rate panel
     * from the param, so only the new-mastered count, the knowledge list and an optional reward
     * come from here.
     */
    private void onReqSuccessHandle(CoachDiagnoseResultDTO.WrapperBean responseDto) {
        showBottomBtn();
        setNewMasterPointCount(responseDto.newTagNum);
        if (!CommonUtil.isEmpty(responseDto.resultTag)) {
            List<KnowledgeRealTakeLayout.Data> list = new ArrayList<>(responseDto.resultTag.size());
            for (CoachDiagnoseResultDTO.WrapperBean.ResultTagBean resultTagBean : responseDto.resultTag) {
                KnowledgeRealTakeLayout.Data data;
                // kmd is a fraction; 0.734 gives a 73 percent mastery bar.
                int masterPercent = (int) (resultTagBean.kmd * 100);
                Pair<String, Integer> changePercentText = convertGainPercent(resultTagBean.changeNum, resultTagBean.hasGrasp);
                data = new KnowledgeRealTakeLayout.Data(resultTagBean.tName,
                        resultTagBean.hasMoocs,
                        masterPercent,
                        changePercentText.first);
                data.setChangeProgress(changePercentText.second);
                data.setTagId(resultTagBean.tId);
                // The subject id comes from the launch param rather than from the response.
                data.setSubjectId(mCoachResultParam.mSubjectId);
                list.add(data);
            }
            // The list is bound only when the response has tags; an empty or missing list leaves
            // the view as it was.
            mViewKnowledgeRealTake.bindData(list);
        }

        // 弹窗显示获得奖励;只有教练可以获得奖励
        if (!mPractiseSelf && responseDto.itgNum > 0 && isAlive()) {
            AchieveRewardDialog achieveRewardDialog = new AchieveRewardDialog(getMyActivity());
            achieveRewardDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    achieveRewardDialog.dismiss();
                }
            });
            achieveRewardDialog.showAward(String.valueOf(responseDto.itgNum));
        }
    }

    /**
     * Diagnose mode opens the current challenge's answers, labelled 历史答题 for a coached session and
     * unlabelled when practising alone. View mode opens the task's history by id.
     */
    private void onTitleRightTextClick() {
        String pageInfo;
        if (mResultType == RESULT_TYPE_DIAGNOSE) {
            if (mPractiseSelf) {
                pageInfo = "";
            } else {
                pageInfo = "历史答题";
            }
            AnswerQuestionActivity.startByCurrent(CoachResultActivity.this, mChallengeId, mTaskId, "答题情况", pageInfo);
        } else {
            AnswerQuestionActivity.startByHistory(CoachResultActivity.this, mTaskId, "答题情况", "");
        }
    }

    /**
     * The loading indicator starts before either request, and each callback ends it with success
     * or error.
     */
    private void requestApi() {
        mLoadingIndicatorView.loading();
        if (mResultType == RESULT_TYPE_DIAGNOSE) {
            requestDiagnoseResultAPI();
            // In diagnose mode the panel is filled at once from the launch param while the request
            // runs; the response never overwrites these values.
            mRestNum = mCoachResultParam.mRestNum;
            setResultPanelPreviewData(mCoachResultParam.mAnswerNum,
                    mCoachResultParam.mUseTime,
                    mCoachResultParam.mRate,
                    mRestNum);
        } else {
            requestViewCoachResultAPI();
        }
    }

    private void requestDiagnoseResultAPI() {

        LearnRecordApi.ready.getSubmitTagInfo(mChallengeId, mSubjectId, mTaskId)
                .requestV2(this, new ReqCallBackV2<CoachDiagnoseResultDTO>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(CoachDiagnoseResultDTO result) {
                        CoachDiagnoseResultDTO.WrapperBean responseDto = result.wrapper;
                        // A response without a wrapper counts as a failure, which lets the user
                        // retry through onErrorReLoadData.
                        if (responseDto == null) {
                            mLoadingIndicatorView.error();
                            return;
                        }
                        onReqSuccessHandle(responseDto);
                        mLoadingIndicatorView.success();
                        if (mResultType == RESULT_TYPE_DIAGNOSE) {
                            // Notifies any event bus subscribers that a competition result
                            // changed, only after a successful diagnose load.
                            EventBusManager.post(new RefreshSmartCompetitionEvent());
                        }
                    }
                });
    }

    private void requestViewCoachResultAPI() {
        LearnRecordApi.ready.getCoachTaskResult(mTaskId)
                .requestV2(this, new ReqCallBackV2<CoachTaskResultDTO>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(CoachTaskResultDTO result) {
                        CoachTaskResultDTO.WrapperBean responseDto = result.wrapper;
                        if (responseDto == null) {
                            mLoadingIndicatorView.error();
                            return;
                        }

                        onReqSuccessHandle(responseDto);
                        mLoadingIndicatorView.success();
                    }
                });

    }

    /**
     * The count arrives as a string and is inserted as given; for example, "3" gives 新掌握知识点 3个.
     */
    private void setNewMasterPointCount(String newMasteredCount) {
        tvKnowledgePoint.setText(String.format("新掌握知识点 %s个", newMasteredCount));
    }

    /**
     * Fills the answer count, time and accuracy, then the completion line, which is hidden when
     * practising alone. A restNum of zero or less shows a done message naming 您 for a student or
     * the current child's name otherwise. A positive count such as 5 appears in orange inside
     * 距离完成全部题目还有 5 题!
     */
    private void setResultPanelPreviewData(int submitNum, String useTimeText, String rate, int restNum) {
        tvAnswerCount.setText(String.valueOf(submitNum));
        tvAnswerTime.setText(useTimeText);
        tvAnswerRightRate.setText(rate);

        if (mPractiseSelf) {
            tvCoachResultDesc.setVisibility(View.GONE);
        } else {
            tvCoachResultDesc.setVisibility(View.VISIBLE);
            if (restNum <= 0) {
                String username = mFromStu ? "您" : LoginManager.getInstance().getCurChild().getStudentName();
                tvCoachResultDesc.setText(String.format("%s已完成了全部题目！", username));
                tvCoachResultDesc.setTextColor(Color.parseColor("#FFFF7747"));
            } else {
                String restNumText = HtmlUtil.wrapColor(String.valueOf(restNum), "#FF7747");
                String restDesc = String.format("距离完成全部题目还有 %s 题!", restNumText);
                tvCoachResultDesc.setText(Html.fromHtml(restDesc));
            }
        }
    }

    /**
     * Quit and continue are only for a student viewer. They are shown and given click handling
     * only here, after a load succeeds, so onBeingExerciseClick runs after mRestNum and mSubjectId
     * are set.
     */
    private void showBottomBtn() {
        if (mFromStu) {
            bindView(R.id.ll_bottom_btn).setVisibility(View.VISIBLE);
            bindViewWithClick(R.id.tv_bottom_btn_quit);
            bindViewWithClick(R.id.tv_bottom_btn_being_exercise);
        }
    }

    /**
     * Opens the view mode for a finished task; whether the viewer counts as the student is read
     * from the login role at launch.
     */
    public static void showCoachResult(@NonNull Context context, @NonNull String taskId) {
        boolean fromStu = LoginManager.getInstance().isStudent();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_RESULT_TYPE, RESULT_TYPE_SHOW);
        bundle.putBoolean(PARAM_FROM_STU, fromStu);
        bundle.putBoolean(PARAM_PRACTISE_SELF, false);
        bundle.putString(PARAM_TASKID, taskId);

        Intent intent = new Intent(context, CoachResultActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the diagnose mode; the viewer is always treated as the student, and the whole param
     * travels as a Serializable extra.
     */
    public static void showDiagnoseResult(@NonNull Context context, @NonNull CoachResultParam param) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_RESULT_TYPE, RESULT_TYPE_DIAGNOSE);
        bundle.putBoolean(PARAM_FROM_STU, true);
        bundle.putBoolean(PARAM_PRACTISE_SELF, param.mPractiseSelf);
        bundle.putSerializable(PARAM_COACHRESULT, param);

        Intent intent = new Intent(context, CoachResultActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void showVideoPop() {
        mViewKnowledgeRealTake.showVideoPop(rootView);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Sends the first request; requestApi uses the loading indicator bound in initViews.
        requestApi();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry only the task id, so the subject and challenge ids stay null
        // until the view response sets the subject id.
        if (mIsFromNotification) {
            // 从推送消息进入时，按查看结果处理
            mResultType = RESULT_TYPE_SHOW;
            mFromStu = LoginManager.getInstance().isStudent();
            mPractiseSelf = false;
            mTaskId = getNotifyId();
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mResultType = bundle.getInt(PARAM_RESULT_TYPE);
                mFromStu = bundle.getBoolean(PARAM_FROM_STU);
                mPractiseSelf = bundle.getBoolean(PARAM_PRACTISE_SELF);
                if (mResultType == RESULT_TYPE_DIAGNOSE) {
                    // Diagnose mode takes all its ids from the param; the cast expects the
                    // CoachResultParam that showDiagnoseResult put under this key.
                    mCoachResultParam = (CoachResultParam) bundle.getSerializable(PARAM_COACHRESULT);
                    mTaskId = mCoachResultParam.mTaskId;
                    mSubjectId = mCoachResultParam.mSubjectId;
                    mChallengeId = mCoachResultParam.mChallengeId;
                } else {
                    mTaskId = bundle.getString(PARAM_TASKID);
                }
            }
        }

        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 7);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xl_action_bar_title);

        tvKnowledgePoint = bindView(R.id.tv_knowledge_point);
        tvAnswerCount = bindView(R.id.tv_answer_count);
        tvAnswerTime = bindView(R.id.tv_answer_time);
        tvAnswerRightRate = bindView(R.id.tv_answer_right_rate);
        tvCoachResultDesc = bindView(R.id.tv_coach_result_desc);
        mViewKnowledgeRealTake = bindView(R.id.view_knowledge_real_take);
        mViewShadow = bindView(R.id.title_shadow);
        CustomScrollView sv = bindView(R.id.sv_result_container);
        // Switches the action bar between transparent and solid as the result container scrolls.
        OnScrollListenerImpl scrollListener = new OnScrollListenerImpl();
        sv.setOnScrollListener(scrollListener);

        bindViewWithClick(R.id.title_left_image);
        View tvHistory = bindViewWithClick(R.id.title_right_text);
        UIUtils.trySetRippleBg(tvHistory);

        mLoadingIndicatorView = bindView(R.id.view_loadingindicator);
        // The indicator covers the scroll view and reports retries back through onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, sv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            showVideoPop();
        }
    }

    @Override
    public void onBackPressed() {
        onFinishClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image || id == R.id.tv_bottom_btn_quit) {
            onFinishClick();
        } else if (id == R.id.title_right_text) {
            onTitleRightTextClick();
        } else if (id == R.id.tv_bottom_btn_being_exercise) {
            onBeingExerciseClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_result);

        // The status bar uses the same blue that the action bar takes once scrolled.
        setStatusBarColor(Color.parseColor("#FF0076e4"));
    }

    @Override
    public void onErrorReLoadData() {
        requestApi();
    }

    /**
     * Handles the view-mode response, which carries the subject id, the counts, the time and the
     * knowledge list. useTime is in milliseconds and is cut to whole seconds before formatting, so
     * 95500 becomes 95. A questNum of 20 with a submitNum of 15 leaves a rest count of 5.
     */
    private void onReqSuccessHandle(CoachTaskResultDTO.WrapperBean responseDto) {
        // Stored for onBeingExerciseClick, since in view mode the response is the only source of
        // the subject id.
        mSubjectId = responseDto.subjectId;

        showBottomBtn();

        String useTime = DurationUtil.formatSecondForClockFriendly((int) (responseDto.useTime / 1000));

        int restNum = responseDto.questNum - responseDto.submitNum;
        mRestNum = restNum;
        setResultPanelPreviewData(responseDto.submitNum, useTime, responseDto.accuracy, restNum);

        setNewMasterPointCount(responseDto.newMasteredCount);

        if (!CommonUtil.isEmpty(responseDto.knowledges)) {
            List<KnowledgeRealTakeLayout.Data> list = new ArrayList<>(responseDto.knowledges.size());
            for (CoachTaskResultDTO.WrapperBean.KnowledgesBean kb : responseDto.knowledges) {
                KnowledgeRealTakeLayout.Data data;
                // existResource is a number here; nonzero marks the point as having video, while
                // the diagnose response gives this as a boolean.
                boolean hasVideo = CommonUtil.isNotZero(kb.existResource);
                int masterPercent = (int) (kb.kmd * 100);
                Pair<String, Integer> changePercentText = convertGainPercent(kb.changeNum, kb.hasGrasp);
                data = new KnowledgeRealTakeLayout.Data(kb.knowledgeName, hasVideo, masterPercent, changePercentText.first);
                data.setChangeProgress(changePercentText.second);
                data.setTagId(kb.knowledgeId);
                data.setSubjectId(responseDto.subjectId);
                list.add(data);
            }
            mViewKnowledgeRealTake.bindData(list);
        }
    }

    /**
     * Diagnose data handed over from the answering screen. Callers set it through the setters, and
     * the outer activity reads the fields directly, so it has to stay Serializable to pass through
     * the Bundle.
     */
    public static class CoachResultParam implements Serializable {

        private static final long serialVersionUID = -3428389567790639125L;

        private boolean mPractiseSelf;
        private int mAnswerNum;
        private String mRate;
        private String mUseTime;
        private String mTaskId;
        private String mSubjectId;
        private String mChallengeId;

        /**
         * The task to resume when the student continues while questions are left.
         */
        private String mContinueTaskId;
        private int mRestNum;

        public void setAnswerNum(int answerNum) {
            mAnswerNum = answerNum;
        }

        public void setChallengeId(String challengeId) {
            mChallengeId = challengeId;
        }

        public void setContinueTaskId(String continueTaskId) {
            mContinueTaskId = continueTaskId;
        }

        public void setPractiseSelf(boolean practiseSelf) {
            mPractiseSelf = practiseSelf;
        }

        public void setRate(String rate) {
            mRate = rate;
        }

        public void setRestNum(int restNum) {
            mRestNum = restNum;
        }

        public void setSubjectId(String subjectId) {
            mSubjectId = subjectId;
        }

        public void setTaskId(String taskId) {
            mTaskId = taskId;
        }

        public void setUseTime(String useTime) {
            mUseTime = useTime;
        }
    }

    /**
     * Below 40 dp of scroll the bar is transparent with no shadow; from 40 dp on it turns solid
     * blue and shows the shadow line.
     */
    private class OnScrollListenerImpl implements CustomScrollView.OnScrollListener {

        /**
         * Converted to pixels once, when the listener is created.
         */
        int baseScrollPixel = DisplayUtil.dip2px(40);
        int actionBarColor = Color.parseColor("#FF0076e4");

        @Override
        public void onScroll(int scrollY) {
            if (scrollY >= baseScrollPixel) {
                mXLActionbarLayout.setBackgroundColor(actionBarColor);
                mViewShadow.setVisibility(View.VISIBLE);
            } else {
                mXLActionbarLayout.setBackgroundResource(R.color.transparent);
                mViewShadow.setVisibility(View.GONE);
            }
        }
    }
}
