/*
 * Binds notification target groups to rows that show the name, the member count, and a mark icon
 * that is visible only when the mark flag passes CommonUtil.isOne. Taps on the select text are
 * reported through the adapter's child-click listener.
 */
package net.fenrezo.im.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.NotificationTargetGroupDTO;

public class NotificationTargetGroupAdapter extends XLBaseAdapter<NotificationTargetGroupDTO, XLBaseViewHolder> {

    public NotificationTargetGroupAdapter() {
        super(R.layout.im_item_notification_target_group);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, NotificationTargetGroupDTO item) {
        helper.setText(R.id.tv_name, item.getGroupName());
        helper.setText(R.id.tv_count, item.count);

        // Both branches set visibility, so a reused row never keeps a stale mark.
        if (CommonUtil.isOne(item.mark)) {
            helper.setVisibility(R.id.iv_mark, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.iv_mark, View.GONE);
        }

        helper.addOnClickListener(R.id.tv_select);
    }
}
