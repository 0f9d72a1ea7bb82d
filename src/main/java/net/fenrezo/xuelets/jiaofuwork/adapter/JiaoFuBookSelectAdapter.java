/*
 * Renders each supplementary book as a selectable row with its cover and name, marked as chosen
 * when CommonUtil.isOne accepts its isDef flag.
 */
package net.fenrezo.xuelets.jiaofuwork.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;

public class JiaoFuBookSelectAdapter extends XLBaseAdapter<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO, XLBaseViewHolder> {

    public JiaoFuBookSelectAdapter() {
        super(R.layout.jiaofu_select_book_item);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetSupplementaryBooks.GetSupplementaryBooksDTO item) {
        holder.bindImage(R.id.iv_selectCourse_img, item.cover);
        holder.setText(R.id.tv_selectCourse_title, item.bookName);

        // The single isDef test drives both the check icon and the image mask, so the two always
        // agree: a selected book gets the blue hook and a visible mask, and any other book gets
        // the gray-bordered box with the mask removed.
        boolean isSelect = CommonUtil.isOne(item.isDef);
        holder.setImageResource(R.id.iv_selectCourse_check, isSelect ? R.mipmap.hw_check_blue_hook : R.mipmap.hw_check_white_gray_border);
        holder.setVisibility(R.id.view_selectCourse_imageMask, isSelect ? View.VISIBLE : View.GONE);

    }
}
