/*
 * Renders rows the same way as DutyManageAdapter and shares its layout, but for DutyListDTO items
 * whose description is in desc. It also adds SlideMenuUtil's close-menu listener to the list.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.DutyListDTO;

public class EducationDutyManageAdapter extends XLBaseAdapter<DutyListDTO, XLBaseViewHolder> {
    public EducationDutyManageAdapter() {
        super(R.layout.sm_item_duty_info);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        SlideMenuUtil.bindCloseMenuListener(recyclerView);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, DutyListDTO item) {
        helper.setText(R.id.tv_duty_name, item.name);
        // A null or empty desc shows "--"; for example, an item with desc "" shows its name above
        // "--".
        if (TextUtils.isEmpty(item.desc)) {
            helper.setText(R.id.tv_duty_info, "--");
        } else {
            helper.setText(R.id.tv_duty_info, item.desc);
        }

    }
}
