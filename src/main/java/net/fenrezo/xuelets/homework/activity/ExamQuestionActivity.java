/*
 * Runs one exam either as a timed attempt or, in analysis mode, as a read-only review of a marked
 * paper, paging through its questions one fragment per question. Setup runs initParams, then
 * initViews, then bindDatas, which loads the paper; onQuestionGet then builds the pager, the
 * answer card and the submit state from the returned groups. Fragments report answers back through
 * putUserAnswer into a position-keyed map, and the answer card and the progress dialog both read
 * that map. While unsubmitted, a countdown and a ten-second poll for early ending run side by
 * side, and either can end the attempt.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.TimerCountDownTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.BaseExamQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.ExamFillQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.ExamListenQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.ExamSelectQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.ExamTranslateQuestionFragment;
import net.fenrezo.xuelets.homework.helper.ExamHelper;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_ExamQuestionGroup;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_ExamSituation;
import net.fenrezo.xuelets.homework.model.RE_StartExam;
import net.fenrezo.xuelets.homework.model.Re_PaperAnalysisModel;
import net.fenrezo.xuelets.homework.util.Api;

/*
    考试和试卷分析
 */
public class ExamQuestionActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, BaseExamQuestionFragment.QuestionListener {
    /**
     * Extra keys written by start and read back in initParams.
     */
    private static final String PARAM_EXAM_BEAN = "PARAM_EXAM_BEAN";
    private static final String PARAM_IS_PAPER_ANYLASIS = "PARAM_IS_PAPER_ANYLASIS";
    private static final String PARAM_INDEX = "PARAM_INDEX";

    /**
     * Values of mExamBean.finishState; isSubmitted treats any value other than STATE_UNSUBMITTED
     * as submitted.
     */
    private static final int STATE_UNSUBMITTED = 0;
    private static final int STATE_SUBMITTED = 1;

    private TimerCountDownTextView mTvCountDown;
    /**
     * Built once by getCheckRunnable so that every removeCallback in checkExamFinish targets the
     * same instance that was posted.
     */
    private Runnable runCheckExamFinish;
    private boolean isPaperAnalysis;//true 试卷分析 false 考试

    private ExamBean mExamBean;
    private int mCurrentPosition;
    private ArrayList<M_ExamQuestionGroup> mQuestionGroupList;
    private ArrayList<M_Question> mQuestionList;
    /**
     * Answers keyed by question position in mQuestionList. Seeded from server data in
     * initUserAnswer and then overwritten by fragments through putUserAnswer.
     */
    private SparseArray<UserAnswer> mUserAnswerMap;

    private XLActionbarLayout mActionbarLayout;
    private NumberProgressLayout mProgressLayout;
    private ViewPager mViewPager;
    private AnswerCardView mAnswerCardView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mLlQuestionType;
    private TextView mTvQuestionType;
    private TextView mTvQuestionCount;
    private View mFlHint;
    private TextView mTvHint;

    private BaseFragmentPagerAdapter mPagerAdapter;

    /**
     * The caller gets the result through startActivityForResult; currentPosition is the page to
     * open, but initQuestion replaces it for an unsubmitted, unpublished exam.
     */
    public static void start(Activity activity, ExamBean bean, boolean isPaperAnalysis, int currentPosition, int requestCode) {
        Intent intent = new Intent(activity, ExamQuestionActivity.class);
        intent.putExtra(PARAM_EXAM_BEAN, bean);
        intent.putExtra(PARAM_IS_PAPER_ANYLASIS, isPaperAnalysis);
        intent.putExtra(PARAM_INDEX, currentPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question);
        setStatusBarColor(getResources().getColor(R.color.exam_actionbar_color));
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard and stops the countdown, so its onFinish cannot raise the auto-submit
        // popup after teardown.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (mTvCountDown != null) {
            mTvCountDown.stopCountDown();
        }
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification carries only ids, title and a status, so a minimal bean is built and the
        // start page keeps its default of 0. A status of 5 or 6 selects analysis mode; any other
        // value opens the exam itself.
        if (mIsFromNotification) {
            mExamBean = new ExamBean();
            mExamBean.eeId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mExamBean.eneId = getNotifyParam("PARAM_TYPE_EXAM_ENEID");
            mExamBean.actionBarTitle = getNotifyParam("PARAM_TYPE_EXAM_NAME");
            int examStatus = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_STATUS"));
            isPaperAnalysis = (examStatus == 5 || examStatus == 6);
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                // With no intent, mExamBean stays null and bindDatas shows the missing-exam error.
                return;
            }

            mExamBean = (ExamBean) intent.getSerializableExtra(PARAM_EXAM_BEAN);
            isPaperAnalysis = intent.getBooleanExtra(PARAM_IS_PAPER_ANYLASIS, false);
            mCurrentPosition = intent.getIntExtra(PARAM_INDEX, 0);
            // Negative indexes are clamped to 0. There is no upper clamp here, so an index past
            // the end is passed to the pager as given.
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            }
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_exam_question);
        mProgressLayout = bindView(R.id.npl_exam_question);
        mViewPager = bindView(R.id.vp_exam_question);
        mAnswerCardView = bindView(R.id.answer_card_exam);
        mLoadingIndicatorView = bindView(R.id.liv_exam);
        mLlQuestionType = bindView(R.id.ll_type_exam_question);
        mTvQuestionType = bindView(R.id.tv_type_exam_question);
        mTvQuestionCount = bindView(R.id.tv_count_exam_question);
        mFlHint = bindView(R.id.fl_hint_exam_question);
        mTvHint = bindView(R.id.tv_hint_exam_question);
        mTvCountDown = bindView(R.id.tv_countdown_exam_question);

        // The indicator is handed the content views it shows or hides around loading, success and
        // error states, and it calls back onErrorReLoadData when a retry is requested.
        mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout, mLlQuestionType);

        // The right title text is the submit label set by setSubmitStatus; tapping it opens the
        // answer card (see onClick), and submitting starts from the card.
        mActionbarLayout.getTitleRightTextView().setOnClickListener(this);

    }

    @Override
    public void bindDatas() {
        // Also reached again through onErrorReLoadData, so every retry reruns the full request for
        // the current mode.
        if (mExamBean == null) {
            mLoadingIndicatorView.error("考试信息不存在", null);
            return;
        }
        mLoadingIndicatorView.loading();
        if (isPaperAnalysis) {
            getPaperAnalysisList();
        } else {
            getStartExam();
        }
    }

    private void getStartExam() {
        Api.ready.startExam(mExamBean.eeId, mExamBean.eneId).requestV2(this, new ReqCallBackV2<RE_StartExam>() {
            @Override
            public void onReqSuccess(RE_StartExam result) {
                mLoadingIndicatorView.success();
                // The bean is rebuilt from the server's exam log and exam data, so fields such as
                // finishState, publishAnswer and the timing values come from this response and not
                // from the intent.
                mExamBean = ExamHelper.getExamBean(result.examLog, result.eExamDTO);
                mQuestionGroupList = result.qGroup;
                onQuestionGet();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mLoadingIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    private void getPaperAnalysisList() {
        // Analysis is requested for the student id taken from LoginManager, together with the exam
        // ids from the bean.
        Api.ready.paperAnalysis(mExamBean.eeId, mExamBean.eneId, LoginManager.getInstance().getChildrenStudentId()).requestV2(this, new ReqCallBackV2<Re_PaperAnalysisModel>() {

            @Override
            public void onReqSuccess(Re_PaperAnalysisModel result) {
                mLoadingIndicatorView.success();
                // The title and both ids are carried over from the old bean, because the analysis
                // response is combined with them to build the new one.
                mExamBean = ExamHelper.getExamBean(result, mExamBean.actionBarTitle, mExamBean.eeId, mExamBean.eneId);
                mQuestionGroupList = result.qGroup;
                onQuestionGet();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                // For this one error code, a dedicated icon is shown and the message is blanked to
                // a single space; every other failure shows the server message with the default
                // icon.
                if (CommonUtil.equals(errorCode, "108")) {
                    mLoadingIndicatorView.setErrorIcon(R.mipmap.hw_ic_error_exam_not_exist);
                    errorMessage = " ";
                } else {
                    mLoadingIndicatorView.setErrorIcon(net.fenrezo.android.common.R.mipmap.ic_star_empty);
                }

                mLoadingIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    private void onQuestionGet() {
        // The pager works on this flat list, while mQuestionGroupList stays in use for the group
        // header in onPageChanged; both must stay in step.
        mQuestionList = ExamHelper.parseToQuestionList(mQuestionGroupList);
        // An empty list or a null bean hides the question-type bar and shows an error, and no
        // pager or listeners are set up.
        if (CommonUtil.isEmpty(mQuestionList) || mExamBean == null) {
            mLlQuestionType.setVisibility(View.GONE);
            mLoadingIndicatorView.error("题目不存在", null);
            return;
        }

        initQuestion();

        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPrevClicked() {
                // No lower bound is checked here, so the progress layout is relied on not to offer
                // "previous" on the first page.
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

        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                mViewPager.setCurrentItem(position);
                mAnswerCardView.hide();
            }
        }, this, this);

        // Runs last, after the pager and the card exist, because it toggles the card's submit
        // button and the title bar.
        setSubmitStatus(isSubmitted());
    }

    private void initQuestion() {
        mLlQuestionType.setVisibility(View.VISIBLE);
        // Only an unsubmitted, unpublished attempt resumes at the first unanswered question; in
        // other cases the index from the intent is kept.
        if (mExamBean.finishState == STATE_UNSUBMITTED && !mExamBean.publishAnswer) {
            //未交卷，从答题过程进入
            mCurrentPosition = getFirstUndoPosition();
        }
        // Must run before the adapter is built, since createFragment reads mUserAnswerMap to seed
        // each page.
        initUserAnswer();
        mPagerAdapter = new BaseFragmentPagerAdapter<M_Question, BaseExamQuestionFragment>(getSupportFragmentManager(), mQuestionList) {
            @Override
            public BaseExamQuestionFragment createFragment(int position, M_Question item) {
                BaseExamQuestionFragment fragment;
                UserAnswer userAnswer = mUserAnswerMap.get(position);
                // 按题型选择页面：3 填空，52 听力，53/54 翻译，其余为选择
                switch (ConvertUtil.toInt(item.getItemType())) {
                    case 3:
                        fragment = ExamFillQuestionFragment.newInstance(position, item, mExamBean, userAnswer);
                        break;
                    case 52:
                        fragment = ExamListenQuestionFragment.newInstance(position, item, mExamBean, userAnswer);
                        break;
                    case 53:
                    case 54:
                        fragment = ExamTranslateQuestionFragment.newInstance(position, item, mExamBean, userAnswer);
                        break;
                    default:
                        fragment = ExamSelectQuestionFragment.newInstance(position, item, mExamBean, userAnswer);
                        break;

                }
                return fragment;

            }

        };

        // Keeps mCurrentPosition in step with swipes and taps, because isCurrentPage, slideToNext
        // and the prev button all read it.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                onPageChanged(mCurrentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        // Called directly because ViewPager does not report a selection when the requested item
        // equals its current one, for example position 0 on first load, so the header would stay
        // blank.
        onPageChanged(mCurrentPosition);
        initCountDown();
    }

    private void initCountDown() {
        mTvCountDown.setFormatter(new TimerCountDownTextView.IFormatter() {
            @Override
            public String format(long mSecond) {
                // The tick value is cast to int before formatting.
                return DateTimeUtil.formatMillionForClock((int) mSecond);
            }
        });
        // Three cases: unsubmitted shows a live countdown; submitted but unpublished shows the
        // fixed time used; published hides the timer.
        if (!isSubmitted()) {
            mTvCountDown.setVisibility(View.VISIBLE);
            mTvCountDown.setITimeListener(new TimerCountDownTextView.ITimeListener() {
                @Override
                public void onTimeTick(int reminderTime) {

                }

                @Override
                public void onFinish() {
                    //倒计时结束，自动提交
                    mTvCountDown.post(new Runnable() {
                        @Override
                        public void run() {
                            new XLAlertPopup.Builder(ExamQuestionActivity.this, mViewPager)
                                    .setTitle("提示")
                                    .setContent("考试时间已到，系统将为你自动交卷")
                                    .setPositiveText("确定")
                                    .setTouchOutsideCancelable(false)
                                    .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            submitExamToServer();
                                        }
                                    })
                                    .build()
                                    .show();

                        }
                    });

                }
            });
            // Remaining time is the smaller of time left in the allowed duration and time left
            // before the exam closes. For example, duration 3,600,000 with 600,000 used leaves
            // 3,000,000, but if the end is 1,800,000 away the timer starts at 1,800,000.
            long mLeftMills = Math.min(mExamBean.durationTime - mExamBean.useTime, mExamBean.examEndTime - mExamBean.currentTime);
            mTvCountDown.setMillionSecond((int) mLeftMills);
            mTvCountDown.startCountDown();
            // Starts the early-end poll together with the countdown, so it only runs for an
            // unsubmitted exam.
            checkExamFinish();
        } else if (!mExamBean.publishAnswer) {
            mTvCountDown.setVisibility(View.VISIBLE);
            mTvCountDown.setTime((int) mExamBean.useTime);
        } else {
            mTvCountDown.setVisibility(View.GONE);
            mTvCountDown.setText("");
        }
    }

    private void onPageChanged(int position) {
        // Progress is shown 1-based, so position 0 of 20 appears as 1/20.
        mProgressLayout.bindData(position + 1, mQuestionList.size());

        M_Question question = mQuestionList.get(position);
        // The group of the current question gives the header. For example, the third group gives
        // typeIndex 2, shown as a Chinese numeral for 3, followed by the question's position
        // within that group and the group's total score.
        int typeIndex = ExamHelper.getCurrentQuestionGroupIndex(mQuestionGroupList, question);
        M_ExamQuestionGroup group = mQuestionGroupList.get(typeIndex);

        mTvQuestionType.setText(String.format("%s.%s", NumberUtils.numberToChinese(typeIndex + 1), question.getTypeString()));
        mTvQuestionCount.setText(String.format("（%d/%d  共%d分）", ExamHelper.getCurrentQuestionIndex(group, question) + 1, group.questions.size(), group.totalScore));

        // Broadcast so fragments can react to the page change; the event carries only the new
        // position.
        EventBusManager.post(new QuestionPosChangeEvent(position));
    }

    private void initUserAnswer() {
        mUserAnswerMap = new SparseArray<>();
        UserAnswer userAnswer;
        M_Question question;
        for (int i = 0; i < mQuestionList.size(); i++) {
            question = mQuestionList.get(i);
            // Null entries are skipped and get no map entry, so the answer card shows them as
            // Empty.
            if (question == null) {
                continue;
            }

            // Only questions with a stored answer list get an entry. The same strings fill both
            // the content list and the id list.
            if (!CommonUtil.isEmpty(question.getUserAnswerList())) {
                userAnswer = new UserAnswer();
                userAnswer.answerContentList.addAll(question.getUserAnswerList());
                userAnswer.answerIdList.addAll(question.getUserAnswerList());

                mUserAnswerMap.put(i, userAnswer);
            }

        }
    }

    /**
     * Returns the first question whose answer list is empty or holds only empty strings. For
     * example, answers [["A"], ["", ""], []] give 1. If every question is answered, or all are
     * null, it returns 0.
     */
    private int getFirstUndoPosition() {
        M_Question question;
        for (int i = 0; i < mQuestionList.size(); i++) {
            question = mQuestionList.get(i);
            if (question == null) {
                continue;
            }

            if (CommonUtil.isEmpty(question.getUserAnswerList())) {
                return i;
            } else {
                boolean hasAnswer = false;
                for (String userAnswerUrl : question.getUserAnswerList()) {
                    if (!TextUtils.isEmpty(userAnswerUrl)) {
                        hasAnswer = true;
                        break;
                    }
                }

                if (!hasAnswer) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void showAnswerCard() {
        if (CommonUtil.isEmpty(mQuestionList)) {
            return;
        }
        mAnswerCardView.show(getUserAnswerStateList());
    }

    /**
     * One grid cell per question, numbered from 1, and also the source for the progress count in
     * alertExamFinish.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        int size = mQuestionList.size();
        List<M_CircleNumberGrid> stateList = new ArrayList<>(size);

        M_CircleNumberGrid circleNumber;
        UserAnswer userAnswer;
        for (int i = 0; i < size; i++) {
            userAnswer = mUserAnswerMap.get(i);

            circleNumber = new M_CircleNumberGrid();
            circleNumber.setText(String.valueOf(i + 1));
            // No entry, all-empty content strings and no resources or audio all count as Empty.
            // For example, content ["", "B"] counts as answered.
            if (userAnswer == null) {
                circleNumber.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
            } else {
                boolean hasAnswer = false;
                if (!CommonUtil.isEmpty(userAnswer.answerContentList)) {
                    for (String content : userAnswer.answerContentList) {
                        if (!TextUtils.isEmpty(content)) {
                            hasAnswer = true;
                            break;
                        }
                    }
                }
                hasAnswer = hasAnswer ||
                        !CommonUtil.isEmpty(userAnswer.answerResourceList) ||
                        !CommonUtil.isEmpty(userAnswer.answerAudioList);
                if (!hasAnswer) {
                    circleNumber.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
                } else {
                    // Once answers are published, an answered cell shows Correct only when
                    // getIsCorrect() is 1 and Wrong otherwise; before that, answered cells are
                    // just Selected.
                    if (mExamBean.publishAnswer) {
                        circleNumber.setOptionStateEnum(mQuestionList.get(i).getIsCorrect() == 1
                                ? QuestionState.OptionStateEnum.Correct
                                : QuestionState.OptionStateEnum.Wrong);
                    } else {
                        circleNumber.setOptionStateEnum(QuestionState.OptionStateEnum.Selected);
                    }
                }


            }

            stateList.add(circleNumber);
        }
        return stateList;
    }

    private void onAnswerCardSubmitClicked() {
        new XLAlertPopup.Builder(this, mViewPager)
                .setTitle("提示")
                .setContent("是否确认交卷？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View clickView, boolean confirmClicked) {
                        // On confirm, audio is stopped and the current page's fragment is told to
                        // submit its own question, passing true. The whole-paper request in
                        // submitExamToServer is a separate listener method; nothing happens if no
                        // fragment is current.
                        BaseExamQuestionFragment questionFragment = getCurrentFragment();
                        if (confirmClicked && questionFragment != null) {
                            XLAudioController.getInstance().stopAndRelease();
                            questionFragment.submitSingleQuestionToServer(true);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Listener callback that submits the whole paper. A loading dialog stays up until the request
     * returns.
     */
    @Override
    public void submitExamToServer() {
        displayLoadingDlg();
        Api.ready.submitExam(mExamBean.eeId, mExamBean.esId, mExamBean.eneId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                submitExamSuccess();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                // A failure with this exact server message is treated as success, so a paper that
                // is already submitted still closes normally.
                if (CommonUtil.equals(errorMessage, "已经交卷，不能重复交卷。")) {
                    //兼容重复交卷，执行交卷成功逻辑
                    submitExamSuccess();
                } else {
                    new XLAlertPopup.Builder(ExamQuestionActivity.this, mViewPager)
                            .setDrawableRes(R.mipmap.bg_network_error_popup)
                            .setContent("交卷失败，是否再次提交？")
                            .setNegativeText("放弃成绩")
                            .setPositiveText("再次提交")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View clickView, boolean confirmClicked) {
                                    if (confirmClicked) {
                                        // Retrying calls this method again; choosing the negative
                                        // button closes the screen without submitting.
                                        submitExamToServer();
                                    } else {
                                        finish();
                                    }
                                }
                            })
                            .build()
                            .show();
                }
            }

            private void submitExamSuccess() {
                ToastUtil.xToastGreen("交卷成功");
                // Marking the bean submitted makes isSubmitted true, so finishActivity and
                // slideToNext stop asking before closing.
                mExamBean.finishState = STATE_SUBMITTED;
                mAnswerCardView.hide();
                setSubmitStatus(true);
                finish();
            }
        });
    }

    /**
     * Listener callback for a failed submission; it restarts the early-end poll so the attempt is
     * still watched.
     */
    @Override
    public void submitExamToServerFailed() {
        checkExamFinish();
    }

    private void setSubmitStatus(boolean submit) {
        // The submit label is hidden entirely once answers are published; otherwise it is shown
        // and disabled after submission.
        mActionbarLayout.getTitleRightTextView().setVisibility(mExamBean.publishAnswer ? View.GONE : View.VISIBLE);
        mActionbarLayout.getTitleRightTextView().setEnabled(!submit);
        mActionbarLayout.getTitleRightTextView().setText(submit ? "已交卷" : "交卷");
        mAnswerCardView.setSubmitBtnVisible(!submit);
        // The hint shows only when the paper is submitted but results are unpublished, and its
        // text names the bean's publish date.
        mFlHint.setVisibility((submit && !mExamBean.publishAnswer) ? View.VISIBLE : View.GONE);
        mTvHint.setText(String.format("%s考试截止后可查看成绩", mExamBean.publishDate));
        mActionbarLayout.setTitle(mExamBean.publishAnswer ? mExamBean.actionBarTitle : "");
    }

    private BaseExamQuestionFragment getCurrentFragment() {
        // Depends on the adapter reporting its current primary item; this can be null, so callers
        // check before use.
        return (BaseExamQuestionFragment) mPagerAdapter.getCurrentPrimaryItem();
    }

    private void checkExamFinish() {
        // Removing before posting means repeated calls leave at most one pending check,
        // INTERVAL_CHECK_EXAM_FINISH after the latest call.
        XLExecutor.removeCallback(getCheckRunnable());
        XLExecutor.runOnUiThread(getCheckRunnable(), INTERVAL_CHECK_EXAM_FINISH, this);
    }

    private void alertExamFinish() {
        // The poll response can arrive after the activity is gone, so no dialog is built in that
        // case.
        if (!isAlive()) {
            return;
        }
        final XLDialog xlDialog = new XLDialog(this);
        xlDialog.setCanceledOnTouchOutside(false);
        xlDialog.setCancelable(false);
        View contentView = xlDialog.getLayoutInflater().inflate(R.layout.hw_layout_exam_finish_alert, null);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xlDialog.dismiss();
            }
        });

        TextView tvProgress = (TextView) contentView.findViewById(R.id.tv_progress);

        // Counts answered questions the same way the answer card does. For example, 7 non-empty
        // cells out of 10 shows "7/10" highlighted.
        List<M_CircleNumberGrid> list = getUserAnswerStateList();
        int totalCount = CommonUtil.getSize(list);
        int finishCount = 0;
        for (M_CircleNumberGrid bean : list) {
            if (bean.getOptionStateEnum() != QuestionState.OptionStateEnum.Empty) {
                finishCount++;
            }
        }

        tvProgress.setText("当前答题进度：");
        tvProgress.append(HtmlUtil.fromHtml(HtmlUtil.wrapColor(String.format("%s/%s", finishCount, totalCount), "#212121")));
        tvProgress.append(" 题");

        // The dialog cannot be cancelled, so the confirm button is the only way to close it, and
        // closing always ends the activity.
        xlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        xlDialog.setContentView(contentView);
        xlDialog.show();
    }

    private Runnable getCheckRunnable() {
        if (runCheckExamFinish == null) {
            runCheckExamFinish = new Runnable() {
                @Override
                public void run() {
                    requestCheckExamFinish();
                }
            };
        }
        return runCheckExamFinish;
    }

    /**
     * Only an isEarlyEnd value of one stops polling and raises the alert; any other result or a
     * failed request reschedules the next check.
     */
    private void requestCheckExamFinish() {
        Api.ready.getCurrentExamSituation(mExamBean.eeId, mExamBean.eneId).requestV2(this, new ReqCallBackV2<RE_ExamSituation>() {
            @Override
            public void onReqSuccess(RE_ExamSituation result) {
                if (CommonUtil.isOne(result.isEarlyEnd)) {
                    alertExamFinish();
                } else {
                    checkExamFinish();
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                checkExamFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finishActivity();
        } else if (viewId == R.id.btn_submit_answer_card) {
            onAnswerCardSubmitClicked();
        } else if (viewId == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        } else if (viewId == R.id.title_right_text) {
            showAnswerCard();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the answer card first if it is open, and only a second press goes through
        // the exit check.
        if (mAnswerCardView != null && mAnswerCardView.isShown()) {
            mAnswerCardView.hide();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // Asks for confirmation only while an unsubmitted, unpublished attempt has questions
        // loaded; in every other case, including a failed load, it closes at once.
        if (mExamBean != null && mExamBean.finishState == STATE_UNSUBMITTED && !mExamBean.publishAnswer && !CommonUtil.isEmpty(mQuestionList)) {
            new XLAlertPopup.Builder(this, mViewPager)
                    .setContent("您尚未交卷，确认退出考试吗？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View clickView, boolean confirmClicked) {
                            if (confirmClicked) {
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public void slideToNext() {
        // Audio is stopped before any move, so the last page's playback does not carry over.
        XLAudioController.getInstance().stopAndRelease();
        if (!isLastPage(mCurrentPosition)) {
            mViewPager.setCurrentItem(mCurrentPosition + 1);
        } else {
            // On the last page, an open attempt is led to the answer card to submit, while a
            // submitted or published paper goes to the exit path.
            if (!mExamBean.publishAnswer && mExamBean.finishState != STATE_SUBMITTED) {
                showAnswerCard();
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    @Override
    public boolean isLastPage(int position) {
        // Assumes mQuestionList is not empty, which onQuestionGet ensures before any page exists.
        return position == mQuestionList.size() - 1;
    }

    @Override
    public boolean isPublishAnswer() {
        return mExamBean.publishAnswer;
    }

    @Override
    public boolean isSubmitted() {
        return mExamBean.finishState != STATE_UNSUBMITTED;
    }

    @Override
    public void putUserAnswer(int position, UserAnswer userAnswer) {
        if (mUserAnswerMap != null) {
            mUserAnswerMap.put(position, userAnswer);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Poll period for checkExamFinish, ten seconds in milliseconds.
     */
    private static final long INTERVAL_CHECK_EXAM_FINISH = TimeUnit.SECONDS.toMillis(10);


}
