/*
 * Binds the user's own recorded live classes into oa_item_live_my_record rows. Each row gets a
 * type icon chosen from rRange by ClassLiveHelper, the title, the creator and grade/subject line,
 * the formatted start–end time and the replay attendance count. No field changes the look, so
 * every row is bound the same way.
 */
package net.fenrezo.app.live.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.LiveClassDTO;
import net.fenrezo.app.live.util.ClassLiveHelper;
import net.fenrezo.app.oa.R;

public class MyLiveRecordAdapter extends XLBaseAdapter<LiveClassDTO, XLBaseViewHolder> {
    public MyLiveRecordAdapter() {
        super(R.layout.oa_item_live_my_record);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, LiveClassDTO dto) {
        holder.setImageResource(R.id.iv_live_record_type, ClassLiveHelper.geLivetTypeIcon(dto.rRange));
        holder.setText(R.id.tv_live_record_name, dto.title);
        holder.setText(R.id.tv_live_record_info, String.format("%s · %s%s", dto.createUserName, dto.gradeName, dto.subjectName));
        holder.setText(R.id.tv_live_record_time, ClassLiveHelper.getFormatStartEndTime(dto.startTime, dto.endTime));
        holder.setText(R.id.tv_live_record_look_times, "" + dto.recordAttendNumber);
    }
}
