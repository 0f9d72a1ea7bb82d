/*
 * Binds each LiveClassDTO into an oa_item_live_normal row of a live-class list. convert uses
 * inState to pick one of two looks: the in-progress look has its background and badge, and the
 * not-yet-started look has its own background and a formatted start–end time. It then fills the
 * type icon, title, creator and grade/subject line, organisation name and live attendance count.
 * Each branch sets back every view the other branch toggles, because rows are recycled.
 */
package net.fenrezo.app.live.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.LiveClassDTO;
import net.fenrezo.app.live.util.ClassLiveHelper;
import net.fenrezo.app.oa.R;

public class ClassLiveNormalAdapter extends XLBaseAdapter<LiveClassDTO, XLBaseViewHolder> {
    public ClassLiveNormalAdapter() {
        super(R.layout.oa_item_live_normal);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, LiveClassDTO dto) {
        // Only the exact string "1" selects the live look; null, empty or any other value falls to
        // the upcoming branch.
        if (TextUtils.equals(dto.inState, "1")) {
            holder.setBackgroundRes(R.id.iv_live_image, R.mipmap.oa_bg_live_status_ing);
            holder.setVisibility(R.id.iv_live_status_ing, View.VISIBLE);
            holder.setVisibility(R.id.tv_live_time, View.GONE);
        } else {
            holder.setBackgroundRes(R.id.iv_live_image, R.mipmap.oa_bg_live_status_before_start);
            holder.setVisibility(R.id.iv_live_status_ing, View.GONE);
            holder.setVisibility(R.id.tv_live_time, View.VISIBLE);
            holder.setText(R.id.tv_live_time, ClassLiveHelper.getFormatStartEndTime(dto.startTime, dto.endTime));
        }

        holder.setImageResource(R.id.iv_live_type, ClassLiveHelper.geLivetTypeIcon(dto.rRange));
        holder.setText(R.id.tv_live_name, dto.title);
        holder.setText(R.id.tv_live_info, String.format("%s · %s%s", dto.createUserName, dto.gradeName, dto.subjectName));
        holder.setText(R.id.tv_live_org_name, dto.orgName);
        holder.setText(R.id.tv_live_look_times, "" + dto.livingAttendNumber);
    }
}
