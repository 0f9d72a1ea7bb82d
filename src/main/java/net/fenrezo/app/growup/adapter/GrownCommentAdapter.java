/*
 * Binds each comment into the item's root view, which the item layout must provide as a
 * GrownCommentView because convert casts itemView directly.
 */
package net.fenrezo.app.growup.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrownCommentDTO;
import net.fenrezo.app.growup.view.post.GrownCommentView;

public class GrownCommentAdapter extends XLBaseAdapter<GrownCommentDTO, XLBaseViewHolder> {
    public GrownCommentAdapter() {
        super(R.layout.item_grown_comment);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, GrownCommentDTO item) {
        ((GrownCommentView) helper.itemView).bindData(item, true);
    }
}
