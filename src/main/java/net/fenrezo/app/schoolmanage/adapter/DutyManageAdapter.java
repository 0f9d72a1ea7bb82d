/*
 * Shows each duty as its name and description, with "--" in place of a missing description, and
 * adds SlideMenuUtil's close-menu listener to the list.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.DutyInfoDTO;

public class DutyManageAdapter extends XLBaseAdapter<DutyInfoDTO, XLBaseViewHolder> {
    public DutyManageAdapter() {
        super(R.layout.sm_item_duty_info);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        SlideMenuUtil.bindCloseMenuListener(recyclerView);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, DutyInfoDTO item) {
        helper.setText(R.id.tv_duty_name, item.name);
        // TextUtils.isEmpty is true for both null and "", so either one shows the placeholder
        // instead of a blank line.
        if (TextUtils.isEmpty(item.description)) {
            helper.setText(R.id.tv_duty_info, "--");
        } else {
            helper.setText(R.id.tv_duty_info, item.description);
        }

    }
}
