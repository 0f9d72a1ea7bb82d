/*
 * Shows the result of a coaching practice task. It loads knowledge-point results from one of two
 * endpoints, shows them as rows in the real-take layout and, on a normal launch, fetches an answer
 * reward and offers it in a popup. Parameters come either from notification extras or from the
 * serialized LearnQuestionNormalParam that starter puts in the intent. requestApi, called from the
 * base bindDatas, uses the diagnose endpoint for self-model tasks and the task-result endpoint
 * otherwise. Both success paths turn their DTO into SmartQuestionRealTakeLayout.Data through
 * convertGainPercent and keep the DTO so the share button can pass it to the screenshot screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewRecyclerHelper;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.RE_ChallengeAwardList;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachTaskResultDTO;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserImageHelper;
import net.fenrezo.app.learnrecord.view.BonusCardView;
import net.fenrezo.app.learnrecord.view.ObtainImageSuccessEvent;
import net.fenrezo.app.learnrecord.view.SmartQuestionRealTakeLayout;

import org.greenrobot.eventbus.Subscribe;

import fenrezo.android.ui.ProgressLoadingButton;

@Route("learnRecord/coachResultV2")
public class CoachResultNormalActivity extends CoachResultV2Activity {
    /**
     * Holds the diagnose response for self-model tasks and is not set on the task-result path;
     * onClick checks it first when choosing what to share.
     */
    CoachDiagnoseResultDTO.WrapperBean data;
    /**
     * Task-result response stored by the non-self-model path; it is shared only when data is null.
     */
    CoachTaskResultDTO.WrapperBean parentModelData;
    /**
     * Request parameters read by every API call here; onBeingExerciseClick changes its taskId
     * before passing it on.
     */
    LearnQuestionNormalParam mCoachResultParam;
    private SmartQuestionRealTakeLayout mViewKnowledgeRealTake;
    private UserImageHelper mUserImageHelper;
    private ImageView mIvCoachSelfIcon;
    private TextView tvAnswerRightRate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_result_v2;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch carries no serialized param, so one is built from the
        // notification's task id, subject id and subject name; this branch sets only those three
        // fields.
        if (mIsFromNotification) {
            mCoachResultParam = new LearnQuestionNormalParam();
            mCoachResultParam.taskId = getNotifyParam("TASK_ID");
            mCoachResultParam.subjectId = getNotifyParam("SUBJECT_ID");
            mCoachResultParam.subjectName = getNotifyParam("SUBJECT_NAME");

            mUserImageHelper = new UserImageHelper(this, true);

        } else {
            // Normal launches carry the param under PARAM_COACHRESULT, as written by starter;
            // without extras mCoachResultParam stays unset.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mCoachResultParam = (LearnQuestionNormalParam) bundle.getSerializable(PARAM_COACHRESULT);
            }
        }
    }

    @Override
    protected void initViews() {
        // super must run first because it binds mXLActionbarLayout and mLoadingIndicatorView, and
        // both are used just below.
        super.initViews();
        tvAnswerRightRate = bindView(R.id.tv_answer_right_rate);
        mViewKnowledgeRealTake = bindView(R.id.view_knowledge_real_take);
        mIvCoachSelfIcon = bindView(R.id.iv_coach_self_icon);
        // Hands the result container, the light image and the share text view to the loading
        // indicator, which the later loading(), success() and error() calls drive.
        mLoadingIndicatorView.readyForWork(
                this
                , bindView(R.id.lr_learn_result_container)
                , bindView(R.id.iv_buddha_light)
                , mXLActionbarLayout.getTitleRightTextView());

        LearnHelper.bindSelfImage(this, mIvCoachSelfIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; while registered, updateSelfImage receives
        // ObtainImageSuccessEvent.
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Subscribe
    public void updateSelfImage(ObtainImageSuccessEvent event) {
        // Rebinds the coach self icon whenever a new image has been obtained, so the icon changes
        // without reloading the screen.
        LearnHelper.bindSelfImage(this, mIvCoachSelfIcon);
    }

    @Override
    public void bindDatas() {
        // super.bindDatas sends requestApi first; the award lookup follows only for launches that
        // did not come from a notification.
        super.bindDatas();
        if (!mIsFromNotification) {
            obtainAward();
        }
    }

    public void obtainAward() {
        LearnRecordApi.ready.getChallengeAwardList(mCoachResultParam.challengeId, mCoachResultParam.taskId)
                .requestV2(this, new ReqCallBackV2<RE_ChallengeAwardList>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeAwardList response) {
                        RE_ChallengeAwardList.WrapperBean wrapper = response.wrapper;
                        // A missing wrapper goes through onReqFailed, so it shows the same toast
                        // as a failed request.
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // When there are no award items and itgNum is zero or less, the method
                        // returns without a popup or a message.
                        if (CommonUtil.isEmpty(wrapper.awardList) && wrapper.itgNum <= 0) {
                            return;
                        }
                        showReward(wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.xToast(errorCode, "获取奖励失败");
                    }
                });
    }

    @Override
    protected void requestApi() {
        // The loading state is shown before either request; each success handler ends it with
        // success() and each failure with error().
        mLoadingIndicatorView.loading();
        if (mCoachResultParam.isSelfModel()) {
            requestDiagnoseResultAPI();
            // For self-model tasks the time and accuracy already travel in the param, so the panel
            // is filled at once; the diagnose handler does not set them.
            setResultPanelPreviewData(mCoachResultParam.mUseTime, mCoachResultParam.rate);
        } else {
            requestViewCoachResultAPI();
        }
    }

    public View getView() {
        // The view is inflated without a parent, so a 280dp-wide, wrap-height FrameLayout size is
        // set here for the reward popup in showReward.
        View view = View.inflate(this, R.layout.layout_question_result_reward, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void requestDiagnoseResultAPI() {
        LearnRecordApi.ready.getSubmitTagInfo(
                mCoachResultParam.challengeId,
                mCoachResultParam.subjectId,
                mCoachResultParam.taskId).requestV2(this, new ReqCallBackV2<CoachDiagnoseResultDTO>() {
            @Override
            public void onReqSuccess(CoachDiagnoseResultDTO response) {
                // A response without a wrapper counts as an error and leaves the bottom buttons
                // hidden.
                if (response.wrapper == null) {
                    mLoadingIndicatorView.error();
                    return;
                }
                // Buttons first, then the rows, then the success state; checkLimit runs last and
                // may hide the share button after the result is shown.
                showBottomBtn();
                onReqSuccessHandle(response.wrapper);
                mLoadingIndicatorView.success();
                checkLimit();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    private void checkLimit() {
        // When the user limit check for this key is true, the share action in the title bar is
        // hidden.
        if (UserLimitManager.getInstance().isUserLimit("202020")) {
            mXLActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
        }
    }

    private void showBottomBtn() {
        // The bottom bar appears only after a successful load; the base onClick handles its quit
        // and practise buttons.
        View viewBottomBtn = bindView(R.id.ll_bottom_btn);
        viewBottomBtn.setVisibility(View.VISIBLE);
        bindViewWithClick(R.id.tv_bottom_btn_quit);
        bindViewWithClick(R.id.tv_bottom_btn_being_exercise);
    }

    void onReqSuccessHandle(CoachDiagnoseResultDTO.WrapperBean bean) {
        data = bean;
        // When resultTag is empty, no rows are bound.
        if (!CommonUtil.isEmpty(data.resultTag)) {
            List<SmartQuestionRealTakeLayout.Data> list = new ArrayList<>(data.resultTag.size());
            for (CoachDiagnoseResultDTO.WrapperBean.ResultTagBean resultTag : data.resultTag) {
                // kmd is a fraction turned into a whole percent by truncation: 0.837 gives 83.
                int mastery = (int) (resultTag.kmd * 100);
                Pair<String, Integer> result = convertGainPercent(resultTag.changeNum,
                        resultTag.hasGrasp);

                SmartQuestionRealTakeLayout.Data realTakeKnowledgeData = new SmartQuestionRealTakeLayout.Data(
                        resultTag.tName,
                        resultTag.hasMoocs,
                        mastery,
                        result.first,
                        resultTag.changeStar);
                // The signed change percent from convertGainPercent drives the progress part of
                // each row.
                realTakeKnowledgeData.setChangeProgress(result.second);
                realTakeKnowledgeData.setTagId(resultTag.tId);
                realTakeKnowledgeData.setSubjectId(mCoachResultParam.subjectId);
                list.add(realTakeKnowledgeData);
            }
            mViewKnowledgeRealTake.bindData(list);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Sharing passes whichever response was loaded: the diagnose data if it is set, otherwise
        // the task-result data.
        if (v.getId() == R.id.title_right_text) {
            if (data != null) {
                ScreenShotNormalResultActivity.start(this, mCoachResultParam, data);
            } else {
                ScreenShotNormalResultActivity.start(this, mCoachResultParam, parentModelData);
            }
        }
    }

    @Override
    public void goHistory() {
        // Self-model tasks open the current answers by challenge id and task id; other tasks open
        // the history view by task id alone.
        if (mCoachResultParam.isSelfModel()) {
            AnswerQuestionActivity.startByCurrent(this, mCoachResultParam.challengeId, mCoachResultParam.taskId, "答题情况", "");
        } else {
            AnswerQuestionActivity.startByHistory(this, mCoachResultParam.taskId, "答题情况", "");
        }
    }

    void setResultPanelPreviewData(long useTime, String rate) {
        // useTime is in milliseconds and is truncated to whole seconds, so 95999 shows as 95
        // seconds; rate is shown exactly as given.
        tvAnswerTime.setText(String.format(Locale.CHINESE, "用时:%d秒", TimeUnit.MILLISECONDS.toSeconds(useTime)));
        tvAnswerRightRate.setText(String.format(Locale.CHINESE, "正确率:%s", rate));
    }

    private void requestViewCoachResultAPI() {
        LearnRecordApi.ready.getCoachTaskResult(mCoachResultParam.taskId).requestV2(this, new ReqCallBackV2<CoachTaskResultDTO>() {
            @Override
            public void onReqSuccess(CoachTaskResultDTO response) {
                if (response.wrapper == null) {
                    mLoadingIndicatorView.error();
                    return;
                }
                showBottomBtn();
                onReqSuccessHandle(response.wrapper);
                setResultPanelPreviewData(response.wrapper.useTime, response.wrapper.accuracy);
                mLoadingIndicatorView.success();
                checkLimit();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    void onReqSuccessHandle(CoachTaskResultDTO.WrapperBean bean) {
        parentModelData = bean;
        // Time and accuracy come from this response because this path has no preview values in the
        // param.
        setResultPanelPreviewData(bean.useTime, bean.accuracy);
        if (!CommonUtil.isEmpty(bean.knowledges)) {
            List<SmartQuestionRealTakeLayout.Data> list = new ArrayList<>(bean.knowledges.size());
            for (CoachTaskResultDTO.WrapperBean.KnowledgesBean knowledge : bean.knowledges) {
                // hasMoocs is derived from the numeric existResource through CommonUtil.isNotZero,
                // whereas the diagnose path receives a ready boolean.
                boolean hasMoocs = CommonUtil.isNotZero(knowledge.existResource);
                int mastery = (int) (knowledge.kmd * 100);
                Pair<String, Integer> result = convertGainPercent(knowledge.changeNum, knowledge.hasGrasp);

                SmartQuestionRealTakeLayout.Data realTakeKnowledgeData = new SmartQuestionRealTakeLayout.Data(
                        knowledge.knowledgeName,
                        hasMoocs,
                        mastery,
                        result.first,
                        knowledge.changeStar);
                realTakeKnowledgeData.setChangeProgress(result.second);
                realTakeKnowledgeData.setTagId(knowledge.knowledgeId);
                // Unlike the diagnose path, the subject id comes from the response, not from the
                // param.
                realTakeKnowledgeData.setSubjectId(bean.subjectId);
                list.add(realTakeKnowledgeData);
            }
            mViewKnowledgeRealTake.bindData(list);
        }
    }

    /**
     * Builds the HTML change label and the signed progress value for one row. changeNum is a
     * fraction: 0.25 gives progress 25 and a green "+ 25%", -0.5 gives progress -50 and a red "-
     * 50%", and exactly 0 gives a white "+ 0%" with progress 0. The cast truncates toward zero, so
     * 0.004 gives progress 0 yet still takes the green positive branch. The label is followed by
     * four non-breaking spaces and the coloured mastered or not-mastered text.
     */
    private Pair<String, Integer> convertGainPercent(float changeNum, boolean hasGrasp) {
        // 占掌握度提升百分比，默认0
        int progressValue = 0;
        String changeText;
        String hasGraspText = hasGrasp ? HtmlUtil.wrapColor("已掌握", "#1bff0d")
                : HtmlUtil.wrapColor("未掌握", "#ffffff");
        if (Float.compare(changeNum, 0) == 0) {
            changeText = HtmlUtil.wrapColor("+ 0%", "#FFFFFF");
        } else if (Float.compare(changeNum, 0) > 0) {
            progressValue = (int) (changeNum * 100);
            changeText = HtmlUtil.wrapColor(String.format("+ %s%%", Math.abs(progressValue))
                    , "#1bff0d");
        } else {
            progressValue = (int) (changeNum * 100);
            changeText = HtmlUtil.wrapColor(String.format("- %s%%", Math.abs(progressValue)),
                    "#ff826a");
        }

        // 拼接起来，中间用&nbsp;分隔
        String result = String.format("%s&nbsp;&nbsp;&nbsp;&nbsp;%s"
                , changeText, hasGraspText);
        return new Pair<>(result, progressValue);
    }

    public void receiveReward() {
        // A null callback is passed, so nothing on this screen reacts to the result of the claim.
        LearnRecordApi.ready.getChallengeReward(mCoachResultParam.challengeId, mCoachResultParam.taskId)
                .requestV2(this, null);
    }

    public void showReward(RE_ChallengeAwardList.WrapperBean wrapper) {
        // Shows the reward popup built from getView; onLoad fills it once the popup view exists
        // and does nothing if render is null.
        LearnHelper.alertBonus(this, getRootView(), getView(), "答题奖励", "领取奖励", new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View render, final PopupWindow popupWindow) {
                if (render == null) {
                    return;
                }
                BonusCardView parentReward = render.findViewById(R.id.bc_parent_reward);
                LinearLayout rewardContainer = render.findViewById(R.id.bl_reward_container);
                TextView parentTitle = render.findViewById(R.id.tv_parent_title);
                TextView rewardTitle = render.findViewById(R.id.tv_reward_title);
                ProgressLoadingButton button = render.findViewById(R.id.tv_getBonus);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the popup first, then sends the claim request.
                        popupWindow.dismiss();
                        receiveReward();
                    }
                });

                // Item rewards fill the container with one card per UserSignDTO.
                updateRewardView(rewardContainer, wrapper.toUserSignList());

                // 如果背包奖励为空则不显示标题
                if (CommonUtil.isEmpty(wrapper.toUserSignList())) {
                    // With no item rewards, the item title is hidden and the parent title gets a
                    // 25dp top margin in its place.
                    rewardTitle.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parentTitle.getLayoutParams();
                    layoutParams.setMargins(0, DisplayUtil.dip2px(25), 0, 0);
                } else {
                    rewardTitle.setVisibility(View.VISIBLE);
                }
                // 家长奖励
                if (wrapper.itgNum <= 0) {
                    // itgNum is the parent reward count. Zero or less hides its title and card;
                    // otherwise one card is bound with the flower icon, the count and a single
                    // name.
                    parentTitle.setVisibility(View.GONE);
                    parentReward.setVisibility(View.GONE);
                } else {
                    parentTitle.setVisibility(View.VISIBLE);
                    parentReward.setVisibility(View.VISIBLE);
                    ArrayList<String> names = new ArrayList<>(1);
                    names.add("云朵");
                    parentReward.bindData(R.mipmap.lr_icon_white_flower, wrapper.itgNum, names);
                }
            }
        });
    }

    private void updateRewardView(LinearLayout container, List<UserSignDTO> data) {
        // ViewRecyclerHelper gets child views from onCreate and binds each list item through
        // onRecycler; each card is a BonusCardView 60dp wide and 100dp tall.
        ViewRecyclerHelper.recyclerView(container, data, new ViewRecyclerHelper.ViewFactory() {
            @Override
            public View onCreate() {
                RelativeLayout relativeLayout = new BonusCardView(CoachResultNormalActivity.this);
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(100)));
                return relativeLayout;
            }

            @Override
            public void onRecycler(Object data, View nodeView) {
                // Views that are not a BonusCardView are left unbound.
                if (nodeView instanceof BonusCardView) {
                    ((BonusCardView) nodeView).bindData((UserSignDTO) data);
                }
            }
        });
    }

    @Override
    protected void onBeingExerciseClick() {
        // taskId is cleared on the shared param before it is passed on, so the practice screen
        // receives the param without this finished task's id.
        mCoachResultParam.taskId = "";
        PracticeBeginActivity.show(this, mCoachResultParam);
        // Returns RESULT_OK like the exit paths in the base class, then closes this screen.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Stores the param under PARAM_COACHRESULT, the key that initParams reads for launches not
     * made from a notification.
     */
    public static void starter(@NonNull Context context, @NonNull LearnQuestionNormalParam param) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CoachResultNormalActivity.PARAM_COACHRESULT, param);
        Intent intent = new Intent(context, CoachResultNormalActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
