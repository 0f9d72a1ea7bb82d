/*
 * Binds interactive class entries to rows with name, school and a type icon from
 * InteractiveWorkHelper. A check mark reflects each entry's isSelected flag.
 */
package net.fenrezo.xuelets.homework.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.InteractiveWorkHelper;
import net.fenrezo.xuelets.homework.model.InteractiveClassesDTO;

public class InteractiveWorkListAdapter extends XLBaseAdapter<InteractiveClassesDTO, XLBaseViewHolder> {

    public InteractiveWorkListAdapter() {
        super(R.layout.hw_item_interactive_classes_list);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, InteractiveClassesDTO item) {
        helper.setText(R.id.tv_interactive_list_class, item.className);
        helper.setText(R.id.tv_interactive_list_school, item.schoolName);
        helper.setImageResource(R.id.iv_interactive_list_type, InteractiveWorkHelper.getClassIconByType(item.classType));
        // The check image is set in both branches, so a recycled row always matches the entry's
        // current flag.
        if (item.isSelected) {
            helper.setImageResource(R.id.iv_interactive_list_select, R.mipmap.ic_check_right);
        } else {
            helper.setImageResource(R.id.iv_interactive_list_select, R.mipmap.ic_check_black);
        }
    }
}
