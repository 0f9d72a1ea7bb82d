/*
 * Binds the participants shown on a session detail page, one name and avatar per row, and
 * registers no click handling.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LiveStudent;

public class LivePlanDetailPersonAdapter extends XLBaseAdapter<M_LiveStudent, XLBaseViewHolder> {

    public LivePlanDetailPersonAdapter() {
        super(R.layout.item_live_plan_detail_person);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_LiveStudent item) {
        helper.setText(R.id.iv_livePersonDetail_name, item.userName);
        helper.bindImage(R.id.iv_livePersonDetail_head, item.userIcon);
    }
}
