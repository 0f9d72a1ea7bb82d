/*
 * Lists teaching books, each with its name on a rounded light gray card and a selection mark shown
 * while the book's customIsSelected flag is set. The selection lives in each model, not in the
 * adapter, so changing it means updating the models and rebinding.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_BookModel;

public class TeachMaterialAdapter extends XLBaseAdapter<M_BookModel, XLBaseViewHolder> {

    public TeachMaterialAdapter() {
        super(R.layout.teach_material_adapter);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, M_BookModel item) {
        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.ll_materialManagerItem_container);
        // A new rounded drawable with 4 dp corners is built on every bind, so each card gets its
        // own background instance.
        Drawable drawable = XLRoundDrawable.backGroundColor(Color.parseColor("#F5F5F5")).setAllRoundDp(4).build();
        llContainer.setBackgroundDrawable(drawable);
        holder.setText(R.id.tv_materialManagerItem_name, item.bookName);
        // INVISIBLE rather than GONE keeps the mark's space, so names stay lined up whether or not
        // a book is selected.
        holder.setVisibility(R.id.iv_teachMaterialItem_selected, item.customIsSelected ? View.VISIBLE : View.INVISIBLE);
    }

}
