/*
 * Lists books by name and tints the row of the book given to setSelectBook light blue, leaving
 * every other row white.
 */
package net.fenrezo.xuelets.jiaoan.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.R;

public class JiaoAnCreateBookAdapter extends XLBaseAdapter<M_Book, XLBaseViewHolder> {

    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_LIGHT_BLUE = 0xFFDDEFFF;

    /**
     * Compared by reference in convert, so it must be the same instance held in the list. Storing
     * it does not refresh rows; the caller must notify the adapter.
     */
    private M_Book mSelectBook;

    public JiaoAnCreateBookAdapter() {
        super(R.layout.ts_item_jiaoancreate_selectbook);
    }

    public void setSelectBook(M_Book selectBook) {
        mSelectBook = selectBook;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Book item) {
        holder.setText(R.id.tv_jiaoAnCreate_bookName, item.getBookname());
        // White is set explicitly so a recycled holder loses an earlier highlight.
        holder.setBackgroundColor(R.id.tv_jiaoAnCreate_bookName, item == mSelectBook ? COLOR_LIGHT_BLUE : COLOR_WHITE);
    }
}
