/*
 * Turns a user's chosen answers into a compact code string and lets the user report a problem with
 * a question. showReportPopup builds a checklist in a popup whose options depend on the question
 * type, whether the answer was right and whether a solution exists. On confirm it joins the chosen
 * codes, takes the typed note and sends them through the challenge or magic feedback request
 * according to reportFrom. Both senders show a submitted toast before the request, and toast again
 * only on failure.
 */
package net.fenrezo.xuelets.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.core.xUtils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.widget.custom.AlertMagicQuestionReportView;

public class ReportQuestionUtils {
    /**
     * Values for showReportPopup's reportFrom; any other value makes the confirm button send
     * nothing.
     */
    public static final int TYPE_CHALLENGE = 1;
    public static final int TYPE_MAGIC = 2;

    /**
     * Encodes the selected answer ids for qType 11, 12 or 2, and returns "" for any other type.
     * For 11 and 12, each selected id becomes its 1-based position in all, so ids [c, a] against
     * options [a, b, c, d] give "31". For 2, each id becomes "1" when CommonUtil.isNotZero accepts
     * that option's content, else "0". Ids that match no option add nothing, and the first
     * matching option wins. Both lists and each selected id must be non-null.
     */
    public static String getChallengeSelectUserAnswer(
            final int qType,
            List<String> selectOptionIds,
            List<M_ChallengeQuestion.AnswersBean> all) {
        String selectOption = "";
        //获得用户选中的选项
        if (qType == 11 || qType == 12 || qType == 2) {
            for (int i = 0; i < selectOptionIds.size(); i++) {
                String id = selectOptionIds.get(i);
                for (int j = 0; j < all.size(); j++) {
                    if (id.equals(all.get(j).answerId)) {
                        if (qType == 2) {
                            String imgfileUrls = all.get(j).answerContent;
                            int contentLength = CommonUtil.isNotZero(imgfileUrls) ? 1 : 0;
                            selectOption += String.valueOf(contentLength);
                        } else {
                            selectOption += String.valueOf(j + 1);
                        }
                        break;
                    }
                }
            }
        }
        return selectOption;
    }

    /**
     * Same encoding as getChallengeSelectUserAnswer, applied to M_Question answer entities through
     * their getters.
     */
    public static String getMagicSelectUserAnswer(
            final int qType,
            List<String> selectOptionIds,
            List<M_Question.AnswersEntity> all) {
        String selectOption = "";
        //获得用户选中的选项
        if (qType == 11 || qType == 12 || qType == 2) {
            for (int i = 0; i < selectOptionIds.size(); i++) {
                String id = selectOptionIds.get(i);
                for (int j = 0; j < all.size(); j++) {
                    if (id.equals(all.get(j).getAnswerId())) {
                        if (qType == 2) {
                            String imgfileUrls = all.get(j).getAnswerContent();
                            int contentLength = CommonUtil.isNotZero(imgfileUrls) ? 1 : 0;
                            selectOption += String.valueOf(contentLength);
                        } else {
                            selectOption += String.valueOf(j + 1);
                        }
                        break;
                    }
                }
            }
        }
        return selectOption;
    }

    //活力挑战反馈提交数据
    private static void reportChallengeFeedBack(
            final String gradeId,
            final String questionId,
            final String qType,
            final String selectOptionString,
            final String comment,
            final String userAnswer) {
        // Shown before the request is made, whatever the outcome. Success adds nothing more;
        // failure shows the server message, or a generic one when that message is empty.
        ToastUtil.shortShow(x.app(), "已提交");
        Api.ready().challengeFeedback(gradeId,
                questionId,
                qType,
                selectOptionString,
                comment,
                userAnswer,
                new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(x.app(), "提交失败");
                        } else {
                            ToastUtil.shortShow(x.app(), errorMsg);
                        }
                    }
                });
    }

    //魔法题反馈提交数据
    private static void reportMagicFeedBack(
            final String gradeId,
            final String subId,
            final String questionId,
            final String qType,
            final String selectOptionString,
            final String comment,
            final String userAnswer) {
        ToastUtil.shortShow(x.app(), "已提交");
        // Same flow as reportChallengeFeedBack, with subId added to the request.
        Api.ready().magicFeedBack(gradeId,
                questionId,
                subId,
                qType,
                selectOptionString,
                comment,
                userAnswer,
                new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(x.app(), "提交失败");
                        } else {
                            ToastUtil.shortShow(x.app(), errorMsg);
                        }
                    }
                });
    }

    /**
     * qType is sent as its decimal string; gradeId, subId and userAnswer pass through unchanged to
     * the chosen request.
     */
    public static void showReportPopup(
            Context context,
            View anchor,
            final String questionId,
            final int qType,
            final String subId,
            final String gradeId,
            final String userAnswer,
            final boolean answerIsRight,
            final boolean hasSolution,
            final int reportFrom) {
        PopWindowUtils.alert(
                context,
                anchor,
                "报告问题",
                R.layout.view_magic_question_report,
                new PopWindowUtils.IPopViewListener() {
                    @Override
                    public void onLoad(View view) {
                        // Option codes are "1" only for qType 3 with a wrong answer, "2" always,
                        // "3" only when hasSolution is true, and "9" as the free-text entry, so
                        // the list has two to four entries.
                        AlertMagicQuestionReportView reportView = view.findViewById(R.id.magic_question_report_content);
                        //题型为判断题且答案不一致才可以选择
                        if (qType == 3 && !answerIsRight) {
                            //应该接受我的答案
                            reportView.addCheckText("1", "应该接受我的答案");
                        }
                        //“正确答案”有误
                        reportView.addCheckText("2", "“正确答案”有误");
                        if (hasSolution) {
                            //解析有误
                            reportView.addCheckText("3", "解析有误");
                        }
                        //有其他问题？请在此说明
                        reportView.addCheckEditText("9", "有其他问题？请在此说明");
                        reportView.setIOptionAmountListener(null);
                    }
                },
                new PopWindowUtils.IDialogClickCallback() {
                    @Override
                    public void onClick(View popView, boolean isBtnOK) {
                        if (isBtnOK) {
                            //确认提交题目反馈
                            AlertMagicQuestionReportView reportView = popView.findViewById(R.id.magic_question_report_content);
                            int size = reportView.getSelectedOption().size();
                            // With nothing selected, the handler returns before any request is
                            // made.
                            if (size == 0) {
                                return;
                            }
                            // The codes are joined with no separator, so a selection holding "2"
                            // and "9" sends "29". The builder's capacity is just the option count.
                            StringBuilder sb = new StringBuilder(size);
                            for (int i = 0; i < size; i++) {
                                sb.append(reportView.getSelectedOption().get(i));
                            }
                            String comment = "";
                            if (reportView.getEditStringList().size() > 0) {
                                // Only the first element of the edit map's values() becomes the
                                // comment; with no edit entries the comment stays empty.
                                comment = (String) reportView.getEditStringList().values().toArray()[0];
                            }
                            // Challenge reports leave out subId; magic reports include it.
                            if (reportFrom == TYPE_CHALLENGE) {
                                reportChallengeFeedBack(gradeId, questionId, String.valueOf(qType), sb.toString(), comment, userAnswer);
                            } else if (reportFrom == TYPE_MAGIC) {
                                reportMagicFeedBack(gradeId, subId, questionId, String.valueOf(qType), sb.toString(), comment, userAnswer);
                            }
                        }
                    }
                }
        );
    }
}
