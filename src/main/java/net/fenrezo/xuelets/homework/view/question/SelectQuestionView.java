/*
 * Multiple-choice variant. It makes the option block visible, lists the options with letter
 * labels, and shows the right answer in the correct-answer row.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.xuelets.homework.model.OptionDTO;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class SelectQuestionView extends BaseObjQuestionView {

    public SelectQuestionView(Context context) {
        this(context, null);
    }

    public SelectQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String title, RE_V3GetQuestionAnswerDetail.WrapperBean data, String workId, String reportSource, Boolean showGuidance) {
        if (data == null) {
            return;
        }

        super.bindData(title, data, workId, reportSource, showGuidance);
        mTvOption.setVisibility(VISIBLE);

        StringBuilder sb = new StringBuilder();
        // Labels come from the index: i = 0 gives A and i = 2 gives C. Two tabs separate each
        // label from its content, and a newline follows every option except the last.
        for (int i = 0; i < data.optionList.size(); i++) {
            OptionDTO option = data.optionList.get(i);

            sb.append((char) ('A' + i));
            sb.append("\t\t");
            sb.append(option.content);

            if (i < data.optionList.size() - 1) {
                sb.append("\n");
            }
        }
        mTvOption.bindData(sb.toString());

        changeServerAnsRender(true);
        mTvServerAns.setText(data.getRightAnswer());
    }
}
