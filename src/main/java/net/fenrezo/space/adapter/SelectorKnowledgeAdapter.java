/*
 * Fills each item_guidance_knowledge_popup row with the tag name of an M_TagList entry.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_TagList;

public class SelectorKnowledgeAdapter extends XLBaseAdapter<M_TagList, XLBaseViewHolder> {

    public SelectorKnowledgeAdapter() {
        super(R.layout.item_guidance_knowledge_popup);
    }

    /**
     * The row's MagicImageTextView renders tName through bindData rather than a plain setText.
     */
    @Override
    protected void convert(XLBaseViewHolder helper, M_TagList item) {
        MagicImageTextView textView = helper.getView(R.id.tv_guidance_knowledge_popup);
        textView.bindData(item.tName);
    }
}
