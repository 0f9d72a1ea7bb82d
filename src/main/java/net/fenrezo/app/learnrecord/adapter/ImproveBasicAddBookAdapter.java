/*
 * Binds one book per row with its name, publisher label, cover and an add-status icon that is also
 * a click target. A status that CommonUtil.isZero accepts selects the already-added icon, and any
 * other status selects the not-added icon. Clicks on the icon are reported through the adapter's
 * child-click listener.
 */
package net.fenrezo.app.learnrecord.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;

public class ImproveBasicAddBookAdapter extends XLBaseAdapter<ImproveBasicBookDTO, XLBaseViewHolder> {

    public ImproveBasicAddBookAdapter() {
        super(R.layout.item_improve_basic_add_book);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, ImproveBasicBookDTO bookDTO) {
        holder.setText(R.id.tv_improve_basic_add_book_name, bookDTO.bookName);
        holder.setText(R.id.tv_improve_basic_add_book_publisher, bookDTO.editionsName);
        holder.bindImage(R.id.iv_improve_basic_add_book, bookDTO.coverUrl);
        // The icon is picked on every bind, so a recycled row always shows the state of the book
        // currently bound to it.
        int resId = CommonUtil.isZero(bookDTO.status) ? R.mipmap.lr_ic_improve_basic_book_status_already_add :
                R.mipmap.lr_ic_improve_basic_book_status_no_add;
        holder.setImageResource(R.id.iv_improve_basic_add_book_status, resId);

        // Gives the status icon a ripple background before it is registered as a clickable child.
        UIUtils.trySetRippleBg(holder.getView(R.id.iv_improve_basic_add_book_status));
        holder.addOnClickListener(R.id.iv_improve_basic_add_book_status);
    }

}
