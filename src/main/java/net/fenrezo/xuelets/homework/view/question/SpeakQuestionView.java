/*
 * Speaking variant. It runs the common binding and then hides the correct-answer title and text.
 * Only the requirement, explanation and report areas stay under the view's control.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class SpeakQuestionView extends BaseObjQuestionView {


    public SpeakQuestionView(Context context) {
        super(context);
    }

    public SpeakQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String title, RE_V3GetQuestionAnswerDetail.WrapperBean data, String workId, String reportSource, Boolean showGuidance) {
        // Null data returns before the base binding, so nothing is updated.
        if (data == null) {
            return;
        }
        super.bindData(title, data, workId, reportSource, showGuidance);
        changeServerAnsRender(false);
    }
}
