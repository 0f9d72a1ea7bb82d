/*
 * Listening variant. The question text is taken out of the requirement area and shown, parsed as
 * HTML, in the correct-answer row instead.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class ListenQuestionView extends BaseObjQuestionView {


    public ListenQuestionView(Context context) {
        super(context);
    }

    public ListenQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String title, RE_V3GetQuestionAnswerDetail.WrapperBean data, String workId, String reportSource, Boolean showGuidance) {
        if (data == null) {
            return;
        }
        super.bindData(title, data, workId, reportSource, showGuidance);
        changeServerAnsRender(true);
        mTvServerAns.setText(HtmlUtil.fromHtml(data.itemContent));
    }

    /**
     * Blanks the requirement text, so the item content appears only in the correct-answer row.
     */
    @Override
    String getItemContent(String content) {
        return "";
    }
}
