/*
 * Runs a one-question-per-page quiz, and later a review of it, in one of two modes: a challenge
 * mode and a wrong-question mode. A launch parameter arrives through the Intent or through
 * notification extras, while its question list is handed over separately through a global temp
 * store. Questions are then either shown directly or loaded from the server. The pager adapter
 * builds a fragment for each page by question type, and fragments report answers into a map keyed
 * by page index. The answer card and the submit step read that map. Submitting in challenge mode
 * polls for a diagnosis for up to five seconds before opening CoachResultActivity, while
 * wrong-question mode opens WrongCoachResultActivity at once.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.BaseLearnQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnFillQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnListenQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnSelectQuestionFragment;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.RE_SubmitLearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.model.RE_isAchieve;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongQuestionHelper;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.MultiWaveView;
import net.fenrezo.app.learnrecord.view.RobotLoadingView;

/**
 * 作答流程
 */
@Route("learnRecord/wrongCoachDoWork")
public class LearnQuestionActivity extends XLBaseNotifyActivity implements
        LoadingIndicatorView.IListener, BaseLearnQuestionFragment.QuestionListener {

    private XLActionbarLayout mActionbarLayout;
    private RobotLoadingView mRobotLoadingView;
    private NumberProgressLayout mProgressLayout;
    private ViewPager mViewPager;
    private AnswerCardView mAnswerCardView;
    private CircleClockTimerView mClockTimerView;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Start of the five-second polling window, set on each successful challenge submit and
     * compared against by every onReqFailed in callServerAchieve.
     */
    private long mCallServerAchieveTime;
    /**
     * Handle of the most recently started request; each new request overwrites it, so exit paths
     * can only cancel the latest one.
     */
    private XLCall mXLCall;

    /**
     * Review mode copied from param.showAnswer: no clock, no submit button, no exit confirmation
     * and no result set on exit.
     */
    private boolean mIsShowAnswer;
    /**
     * Copied from param.mCoachMode; isWrongCoach reads it, so most branching in this class depends
     * on it.
     */
    private int mCoachMode = LearnQuestionParam.COACH_MODE_SMART;

    // baseData
    private static final String PARAM_BEAN = "PARAM_BEAN";
    /**
     * Global temp-variable key under which moveQuestionListTemp parks the question list, so the
     * list itself is not put into the Intent extras.
     */
    private static final String KEY_WRONG_QUESTION_LIST = "KEY_WRONG_QUESTION_LIST";
    @SaveInstance
    private int mCurrentPosition;
    @SaveInstance
    private ArrayList<M_LearnQuestion> mQuestionList;
    private BaseFragmentPagerAdapter<M_LearnQuestion, BaseLearnQuestionFragment> mPagerAdapter;
    /**
     * Answers keyed by page index, not question id; initUserAnswer inserts keys 0..n-1 in order
     * and re-putting a key keeps its place, so the submit payload follows page order.
     */
    @SaveInstance
    private LinkedHashMap<Integer, UserAnswer> mUserAnswerMap;
    private LearnQuestionParam mLearnQuestionParam;
    /**
     * Set only in view-wrong mode from WrongWorkHelper; supplies further batches of wrong
     * questions when the last page is reached.
     */
    private WrongQuestionHelper mWrongQuestionHelper;
    /**
     * Token of an in-flight batch fetch, null when none; onDestroy passes it to removeCallback.
     */
    private Object mRequestToken;

    /**
     * Asks the server whether the diagnosis for this challenge is ready. A true wrapper opens the
     * result page; anything else goes down the failure path, which retries while under five
     * seconds have passed since mCallServerAchieveTime and afterwards opens the result page
     * anyway. The result page is filled from the submit response passed in, not from this poll.
     */
    private void callServerAchieve(final RE_SubmitLearnQuestion submitLearnResult) {
        mXLCall = LearnRecordApi.ready.isAchieve(
                mLearnQuestionParam.challengeId,
                mLearnQuestionParam.subjectId,
                mLearnQuestionParam.taskId
        ).request(new ReqCallBack<RE_isAchieve>() {
            @Override
            public void onReqSuccess(RE_isAchieve result) {
                // Here wrapper is a boolean readiness flag, unlike the submit response's wrapper
                // object.
                if (result.wrapper) {
                    // 获取成功，跳转诊断结果
                    jumpToResult();
                    return;
                }
                // A not-ready answer reuses the failure branch so it gets the same
                // retry-or-give-up timing.
                onReqFailed("");
            }

            // Builds the result page arguments from the captured submit response, stops the robot
            // loader, starts the result activity and closes this one.
            private void jumpToResult() {
                CoachResultActivity.CoachResultParam param = new CoachResultActivity.CoachResultParam();
                mRobotLoadingView.stop();
                param.setChallengeId(mLearnQuestionParam.challengeId);
                param.setSubjectId(mLearnQuestionParam.subjectId);
                param.setTaskId(mLearnQuestionParam.taskId);
                // Counts as self practice when taskId is null or empty.
                param.setPractiseSelf(TextUtils.isEmpty(mLearnQuestionParam.taskId));
                // Rate is a fraction turned into a truncated percent, with %% printing a literal
                // percent sign; for example 0.756 gives 75.6, then 75, then "75%".
                param.setRate(String.format("%d%%", (int) (submitLearnResult.wrapper.rate * 100)));
                param.setRestNum(submitLearnResult.wrapper.restNum);
                param.setAnswerNum(submitLearnResult.wrapper.totalNum);
                // useTime is in milliseconds and is truncated to whole seconds before formatting;
                // for example 83500 becomes 83.
                param.setUseTime(DurationUtil.formatSecondForClockFriendly((int) (submitLearnResult.wrapper.useTime / 1000)));
                param.setContinueTaskId(submitLearnResult.wrapper.taskId);
                CoachResultActivity.showDiagnoseResult(LearnQuestionActivity.this, param);

                // false means not cancelled, so finishInternal sets RESULT_OK for the caller.
                finishInternal(false);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // 没有获取到诊断结果时重试，直至5秒
                if (System.currentTimeMillis() - mCallServerAchieveTime < 5 * 1000) {
                    // The next attempt is run through XLExecutor on the UI thread with 1000 passed
                    // alongside it, so attempts are spaced out rather than fired back to back.
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callServerAchieve(submitLearnResult);
                        }
                    }, 1000);
                } else {
                    jumpToResult();
                }
            }
        });
    }

    /**
     * Loads the next batch of wrong questions when the last page is reached in view-wrong mode.
     * The batch is appended to the adapter and the answer map is rebuilt from the whole list. The
     * pager then moves one page forward, clamped to the last index: at page 9 of 10 with 5 new
     * questions the target is min(10, 14) = 10, and with no new questions min(10, 9) keeps page 9.
     */
    private void fetchViewWrongQues() {
        mLoadingIndicatorView.loading();
        mRequestToken = mWrongQuestionHelper.fetchData(true, new ReqCallBackV2<RE_WrongTaskQuestion>() {
            @Override
            public void onReqSuccess(RE_WrongTaskQuestion result) {
                // Cleared on completion so onDestroy does not try to remove a callback that has
                // already run.
                mRequestToken = null;
                mLoadingIndicatorView.success();

                if (!mWrongQuestionHelper.hasMore()) {
                    // No further batches remain, so the complete button's text and a toast mark
                    // the end instead of appending anything.
                    mProgressLayout.setCompleteText("完成");
                    ToastUtil.toastBottom(XLApp.get(), "没有更多数据啦");
                } else {
                    List<M_LearnQuestion> questionList = LearnHelper.toMQuestionListByWrongTask(result.wrapper);
                    mPagerAdapter.addAll(questionList);
                    // initUserAnswer clears the map and reseeds it from every question's stored
                    // answers, so entries put earlier through putUserAnswer are replaced.
                    initUserAnswer(mQuestionList);
                }
                int toIndex = Math.min(mCurrentPosition + 1, mQuestionList.size() - 1);
                mViewPager.setCurrentItem(toIndex);
                // Called directly because ViewPager does not fire onPageSelected when the target
                // equals the current item, which is the no-more-data case.
                onPageChanged(toIndex);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // A failed fetch only clears the loading state; the user stays on the current page
                // and can press next again.
                mRequestToken = null;
                mLoadingIndicatorView.success();
            }
        });
    }

    /**
     * Common exit path for back, the close icon and the left title text. Review mode, or a list
     * that has not loaded, exits at once; otherwise a confirmation popup guards the exit, and
     * confirming reports the abandonment to the server through finishInternal(true).
     */
    private void finishActivity() {
        if (isShowAnswer() || CommonUtil.isEmpty(mQuestionList)) {
            // 答案模式或者题目未开始加载，可直接关闭
            if (mXLCall != null) {
                // Cancels only the latest request started, whether a load or a submit.
                mXLCall.cancel();
            }
            finishInternal(false);
        } else {
            new XLAlertPopup.Builder(this, mViewPager)
                    .setDrawableRes(R.mipmap.bg_giveup_popup)
                    .setContent("您尚未交卷，确认退出吗？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View clickedView, boolean isConfirmed) {
                            if (isConfirmed) {
                                if (mXLCall != null) {
                                    mXLCall.cancel();
                                }
                                finishInternal(true);
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * In answering mode, a cancelled exit notifies the server through the mode-specific exit
     * endpoint, with no callback attached. A normal exit instead sets RESULT_OK so the launching
     * screen, which used startActivityForResult, can refresh. A cancelled exit with a null param
     * also takes the RESULT_OK branch. Review mode sets no result at all.
     */
    private void finishInternal(boolean isCancelSubmit) {
        if (!isShowAnswer()) {
            // 非答案模式
            if (isCancelSubmit && mLearnQuestionParam != null) {
                if (isWrongCoach()) {
                    LearnRecordApi.ready.exitWrongWork(getWrongCoachType(), mLearnQuestionParam.subjectId, mLearnQuestionParam.taskId)
                            .requestV2(null);
                } else {
                    // 放弃作答
                    LearnRecordApi.ready.exitWork(mLearnQuestionParam.subjectId, mLearnQuestionParam.taskId)
                            .requestV2(null);
                }
            } else {
                // 返回刷新接口
                setResult(Activity.RESULT_OK);
            }
        }

        finish();
    }

    /**
     * Returns the fragment the adapter already holds for mCurrentPosition, or null, so callers
     * must check before using it.
     */
    @Nullable
    private BaseLearnQuestionFragment getCurrentFragment() {
        if (mPagerAdapter != null) {
            return mPagerAdapter.getExistFragment(mCurrentPosition);
        }
        return null;
    }

    /**
     * Loads questions for answering mode. Wrong-question mode calls cortQuestions with the coach
     * type, taskId, question count and subject, and shows a dedicated empty screen when nothing
     * comes back. Challenge mode calls getLearnQuestion with tagsId; there an empty list reaches
     * onQuestionGet, which shows its error state.
     */
    private void getQuestionFromServer() {
        if (isWrongCoach()) {
            mXLCall = LearnRecordApi.ready.cortQuestions(getWrongCoachType(),
                    mLearnQuestionParam.taskId, mLearnQuestionParam.wrongCoachQuestNum, mLearnQuestionParam.subjectId)
                    .requestV2(new ReqCallBackV2<RE_WrongCoachQuestion>() {
                        @Override
                        public void onReqSuccess(RE_WrongCoachQuestion result) {
                            List<M_LearnQuestion> questionList = LearnHelper.toMQuestionListByWrong(result.wrapper);
                            if (CommonUtil.isEmpty(questionList)) {
                                // 做一个没有错题的界面
                                onWrongQuesionEmpty();
                                return;
                            }

                            handleFetchQuestionSuccess(questionList);
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            // Errors go to the indicator, whose retry leads back to bindDatas via
                            // onErrorReLoadData.
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        }
                    });
        } else {
            mXLCall = LearnRecordApi.ready.getLearnQuestion(mLearnQuestionParam.subjectId, mLearnQuestionParam.tagsId, mLearnQuestionParam.taskId)
                    .requestV2(this, new ReqCallBackV2<QuestionDto>() {
                        @Override
                        public void onReqSuccess(QuestionDto result) {
                            handleFetchQuestionSuccess(LearnHelper.toMQuestionList(result.wrapper));
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        }
                    });
        }

    }

    /**
     * Builds the submit payload from the answer map in page order. It skips entries with a null id
     * or a useTime of zero or less, so pages never timed are left out. Each sent answer is also
     * written back into its M_LearnQuestion, so mQuestionList carries the answers when it is
     * handed to WrongCoachResultActivity.
     */
    private List<SubmitLearnDTO> getSubmitLearnDTOList() {
        List<SubmitLearnDTO> list = new ArrayList<>();
        Set<Map.Entry<Integer, UserAnswer>> entrys = mUserAnswerMap.entrySet();
        for (Map.Entry<Integer, UserAnswer> entry : entrys) {
            SubmitLearnDTO dto;
            UserAnswer userAnswer = entry.getValue();
            if (userAnswer != null && userAnswer.id != null && userAnswer.useTime > 0) {
                dto = new SubmitLearnDTO();
                dto.qId = userAnswer.id;
                dto.qTime = userAnswer.useTime;
                dto.aIds.addAll(userAnswer.answerContentList);
                dto.answers.addAll(userAnswer.answers);

                // Matched by question id rather than map key, since the key is only a page index.
                M_LearnQuestion question = QuestionUtils.getQuestionById(mQuestionList, userAnswer.id);
                if (question != null) {
                    dto.wrappedQID = question.getWrappedQID();
                    dto.type = ConvertUtil.toInt(question.getQType());
                    // Type and sort come from string fields and are converted with
                    // ConvertUtil.toInt.
                    dto.sortId = ConvertUtil.toInt(question.getSort());

                    // 在前端保存用户答案
                    question.setUserAnswerList(dto.aIds);
                    question.setUseTime(userAnswer.useTime);
                }
                list.add(dto);
            }
        }
        return list;
    }

    /**
     * Reads back the list that moveQuestionListTemp stored under the same key; the cast is
     * unchecked.
     */
    private static ArrayList<M_LearnQuestion> getTempQuestionList() {
        return (ArrayList<M_LearnQuestion>) XLGlobalManager.getInstance().takeTempVariable(KEY_WRONG_QUESTION_LIST);
    }

    /**
     * Returns -1 outside wrong-question mode or when no parameter was received; in wrong-question
     * mode it returns param.wrongCoachType, which defaults to 1.
     */
    private int getWrongCoachType() {
        if (isWrongCoach() && mLearnQuestionParam != null) {
            return mLearnQuestionParam.wrongCoachType;
        }
        return -1;
    }

    private void handleFetchQuestionSuccess(List<M_LearnQuestion> questionList) {
        // Clearing first keeps a reload after an error from duplicating questions.
        mPagerAdapter.clear();
        mPagerAdapter.addAll(questionList);
        onQuestionGet();
    }

    /**
     * Undoes what submitToServer paused: hides the loader and restarts the clock and the current
     * fragment's timer. It then offers a retry, which calls submitToServer again, or a give-up,
     * which exits as a cancelled submit and reports the exit to the server.
     */
    private void handleSubmitAnswerFailed() {
        mRobotLoadingView.hide();
        startClockTimer();
        BaseLearnQuestionFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.startTimer();
        }
        new XLAlertPopup.Builder(LearnQuestionActivity.this, mViewPager)
                .setDrawableRes(R.mipmap.bg_network_error_popup)
                .setContent("交卷失败，是否再次提交？")
                .setNegativeText("放弃成绩")
                .setPositiveText("再次提交")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View clickedView, boolean isConfirmed) {
                        if (isConfirmed) {
                            submitToServer();
                        } else {
                            finishInternal(true);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Adopts the launch parameter and pulls the handed-over question list back from the temp store
     * into mQuestionList. A null parameter leaves mLearnQuestionParam null, and bindDatas then
     * shows an error.
     */
    private void initLearnQuestionParam(LearnQuestionParam param) {
        mLearnQuestionParam = param;
        // 答题界面获取题目
        if (param != null) {
            // The list was nulled before the parameter was serialized, so it is restored here from
            // the temp store.
            param.questionList = getTempQuestionList();
            if (!CommonUtil.isEmpty(param.questionList)) {
                mQuestionList.addAll(param.questionList);
            }
            mIsShowAnswer = param.showAnswer;
            mCurrentPosition = param.questionIndex;
            mCoachMode = param.mCoachMode;
        }
        // Guards against a negative questionIndex; for example -1 becomes page 0.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
    }

    /**
     * Answers are built before the page is selected, because createFragment reads mUserAnswerMap
     * for every page it creates.
     */
    private void initQuestion() {
        initUserAnswer(mQuestionList);
        mViewPager.setCurrentItem(mCurrentPosition);
        onPageChanged(mCurrentPosition);
    }

    /**
     * Creates or clears the map, then adds one entry per question keyed by list index, seeded with
     * the question's id and any answers it already stores, such as those written back by
     * getSubmitLearnDTOList.
     */
    private void initUserAnswer(List<M_LearnQuestion> list) {
        if (mUserAnswerMap == null) {
            mUserAnswerMap = new LinkedHashMap<>();
        } else {
            mUserAnswerMap.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            M_LearnQuestion question = list.get(i);
            UserAnswer userAnswer = new UserAnswer();
            userAnswer.answerContentList.addAll(question.getUserAnswerList());
            userAnswer.id = question.getQuestionId();

            mUserAnswerMap.put(i, userAnswer);
        }
    }

    /**
     * True only when no grid is null or Empty; Selected, Correct and Wrong all count as answered,
     * and an empty question list yields true.
     */
    private boolean isAllAnswered() {
        List<M_CircleNumberGrid> list = getUserAnswerStateList();
        for (M_CircleNumberGrid grid : list) {
            if (grid.getOptionStateEnum() == null
                    || grid.getOptionStateEnum() == QuestionState.OptionStateEnum.Empty) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves a non-empty question list out of the caller's parameter into the global temp store and
     * nulls the field, so the Intent carries the parameter without the list; the caller's object
     * is mutated.
     */
    private static void moveQuestionListTemp(LearnQuestionParam param) {
        if (!CommonUtil.isEmpty(param.questionList)) {
            XLGlobalManager.getInstance().putTempVariable(KEY_WRONG_QUESTION_LIST, param.questionList);
            param.questionList = null;
        }
    }

    /**
     * Submitting needs every question answered, then an explicit confirmation; cancelling the
     * popup does nothing.
     */
    private void onAnswerCardSubmitClicked() {
        if (!isAllAnswered()) {
            ToastUtil.xToast("请完成所有题目");
            return;
        }

        new XLAlertPopup.Builder(this, mViewPager)
                .setTitle("提示")
                .setContent("是否确认交卷？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View clickedView, boolean isConfirmed) {
                        if (isConfirmed) {
                            submitToServer();
                        }
                    }
                })
                .build()
                .show();
    }

    private void onPageChanged(int itemNo) {
        // The progress bar is 1-based: index 0 of 12 questions is shown as 1 of 12.
        mProgressLayout.bindData(itemNo + 1, mQuestionList.size());

        // 通知当前题目位置变化
        QuestionPosChangeEvent event = new QuestionPosChangeEvent(itemNo);
        // Broadcasts the new index on the bus so subscribers can react to page changes.
        RxBusManager.getInstance().post(event);
    }

    /**
     * Shows the pages only when both a non-empty list and a parameter exist; otherwise the
     * indicator shows an error. The submit button is shown only in answering mode.
     */
    private void onQuestionGet() {
        if (!CommonUtil.isEmpty(mQuestionList) && mLearnQuestionParam != null) {
            mLoadingIndicatorView.success();
            initQuestion();
            setActionBarStatus();
            mAnswerCardView.setSubmitBtnVisible(!isShowAnswer());
            mAnswerCardView.switchTitleRender(isShowAnswer());
        } else {
            mLoadingIndicatorView.error("题目不存在", null);
        }
    }

    /**
     * Empty screen for wrong-question mode when the server returns no questions. It recolours the
     * bar, shows a close icon, hides the clock background, and chooses the text by coach type: 1
     * gets one message, any other type the other.
     */
    private void onWrongQuesionEmpty() {
        mActionbarLayout.setBackgroundResource(R.color.color_4a61cd);
        mActionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.white_close);
        bindView(R.id.iv_bg_clock).setVisibility(View.GONE);

        View emptyView = mLoadingIndicatorView.setCustomEmptyView(R.layout.view_indicator_empty_wrongques);
        TextView tvDesc = emptyView.findViewById(R.id.tv_desc);
        String text = getWrongCoachType() == 1 ? "您已经订正所有错题"
                : "您无错题可巩固";
        tvDesc.setText(text);
        mLoadingIndicatorView.setBackgroundResource(R.color.color_4a61cd);
        mLoadingIndicatorView.empty();
    }

    /**
     * Challenge submit. A null wrapper is routed to the failure path, which offers a retry. On
     * success the answer card is hidden and the five-second window starts before polling. The
     * robot loader shown by submitToServer stays up until jumpToResult stops it.
     */
    private void requestSubmitSmartCoach() {
        // 提交答案
        mXLCall = LearnRecordApi.ready.submitLearnQuestion(
                getSubmitLearnDTOList(),
                mLearnQuestionParam.challengeId,
                mLearnQuestionParam.subjectId,
                mLearnQuestionParam.taskId)
                .requestV2(new ReqCallBackV2<RE_SubmitLearnQuestion>() {
                    @Override
                    public void onReqSuccess(final RE_SubmitLearnQuestion result) {
                        if (result.wrapper == null) {
                            // if the result is null
                            onReqFailed("", "");
                            return;
                        }
                        // hide the card after submit
                        mAnswerCardView.hide();
                        mCallServerAchieveTime = System.currentTimeMillis();

                        // 吊起诊断结果
                        callServerAchieve(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        handleSubmitAnswerFailed();
                    }
                });
    }

    /**
     * Wrong-question submit; unlike challenge mode there is no polling. On success it stops the
     * loader, passes mQuestionList (now holding the written-back answers) and the response to
     * WrongCoachResultActivity, then closes with RESULT_OK.
     */
    private void requestSubmitWrongCoach() {
        mXLCall = LearnRecordApi.ready.submitWrongCoach(getSubmitLearnDTOList(), mLearnQuestionParam.wrongCoachType,
                mLearnQuestionParam.subjectId, mLearnQuestionParam.taskId)
                .requestV2(new ReqCallBackV2<RE_SubmitLearnQuestion>() {
                    @Override
                    public void onReqSuccess(RE_SubmitLearnQuestion result) {
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mAnswerCardView.hide();

                        mRobotLoadingView.stop();
                        WrongCoachResultActivity.start(
                                LearnQuestionActivity.this,
                                mQuestionList,
                                result.wrapper,
                                mLearnQuestionParam
                        );

                        finishInternal(false);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        handleSubmitAnswerFailed();
                    }
                });
    }

    /**
     * Review mode gets a title chosen by isViewWrong and a hidden clock. Answering mode turns the
     * left title into an exit text button and shows a right button that opens the answer card;
     * both clicks are routed to onClick. It also starts the clock.
     */
    private void setActionBarStatus() {
        if (isShowAnswer()) {
            mActionbarLayout.setTitle(isViewWrong() ? "查看错题" : "答题情况");
            // update the title text
            mActionbarLayout.refreshTitleLayout();
            mClockTimerView.setVisibility(View.GONE);
        } else {
            mActionbarLayout.getTitleLeftImageView().setVisibility(View.GONE);
            mActionbarLayout.getTitleLeftTextView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleLeftTextView().setText(isWrongCoach() ? "结束练习" : "结束挑战");
            mActionbarLayout.getTitleLeftTextView().setOnClickListener(this);
            mActionbarLayout.getTitleLeftTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_power, 0, 0, 0);
            mActionbarLayout.getTitleLeftTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(5));

            mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleRightTextView().setText("提交");
            mActionbarLayout.getTitleRightTextView().setOnClickListener(this);

            startClockTimer();
        }
    }

    /**
     * Must be started for a result so the caller sees RESULT_OK; calling it nulls
     * param.questionList on the caller's object.
     */
    public static void start(Activity activity, LearnQuestionParam param, int requestCode) {
        Intent intent = new Intent(activity, LearnQuestionActivity.class);
        moveQuestionListTemp(param);
        intent.putExtra(PARAM_BEAN, param);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, but the fragment starts the screen and so receives the
     * result.
     */
    public static void start(Fragment fragment, LearnQuestionParam param, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LearnQuestionActivity.class);
        moveQuestionListTemp(param);
        intent.putExtra(PARAM_BEAN, param);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing in review mode or before initViews has bound the clock.
     */
    private void startClockTimer() {
        if (!isShowAnswer() && mClockTimerView != null) {
            mClockTimerView.start();
        }
    }

    /**
     * Pauses rather than resets, so a failed submit can resume the same clock.
     */
    private void stopClockTimer() {
        if (!isShowAnswer() && mClockTimerView != null) {
            mClockTimerView.pause();
        }
    }

    /**
     * Entry point for showing data, also re-run from the error view's retry. Review mode or a
     * pre-supplied list is shown without a network call, and review mode with an empty list ends
     * in onQuestionGet's error. Otherwise questions are fetched.
     */
    @Override
    public void bindDatas() {
        if (mLearnQuestionParam == null) {
            mLoadingIndicatorView.error("题目信息不存在", null);
            return;
        }

        mLoadingIndicatorView.loading();

        if (isShowAnswer() || !CommonUtil.isEmpty(mQuestionList)) {
            onQuestionGet();
        } else {
            // 作答流程从服务器获取数据
            getQuestionFromServer();
        }
    }

    /**
     * Builds one answer-card cell per question, labelled from 1. A page counts as answered if its
     * text answers are non-empty and contain no empty string, or if it has any resource or audio
     * answer. For example, ["A", ""] with no audio is Empty, but the same with one audio item is
     * answered. In review mode an answered cell shows Correct or Wrong from isRw, and otherwise
     * Selected.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        int size = mQuestionList.size();
        List<M_CircleNumberGrid> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            UserAnswer userAnswer = mUserAnswerMap.get(i);
            M_CircleNumberGrid grid = new M_CircleNumberGrid();
            grid.setText(String.valueOf(i + 1));
            list.add(grid);

            if (userAnswer == null) {
                grid.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
                continue;
            }

            boolean answerHasContent = false;
            // 不为空,且不能含有空字符串
            if (!CommonUtil.isEmpty(userAnswer.answerContentList)) {
                answerHasContent = true;
                for (String item : userAnswer.answerContentList) {
                    if (TextUtils.isEmpty(item)) {
                        answerHasContent = false;
                        break;
                    }
                }
            }

            boolean answerResourceEmpty = CommonUtil.isEmpty(userAnswer.answerResourceList);
            boolean answerVoiceEmpty = CommonUtil.isEmpty(userAnswer.answerAudioList);

            // Non-short-circuit | evaluates all three flags; the outcome equals ||.
            boolean isAnswered = answerHasContent | !answerResourceEmpty | !answerVoiceEmpty;
            if (!isAnswered) {
                grid.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
            } else {
                if (isShowAnswer()) {
                    grid.setOptionStateEnum(mQuestionList.get(i).isRw() ? QuestionState.OptionStateEnum.Correct : QuestionState.OptionStateEnum.Wrong);
                } else {
                    grid.setOptionStateEnum(QuestionState.OptionStateEnum.Selected);
                }
            }
        }
        return list;
    }

    /**
     * Builds the parameter from notification extras, as a wrong-question task, or from the Intent,
     * then logs a dot event valued by mode. In view-wrong mode it takes the wrong-question helper,
     * and on a restored instance it finishes instead of rebuilding.
     */
    @Override
    protected void initParams() {
        super.initParams();
        mQuestionList = new ArrayList<>();
        if (mIsFromNotification) {
            String taskId = getNotifyParam("KEY_WORKID");
            String wrongCoachQuestNum = getNotifyParam("KEY_QUESTNUM");
            String subjectId = getNotifyParam("KEY_SUBJECTID");
            String coachTypeStr = getNotifyParam("KEY_COACHTYPE");
            // The coach type string is converted with 1 as the fallback argument to
            // ConvertUtil.toInt.
            LearnQuestionParam param = LearnQuestionParam.createWrongCoachTask(taskId, wrongCoachQuestNum, ConvertUtil.toInt(coachTypeStr, 1), subjectId);
            initLearnQuestionParam(param);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                initLearnQuestionParam((LearnQuestionParam) intent.getSerializableExtra(PARAM_BEAN));
            }
        }

        // 错题练习17, 其他7
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", isWrongCoach() ? 17 : 7);
        if (mQuestionList == null) {
            mQuestionList = new ArrayList<>();
        }
        if (isViewWrong()) {
            mWrongQuestionHelper = WrongWorkHelper.removeTempWrongQues();
            if (mSaveInstanceState != null) {
                // restored instance: close the page
                finish();
            }
        }
    }

    /**
     * Binds views and wires listeners, the adapter and the pager. Its branches read isWrongCoach,
     * isViewWrong and mWrongQuestionHelper, which initParams sets.
     */
    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_learn_question);
        mRobotLoadingView = bindView(R.id.robot_loading_view);
        if (isWrongCoach()) {
            mActionbarLayout.setBackgroundResource(R.color.color475CCF);
            mRobotLoadingView.setBackgroundResource(R.color.color475CCF);
            WrongWorkHelper.setWrongCoachWaveColor(this, (MultiWaveView) mRobotLoadingView.findViewById(R.id.wave_view));
        }
        mProgressLayout = bindView(R.id.npl_learn_question);
        mViewPager = bindView(R.id.vp_learn_question);
        mAnswerCardView = bindView(R.id.answer_card_learn);
        mClockTimerView = bindView(R.id.circle_clock_timer_learn);
        mLoadingIndicatorView = bindView(R.id.liv_learn);

        if (isViewWrong()) {
            bindView(R.id.iv_bg_clock).setVisibility(View.GONE);
            mClockTimerView.setVisibility(View.GONE);
            // View-wrong mode hides the clock, so the indicator is not given it.
            mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout);
        } else {
            mLoadingIndicatorView.readyForWork(this, mViewPager,
                    mProgressLayout, mClockTimerView);
        }

        mActionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_white_left);

        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPrevClicked() {
                // From page 0 this asks for -1, which ViewPager clamps to 0.
                mViewPager.setCurrentItem(mCurrentPosition - 1);
            }

            @Override
            public void onNextClicked() {
                slideToNext();
            }

            @Override
            public void onPageClicked() {
                showAnswerCard();
            }
        });
        // 查看错题还有更多时，完成按钮显示为下一题
        if (isViewWrong() && mWrongQuestionHelper != null && mWrongQuestionHelper.hasMore()) {
            mProgressLayout.setCompleteText("下一题");
        }

        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                // Tapping a cell jumps to that page; onPageSelected then updates mCurrentPosition.
                mViewPager.setCurrentItem(position);
                mAnswerCardView.hide();
            }
        }, this, this);

        mPagerAdapter = new BaseFragmentPagerAdapter<M_LearnQuestion, BaseLearnQuestionFragment>(getSupportFragmentManager(), mQuestionList) {
            @Override
            @NonNull
            public BaseLearnQuestionFragment createFragment(int position, M_LearnQuestion element) {
                UserAnswer userAnswer = mUserAnswerMap.get(position);
                int type = ConvertUtil.toInt(element.getQType());
                // Question type codes pick the page fragment: 52 uses the listening fragment, 3
                // the fill-in fragment, and every other code the selection fragment.
                switch (type) {
                    case 52:
                        return LearnListenQuestionFragment.newInstance(position, element, userAnswer);
                    case 3:
                        return LearnFillQuestionFragment.newInstance(position, element, userAnswer);
                    default:
                        return LearnSelectQuestionFragment.newInstance(position, element, userAnswer);
                }
            }

            @Override
            public long getItemId(int position) {
                // The item id is just the page index.
                return position;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPosition current, since next, prev, submit and isCurrentPage all
                // read it.
                mCurrentPosition = position;
                onPageChanged(mCurrentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(mPagerAdapter);

        // 从通知进入的错题练习需要校验VIP
        if (mIsFromNotification && isWrongCoach()) {
            // The callback's own failure handling runs first, then this screen is closed.
            WrongWorkHelper.queryWrongVip(new WrongWorkHelper.VipLimitCallback(this, mActionbarLayout) {
                @Override
                protected void onQueryFaild(String msg) {
                    super.onQueryFaild(msg);
                    LearnQuestionActivity.this.finish();
                }
            });
        }
    }

    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    @Override
    public boolean isLastPage(int position) {
        // With an empty list this compares against -1, so no page is the last one.
        return position == (mQuestionList.size() - 1);
    }

    @Override
    public boolean isShowAnswer() {
        return mIsShowAnswer;
    }

    /**
     * 错题练习的答案模式下查看错题
     */
    @Override
    public boolean isViewWrong() {
        // True only in wrong-question mode, in review, with a parameter whose isViewWrong flag is
        // set.
        return isWrongCoach() && isShowAnswer() && mLearnQuestionParam != null && mLearnQuestionParam.isViewWrong;
    }

    @Override
    public boolean isWrongCoach() {
        return mCoachMode == LearnQuestionParam.COACH_MODE_WRONG;
    }

    @Override
    public boolean isSmartCoachV2() {
        // Always false for this screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open answer card first and only then goes down the exit path.
        if (mAnswerCardView != null && mAnswerCardView.isShown()) {
            mAnswerCardView.hide();
        } else {
            finishActivity();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close icon and the left text both lead to the same exit confirmation.
        if (id == R.id.title_left_image) {
            finishActivity();
        } else if (id == R.id.title_left_text) {
            finishActivity();
        } else if (id == R.id.btn_submit_answer_card) {
            onAnswerCardSubmitClicked();
        } else if (id == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        } else if (id == R.id.title_right_text) {
            showAnswerCard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_question);
        // The status bar colour depends on the mode, which is read after super.onCreate has run.
        setStatusBarColor(isWrongCoach() ? ContextCompat.getColor(this, R.color.color475CCF) : Color
                .parseColor("#007bed"));
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard, which fill-in pages may have opened, and releases the clock before
        // super.onDestroy.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (mClockTimerView != null) {
            mClockTimerView.destroy();
        }
        super.onDestroy();

        if (mWrongQuestionHelper != null) {
            // Drops the pending batch callback by token; the token is null when no fetch is in
            // flight.
            mWrongQuestionHelper.removeCallback(mRequestToken);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void putUserAnswer(int position, UserAnswer userAnswer) {
        // Fragments report answers by page index, replacing the entry that initUserAnswer seeded.
        mUserAnswerMap.put(position, userAnswer);
    }

    public void showAnswerCard() {
        // Does nothing until questions are loaded.
        if (CommonUtil.isEmpty(mQuestionList)) {
            return;
        }

        mAnswerCardView.show(getUserAnswerStateList());
        // Submit stays disabled until isAllAnswered passes, matching the check in
        // onAnswerCardSubmitClicked.
        mAnswerCardView.setSubmitBtnEnable(isAllAnswered());
    }

    /**
     * Stops any playing audio, then advances. On the last page it loads the next wrong-question
     * batch if one exists; otherwise review mode exits and answering mode opens the answer card.
     */
    @Override
    public void slideToNext() {
        XLAudioController.getInstance().stopAndRelease();
        if (!isLastPage(mCurrentPosition)) {
            mViewPager.setCurrentItem(mCurrentPosition + 1);
        } else {
            if (mWrongQuestionHelper != null && mWrongQuestionHelper.hasMore()) {
                fetchViewWrongQues();
            } else {
                if (isShowAnswer()) {
                    // 答案模式直接完成
                    finishActivity();
                    return;
                }
                // 已经切换到最后一个,显示答案卡片
                showAnswerCard();
            }
        }
    }

    /**
     * Shows the loader, stops audio and the current fragment's timer when that fragment exists,
     * pauses the clock, then submits through the mode's endpoint; handleSubmitAnswerFailed
     * reverses these steps.
     */
    @Override
    public void submitToServer() {
        mRobotLoadingView.setLoadingText("计算结果中...");
        mRobotLoadingView.show();

        BaseLearnQuestionFragment fragment = getCurrentFragment();
        if (fragment != null) {
            XLAudioController.getInstance().stopAndRelease();
            fragment.stopTimer();
        }
        stopClockTimer();

        if (isWrongCoach()) {
            requestSubmitWrongCoach();
        } else {
            requestSubmitSmartCoach();
        }
    }

    /**
     * Serializable launch arguments; questionList is moved out through the temp store before
     * serialization and restored on arrival.
     */
    public static class LearnQuestionParam implements Serializable {

        private static final long serialVersionUID = -2616649741125716498L;

        public static final int COACH_MODE_SMART = 0;
        public static final int COACH_MODE_WRONG = 1;

        /**
         * COACH_MODE_SMART or COACH_MODE_WRONG; it decides the endpoints, colours and result page
         * used.
         */
        public int mCoachMode = COACH_MODE_SMART;

        //错题练习参数
        public boolean isViewWrong;
        public boolean isWrongTask;
        /**
         * Defaults to 1, the value getWrongCoachType returns for wrong-question mode unless a
         * factory sets another.
         */
        public int wrongCoachType = 1;
        public String wrongCoachQuestNum;

        //挑战活动参数
        public String challengeId;
        public String subjectId;
        /**
         * Sent only by the challenge-mode question request.
         */
        public ArrayList<String> tagsId;
        public String taskId;


        public ArrayList<M_LearnQuestion> questionList;
        public boolean showAnswer;
        /**
         * Starting page; negative values are raised to 0 on arrival.
         */
        public int questionIndex;

        /**
         * Wrong-question practice without a task: no taskId is set, and isWrongTask stays false.
         */
        public static LearnQuestionParam createWrongCoachSelf(String wrongCoachQuestNum, int coachType, String subjectId) {
            LearnQuestionParam param = new LearnQuestionParam();
            param.mCoachMode = COACH_MODE_WRONG;
            param.wrongCoachQuestNum = wrongCoachQuestNum;
            param.wrongCoachType = coachType;
            param.subjectId = subjectId;
            return param;
        }

        /**
         * Wrong-question practice tied to a task; the notification path uses this factory.
         */
        public static LearnQuestionParam createWrongCoachTask(String taskId, String wrongCoachQuestNum, int wrongCoachType, String subjectId) {
            LearnQuestionParam param = new LearnQuestionParam();
            param.mCoachMode = COACH_MODE_WRONG;
            param.taskId = taskId;
            param.wrongCoachQuestNum = wrongCoachQuestNum;
            param.wrongCoachType = wrongCoachType;
            param.subjectId = subjectId;
            param.isWrongTask = true;
            return param;
        }

        @Override
        protected LearnQuestionParam clone() {
            LearnQuestionParam param = new LearnQuestionParam();
            param.mCoachMode = this.mCoachMode;
            param.isViewWrong = this.isViewWrong;
            param.isWrongTask = this.isWrongTask;
            param.wrongCoachType = this.wrongCoachType;
            param.wrongCoachQuestNum = this.wrongCoachQuestNum;
            param.challengeId = this.challengeId;
            param.subjectId = this.subjectId;
            param.tagsId = this.tagsId;
            param.taskId = this.taskId;
            param.questionList = this.questionList;
            param.showAnswer = this.showAnswer;
            param.questionIndex = this.questionIndex;

            return param;
        }
    }
}
