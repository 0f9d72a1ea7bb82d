/*
 * Binds a student who has not finished the work, one row per list entry: round avatar, name and
 * class name.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;

public class NotDoneStudentAdapter extends XLBaseAdapter<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean, XLBaseViewHolder> {
    public NotDoneStudentAdapter() {
        super(R.layout.item_magic_work_not_done_student);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean item) {
        // A null item leaves the recycled row showing whatever it showed before.
        if (item != null) {
            // Uses the circle avatar option from the common image provider.
            holder.bindImage(R.id.head, item.userHead, ImageManager.getCommonProvider().getCircleAvatarOption());
            // An empty name or class clears the view's text.
            holder.setText(R.id.username, TextUtils.isEmpty(item.studentName) ? "" : item.studentName);
            holder.setText(R.id.classname, TextUtils.isEmpty(item.className) ? "" : item.className);
        }
    }
}
