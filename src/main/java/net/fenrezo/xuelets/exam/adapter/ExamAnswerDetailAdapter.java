/*
 * Binds one row per student mark for an exam question: avatar, name, class and the student's
 * answer rendered from an HTML string. The question type passed to the constructor decides how the
 * answer is formatted and whether the answer text is clickable. limitedTime is stored through its
 * setter and used only in the check text for questions that are neither selection nor type 2.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.RE_GetStudentAnswerList;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamAnswerDetailAdapter extends XLBaseAdapter<RE_GetStudentAnswerList.WrapperBean.MarkListBean, XLBaseViewHolder> {

    private long limitedTime;
    private int mQuestionType;

    public ExamAnswerDetailAdapter(int questionType) {
        super(R.layout.hw_item_exam_question_detail);
        mQuestionType = questionType;
    }

    public long getLimitedTime() {
        return limitedTime;
    }

    public void setLimitedTime(long limitedTime) {
        this.limitedTime = limitedTime;
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, RE_GetStudentAnswerList.WrapperBean.MarkListBean item) {
        viewHolder.bindImage(R.id.iv_questionDetail_itemAvatar, item.icon);
        viewHolder.setText(R.id.tv_questionDetail_itemName, item.studentName);
        viewHolder.setText(R.id.tv_questionDetail_itemGrade, item.className);

        TextView tvAnswer = viewHolder.getView(R.id.tv_questionDetail_itemAnswer);
        tvAnswer.setText(HtmlUtil.fromHtml(getStuAnswer(item)));
        tvAnswer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Only fill-in or subjective questions register a child click on the answer, so the child
        // click listener fires for those rows alone.
        if (ExamQuestionHelper.isQuestionFillOrSubjective(mQuestionType)) {
            viewHolder.addOnClickListener(R.id.tv_questionDetail_itemAnswer);
        }
    }

    private String getStuAnswer(RE_GetStudentAnswerList.WrapperBean.MarkListBean item) {
        // Empty answers give empty text, except for fill-in or subjective questions, which still
        // go on to the type checks below.
        if (TextUtils.isEmpty(item.userAnswer) && !ExamQuestionHelper.isQuestionFillOrSubjective(mQuestionType)) {
            return "";
        }

        if (ExamQuestionHelper.isQuestionSelect(mQuestionType)) {
            StringBuilder sb = new StringBuilder();
            // Answers are 1-based option numbers joined by '$', each mapped to a letter, e.g.
            // "1$3" gives 1-1+'A' = 'A' and 3-1+'A' = 'C', so "AC".
            String[] split = item.userAnswer.split("\\$");
            for (String temp : split) {
                sb.append((char) (Integer.valueOf(temp) - 1 + 'A'));
            }

            // The colour depends only on whether rw counts as one, not on the individual options.
            String color = CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647";
            return String.format("<font color='%s'>%s</font>", color, sb.toString());
        } else if (mQuestionType == 2) {
            StringBuilder sb = new StringBuilder();
            String[] split = item.userAnswer.split("\\$");

            for (String temp : split) {
                // Each '$'-separated part becomes √ when CommonUtil.isOne accepts it and X
                // otherwise, so three parts give three marks.
                sb.append(CommonUtil.isOne(temp) ? "√" : "X");
            }
            String color = CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647";
            return String.format("<font color='%s'>%s</font>", color, sb);
        } else {
            return String.format("<font color='#4285F4'>%s</font>", ExamQuestionHelper.getCheckText(item.isCorrect, FormatUtils.formatFloat(item.score), getLimitedTime()));
        }
    }
}
