/*
 * Binds one row per student answer in a question's detail view: avatar, name, class or school,
 * time taken and the formatted answer. The question type from the constructor sets both the answer
 * format and its alignment, with type 3 answers left-aligned and all other types right-aligned.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.RE_GetQuestionDetail;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamQuestionDetailAdapter extends XLBaseAdapter<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean, XLBaseViewHolder> {
    public static final int FILTER_ALL = 0;

    public static final int FILTER_RIGHT = 1;

    public static final int FILTER_WRONG = 2;
    private int mQuestionType;

    public ExamQuestionDetailAdapter(int questionType) {
        super(R.layout.hw_item_exam_question_detail);
        mQuestionType = questionType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetQuestionDetail.WrapperBean.StudentAnswerBean item) {
        helper.bindImage(R.id.iv_questionDetail_itemAvatar, item.icon);
        helper.setText(R.id.tv_questionDetail_itemName, item.studentName);
        helper.setText(R.id.tv_questionDetail_itemGrade, item.classOrSchoolName);
        // finishTime is divided by 1000 and given a seconds suffix, e.g. 45000 gives 45秒.
        helper.setText(R.id.tv_questionDetail_itemTime, item.finishTime / 1000 + "秒");

        TextView tvAnswer = helper.getView(R.id.tv_questionDetail_itemAnswer);
        tvAnswer.setText(HtmlUtil.fromHtml(getStuAnswer(item)));
        if (mQuestionType == 3) {
            tvAnswer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            tvAnswer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    private String getStuAnswer(RE_GetQuestionDetail.WrapperBean.StudentAnswerBean item) {
        // Any empty answer shows nothing, whatever the question type.
        if (TextUtils.isEmpty(item.content)) {
            return "";
        }

        if (ExamQuestionHelper.isQuestionSelect(mQuestionType)) {
            StringBuilder sb = new StringBuilder();
            // Same mapping from '$'-separated 1-based numbers to letters, e.g. "2$4" becomes "BD".
            String[] split = item.content.split("\\$");
            for (String temp : split) {
                sb.append((char) (Integer.valueOf(temp) - 1 + 'A'));
            }

            String color = CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647";
            return String.format("<font color='%s'>%s</font>", color, sb.toString());
        } else if (mQuestionType == 2) {
            // Content equal to 正确 shows √ and any other content shows X, with the colour taken
            // from rw.
            String choiceResult = "正确".equals(item.content) ? "√" : "X";
            String color = CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647";
            return String.format("<font color='%s'>%s</font>", color, choiceResult);
        } else if (mQuestionType == 3) {
            // Each part is decorated and prefixed with '、', then the leading separator is dropped,
            // so parts a and b give a、b in grey.
            StringBuilder sb = new StringBuilder();
            String[] split = item.content.split("\\$");
            for (String temp : split) {
                sb.append("、");
                sb.append(TextProcessor.decorateText(temp));
            }
            String result = sb.toString();
            if (result.length() > 0) {
                result = result.substring(1);
            }
            return String.format("<font color='%s'>%s</font>", "#757575", result);
        } else {
            return "";
        }
    }
}
