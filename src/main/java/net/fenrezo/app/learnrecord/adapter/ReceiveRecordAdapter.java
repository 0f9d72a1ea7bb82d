/*
 * Binds each receive record to one row. The first text is formatted from the teacher name and
 * score with the Chinese locale. The second is a time text produced by DateTimeUtil.friendlyTime2
 * from the record's date.
 */
package net.fenrezo.app.learnrecord.adapter;

import java.util.Locale;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReceiveRecordDTO;

public class ReceiveRecordAdapter extends XLBaseAdapter<ReceiveRecordDTO, XLBaseViewHolder> {

    public ReceiveRecordAdapter() {
        super(R.layout.item_receive_record);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ReceiveRecordDTO item) {
        helper.setText(R.id.tv_receiveRecord_content, String.format(Locale.CHINESE, "%s老师 领取了 %s 积分", item.teacherName, item.teacherScore))
                .setText(R.id.tv_receiveRecord_time, DateTimeUtil.friendlyTime2(item.date));
    }
}
