/*
 * Shows face-enrolment progress as grade header rows (type 1) followed by class rows (type 0). The
 * view type is taken straight from the model's itemType, and each type has its own layout. Class
 * rows show how many students are still unenrolled, and only when that count is positive.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.FaceManagerEntity;

public class FaceManagerAdapter extends XLBaseAdapter<FaceManagerEntity, XLBaseViewHolder> {

    public FaceManagerAdapter() {
        registerMultiItem(1, R.layout.oa_item_face_manager_title);
        registerMultiItem(0, R.layout.oa_item_face_manager_view);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, FaceManagerEntity item) {
        int itemType = getItemType(item);
        if (itemType == 1) {
            // Only a header sitting at adapter position 0 hides its divider, so the list has no
            // line above the first grade. Every other header shows it.
            if (helper.getAdapterPosition() == 0) {
                helper.setVisibility(R.id.view_faceManager_divide, View.GONE);
            } else {
                helper.setVisibility(R.id.view_faceManager_divide, View.VISIBLE);
            }
            helper.setText(R.id.tv_faceManager_grade, item.gradeName);
        } else {
            helper.setText(R.id.tv_faceManager_itemClassName, item.className);
            // A count of 0 or less hides the label. For example, a count of 3 shows "3人未录入".
            if (item.classCount <= 0) {
                helper.setVisibility(R.id.tv_faceManager_stuNum, View.GONE);
            } else {
                helper.setVisibility(R.id.tv_faceManager_stuNum, View.VISIBLE);
                helper.setText(R.id.tv_faceManager_stuNum, item.classCount + "人未录入");
            }
        }
    }

    /**
     * The value is passed through unchanged, so models must carry 0 or 1 to match the two
     * registered layouts.
     */
    @Override
    protected int getItemType(FaceManagerEntity model) {
        return model.itemType;
    }
}
