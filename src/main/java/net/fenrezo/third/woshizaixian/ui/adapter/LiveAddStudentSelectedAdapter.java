/*
 * Binds chosen live participants into a compact row that shows only each participant's user name
 * and avatar image.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LiveStudent;

public class LiveAddStudentSelectedAdapter extends XLBaseAdapter<M_LiveStudent, XLBaseViewHolder> {

    public LiveAddStudentSelectedAdapter() {
        super(R.layout.item_live_student_add_selected);
    }

    /**
     * No child-view click listeners are registered in this binding.
     */
    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_LiveStudent item) {
        helper.setText(R.id.iv_liveStudentAddSelected_name, item.userName);
        helper.bindImage(R.id.iv_liveStudentAddSelected_head, item.userIcon);
    }
}
