/*
 * Lists books to choose from while posting guidance, showing each book name and tinting the row
 * whose book id equals the selected id.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.app.space.R;

public class GuidancePostBookAdapter extends XLBaseAdapter<M_Book, XLBaseViewHolder> {
    private static final int COLOR_GRAY = 0xfff5f5f5;
    private static final int COLOR_WHITE = Color.WHITE;

    private String mSelectBookId;

    public GuidancePostBookAdapter() {
        super(R.layout.item_guidance_post_book);
    }

    /**
     * Stores the id without notifying the adapter, so the list must be refreshed afterwards for
     * the tint to change.
     */
    public void setSelectBookId(String selectBookId) {
        mSelectBookId = selectBookId;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Book item) {
        helper.setText(R.id.tv_guidance_post_bookName, item.getBookname());
        // The ids are compared through CommonUtil.equals, so no method is called directly on the
        // item's book id.
        helper.setBackgroundColor(R.id.tv_guidance_post_bookName, CommonUtil.equals(item.getBookid(), mSelectBookId) ? COLOR_GRAY : COLOR_WHITE);
    }
}
