/*
 * Fills the base question view for subjective questions, including translation items in either
 * direction. For a translation item it first clears the option area and shows the expected text as
 * the correct answer. It then shows the other text as a numbered prompt, with its score and a
 * direction prefix, followed by any attachments.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

//主观题
public class ExamSubjectiveQuestionView extends BaseExamQuestionView {
    public ExamSubjectiveQuestionView(Context context) {
        super(context);
    }

    public ExamSubjectiveQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildView(M_QuestionListDTO dataDTO) {
        if (ExamQuestionHelper.isQuestionToEnglish(dataDTO.itemType) || ExamQuestionHelper.isQuestionToChinese(dataDTO.itemType)) {
            mLlOption.removeAllViews();
            // To-English items take content as the answer; to-Chinese items take translate.
            mTvAnswer.bindData("正确答案：<br/>" + (ExamQuestionHelper.isQuestionToEnglish(dataDTO.itemType) ? dataDTO.content : dataDTO.translate));
        }

        // The prompt uses the field that is not the answer: translate for to-English items,
        // content for all others.
        String contentStr = ExamQuestionHelper.isQuestionToEnglish(dataDTO.itemType) ? dataDTO.translate : dataDTO.content;
        // qSubIndex is zero-based, so index 0 shows as "1.". The %d conversions need integer index
        // and score values. Empty content is left as is, with no number or score added.
        contentStr = (!TextUtils.isEmpty(contentStr)) ?
                String.format("%d. <font color='#999999'>(%d分)</font> %s", dataDTO.qSubIndex + 1, dataDTO.score, getContentStr(dataDTO.itemType, contentStr))
                : contentStr;
        mRequireView.setContentTextColor(getResources().getColor(R.color.color212121));
        mRequireView.bindDataRes("", contentStr, "", "", "附件：", dataDTO.questFileDTOs);
    }


    private String getContentStr(int type, String content) {
        // Types that are not translations return the content unchanged.
        if (ExamQuestionHelper.isQuestionToChinese(type)) {
            content = "英译中：" + content;
        } else if (ExamQuestionHelper.isQuestionToEnglish(type)) {
            content = "中译英：" + content;
        }
        return content;
    }

}
