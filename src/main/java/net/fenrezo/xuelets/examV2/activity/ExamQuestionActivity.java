/*
 * Runs an exam answering screen. It reads the exam id, the viewed student id and a start position
 * from the intent, then asks the server for the exam status. From that status it either shows the
 * cancelled-submission panel or loads the questions, first from a locally saved copy and otherwise
 * from the server. Questions arrive grouped and are flattened into one list that feeds the
 * ViewPager, answer card and progress bar, and the page position in that flat list is the shared
 * index. A single countdown timer drives the on-screen clocks and is corrected by a once-a-minute
 * remaining-time poll and by time updates sent through doAction. Quitting either lets the current
 * fragment submit its changed answer, or copies answers back into the grouped list and saves them
 * locally before finishing.
 */
package net.fenrezo.xuelets.examV2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLCountDownTimer;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.xuelets.examV2.fragment.ExamQuestionBaseFragment;
import net.fenrezo.xuelets.examV2.fragment.ExamQuestionFillFragment;
import net.fenrezo.xuelets.examV2.fragment.ExamQuestionSelectJudgeFragment;
import net.fenrezo.xuelets.examV2.fragment.ExamQuestionSubjectFragment;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.model.RE_ExamGetStatus;
import net.fenrezo.xuelets.examV2.model.RE_ExamSubmitQuestion;
import net.fenrezo.xuelets.examV2.util.ExamProcessor;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.examV2.view.GroupAnswerCardLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

public class ExamQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, ExamProcessor, GroupAnswerCardLayout.IAnswerCardCallback {

    /**
     * Intent extra keys that start writes and initParams reads back.
     */
    public static final String PARAM_EEID = "PARAM_EEID";
    public static final String PARAM_VIEW_STUDENT_ID = "PARAM_VIEW_STUDENT_ID";
    public static final String PARAM_QUESTION_POSITION = "PARAM_QUESTION_POSITION";

    /**
     * Submit type codes sent to examV2SubmitExam; the cancel-submit button sends
     * SUBMIT_TYPE_CANCEL.
     */
    public static final int SUBMIT_TYPE_SUBMIT = 1;
    public static final int SUBMIT_TYPE_CANCEL = 2;

    /**
     * Action names that doAction handles.
     */
    public static final String ACTION_EXAM_TIME_UPDATE = "ACTION_EXAM_TIME_UPDATE";
    public static final String ACTION_SAVE_QUIT = "ACTION_SAVE_QUIT";

    private ViewGroup mVgCancelSubmitContainer;
    private GroupAnswerCardLayout mGroupAnswerCardLayout;
    private NumberProgressLayout mProgressLayout;
    private TextView mTvTitle, mTvCancelTimeTick;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Index into the flattened question list, starting from the intent position; the page change
     * listener keeps it in step with the ViewPager.
     */
    private int mCurrentPosition;
    private String mEeid;
    private String mViewStudentId;
    /**
     * End time taken from the status response and handed to each fragment when it is created;
     * onExamEndTimeChanged compares against it to detect an adjusted end time.
     */
    private long mEndTime;
    private XLCountDownTimer mXLCountDownTimer;
    private ViewPager mViewPager;
    /**
     * Flattened questions used by the pager, answer state and progress bar, while
     * mSourceQuestionList keeps the grouped form that saveQuestion writes back and saves.
     */
    private List<RE_ExamAnswerDetail.QuestionItemDTO> mQuestionList;
    private List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> mSourceQuestionList;

    private BaseFragmentPagerAdapter<RE_ExamAnswerDetail.QuestionItemDTO, ExamQuestionBaseFragment> mPagerAdapter;

    /**
     * Polls the remaining exam time and routes the result through onExamEndTimeChanged; a failed
     * request is ignored, and the next run one minute later tries again.
     */
    private Runnable mFetchLeftTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before the request keeps the one-minute chain running whether or not the
            // request succeeds.
            startFetchQuestionRunnable();
            Api.ready.getExamRemainTime(mEeid).requestV2(ExamQuestionActivity.this, new ReqCallBackV2<RE_ExamSubmitQuestion>() {
                @Override
                public void onReqSuccess(RE_ExamSubmitQuestion response) {
                    onExamEndTimeChanged(response.wrapper);
                }

                @Override
                public void onReqFailed(String message, String errorCode) {
                }
            });
        }
    };
    /**
     * Interval between remaining-time polls, one minute or 60000 ms.
     */
    private static final long AUTO_FETCH_EXAM_TIME = TimeUnit.MINUTES.toMillis(1);

    /**
     * Launches the screen for a result with the exam id, the viewed student id and the page to
     * open first.
     */
    public static void start(Activity activity, String eeid, String studentId, int position, int requestCode) {
        Intent intent = new Intent(activity, ExamQuestionActivity.class);
        intent.putExtra(PARAM_EEID, eeid);
        intent.putExtra(PARAM_VIEW_STUDENT_ID, studentId);
        intent.putExtra(PARAM_QUESTION_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        mEeid = getIntent().getStringExtra(PARAM_EEID);
        mViewStudentId = getIntent().getStringExtra(PARAM_VIEW_STUDENT_ID);
        // Without a position extra the first question, index 0, is opened.
        mCurrentPosition = getIntent().getIntExtra(PARAM_QUESTION_POSITION, 0);
    }

    @Override
    protected void initViews() {
        mVgCancelSubmitContainer = (ViewGroup) bindView(R.id.ll_exam_cancelSubmitContainer);

        mGroupAnswerCardLayout = (GroupAnswerCardLayout) bindView(R.id.fl_exam_answerCard);
        mGroupAnswerCardLayout.setCallback(this);

        mProgressLayout = (NumberProgressLayout) bindView(R.id.npl_exam_progress);
        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onNextClicked() {
                // On the last page Next quits instead of paging; with 5 questions, position 4 is
                // not below 4, so quitAnswerQuestion runs.
                if (mCurrentPosition >= mQuestionList.size() - 1) {
                    quitAnswerQuestion();
                    return;
                }
                mViewPager.setCurrentItem(mCurrentPosition + 1);
            }

            @Override
            public void onPrevClicked() {
                mViewPager.setCurrentItem(mCurrentPosition - 1);
            }

            @Override
            public void onPageClicked() {
                mGroupAnswerCardLayout.switchAnim();
            }
        });

        mViewPager = (ViewPager) bindView(R.id.vp_exam_question);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_exam_loading);
        mTvCancelTimeTick = (TextView) bindView(R.id.tv_exam_cancelLeftTime);
        mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout);

        mTvTitle = (TextView) bindView(R.id.title_text);
        bindViewWithClick(R.id.iv_exam_cancelSubmit);


        // Each page gets its fragment type from the item's itemType, and every fragment receives
        // the position, exam id, item and the mEndTime value current at creation, so a later
        // change to mEndTime does not reach fragments already built.
        mPagerAdapter = new BaseFragmentPagerAdapter<RE_ExamAnswerDetail.QuestionItemDTO, ExamQuestionBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            public ExamQuestionBaseFragment createFragment(int position, RE_ExamAnswerDetail.QuestionItemDTO itemDTO) {
                int itemType = itemDTO.itemType;
                if (itemType == 4) {
                    // 主观
                    return ExamQuestionSubjectFragment.newInstance(position, mEeid, itemDTO, mEndTime);
                }

                if (itemType == 3) {
                    // 填空
                    return ExamQuestionFillFragment.newInstance(position, mEeid, itemDTO, mEndTime);
                }
                // Any itemType other than 4 or 3 gets the select and judge fragment.
                return ExamQuestionSelectJudgeFragment.newInstance(position, mEeid, itemDTO, mEndTime);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps mCurrentPosition in step with swipes; the progress layout counts from 1,
                // so page 0 shows as 1.
                mCurrentPosition = position;
                mProgressLayout.setCurrentPage(position + 1);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_question_activity);
        setStatusBarColor(getResources().getColor(R.color.exam_actionbar_color));
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mLoadingIndicatorView.loading();

        Api.ready.examV2GetStatus(mEeid).requestV2(this, new ReqCallBackV2<RE_ExamGetStatus>() {
            @Override
            public void onReqSuccess(RE_ExamGetStatus response) {
                // A response with no wrapper is treated as a failure by calling onReqFailed with
                // null message and code.
                if (response.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                // Stored before fetchExamStatus so that fragments built from the loaded questions
                // get this end time.
                mEndTime = response.wrapper.endTime;
                fetchExamStatus(response);
            }

            @Override
            public void onReqFailed(String message, String errorCode) {
                mLoadingIndicatorView.error(message, errorCode);
            }
        });
    }

    private void fetchExamStatus(RE_ExamGetStatus response) {
        // The timer is set up before branching so the clock runs in both cases; on a reload it
        // resets the existing timer instead of creating another.
        refreshLeftTime(response.wrapper.remainTime);
        // With finishState 2 no questions are loaded and no polling is started; only the panel and
        // its countdown are shown.
        if (response.wrapper.finishState == 2) {
            // 已经取消提交
            mLoadingIndicatorView.empty();
            mVgCancelSubmitContainer.setVisibility(View.VISIBLE);
            ExamV2Helper.setEndTime(mTvCancelTimeTick, response.wrapper.remainTime);
        } else {
            // 获取考题,开启定时器
            mVgCancelSubmitContainer.setVisibility(View.GONE);
            // Polling starts before the questions are fetched, so time changes are tracked while
            // they load.
            startFetchQuestionRunnable();
            fetchQuestion();
        }
    }

    private void fetchQuestion() {
        // A locally saved copy, written by saveQuestion, takes priority over the server and is
        // used only when non-empty.
        List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> examAnswerDetailDTOS = ExamV2Helper.recoverExam(mEeid);
        if (!CommonUtil.isEmpty(examAnswerDetailDTOS)) {
            fetchQuestionSuccess(examAnswerDetailDTOS);
            return;
        }

        Api.ready.examV2AnswerDetail(mEeid, mViewStudentId).requestV2(this, new ReqCallBackV2<RE_ExamAnswerDetail>() {
            @Override
            public void onReqSuccess(RE_ExamAnswerDetail response) {
                fetchQuestionSuccess(response.wrapper);
            }

            @Override
            public void onReqFailed(String message, String errorCode) {
                mLoadingIndicatorView.error(message, errorCode);
            }
        });

    }

    /**
     * Keeps the grouped list for saving and the flattened list for display; with start position 2
     * and 10 questions the progress shows 3 of 10 and page 2 is selected.
     */
    private void fetchQuestionSuccess(List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> data) {
        mSourceQuestionList = data;
        mQuestionList = ExamV2Helper.flatExamQuestion(data);

        mGroupAnswerCardLayout.bindData(data);
        mPagerAdapter.clearAndAddAll(mQuestionList);
        mProgressLayout.bindData(mCurrentPosition + 1, mQuestionList.size());
        mViewPager.setCurrentItem(mCurrentPosition);
        mLoadingIndicatorView.success();
    }

    /**
     * The timer is created once, ticking every 1000 ms; later calls only reset its remaining time.
     */
    private void refreshLeftTime(long leftTime) {
        if (mXLCountDownTimer == null) {

            mXLCountDownTimer = new XLCountDownTimer(leftTime, 1000) {
                @Override
                public void onTick(long leftTimeInFuture, long millis) {
                    // The cancel-panel clock is updated only while it is visible, and the title
                    // clock only once questions have been loaded.
                    if (mTvCancelTimeTick.getVisibility() == View.VISIBLE) {
                        ExamV2Helper.setEndTime(mTvCancelTimeTick, millis);
                    }

                    if (!CommonUtil.isEmpty(mQuestionList)) {
                        ExamV2Helper.setEndTime(mTvTitle, millis);
                    }
                }

                @Override
                public void onTimeFinish() {
                    new XLAlertPopup.Builder(ExamQuestionActivity.this, mLoadingIndicatorView)
                            .setPositiveText("知道了")
                            .setContent("本场考试已结束，放松一下吧")
                            .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    quitAnswerQuestion();
                                }
                            }).build().show();
                }
            };
            mXLCountDownTimer.start();
        } else {
            mXLCountDownTimer.resetLeftTime(leftTime);
        }
    }

    private void startFetchQuestionRunnable() {
        // Removes the pending poll before posting it again, so each call restarts the one-minute
        // wait.
        XLExecutor.removeCallback(mFetchLeftTimeRunnable);
        XLExecutor.runOnUiThread(mFetchLeftTimeRunnable, AUTO_FETCH_EXAM_TIME, this);
    }

    @Override
    public boolean doAction(String action, Object object) {
        super.doAction(action, object);
        if (TextUtils.equals(action, ACTION_EXAM_TIME_UPDATE)) {
            onExamEndTimeChanged((RE_ExamSubmitQuestion.WrapperBean) object);
            if (object != null) {
                startFetchQuestionRunnable();
            }
            return false;
        }

        if (TextUtils.equals(action, ACTION_SAVE_QUIT)) {
            saveQuestion();
            finish();
            return false;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // The title back arrow quits the same way as the back key; the cancel-submit button asks
        // the server to cancel submission.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            quitAnswerQuestion();
        } else if (id == R.id.iv_exam_cancelSubmit) {
            displayLoadingDlg();
            Api.ready.examV2SubmitExam(mEeid, SUBMIT_TYPE_CANCEL).requestV2(this, new ReqCallBackV2<RE_ExamGetStatus>() {
                @Override
                public void onReqSuccess(RE_ExamGetStatus response) {
                    // A missing wrapper goes through onReqFailed, which still dismisses the
                    // loading dialog.
                    if (response.wrapper == null) {
                        onReqFailed(null, null);
                        return;
                    }
                    dismissLoadingDlg();
                    // Reloads the whole screen, so the new exam status decides what is shown.
                    bindDatas();
                }

                @Override
                public void onReqFailed(String message, String errorCode) {
                    dismissLoadingDlg();
                    // Error code "101" shows the server message in a popup and finishes the screen
                    // when it is dismissed; other errors only show a toast.
                    if (CommonUtil.equalsIgnoreCase(errorCode, "101")) {
                        new XLAlertPopup.Builder(ExamQuestionActivity.this, rootView)
                                .setContent(message).setPositiveText("确定")
                                .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        finish();
                                    }
                                }).build().show();
                        return;
                    }
                    ToastUtil.toastOnError(message, errorCode);
                }
            });
        }
    }

    /**
     * Reacts to fresh timing. A null bean is ignored; remaining time of zero or less shows the
     * exam-over popup and quits on dismiss; an unchanged end time does nothing. Otherwise the user
     * is told the new remaining time, for example stored end 1000 and bean end 1300 triggers the
     * popup, and the new end time and remaining time are stored.
     */
    public void onExamEndTimeChanged(RE_ExamSubmitQuestion.WrapperBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.remainTime <= 0) {
            new XLAlertPopup.Builder(getMyContext(), getRootView()).setPositiveText("知道了")
                    .setContent("本场考试已结束，放松一下吧")
                    .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            quitAnswerQuestion();
                        }
                    }).build().show();
            return;
        }
        if (mEndTime == bean.endTime) {
            return;
        }
        new XLAlertPopup.Builder(getMyContext(), getRootView()).setPositiveText("知道了")
                .setContent(String.format("考试结束时间已被调整，您还有%s可作答", DurationUtil.formatSecondForClockFriendly4(bean.remainTime)))
                .build().show();


        mEndTime = bean.endTime;
        // The timer exists here because polling starts and questions load only after
        // refreshLeftTime has run in fetchExamStatus.
        mXLCountDownTimer.resetLeftTime(bean.remainTime);
    }

    @Override
    public long getDurationFromMarkTime() {
        return mXLCountDownTimer.passFromMarkTime();
    }

    @Override
    public void markTime() {
        mXLCountDownTimer.markTime();
    }

    @Override
    public HashMap<String, QuestionState.OptionStateEnum> getAnswerState() {
        HashMap<String, QuestionState.OptionStateEnum> answerState = new HashMap<>();
        for (RE_ExamAnswerDetail.QuestionItemDTO question : mQuestionList) {
            answerState.put(question.qId, ExamV2Helper.isEmptyAnswer(question)
                    ? QuestionState.OptionStateEnum.Empty : QuestionState.OptionStateEnum.Selected);
        }
        return answerState;
    }

    @Override
    public void putUserAnswer(int position, RE_ExamAnswerDetail.ResultInfoDTO resultInfoDTO) {
        mQuestionList.get(position).resultInfo = resultInfoDTO;
    }

    @Override
    public void onAnswerItemClick(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the answer card if it is showing, and only quits when it is hidden.
        if (mGroupAnswerCardLayout.isCardShowing()) {
            mGroupAnswerCardLayout.hide();
            return;
        }
        quitAnswerQuestion();
    }

    @Override
    public void onErrorReLoadData() {
        // The loading view's retry restarts from the status request.
        bindDatas();
    }

    @Override
    protected void onDestroy() {
        // The timer is null when the status request never succeeded, hence the check.
        if (mXLCountDownTimer != null) {
            mXLCountDownTimer.stop();
        }
        super.onDestroy();
    }

    /**
     * With no questions or no current fragment the screen simply finishes. If the current
     * fragment's answer changed it is marked to finish after submitting and asked to submit, and
     * this method does not call finish itself; otherwise answers are saved locally and the screen
     * finishes.
     */
    void quitAnswerQuestion() {
        ExamQuestionBaseFragment currentPrimaryItem = mPagerAdapter.getCurrentPrimaryItem();
        if (CommonUtil.isEmpty(mQuestionList) || currentPrimaryItem == null) {
            finish();
        } else {
            if (currentPrimaryItem.isUserChanged()) {
                currentPrimaryItem.markFinishAfterSubmit();
                currentPrimaryItem.submitUserAnswer();
            } else {
                saveQuestion();
                finish();
            }
        }
    }

    /**
     * Walks the groups and their items in order and copies each answer from the flat list by a
     * running count, which relies on the flattened list keeping the same order; groups of 2 and 3
     * items map to flat indexes 0 to 1 and 2 to 4. The grouped list is then saved, and
     * fetchQuestion reads it back through recoverExam.
     */
    private void saveQuestion() {
        int count = 0;
        for (RE_ExamAnswerDetail.ExamAnswerDetailDTO parent : mSourceQuestionList) {
            for (RE_ExamAnswerDetail.QuestionItemDTO child : parent.items) {
                child.resultInfo = mQuestionList.get(count++).resultInfo;
            }
        }
        ExamV2Helper.saveExam(mEeid, mSourceQuestionList);
    }

}
