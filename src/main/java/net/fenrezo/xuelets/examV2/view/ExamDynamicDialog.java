/*
 * A dialog that lists exam status updates, one inflated row per entry showing its content and
 * creation time, with an OK button that dismisses it. The rows are built once, in the constructor,
 * so changes made to the data list afterwards are not shown.
 */
package net.fenrezo.xuelets.examV2.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.examV2.model.RE_ExamStatusDynamic;
import net.fenrezo.xuelets.homework.R;

public class ExamDynamicDialog extends XLDialog {

    private TextView mTvOk;
    private LinearLayout mLlContainer;
    private List<RE_ExamStatusDynamic.WrapperBean> mData;

    public ExamDynamicDialog(@NonNull Context context, List<RE_ExamStatusDynamic.WrapperBean> data) {
        super(context);
        mData = data;

        initView();
    }

    private void initView() {
        setContentView(R.layout.hw_dialog_exam_dynamic);

        mTvOk = (TextView) findViewById(R.id.tv_exam_dynamic_ok);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_exam_dynamic_container);

        UIUtils.trySetRippleBg(mTvOk);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // With no data, the dialog still shows, holding only the OK button.
        if (CommonUtil.isEmpty(mData)) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            //第一项使用顶部布局,最后一项隐藏底部分隔线
            View contentView = View.inflate(getContext(), R.layout.hw_item_exam_dynamic, null);
            if (i == 0) {
                contentView = View.inflate(getContext(), R.layout.hw_item_exam_dynamic_top, null);
            }
            if (i == mData.size() - 1) {
                // With a single entry, the top layout is also the last row, so both item layouts
                // need the view_exam_dynamic_line_bottom id.
                contentView.findViewById(R.id.view_exam_dynamic_line_bottom).setVisibility(View.GONE);
            }
            TextView contentTV = (TextView) contentView.findViewById(R.id.tv_exam_dynamic_content);
            // Content and time share one TextView, with the time on a second line formatted by
            // DateTimeUtil.toYYYYMMddHHmm.
            contentTV.setText(mData.get(i).content + "\n" + DateTimeUtil.toYYYYMMddHHmm(mData.get(i).createTime));
            mLlContainer.addView(contentView);
        }
    }

}
