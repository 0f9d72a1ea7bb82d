/*
 * Binds a grade name per row and marks the checked WrapperBean with a visible underline and a
 * light grey background. Unchecked rows have both cleared. The selection lives in each bean's
 * isChecked field, and this adapter only reads it.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicGradeList;

public class ImproveBasicAddBookGradeAdapter extends XLBaseAdapter<RE_ImproveBasicGradeList.WrapperBean, XLBaseViewHolder> {

    public ImproveBasicAddBookGradeAdapter() {
        super(R.layout.item_improve_basic_add_book_grade);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_ImproveBasicGradeList.WrapperBean wrapperBean) {
        holder.setText(R.id.tv_improve_basic_grade, wrapperBean.gradeName);
        holder.setVisibility(R.id.view_grade_checked_line, wrapperBean.isChecked ? View.VISIBLE : View.GONE);
        // Unchecked rows get a transparent background, so a recycled row does not keep the checked
        // colour.
        holder.setBackgroundColor(R.id.tv_improve_basic_grade,wrapperBean.isChecked ? 0xFFF4F4F4 : Color.TRANSPARENT);
    }
}
