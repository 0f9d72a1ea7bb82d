/*
 * Binds received OA notices, one card per item in a single layout. Each card shows the publishing
 * organisation, the publish time, the number of target organisations and a read percentage
 * computed from readNum and sendAllNum. That percentage drives both the label and the progress
 * bar.
 */
package net.fenrezo.app.schoolmanage.adapter;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;

public class OAReceivedAdapter extends XLBaseAdapter<RE_OANoticeList.OANoticeItemDTO, XLBaseViewHolder> {
    /**
     * Pixel margins are computed once, when the class loads, from the display density at that
     * time.
     */
    private static final int DIP_14 = DisplayUtil.dip2px(14);
    private static final int DIP_12 = DisplayUtil.dip2px(12);
    private static final int DIP_8 = DisplayUtil.dip2px(8);

    public OAReceivedAdapter() {
        super(R.layout.sm_item_oa_received);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_OANoticeList.OANoticeItemDTO item) {
        CardView card = holder.getView(R.id.card_notification_container);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) card.getLayoutParams();
        // indexOf searches the data list for the item, so only the element found at index 0 gets
        // the 8dp top margin. The else branch resets the top margin to 0 on reused cards.
        if (getData().indexOf(item) == 0) {
            layoutParams.setMargins(DIP_14, DIP_8, DIP_14, DIP_12);
        } else {
            layoutParams.setMargins(DIP_14, 0, DIP_14, DIP_12);
        }

        // One value feeds both the "N%已读" label and the progress bar, so the two always agree.
        int progress = MathUtils.percent(item.readNum, item.sendAllNum);

        holder.setText(R.id.tv_notification_name, item.publishOrgName)
                .setText(R.id.tv_notification_timeCount, DateTimeUtil.toYYYYMMddHHmm(item.publishTime))
                .setText(R.id.tv_notification_count, String.format("%s组织", item.sendAllNum))
                .setText(R.id.tv_notification_readCount, progress + "%已读")
                .setText(R.id.tv_notification_desc, item.title)
                .setProgress(R.id.pb_education_progressBar, progress);
    }
}
