/*
 * Fill-in-the-blank variant. After the common binding it collects each option's content as the
 * expected answers and shows them in the correct-answer row through QuestionUtils.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class FillTextQuestionView extends BaseObjQuestionView {

    public FillTextQuestionView(Context context) {
        super(context);
    }

    public FillTextQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String title, RE_V3GetQuestionAnswerDetail.WrapperBean data, String workId, String reportSource, Boolean showGuidance) {
        // Returning before super on null data means workId is not recorded here, unlike in the
        // base class.
        if (data == null) {
            return;
        }
        super.bindData(title, data, workId, reportSource, showGuidance);

        // With no option list, the correct-answer row keeps the visibility the layout gave it.
        if (data.optionList == null) {
            return;
        }

        // Contents are collected in option order, and a null content is kept as its own entry.
        List<String> ansList = new ArrayList<>();
        for (int i = 0, size = data.optionList.size(); i < size; i++) {
            ansList.add(data.optionList.get(i).content);
        }

        changeServerAnsRender(true);
        QuestionUtils.bindFillTextServerAnswer(mTvServerAns, ansList);
    }
}
