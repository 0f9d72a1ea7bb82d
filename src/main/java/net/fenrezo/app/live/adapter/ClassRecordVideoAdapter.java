/*
 * Lists a class's recorded videos with title, duration and replay count. It outlines the one row
 * whose position equals mSelectPos.
 */
package net.fenrezo.app.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.RE_RecordVideoList;
import net.fenrezo.app.oa.R;

public class ClassRecordVideoAdapter extends XLBaseAdapter<RE_RecordVideoList.RecordVideoListDTO, XLBaseViewHolder> {
    private int mSelectPos = -1;

    public ClassRecordVideoAdapter() {
        super(R.layout.class_record_video_item);
    }

    /**
     * Splits whole seconds into minutes and remainder without zero padding: 125 gives "2:5" and
     * 3600 gives "60:0".
     */
    private String convertSecond(long secondTotal) {
        int minutes = (int) (secondTotal / 60);
        int second = (int) (secondTotal % 60);
        return String.format("%s:%s", minutes, second);
    }

    /**
     * Only stores the index and refreshes no row, so the caller must redraw rows for the border to
     * move.
     */
    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_RecordVideoList.RecordVideoListDTO dto) {
        holder.setText(R.id.tv_classLive_videoTitle,dto.recordName);
        holder.setText(R.id.tv_classLive_videoDuration,convertSecond(dto.duration));
        holder.setText(R.id.tv_classLive_VideoSee,""+dto.recordAttendNumber);

        // The row's position comes from indexOf, which finds the first element equal to dto.
        boolean selected = getData().indexOf(dto) == mSelectPos;

        holder.setVisibility(R.id.vw_classLive_border,selected ? View.VISIBLE : View.GONE);
    }
}
