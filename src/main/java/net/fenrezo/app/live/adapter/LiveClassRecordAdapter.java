/*
 * Reuses the oa_item_live_normal row layout to show finished live classes as recordings. It hides
 * the type icon and time text, sets the record background, and shows recordAttendNumber instead of
 * the live attendance count.
 */
package net.fenrezo.app.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.LiveClassDTO;
import net.fenrezo.app.oa.R;

public class LiveClassRecordAdapter extends XLBaseAdapter<LiveClassDTO, XLBaseViewHolder> {
    public LiveClassRecordAdapter() {
        super(R.layout.oa_item_live_normal);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, LiveClassDTO dto) {
        // Hidden on every bind because a recycled row of this shared layout could otherwise keep a
        // visible icon.
        holder.setVisibility(R.id.iv_live_type,View.GONE);
        holder.setBackgroundRes(R.id.iv_live_image, R.mipmap.oa_bg_live_status_record);
        holder.setText(R.id.tv_live_name, dto.title);
        holder.setText(R.id.tv_live_info, String.format("%s · %s%s", dto.createUserName, dto.gradeName, dto.subjectName));
        holder.setText(R.id.tv_live_org_name, dto.orgName);
        holder.setVisibility(R.id.tv_live_time,View.GONE);
        holder.setText(R.id.tv_live_look_times, "" + dto.recordAttendNumber);
    }
}
