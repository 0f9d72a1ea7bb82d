/*
 * Renders comment-dialog options in one of two layouts, chosen by each model's type: a plain text
 * line, or an editable field whose hint is the content. Both layouts have a circle icon that is
 * blue when the option is checked and gray otherwise.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.widget.EditText;
import android.widget.ImageView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.CommentDialogModel;

public class CommentDialogAdapter extends XLBaseAdapter<CommentDialogModel, XLBaseViewHolder> {
    public static final int TYPE_EDIT_TEXT = 1;
    public static final int TYPE_TEXT = 0;

    @Override
    protected int getItemType(CommentDialogModel item) {
        // The model's type is also the view type, so it must be TYPE_TEXT or TYPE_EDIT_TEXT to
        // match a registered layout.
        return item.type;
    }

    public CommentDialogAdapter() {
        registerMultiItem(TYPE_TEXT, R.layout.item_comment_dialog_text);
        registerMultiItem(TYPE_EDIT_TEXT, R.layout.item_comment_dialog_edit_text);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, CommentDialogModel item) {
        switch (item.type) {
            case TYPE_TEXT:
                holder.setText(R.id.tv_comment, item.content);
                break;
            case TYPE_EDIT_TEXT:
                ((EditText) holder.getView(R.id.et_comment)).setHint(item.content);
                holder.addOnClickListener(R.id.et_comment);
                break;
        }

        // This runs for both types, so both layouts need an iv_comment view.
        ImageView imageView = (ImageView) holder.getView(R.id.iv_comment);
        if (item.isCheck) {
            imageView.setBackgroundResource(R.mipmap.ic_circle_blue);
        } else {
            imageView.setBackgroundResource(R.mipmap.ic_circle_gray);
        }
    }
}
