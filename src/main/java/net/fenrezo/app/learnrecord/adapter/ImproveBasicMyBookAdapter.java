/*
 * Binds each textbook row with its name, formatted study time, finished topic count and cover. It
 * registers the practice and delete buttons as child clicks, which reach the activity's
 * onItemChildClick.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;

import fenrezo.android.ui.EasySwipeMenuLayout;

public class ImproveBasicMyBookAdapter extends XLBaseAdapter<ImproveBasicBookDTO, XLBaseViewHolder> {

    public ImproveBasicMyBookAdapter() {
        super(R.layout.item_improve_basic_my_book);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ImproveBasicBookDTO item) {
        initSwipeMenu(helper);
        helper.setText(R.id.tv_improve_basic_my_book_name, item.bookName);
        helper.setText(R.id.tv_improve_basic_my_book_time, DurationUtil.formatMillionForClock(item.usedTime));
        // The count is turned into text because an int passed to setText would be read as a string
        // resource id.
        helper.setText(R.id.tv_improve_basic_my_book_count, item.finishTopic + "");
        helper.bindImage(R.id.iv_improve_basic_my_book, item.coverUrl);
        helper.addOnClickListener(R.id.tv_improve_basic_book_practice);
        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.iv_improve_basic_my_book_delete),
                helper.getView(R.id.tv_improve_basic_book_practice)});
    }

    private void initSwipeMenu(XLBaseViewHolder helper) {
        // Left swipe is enabled on every bind so the row can be swiped to reach its delete button,
        // whose click is registered right after.
        EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.swipe_menu_layout);
        easySwipeMenuLayout.setCanLeftSwipe(true);
        helper.addOnClickListener(R.id.iv_improve_basic_my_book_delete);

    }
}
