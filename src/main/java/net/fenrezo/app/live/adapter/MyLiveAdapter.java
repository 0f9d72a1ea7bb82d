/*
 * Binds the user's own live classes into oa_item_live_my_list rows. As in the normal list, inState
 * "1" selects the in-progress look. Any other value shows the upcoming background, the start–end
 * time and an overflow menu icon. The menu icon is then registered for child clicks and given a
 * ripple, and the title and creator/grade/subject line are filled.
 */
package net.fenrezo.app.live.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.LiveClassDTO;
import net.fenrezo.app.live.util.ClassLiveHelper;
import net.fenrezo.app.oa.R;

public class MyLiveAdapter extends XLBaseAdapter<LiveClassDTO, XLBaseViewHolder> {
    public MyLiveAdapter() {
        super(R.layout.oa_item_live_my_list);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, LiveClassDTO dto) {
        if (TextUtils.equals(dto.inState, "1")) {
            holder.setBackgroundRes(R.id.iv_my_live_image, R.mipmap.oa_bg_live_status_ing);
            holder.setVisibility(R.id.iv_live_status_ing, View.VISIBLE);
            holder.setVisibility(R.id.tv_my_live_time, View.GONE);
            // The menu icon is hidden while the class is live, so it can only be tapped for
            // upcoming classes.
            holder.setVisibility(R.id.iv_my_live_menu, View.GONE);
            holder.setVisibility(R.id.iv_my_live_menu, View.GONE);
        } else {
            holder.setBackgroundRes(R.id.iv_my_live_image, R.mipmap.oa_bg_live_status_before_start);
            holder.setVisibility(R.id.iv_live_status_ing, View.GONE);
            holder.setVisibility(R.id.tv_my_live_time, View.VISIBLE);
            holder.setText(R.id.tv_my_live_time, ClassLiveHelper.getFormatStartEndTime(dto.startTime, dto.endTime));
            holder.setVisibility(R.id.iv_my_live_menu, View.VISIBLE);
        }
        // Registered on every bind whichever branch ran; a hidden icon simply receives no taps.
        holder.addOnClickListener(R.id.iv_my_live_menu);
        UIUtils.trySetRippleBg(new View[]{holder.getView(R.id.iv_my_live_menu)});
        holder.setText(R.id.tv_my_live_name, dto.title);
        holder.setText(R.id.tv_my_live_info, String.format("%s · %s%s", dto.createUserName, dto.gradeName, dto.subjectName));
    }
}
