/*
 * Base for a single smart-homework question page, which works in answer mode or in review mode
 * according to a bundle flag. The question itself comes in the arguments. initViews inflates the
 * subclass layout into a ViewStub, then sets the numbered type label, the teacher-only guidance
 * entry and, in review mode, the answer, tag and solution panels. Visibility follows
 * QuestionPosChangeEvent posts on the RxBus: the page with the matching index is shown, and a page
 * that was shown is hidden. Showing and hiding drive the timer, a delayed reveal of the solution
 * button and audio release. The host, as ISmartWorkAnswerListener, reports the current page and
 * keeps the per-question answers that receive the elapsed time.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionDraftActivity;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.ISmartWorkAnswerListener;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.SmartWorkAnswerResultLayout;

/**
 * Also receives solution thumbs-up/down clicks through onFeedbackBtnClicked, which are forwarded
 * to the server.
 */
public abstract class BaseSmartWorkQuestionFragment extends XLBaseFragment implements SolutionDialog.FeedbackListener {
    /**
     * True from onShow2User until the next hide, so only a page that was really shown gets
     * onHide2User.
     */
    protected boolean mIsFragmentShowToUser;
    protected ISmartWorkAnswerListener mParent;

    protected TextView mTvQuestionType;
    protected SmartWorkAnswerResultLayout mQuestionAnswerView;
    protected QuestionAnswerResultView mQuestionAnswerResultView;
    protected M_Question mQuestion;

    private View mViewTopPlaceHolder;
    private View mViewAdditionalTopPlaceHolder;

    private TextView mTvGuidancePost;

    @SaveInstance
    protected TimerUtil mTimerUtil;

    /**
     * -1 until the arguments are read. If it stayed -1, the type label would read "0.<type>".
     */
    protected int mQuestionIndex = -1;
    private boolean mIsAnswerMode;
    private boolean mIsWorkFinished;
    private String mWorkId;

    /**
     * Kept so the exact subscription can be unregistered in onDestroy.
     */
    Observable<QuestionPosChangeEvent> mPosChangeObservable;

    @ColorInt
    protected int mQuestionTextColor;

    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_QUESTION = "PARAM_QUESTION";
    protected static final String PARAM_IS_SHOW_ANSWER = "PARAM_IS_SHOW_ANSWER";
    protected static final String PARAM_WORK_IS_FINISH = "PARAM_WORK_IS_FINISH";
    protected static final String PARAM_WORK_ID = "PARAM_WORK_ID";

    private void registerObservable() {
        mPosChangeObservable = RxBusManager.getInstance().register(QuestionPosChangeEvent.class);
        // Events are handled on the main thread because the handlers touch views and the keyboard.
        mPosChangeObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionPosChangeEvent>() {
                    @Override
                    public void call(QuestionPosChangeEvent questionPosChangeEvent) {
                        // The matching page is shown even if it was already shown. The page that
                        // was shown is hidden, and its flag cleared after the hide. Other pages
                        // ignore the event.
                        if (questionPosChangeEvent.currentPos == mQuestionIndex) {
                            mIsFragmentShowToUser = true;
                            onShow2User();
                        } else if (mIsFragmentShowToUser) {
                            onHide2User();
                            mIsFragmentShowToUser = false;
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_base_smart_question;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (bundle != null) {
            mQuestionIndex = bundle.getInt(PARAM_QUESTION_INDEX);
            mQuestion = (M_Question) bundle.getSerializable(PARAM_QUESTION);
            // The flag is inverted: PARAM_IS_SHOW_ANSWER true means review mode, and an absent
            // flag (false) means answer mode.
            mIsAnswerMode = !bundle.getBoolean(PARAM_IS_SHOW_ANSWER);
            mIsWorkFinished = bundle.getBoolean(PARAM_WORK_IS_FINISH);
            mWorkId = bundle.getString(PARAM_WORK_ID);
        }

    }

    @Override
    protected void initViews() {

        mQuestionTextColor = getResources().getColor(R.color.text_light_black);
        mViewTopPlaceHolder = bindView(R.id.view_smartWork_placeHolder);
        mViewAdditionalTopPlaceHolder = bindView(R.id.ll_smartWork_topPlaceHolder);
        mTvGuidancePost = (TextView) bindView(R.id.tv_questionPostGuidance);
        // Opens the video or text solution. In answer mode the button is made visible by the
        // delayed task in onShow2User.
        bindView(R.id.tv_questionVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestionAnswerResultView.onSolutionClicked(mQuestion.getVideoUrl(), mQuestion.getSolution());
            }
        });

        // The draft button exists only in answer mode. Its click is handled by the draft branch in
        // onClick.
        bindViewWithClick(R.id.iv_smartWork_draft).setVisibility(isAnswerMode() ? View.VISIBLE : View.GONE);

        UIUtils.trySetRippleBg(mTvGuidancePost);

        ViewStub viewStub = (ViewStub) bindView(R.id.vs_smartWork_container);
        viewStub.setLayoutResource(getFragmentLayoutId());
        // Each subclass supplies its body layout here. It must be inflated before
        // initFragmentViews so the subclass can bind its views.
        viewStub.inflate();

        // initAnswerView runs last, because bindUserAndServerAnswer may need the views the
        // subclass has just bound.
        initFragmentViews();
        setQuestionType();
        setGuidancePostTv();
        initAnswerView();
    }

    /**
     * 设置答案与解析view
     */
    protected void initAnswerView() {
        mQuestionAnswerView = (SmartWorkAnswerResultLayout) bindView(R.id.ll_smartWork_additionalInfo);
        mQuestionAnswerResultView = (QuestionAnswerResultView) bindView(R.id.ll_smartWork_result);

        // A layout without these panels skips the whole answer and solution setup.
        if (mQuestionAnswerView == null || mQuestionAnswerResultView == null) {
            return;
        }

        // Answer mode hides the answer and solution panels and uses the plain top spacer. Review
        // mode shows them with the additional top area.
        if (isAnswerMode()) {
            mViewTopPlaceHolder.setVisibility(View.VISIBLE);
            mViewAdditionalTopPlaceHolder.setVisibility(View.GONE);
            mQuestionAnswerView.setVisibility(View.GONE);
            mQuestionAnswerResultView.setVisibility(View.GONE);
        } else {
            mViewTopPlaceHolder.setVisibility(View.GONE);
            mViewAdditionalTopPlaceHolder.setVisibility(View.VISIBLE);

            bindUserAndServerAnswer();
            mQuestionAnswerView.bindData(mQuestion.getqTags());
            mQuestionAnswerView.setVisibility(View.VISIBLE);
            View tvReport = mQuestionAnswerView.findViewById(R.id.tv_smartWork_reportQuestion);
            // The report entry is hidden for parents and students. INVISIBLE keeps its space in
            // the layout. Any other role gets it wired to onClick.
            if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                tvReport.setVisibility(View.INVISIBLE);
            } else {
                tvReport.setVisibility(View.VISIBLE);
                tvReport.setOnClickListener(this);
            }

            mQuestionAnswerResultView.bindData(mQuestion.isRw(), mQuestion.getVideoUrl(), mQuestion.getSolution());
            mQuestionAnswerResultView.setFeedbackListener(this);
            mQuestionAnswerResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_smartWork_reportQuestion) {
            reportQuestion(v);
        } else if (id == R.id.iv_smartWork_draft) {
            // Opens the draft screen with the page index, the question content, the numeric
            // question type and the answer content from QuestionUtils.
            QuestionDraftActivity.start(getMyContext(),
                    mQuestionIndex, mQuestion.getContent(),
                    ConvertUtil.toInt(mQuestion.getQType()),
                    QuestionUtils.getAnswerContent(mQuestion));
        } else {
            super.onClick(v);
        }
    }

    private void reportQuestion(View v) {
        if (mQuestion == null) {
            return;
        }

        // A quick second tap is ignored, so two feedback dialogs are not opened.
        if (ViewUtil.isDoubleClick(v)) {
            return;
        }

        String unitId = null;
        // The host activity's unit id takes priority. The question's own unit id is the fallback.
        // If both are empty, no report is made.
        if (getActivity() instanceof ISmartWorkAnswerListener) {
            unitId = ((ISmartWorkAnswerListener) getActivity()).getUnitId();
        }
        if (TextUtils.isEmpty(unitId)) {
            unitId = mQuestion.getUnitId();
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        // A solution counts as present when either a video URL or solution text exists. The user
        // answer in the report comes from the subclass through getReportAnswer.
        QuestionFeedBack questionFeedBack = QuestionFeedBack.Builder
                .by(this, v, ConvertUtil.toInt(mQuestion.getQType()),
                        "HOMEWORK", mQuestion.getWrappedQID(), unitId, false)
                .setHasSolution(!TextUtils.isEmpty(mQuestion.getVideoUrl())
                        || !TextUtils.isEmpty(mQuestion.getSolution()))
                .setHasTape(false)
                .setQuestionDto(mQuestion)
                .build(new QuestionFeedBack.CommonCallBack() {
                    @Override
                    protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean isRight) {
                        return getReportAnswer(isRight);
                    }
                });
        questionFeedBack.show();
    }

    protected abstract List<FeedBackDTO.UserAnswer> getReportAnswer(boolean isRight);

    /**
     * 重写提供执行的具体view,宿主调用
     */
    protected abstract int getFragmentLayoutId();

    /**
     * 非做题模式下绑定用户答案与正确答案
     */
    protected abstract void bindUserAndServerAnswer();

    /**
     * 设置postGuidance可能性
     */
    private void setGuidancePostTv() {
        // Only teachers can see the entry, and only once the work is finished. It routes to
        // guidance creation with the question id, question type, work id and the work type name
        // returned for code "11".
        if (!LoginManager.getInstance().isTeacher()) {
            mTvGuidancePost.setVisibility(View.GONE);
            return;
        }
        if (mIsWorkFinished) {
            mTvGuidancePost.setVisibility(View.VISIBLE);
            mTvGuidancePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XLRouteHelper.want("space/guidanceCreateFormHomework")
                            .param("PARAM_QUESTION_ID", mQuestion.getWrappedQID())
                            .param("PARAM_QUESTION_TYPE", mQuestion.getQType())
                            .param("PARAM_HOMEWORK_ID", mWorkId)
                            .param("PARAM_HOMEWORK_TYPE_NAME", HomeWorkHelper.getWorkTypeName("11"))
                            .go(getContext());
                }
            });
        } else {
            mTvGuidancePost.setVisibility(View.GONE);
        }
    }


    /**
     * 设置题目类型
     */
    private void setQuestionType() {
        mTvQuestionType = (TextView) bindView(R.id.tv_smartWork_QuestionType);
        if (mTvQuestionType != null) {
            // The number shown starts at 1. For example, index 2 gives "3.<type string>".
            mTvQuestionType.setText(String.format("%d.%s", mQuestionIndex + 1, mQuestion.getTypeString()));
        }
    }

    protected abstract void initFragmentViews();

    protected boolean isAnswerMode() {
        return mIsAnswerMode;
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISmartWorkAnswerListener) {
            mParent = (ISmartWorkAnswerListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerUtil = new TimerUtil();
        registerObservable();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // If the host says this page is already current, the page is shown now rather than waiting
        // for a position event.
        if (mParent != null && mParent.isCurrentPage(mQuestionIndex)) {
            mIsFragmentShowToUser = true;
            onShow2User();
        }
    }

    public void startTimer() {
        // Unlike stopTimer, this does not check the mode.
        mTimerUtil.start();
    }

    public void stopTimer() {
        // Only answer mode times the question. The elapsed time is written into the host's stored
        // answer when one exists for this index.
        if (!isAnswerMode()) {
            return;
        }
        mTimerUtil.stop();
        if (mParent != null) {
            M_SmartUserSubmitAnswer userAnswer = mParent.getUserAnswer(mQuestionIndex);
            if (userAnswer != null) {
                userAnswer.setQueTime(mTimerUtil.getPassedTime());
            }
        }
    }

    /**
     * Created on the first show in answer mode and cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * 本界面展示时需要的流程或数据等
     */
    public void onShow2User() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        if (isAnswerMode()) {
            mTimerUtil.start();
            // The null check means the 20-second countdown is scheduled once per fragment. Later
            // shows neither restart nor repeat it.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // java.util.Timer runs its task on a background thread, so the view change
                        // is posted to the UI thread.
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 做题模式下 20s 之后才显示解析
                                bindView(R.id.tv_questionVideo).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 20000);
            }
        }
    }

    /**
     * 本界面隐藏起来时的流程或数据等
     */
    public void onHide2User() {
        // stopTimer has no effect outside answer mode. Audio playing anywhere through the shared
        // controller is released.
        stopTimer();
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops position events from reaching a destroyed page. Cancelling the timer
        // keeps a pending reveal from touching views after destroy.
        unRegisterObservable();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void unRegisterObservable() {
        if (mPosChangeObservable != null) {
            RxBusManager.getInstance().unregister(QuestionPosChangeEvent.class, mPosChangeObservable);
        }
    }

    @Override
    public void onFeedbackBtnClicked(boolean isPositive) {
        // A positive vote is sent as "1" and a negative one as "2". There is no callback, so the
        // response is not handled.
        Api.ready.solutionFeedback(mQuestion.getSolutionId(), isPositive ? "1" : "2").requestV2(this, null);
    }
}
