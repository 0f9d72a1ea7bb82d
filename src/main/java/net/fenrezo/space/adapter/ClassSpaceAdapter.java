/*
 * Binds students into a list whose row root is a ClassSpaceView; that view draws itself from the
 * student and the item type fixed at construction. convert casts the row view, so the layout's
 * root must be that class.
 */
package net.fenrezo.space.adapter;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.view.ClassSpaceView;

public class ClassSpaceAdapter extends XLBaseAdapter<SpaceStudent, XLBaseViewHolder> {

    private ClassSpaceView.ItemType mItemType;

    public ClassSpaceAdapter(List<SpaceStudent> data, ClassSpaceView.ItemType itemType) {
        super(R.layout.adapter_class_space, data);
        mItemType = itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SpaceStudent item) {
        ClassSpaceView spaceView = (ClassSpaceView) helper.itemView;
        spaceView.bindData(mItemType, item);
    }
}
