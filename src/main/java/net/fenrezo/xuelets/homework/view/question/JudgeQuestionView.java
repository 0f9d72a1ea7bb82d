/*
 * True/false variant. After the common binding it shows the wrapper's right-answer text in the
 * correct-answer row, but only when the question has options.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class JudgeQuestionView extends BaseObjQuestionView {

    public JudgeQuestionView(Context context) {
        this(context, null);
    }

    public JudgeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String title, RE_V3GetQuestionAnswerDetail.WrapperBean data, String workId, String reportSource, Boolean showGuidance) {
        if (data == null) {
            return;
        }
        super.bindData(title, data, workId, reportSource, showGuidance);

        // A missing or empty option list leaves the correct-answer row as the layout set it, so no
        // right answer appears.
        if (CommonUtil.isEmpty(data.optionList)) {
            return;
        }

        changeServerAnsRender(true);
        mTvServerAns.setText(data.getRightAnswer());
    }
}
