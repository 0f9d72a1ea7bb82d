/*
 * Lists education resources as image cells, loading each resource into its image view through
 * UIUtils. While the public editMode flag is on, every cell shows a delete button that is
 * registered for child clicks.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;

public class EducationMaterialAdapter extends XLBaseAdapter<M_Resource, XLBaseViewHolder> {
    /**
     * Read only when a row is bound, so rows already on screen change only after they are bound
     * again.
     */
    public boolean editMode;

    public EducationMaterialAdapter() {
        super(R.layout.item_education_material);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Resource item) {
        if (editMode) {
            helper.setVisibility(R.id.ib_delete, View.VISIBLE);
            helper.addOnClickListener(R.id.ib_delete);
        } else {
            helper.setVisibility(R.id.ib_delete, View.GONE);
        }
        ImageView ivMaterial = helper.getView(R.id.iv_material);
        UIUtils.bindResourceView(ivMaterial, item, false);
    }
}
