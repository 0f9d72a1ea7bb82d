/*
 * Defines a question view that is first bound to one evaluation item, then asked for the entered
 * answer and whether attachments have finished uploading before a submit.
 */
package net.fenrezo.xuelets.qualitywork.interfaces;

import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;

public interface IQualityQuestionView {

    void bindData(RE_EvalItem.EvalItemDetail itemDetail);

    /**
     * 获取录入的答案，由外部决定是否可以进行提交
     */
    SubmitEvalAnswerDetailDTO getUserAnswer();

    /**
     * 上传附件中，在上传附件成功前不可提交按钮
     *
     * @return 附件是否上传成功
     */
    boolean isAttachUploaded();
}
