/*
 * Shows each question as a row with its type name as the title and its content rendered through a
 * MagicImageTextView, using the single item_change_items layout.
 */
package net.fenrezo.xuelets.jiaofuwork.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;

public class JiaoFuChangeItemAdapter extends XLBaseAdapter<M_AssignHomeWorkQuestion, XLBaseViewHolder> {

    public JiaoFuChangeItemAdapter() {
        super(R.layout.item_change_items);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, M_AssignHomeWorkQuestion item) {
        holder.setText(R.id.tv_change_title, item.getQueTypeName());
        // The cast requires tv_change_content in item_change_items to be a MagicImageTextView, and
        // the content goes through its bindData instead of plain setText.
        MagicImageTextView textView = (MagicImageTextView) holder.getView(R.id.tv_change_content);
        textView.bindData(item.getQueContent());
    }
}
