/*
 * Shows a dialog with a title and a body text given to the constructor, and dismisses it when the
 * close text is tapped. The constructor stores both strings before calling initView, because
 * initView copies them into the views right after inflating the layout.
 */
package net.fenrezo.xuelets.examV2.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.homework.R;

public class ExamResultStatisticQuestionDialog extends XLDialog {

    private String mTitle;
    private String mContent;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvClose;

    public ExamResultStatisticQuestionDialog(@NonNull Context context, String title, String content) {
        super(context);
        mTitle = title;
        mContent = content;
        initView();
    }

    private void initView() {
        setContentView(R.layout.hw_dialog_exam_result_statistic_question);
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_exam_statistic_question_title);
        mTvContent = (TextView) findViewById(R.id.tv_dialog_exam_statistic_question_content);
        mTvClose = (TextView) findViewById(R.id.tv_dialog_exam_statistic_question_close);
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        // trySetRippleBg gives the close text a touch ripple background. The click listener below
        // only dismisses the dialog.
        UIUtils.trySetRippleBg(mTvClose);
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
