/*
 * Builds the report-a-problem popup for a challenge question and sends the chosen feedback to the
 * server. showReportPopup fills the popup with check options that depend on question type,
 * correctness and whether an explanation exists. On confirm it joins the selected codes and the
 * free text and passes them to reportChallengeFeedBack. That method adds the subject read from
 * BJDotServiceHelper and, for parent accounts, a child's school id, then calls ChallengeApi and
 * reports the result as a toast. getChallengeSelectUserAnswer turns a user's chosen answer ids
 * into a compact answer string.
 */
package net.fenrezo.xuelets.challenge.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.dot.SubjectDotEntity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.report.AlertMagicQuestionReportView;
import net.fenrezo.xuelets.challenge.R;

public class ReportQuestionUtils {

    /**
     * 闯关问题反馈
     */
    public static void showReportPopup(final Context context, final View rootView, final String questionId, final int qType,
                                       final String challengeId, final int questionNumber, final String unitOrBookId, final String userAnswer,
                                       final boolean mIsAnswerCorrect, final boolean hasExplain) {
        new XLAlertPopup.Builder(context, rootView)
                .setTitle("报告问题")
                .setContentLayout(R.layout.view_challenge_question_report,
                        new XLAlertPopup.IDialogViewListener() {
                            @Override
                            public void onLoad(View view) {
                                AlertMagicQuestionReportView questionReport =
                                        (AlertMagicQuestionReportView) view.findViewById(R.id.magic_question_report_content);
                                // Option "1" is offered only when qType is 3 and the answer was
                                // wrong. Option "2" and the free-text option "9" are always
                                // offered, and option "3" only when hasExplain is true.
                                if (qType == 3 && !mIsAnswerCorrect) {
                                    questionReport.addCheckText("1", "应该接受我的答案");
                                }
                                questionReport.addCheckText("2", "“正确答案”有误");
                                if (hasExplain) {
                                    questionReport.addCheckText("3", "解析有误");
                                }
                                questionReport.addCheckEditText("9", "有其他问题？请在此说明");
                                questionReport.setIOptionAmountListener(null);
                            }
                        })
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialogView, boolean isPositive) {
                        AlertMagicQuestionReportView qCView =
                                (AlertMagicQuestionReportView) dialogView.findViewById(R.id.magic_question_report_content);
                        // Edit focus is cleared for either button, before any result is read.
                        qCView.clearEditTextFocus();
                        if (isPositive) {
                            int selectedSize = qCView.getSelectedOption().size();
                            // When nothing is selected, confirming sends no feedback.
                            if (selectedSize == 0) {
                                return;
                            }
                            // Codes are joined with no separator, so selecting "2" and "9" gives
                            // "29"; the constructor argument is only an initial capacity.
                            StringBuilder selectedOptions = new StringBuilder(selectedSize);
                            for (int i = 0; i < selectedSize; i++) {
                                selectedOptions.append(qCView.getSelectedOption().get(i));
                            }
                            String otherReason = "";
                            // Only the first value of the edit-text map is used as the free-text
                            // reason; when the map is empty the reason stays "".
                            if (qCView.getEditStringList().size() > 0) {
                                otherReason = (String) qCView.getEditStringList().values().toArray()[0];
                            }
                            // Arguments are matched by position: challengeId arrives as params,
                            // questionNumber as classLevel, unitOrBookId as unitId, questionId as
                            // kpId, the joined codes as qOption and the free text as options.
                            reportChallengeFeedBack(challengeId, questionNumber, unitOrBookId, questionId, String.valueOf(qType),
                                    selectedOptions.toString(), otherReason, userAnswer);
                        }
                    }
                })
                .setNegativeText("取消")
                .build()
                .show();

    }

    //反馈数据给服务器
    private static void reportChallengeFeedBack(String params, int classLevel, String unitId, String kpId, String qType,
                                                String qOption, String options, String userAnswer) {
        // Stays empty unless the logged-in account is a parent; for a parent it holds the child's
        // school id.
        String selectCode = "";
        if (LoginManager.getInstance().isParent()) {
            selectCode = LoginManager.getInstance().getChildrenStudentSchoolId();
        }

        SubjectDotEntity subjectDotEntity = BJDotServiceHelper.readSubjectDotEntity();
        // Without a stored subject entity no request is made and no toast is shown.
        if (subjectDotEntity != null) {
            ChallengeApi.ready.challengeFeedback(
                    params,
                    subjectDotEntity.subjectId,
                    subjectDotEntity.subjectName,
                    classLevel,
                    selectCode,
                    unitId,
                    kpId,
                    qType,
                    qOption,
                    options,
                    userAnswer)
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            // Toasts use the application context from XLApp, because no Context is
                            // passed into this method.
                            ToastUtil.shortShow(XLApp.get(), "已提交");
                        }

                        @Override
                        public void onReqFailed(String message) {
                            // A null or empty failure message falls back to a fixed text.
                            if (TextUtils.isEmpty(message)) {
                                ToastUtil.shortShow(XLApp.get(), "提交失败");
                            } else {
                                ToastUtil.shortShow(XLApp.get(), message);
                            }
                        }
                    });
        }
    }

    /**
     * Only qTypes 11, 12 and 2 produce output, and any other type returns "". Each user answer id
     * is matched against answersList in order, and the first match decides what is appended. Ids
     * with no match add nothing, so empty inputs give "".
     */
    public static String getChallengeSelectUserAnswer(final int qType, final List<String> userAnswers, final List<AnswersBean> answersList) {
        String userAnswer = "";
        if (qType == 11 || qType == 12
                || qType == 2) {
            for (int i = 0; i < userAnswers.size(); i++) {
                String id1 = userAnswers.get(i);
                for (int j = 0; j < answersList.size(); j++) {
                    String id2 = answersList.get(j).answerId;
                    if (id1.equals(id2)) {
                        if (qType == 2) {
                            String selectId = answersList.get(j).answerContent;
                            // For qType 2 each match adds "1" or "0" according to
                            // CommonUtil.isNotZero on the answer's content, so two matches judged
                            // nonzero and then zero give "10".
                            if (CommonUtil.isNotZero(selectId)) {
                                userAnswer += "1";
                            } else {
                                userAnswer += "0";
                            }
                        } else {
                            // For 11 and 12 the 1-based position is appended: with answersList ids
                            // [a, b, c] and userAnswers [c, a], the result is "31".
                            userAnswer += String.valueOf(j + 1);
                        }
                        // Stops at the first matching answer, so an id repeated in answersList is
                        // counted once for each user answer.
                        break;
                    }
                }
            }
        }
        return userAnswer;
    }

}
