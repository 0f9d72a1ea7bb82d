/*
 * Abstract base for question views. The constructor calls initView at once, so a subclass builds
 * its layout during super construction, before its own fields are initialized. Content arrives
 * later through bindData.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public abstract class BaseQuestionView extends LinearLayout {


    public BaseQuestionView(Context context) {
        this(context, null);
    }

    public BaseQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public abstract void initView(Context context, AttributeSet attrs);

    public abstract void bindData(String tag, RE_V3GetQuestionAnswerDetail.WrapperBean data, String workId, String reportSource, Boolean showGuidance);
}
