/*
 * Provides the base page for answering one question of a work inside a pager; subclasses build the
 * input UI and report the current answer. initParams reads the arguments built by
 * generateAnswerBundle and registers for sticky position events. If the host activity implements
 * the listener, it is told about loading, page switches and submit results. When the page becomes
 * visible, a timer starts for students; when the page leaves the screen, or a submit action
 * arrives through doAction, the elapsed time is added up, the answer is compared with the stored
 * one, and it is sent to the server only when needed. A failed send offers a retry popup and is
 * recorded so that the next check resends.
 */
package net.fenrezo.xuelets.fastwork.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ListUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.xuelets.fastwork.util.FastWorkUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.util.Api;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class FastWorkAnswerBaseFragment extends XLBaseFragment {

    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_QUESTION = "PARAM_QUESTION";
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";

    /**
     * Stays -1 until initParams reads the index; a missing index key reads as 0 there.
     */
    protected int mQuestionIndex = -1;
    protected M_Question mQuestion;
    /**
     * True from the position event that showed this page until the one that moves away from it, so
     * only a page that was visible runs the hide logic.
     */
    protected boolean mIsShowed;
    protected String mWorkId;
    /**
     * Set only when the host activity implements the interface; every use checks for null, and its
     * absence changes behaviour in doAction, submitAnswer and getUserNeedSubmitAnswer.
     */
    private IFastWorkQuestionListener mQuestionListener;

    /**
     * Running total across every visible span of this page; this total is the time sent with each
     * submit.
     */
    protected long mAnswerUsedTime;
    protected TimerUtil mTimerUtil;

    /**
     * Implemented by the host activity: onPageSlideOver asks it to move past the given page, and
     * the submit state it keeps per answer id lets a later check force a resend.
     */
    public interface IFastWorkQuestionListener {
        void onPageSlideOver(int pos);

        void switchLoading(boolean show);

        boolean isAnswerSubmitFailed(String answerId);

        void markAnswerSubmitState(String answerId, boolean success);

        void refreshUserAnswer(int questionIndex, List<String> answerList);
    }

    /**
     * Builds the arguments that each subclass's newInstance expects.
     */
    public static Bundle generateAnswerBundle(String workId, int questionIndex, M_Question question) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_WORK_ID, workId);
        bundle.putInt(PARAM_QUESTION_INDEX, questionIndex);
        bundle.putSerializable(PARAM_QUESTION, question);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fast_work_base_answer;
    }

    @Override
    protected void initParams(@Nullable Bundle pBundle) {
        super.initParams(pBundle);
        // pBundle is dereferenced directly, so it must not be null here despite the annotation.
        mWorkId = pBundle.getString(PARAM_WORK_ID);
        mQuestionIndex = pBundle.getInt(PARAM_QUESTION_INDEX, 0);
        mQuestion = (M_Question) pBundle.getSerializable(PARAM_QUESTION);
        // Registration happens here and unregistration in onDestroy; because the position event is
        // sticky, the latest position is delivered right after registering.
        EventBusManager.register(this);

        if (getActivity() instanceof IFastWorkQuestionListener) {
            mQuestionListener = ((IFastWorkQuestionListener) getActivity());
        }
    }

    @Override
    protected void initViews() {
        TextView titleTV = (TextView) bindView(R.id.tv_fastWork_questionTitle);
        // The title is the label or sort number, a dot, then the type text; for example, 5 and a
        // type name give "5." followed by that name.
        titleTV.setText(String.format("%d.%s", mQuestion.getItemLabelOrSort(), mQuestion.getTypeString()));

        initAnswerUI((ViewGroup) bindView(R.id.ll_fastWork_answerContainer));
    }

    @Override
    public void bindDatas() {

    }

    protected abstract void initAnswerUI(ViewGroup pContainer);

    @Override
    public void onCreate(@Nullable Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // The timer exists from onCreate on, before any position event can reach onShow2User or
        // onHide2User.
        mTimerUtil = new TimerUtil();
    }

    @Override
    public boolean doAction(String iActionCode, Object iData) {
        // onHide2User returns true when nothing had to be sent, and only then does this step move
        // to the next page, or close the activity when there is no host listener; when a send
        // started, the page switch waits for the server reply.
        if (CommonUtil.equalsIgnoreCase(iActionCode, "ACTION_CODE_QUESTION_SUBMIT")) {
            if (onHide2User()) {
                if (mQuestionListener != null) {
                    mQuestionListener.onPageSlideOver(mQuestionIndex);
                } else {
                    finishActivity();
                }
            }
        } else if (CommonUtil.equalsIgnoreCase(iActionCode, "ACTION_CHECK_NEED_SUBMIT")) {
            // Lets the host ask whether leaving now would send an answer; every other action code
            // returns false.
            return isNeedSubmit();
        }

        return false;
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPosChangeEvent(QuestionPosChangeEvent pEvent) {
        // A page that was never visible ignores moves to other positions, because mIsShowed stays
        // false for it.
        if (mQuestionIndex == pEvent.currentPos) {
            mIsShowed = true;
            onShow2User();
        } else {
            // 之前我可见，之后我不可见
            if (mIsShowed) {
                onHide2User();
                mIsShowed = false;
            }
        }
    }

    public void onShow2User() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());

        // Non-students never start the timer, so their used time does not grow.
        if (canModify()) {
            mTimerUtil.start();
        }
    }

    public boolean onHide2User() {
        // Non-students skip timing and submitting and report that nothing was sent.
        if (!canModify()) {
            return true;
        }

        // Elapsed time is read before the timer is stopped and added to the running total, so time
        // from several visits adds up, and the whole total is what gets sent.
        mAnswerUsedTime += mTimerUtil.getPassedTime();
        mTimerUtil.stop();
        return submitAnswer();
    }

    protected boolean canModify() {
        //老师不能修改答案
        return LoginManager.getInstance().isStudent();
    }

    private void submitAnswerToServer(final String answerId, final long useTime, final String answer, final boolean isNeedToast) {
        // Loading is shown before the request and hidden again in both callbacks.
        if (mQuestionListener != null) {
            mQuestionListener.switchLoading(true);
        }

        // Sends the work id, answer id, total used time, a fixed 0, the question's audio key and
        // duration, the converted answer string and the file list as JSON.
        Api.ready.submitAnswer(mWorkId,
                answerId,
                useTime,
                0,
                mQuestion.getAnswertAudioKey(),
                mQuestion.getAnswertAudioDuration(),
                answer,
                JsonUtil.objectToJson(mQuestion.getAnswerFileList()))
                .requestV2(this, new ReqCallBackV2<RE_Result>() {

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        if (mQuestionListener != null) {
                            mQuestionListener.switchLoading(false);
                            mQuestionListener.onPageSlideOver(mQuestionIndex);
                            mQuestionListener.markAnswerSubmitState(answerId, true);
                        }

                        // Only the retry path passes true, so the success toast appears after a
                        // retry, numbered from 1; index 0 shows question 1.
                        if (isNeedToast) {
                            ToastUtil.xToast(String.format("第%d题提交成功", mQuestionIndex + 1));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        if (mQuestionListener != null) {
                            mQuestionListener.switchLoading(false);
                            // Recording the failure makes getUserNeedSubmitAnswer resend later,
                            // even when the answer matches the stored one.
                            mQuestionListener.markAnswerSubmitState(answerId, false);
                        }

                        // The hint adds a check-the-network phrase only when
                        // CommonUtil.isNetworkError matches the message.
                        String contentHint = String.format("第%d题提交失败，请%s重新提交", mQuestionIndex + 1, CommonUtil.isNetworkError(errorMsg) ? "检查网络并" : "");
                        // A fragment that is no longer alive cannot host the popup, so the hint
                        // becomes a toast and no retry is offered.
                        if (!ContextUtil.isAlive(FastWorkAnswerBaseFragment.this)) {
                            ToastUtil.xToast(contentHint);
                            return;
                        }

                        new XLAlertPopup.Builder(getContext(), rootView)
                                .setTitle("提示")
                                .setContent(contentHint)
                                .setPositiveText("重试")
                                .setNegativeText("取消")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean confirmSelected) {
                                        if (confirmSelected) {
                                            ToastUtil.xToast("正在重试");
                                            // The retry resends the same answer id, time and
                                            // string with the toast enabled; another failure shows
                                            // the popup again.
                                            submitAnswerToServer(answerId, useTime, answer, true);
                                        }
                                    }
                                })
                                .build()
                                .show();

                    }
                });

    }

    /**
     * 1. 注意用户答案是根据题型不同有不同的格式
     * 2. 并不是所有题型都提交, 有的不支持的题型不需要提交
     * 3. 只有用户输入答案不同于 服务器返回的答案时, 即需要提交
     *
     * @return true: 不需要提交, 页面跳转已在内部处理
     * false: 需要提交, 提交成功后再切换页面
     */
    protected boolean submitAnswer() {
        List<String> answerList = collectUserAnswer();

        if (!isNeedSubmit()) {
            if (mQuestionListener != null) {      //如果无需提交,直接切换
                mQuestionListener.onPageSlideOver(mQuestionIndex);
            }
            return true;
        }

        // The answer is stored on the question and pushed to the host before the server replies,
        // so later comparisons use it even if the send fails; the failure mark then forces a
        // resend.
        mQuestion.setAnswerList(answerList);
        if (mQuestionListener != null) {
            mQuestionListener.refreshUserAnswer(mQuestionIndex, answerList);
        }

        // The string format depends on the question's item type, converted to int.
        String submitAnswerStr = FastWorkUtil.convertUserAnswer(ConvertUtil.toInt(mQuestion.getItemType()), answerList);
        submitAnswerToServer(mQuestion.getAnswerId(), mAnswerUsedTime, submitAnswerStr, false);
        return false;
    }

    protected boolean isNeedSubmit() {
        return getUserNeedSubmitAnswer();
    }

    /**
     * @return 是否需要提交用户答案
     */
    protected boolean getUserNeedSubmitAnswer() {
        //对于不支持的题型, 不需比较，直接不用提交
        if (this instanceof FastWorkAnswerNotSupportFragment) {
            return false;
        }

        // Decision order: this unsupported-type page never sends; empty input sends only when the
        // server already holds an answer; otherwise input equal to the stored answer is skipped,
        // unless a previous send failed or no listener can tell. Example: input [A] against stored
        // [A] returns false after a good send and true after a failed one.
        List<String> userAnswerRaw = collectUserAnswer();
        if (CommonUtil.isEmpty(userAnswerRaw)) {          //未填写任何部分, 服务端已有答案时需提交
            return !CommonUtil.isEmpty(mQuestion.getAnswerList());
        }

        // 无监听时无法确认之前的提交状态, 视为提交失败
        boolean isFailedSubmit = true;
        if (mQuestionListener != null) {      //判断是否之前提交有失败
            isFailedSubmit = mQuestionListener.isAnswerSubmitFailed(mQuestion.getAnswerId());
        }

        if (!isFailedSubmit && ListUtil.isEqual(userAnswerRaw, mQuestion.getAnswerList())) { //服务端已经有一模一样的数据, 不提交
            return false;
        }

        // The input is not empty at this point, so this returns true.
        return !CommonUtil.isEmpty(userAnswerRaw);
    }

    /**
     * @return 用户当前答案, 未作答时可为 null
     */
    protected abstract List<String> collectUserAnswer();

}
