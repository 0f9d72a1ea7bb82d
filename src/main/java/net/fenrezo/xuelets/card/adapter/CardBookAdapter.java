/*
 * Lists books by name and shades the row whose bookId equals the selected id gray, with every
 * other row white. setSelectBookId only stores the id, so a new selection shows on rows only when
 * they are next bound.
 */
package net.fenrezo.xuelets.card.adapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.card.model.RE_CardBook;
import net.fenrezo.xuelets.magicwork.R;

public class CardBookAdapter extends XLBaseAdapter<RE_CardBook.CardDTO, XLBaseViewHolder> {

    private String mSelectBookId;

    private static final int COLOR_GRAY = 0xfff5f5f5;
    private static final int COLOR_WHITE = 0xffffffff;

    public CardBookAdapter() {
        super(R.layout.item_card_book);
    }

    public void setSelectBookId(String selectBookId) {
        mSelectBookId = selectBookId;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_CardBook.CardDTO Book) {
        helper.setText(R.id.tv_guidance_post_bookName, Book.bookName);
        // The comparison uses CommonUtil.equals on bookId against the stored selection.
        helper.setBackgroundColor(R.id.tv_guidance_post_bookName, CommonUtil.equals(Book.bookId, mSelectBookId) ? COLOR_GRAY : COLOR_WHITE);
    }
}
