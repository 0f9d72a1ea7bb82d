/*
 * Abstract base for one exam-question page inside a view pager. Subclass newInstance methods fill
 * the arguments through addParam, and initParams reads them back and picks up the host context as
 * an ExamProcessor when it implements one. Becoming visible starts the processor's timer. Being
 * hidden calls the subclass's submitUserAnswer, which is expected to call submitAnswerImpl. That
 * method posts the answer with the elapsed time; on success it updates mQuestion.resultInfo and
 * the processor, then tells the activity either to quit or to refresh the exam time. On failure it
 * quits, shows a status alert, or offers a retry.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.model.RE_ExamSubmitQuestion;
import net.fenrezo.xuelets.examV2.util.ExamProcessor;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.util.Api;

public abstract class ExamQuestionBaseFragment extends XLBaseFragment {

    /**
     * Compared case-insensitively with the failure code in submitAnswerImpl; a match shows the
     * server message and quits after it is dismissed.
     */
    public static final String ERROR_CODE_EXAM_STATUS_INVALIDATE = "101";

    private static final String PARAM_POSITION = "PARAM_POSITION";
    private static final String PARAM_EEID = "PARAM_EEID";
    private static final String PARAM_QUESTION = "PARAM_QUESTION";
    private static final String PARAM_END_TIME = "PARAM_END_TIME";

    /**
     * Zero-based page position. It is the key passed to putUserAnswer and is shown plus one in the
     * retry prompt.
     */
    protected int mQuestionIndex;
    protected String mEEID;
    protected RE_ExamAnswerDetail.QuestionItemDTO mQuestion;
    /**
     * Set only by markFinishAfterSubmit and never cleared here. While true, both success and
     * failure send ACTION_SAVE_QUIT instead of refreshing time or prompting a retry.
     */
    protected boolean mFinishAfterSubmit;//提交答案后是否直接退出考试
    /**
     * Dirty flag: reset in initParams and at the start of each submit, and set by
     * markChangeAnswer, including after a failed submit so the answer is sent again later.
     */
    protected boolean mIsUserChanged;

    /**
     * Null when the host context is not an ExamProcessor; every use below checks for that.
     */
    protected ExamProcessor mExamProcessor;

    /**
     * Writes the keys that initParams reads back; position, eeId and question must be present for
     * a page to work.
     */
    protected static void addParam(Bundle bundle, String eeId, int position, RE_ExamAnswerDetail.QuestionItemDTO questionDTO, long endTime) {
        bundle.putInt(PARAM_POSITION, position);
        bundle.putString(PARAM_EEID, eeId);
        bundle.putLong(PARAM_END_TIME, endTime);
        bundle.putSerializable(PARAM_QUESTION, questionDTO);
    }

    @Override
    protected void initParams(@NonNull Bundle bundle) {
        super.initParams(bundle);
        mQuestionIndex = bundle.getInt(PARAM_POSITION);
        mEEID = bundle.getString(PARAM_EEID);
        mQuestion = (RE_ExamAnswerDetail.QuestionItemDTO) bundle.getSerializable(PARAM_QUESTION);
        mIsUserChanged = false;

        if (getContext() instanceof ExamProcessor) {
            mExamProcessor = (ExamProcessor) getContext();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    public void markFinishAfterSubmit() {
        mFinishAfterSubmit = true;
    }

    /**
     * Builds HTML for the question text: the header description and the score on two grey lines,
     * then the sort number and the question content.
     */
    protected String getQuestionStr() {
        return String.format("<font color='#757575'>%s</font><br/><font color='#757575'>(%s分)</font> %d、 %s",
                mQuestion.customHeaderDesc, StringUtil.clearDotEndZero(mQuestion.score), mQuestion.sort, mQuestion.questDTO.content);
    }

    protected void markChangeAnswer() {
        mIsUserChanged = true;
    }

    /**
     * Kept as a field, so if there is no processor the previous submit's duration, raised to the
     * 1000 ms floor, is sent again.
     */
    private long mDurationMillionSeconds; //处理答题时间

    protected void submitAnswerImpl(final List<String> userAnswerList,
                                    final List<M_Resource> fileList) {
        displayLoadingDlg();
        // Cleared before the request so that subclasses relying on the flag do not resend while it
        // is in flight; the failure path sets it again.
        cleanChangeAnswer();
        //答题时长取自上次标记时间，最少按1秒计
        if (mExamProcessor != null) {
            mDurationMillionSeconds = mExamProcessor.getDurationFromMarkTime();
        }

        // Example: a measured 350 ms is sent as 1000, while 4200 is sent unchanged.
        if (mDurationMillionSeconds < 1000) {
            mDurationMillionSeconds = 1000;
        }

        // The answer list is merged into one value according to itemType, and the file list is
        // sent as JSON.
        Api.ready.examV2SubmitQuestion(mEEID
                , mQuestion.qId
                , ExamV2Helper.combineUserAnswer(mQuestion.itemType, userAnswerList)
                , JsonUtil.objectToJson(fileList)
                , mDurationMillionSeconds
                , mQuestion.itemType)
                .requestV2(this, new ReqCallBackV2<RE_ExamSubmitQuestion>() {
                    @Override
                    public void onReqSuccess(RE_ExamSubmitQuestion result) {
                        dismissLoadingDlg();
                        // The local copy is updated only after the server accepts it, so later
                        // comparisons against safeGetUserAnswer see the saved state.
                        refreshUserAnswer(userAnswerList, fileList);
                        if (mFinishAfterSubmit) {
                            ContextUtil.doAction(getActivity(), "ACTION_SAVE_QUIT");
                        } else {
                            //刷新考试时间
                            ContextUtil.doAction(getActivity(), "ACTION_EXAM_TIME_UPDATE", result.wrapper);
                        }
                    }

                    @Override
                    public void onReqFailed(final String errorMessage, final String errorCode) {
                        dismissLoadingDlg();
                        // When the exam is finishing, a failed submit still quits, with no retry
                        // prompt.
                        if (mFinishAfterSubmit) {
                            ContextUtil.doAction(getActivity(), "ACTION_SAVE_QUIT");
                            return;
                        }

                        // The exam status is no longer valid, so the server message is shown and
                        // closing the popup quits the exam.
                        if (CommonUtil.equalsIgnoreCase(errorCode, ERROR_CODE_EXAM_STATUS_INVALIDATE)) {
                            new XLAlertPopup.Builder(getContext(), rootView)
                                    .setContent(errorMessage)
                                    .setPositiveText("确定")
                                    .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            ContextUtil.doAction(getActivity(), "ACTION_SAVE_QUIT");
                                        }
                                    })
                                    .build()
                                    .show();
                            return;
                        }

                        ToastUtil.toastOnError(errorMessage, errorCode);
                        // Marking the answer dirty means it is resubmitted the next time the page
                        // is hidden, even if the user cancels the retry.
                        markChangeAnswer();
                        new XLAlertPopup.Builder(getMyContext(), rootView)
                                .setContent(String.format("第%d道题，提交失败，是否重试?", mQuestionIndex + 1))
                                .setPositiveText("重试")
                                .setNegativeText("取消")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View v, boolean confirm) {
                                        if (confirm) {
                                            // The retry resends the same captured lists and takes
                                            // a fresh duration from the processor.
                                            submitAnswerImpl(userAnswerList, fileList);
                                        }
                                    }
                                }).build()
                                .show();
                    }
                });
    }

    /**
     * Replaces the results wholesale with one AnswerResultDTO per answer, in list order, and
     * replaces the file list. It creates resultInfo if missing, then stores it in the processor
     * under mQuestionIndex. An empty or null list leaves results empty.
     */
    private void refreshUserAnswer(final List<String> userAnswerList, List<M_Resource> uploadFiles) {
        if (mQuestion.resultInfo == null) {
            mQuestion.resultInfo = new RE_ExamAnswerDetail.ResultInfoDTO();
        }
        mQuestion.resultInfo.resultFileList = uploadFiles;
        mQuestion.resultInfo.results = new ArrayList<>();
        //本次作答
        if (!CommonUtil.isEmpty(userAnswerList)) {
            for (String answer : userAnswerList) {
                RE_ExamAnswerDetail.AnswerResultDTO userAnswer = new RE_ExamAnswerDetail.AnswerResultDTO();
                userAnswer.userAnswer = answer;
                mQuestion.resultInfo.results.add(userAnswer);
            }
        }
        if (mExamProcessor != null) {
            mExamProcessor.putUserAnswer(mQuestionIndex, mQuestion.resultInfo);
        }
    }

    /**
     * Called automatically whenever the page is hidden. Implementations collect the current
     * answers and call submitAnswerImpl, skipping it when nothing changed.
     */
    public abstract void submitUserAnswer();

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        if (mExamProcessor != null) {
            // Starts the interval that getDurationFromMarkTime measures when this page submits.
            mExamProcessor.markTime();
        }
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        submitUserAnswer();
    }

    public boolean isUserChanged() {
        return mIsUserChanged;
    }

    protected void cleanChangeAnswer() {
        mIsUserChanged = false;
    }

    /**
     * Returns "" when resultInfo is missing, results are empty, or the index is out of range. With
     * two stored results, index 2 returns "" while index 1 returns the second answer.
     */
    protected String safeGetUserAnswer(int index) {
        if (mQuestion.resultInfo == null) {
            return "";
        }

        if (CommonUtil.isEmpty(mQuestion.resultInfo.results)) {
            return "";
        }

        if (index < 0
                || index >= mQuestion.resultInfo.results.size()) {
            return "";
        }

        return mQuestion.resultInfo.results.get(index).userAnswer;
    }
}
