/*
 * Shows the class list of a group-based assign screen as a recycler list whose rows use two
 * layouts, with the first row using a header layout. The adapter is built from the fragment's
 * mClassesByGroup list. The header row also shows the total of selected students across all
 * classes, and a title that depends on whether the fragment is a SmartHomeWorkFragment. Every row
 * shows its class name and its own selection count. Every row registers a click on ll_class_item
 * for the adapter's item-child click handling.
 */
package net.fenrezo.xuelets.homework.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.BaseAssignFragment;
import net.fenrezo.xuelets.homework.fragment.SmartHomeWorkFragment;
import net.fenrezo.xuelets.homework.model.ClassModel;

public class AssignByGroupClassAdapter extends XLBaseAdapter<ClassModel, XLBaseViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private BaseAssignFragment mBaseAssignFragment;

    public AssignByGroupClassAdapter(BaseAssignFragment baseAssignFragment) {
        super(baseAssignFragment.mClassesByGroup);
        mBaseAssignFragment = baseAssignFragment;
        registerMultiItem(TYPE_HEADER, R.layout.item_head_class_assign_by_group);
        registerMultiItem(TYPE_NORMAL, R.layout.item_class_assign_by_group);
    }


    /**
     * Sums getSelectCount over the whole data list, e.g. classes with 3, 0 and 2 selected give 5;
     * an empty list gives 0.
     */
    public int getAllCount() {
        int count = 0;
        for (ClassModel classModel : getData()) {
            count += classModel.getSelectCount();
        }
        return count;
    }


    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, ClassModel item) {
        // The header row still falls through to the normal bindings below, so its layout must also
        // hold the class name and count views.
        if (getItemType(item) == TYPE_HEADER) {
            holder.setText(R.id.tv_select_count, "已选 " + getAllCount());
            if (mBaseAssignFragment instanceof SmartHomeWorkFragment) {
                holder.setText(R.id.tv_assignTittle, "学生选择(仅显示已开通权限的班级)");
            } else {
                holder.setText(R.id.tv_assignTittle, "学生选择");
            }
        }
        holder.setText(R.id.tv_class_name, item.className);
        int selectCount = item.getSelectCount();
        // A count above zero is formatted into the text, e.g. 2 gives 已选2名学生; zero or a negative
        // count shows 未选择.
        holder.setText(R.id.tv_class_choose_num, selectCount > 0 ? String.format("已选%d名学生", selectCount) : "未选择");
        holder.addOnClickListener(R.id.ll_class_item);
    }

    @Override
    protected int getItemType(ClassModel item) {
        // The type depends only on position: the item whose first index in the data is 0 gets the
        // header layout.
        if (getData().indexOf(item) == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

}
