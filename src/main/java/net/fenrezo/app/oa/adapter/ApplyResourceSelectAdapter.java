/*
 * Lists attached resources, each row drawing a thumbnail and a select icon. Tapping a row opens
 * its resource through FileOpenHelper, and the select icon is registered as a child-click view.
 * selectItem flips the model's isSelected flag and the view state together, so convert redraws the
 * same state after rebinding.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.app.oa.R;

public class ApplyResourceSelectAdapter extends XLBaseAdapter<M_Resource, XLBaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    public ApplyResourceSelectAdapter() {
        super(R.layout.oa_item_apply_recourse_select);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_Resource item = getItem(position);
        FileOpenHelper.from(view).parseResource(item).go();
    }

    public void selectItem(View v, int position) {
        M_Resource item = getItem(position);
        if (null == item) {
            return;
        }
        // Selection is stored on the model, so it survives view recycling; a null item is skipped.
        boolean selected = !item.isSelected;
        item.isSelected = selected;
        v.setSelected(selected);
    }

    @Override
    protected void convert(XLBaseViewHolder baseViewHolder, M_Resource item) {
        ImageView ivDraw = baseViewHolder.getView(R.id.iv_image_apply);
        ImageView ivSelect = baseViewHolder.getView(R.id.iv_select_apply);

        UIUtils.bindResourceView(ivDraw, item, false);
        ivSelect.setSelected(item.isSelected);

        baseViewHolder.addOnClickListener(R.id.iv_select_apply);
    }
}
