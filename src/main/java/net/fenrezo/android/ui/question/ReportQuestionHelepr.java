/*
 * Gathers question properties through chained setters, then shows a popup tied to the anchor view
 * where the user picks report reasons and can type a free-text issue. The setters must be called
 * before show, because the option list is built from the fields when the popup content loads. On
 * confirmation the chosen option codes are joined into one string and passed to the listener with
 * the free text, but only if at least one of the two is non-empty.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.report.AlertMagicQuestionReportView;

public class ReportQuestionHelepr {
    private final Context mContext;
    private final View mAnchorView;

    /**
     * Compared with 3, 11 and 12 in show to decide which answer-related options appear; the
     * default 0 shows neither.
     */
    private int mQuestionType = 0;
    private boolean mHasSolution;
    private boolean mHasTape;
    private boolean mShowAcceptMyAnswer;

    private ReportQuestionHelepr(@NonNull Context context, @NonNull View anchorView) {
        mContext = context;
        mAnchorView = anchorView;
    }

    /**
     * Entry point for chaining, e.g. by(ctx,
     * anchor).setQuestionType(3).setHasSolution(true).show(listener).
     */
    public static ReportQuestionHelepr by(@NonNull Context context, @NonNull View anchorView) {
        return new ReportQuestionHelepr((context), anchorView);
    }

    public int getQuestionType() {
        return mQuestionType;
    }

    public ReportQuestionHelepr setQuestionType(int questionType) {
        mQuestionType = questionType;
        return this;
    }

    public boolean isHasSolution() {
        return mHasSolution;
    }

    public ReportQuestionHelepr setHasSolution(boolean hasSolution) {
        mHasSolution = hasSolution;
        return this;
    }

    public boolean isHasTape() {
        return mHasTape;
    }

    public ReportQuestionHelepr setHasTape(boolean hasTape) {
        mHasTape = hasTape;
        return this;
    }

    public boolean isShowAcceptMyAnswer() {
        return mShowAcceptMyAnswer;
    }

    public ReportQuestionHelepr setShowAcceptMyAnswer(boolean showAcceptMyAnswer) {
        mShowAcceptMyAnswer = showAcceptMyAnswer;
        return this;
    }

    public void show(final IReportQuestionListener listener) {
        // Without a listener no popup is shown, since the result would have nowhere to go.
        if (listener == null) {
            return;
        }
        new XLAlertPopup.Builder(mContext, mAnchorView)
                .setTitle("报告问题")
                .setContentLayout(R.layout.ui_view_home_work_question_report, new XLAlertPopup.IDialogViewListener() {

                    @Override
                    public void onLoad(View contentView) {
                        AlertMagicQuestionReportView selectView = (AlertMagicQuestionReportView) contentView.findViewById(R.id.magic_question_report_content);
                        // Example: type 3 with mShowAcceptMyAnswer and mHasSolution true gives
                        // options 1, 2 and 3 plus the free-text option 9, which is always added;
                        // type 11 with neither solution nor tape gives only 2 and 9.
                        if (mQuestionType == 3 && mShowAcceptMyAnswer) {
                            selectView.addCheckText("1", "应该接受我的答案");
                        }
                        if (mQuestionType == 3
                                || mQuestionType == 11
                                || mQuestionType == 12) {
                            selectView.addCheckText("2", "“正确答案”有错");
                        }
                        if (mHasSolution) {
                            selectView.addCheckText("3", "解析不正确");
                        }
                        if (mHasTape) {
                            selectView.addCheckText("4", "音频不正确");
                        }

                        selectView.addCheckEditText("9", "有其他问题");
                    }
                })
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean result) {
                        // A false result (the cancel button) ends without reporting.
                        if (result) {
                            AlertMagicQuestionReportView selectView = (AlertMagicQuestionReportView) view.findViewById(R.id.magic_question_report_content);
                            // Goes on only when an option was picked or the edit map holds an
                            // entry.
                            if (!(CommonUtil.isEmpty(selectView.getSelectedOption()) && CommonUtil.isEmpty(selectView.getEditStringList()))) {
                                StringBuilder stringBuilder = new StringBuilder();
                                // Codes are appended with no separator, so picking options 2 and 3
                                // gives "23"; this stays readable only while each code is one
                                // character.
                                if (!CommonUtil.isEmpty(selectView.getSelectedOption())) {
                                    int size = selectView.getSelectedOption().size();
                                    for (int i = 0; i < size; i++) {
                                        stringBuilder.append(selectView.getSelectedOption().get(i));
                                    }
                                }

                                // Only the first value of the edit map is used, which is the free
                                // text from the single edit field added in onLoad; an empty map
                                // gives "".
                                String otherOption = selectView.getEditStringList().size() > 0 ? (String) selectView.getEditStringList().values().toArray()[0] : "";
                                // The earlier check accepts an edit entry even when its text is
                                // blank, so this stops a report whose two parts are both empty.
                                if (!TextUtils.isEmpty(stringBuilder) || !TextUtils.isEmpty(otherOption)) {
                                    listener.report(ReportQuestionHelepr.this, stringBuilder.toString(), otherOption);
                                }
                            }
                        }
                    }
                })
                .setNegativeText("取消")
                .build().show();
    }

    /**
     * Gets the helper itself, so the caller can read the question fields back, along with the
     * joined codes and the free text (possibly empty).
     */
    public interface IReportQuestionListener {
        void report(ReportQuestionHelepr helper, String selectedOptions, String otherText);
    }
}
