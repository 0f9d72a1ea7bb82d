/*
 * Lists graduated classes with a year heading, the class name and a student count. The heading
 * shows only where the year differs from the previous row, so classes from the same year read as
 * one group.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.RE_GraduateClass;

public class GraduateClassAdapter extends XLBaseAdapter<RE_GraduateClass.GraduateClassDTO, BaseViewHolder> {
    public GraduateClassAdapter() {
        super(R.layout.item_graduate_class);
    }

    @Override
    protected void convert(BaseViewHolder helper, RE_GraduateClass.GraduateClassDTO item) {
        TextView tv_year = helper.getView(R.id.tv_graduateClass_year);
        RelativeLayout rl_container = helper.getView(R.id.rl_graduateClass_container);
        // The layout params are changed and written back on every bind, so both branches set the
        // margins to stop recycled rows keeping another row's spacing.
        RecyclerView.LayoutParams containerLayoutParams = (RecyclerView.LayoutParams) rl_container.getLayoutParams();
        if (helper.getLayoutPosition() <= 0) {
            tv_year.setVisibility(View.VISIBLE);
            containerLayoutParams.setMargins(0, DisplayUtil.dip2px(10), 0, 0);
        } else {
            // 与上一项同一年份时隐藏年份标题
            if (CommonUtil.equals(item.year, getItem(helper.getLayoutPosition() - 1).year)) {
                // INVISIBLE keeps the heading's space so rows stay aligned; with years 2020, 2020,
                // 2019 the headings come out visible, invisible, visible.
                tv_year.setVisibility(View.INVISIBLE);
            } else {
                tv_year.setVisibility(View.VISIBLE);
            }
            containerLayoutParams.setMargins(0, 0, 0, 0);
        }
        rl_container.setLayoutParams(containerLayoutParams);
        tv_year.setText(item.year);
        helper.setText(R.id.tv_graduateClass_class, item.name);
        // studentNumber goes through ConvertUtil.toInt before formatting, because %d needs an
        // integer.
        helper.setText(R.id.tv_graduateClass_studentCount, String.format("%d学生", ConvertUtil.toInt(item.studentNumber)));
    }
}
