/*
 * Binds one listening test row: two audio views for the same tape URL, one at normal and one at
 * slowed speed, plus a numbered title and the average answer time. Both audio views are looked up
 * once in the constructor and reused on each rebind.
 */
package net.fenrezo.xuelets.ui.widget.viewHolders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkListenInfos;
import net.fenrezo.xuelets.ui.widget.custom.AudioTextView;

public class StudentSyncListenListViewHolder extends EfficientViewHolder<M_TeacherWorkListenInfos> {

    private AudioTextView mNormalSpeedView, mSlowSpeedView;

    public StudentSyncListenListViewHolder(View itemView) {
        super(itemView);
        mNormalSpeedView = findViewByIdEfficient(R.id.itemHomeWorkListen_normalSpeed);
        mSlowSpeedView = findViewByIdEfficient(R.id.itemHomeWorkListen_slowSpeed);
    }

    @Override
    protected void updateView(Context context, M_TeacherWorkListenInfos listenInfos) {
        // When the tape URL is null or empty, both speed views are hidden.
        if (!TextUtils.isEmpty(listenInfos.getTapeFileUrl())) {
            // Visibility is set back to VISIBLE on each bind, because a recycled holder may still
            // have these views hidden from an earlier row that had no tape.
            mNormalSpeedView.setVisibility(View.VISIBLE);
            mSlowSpeedView.setVisibility(View.VISIBLE);
            mNormalSpeedView.bindData(listenInfos.getTapeFileUrl());
            // slow playback at 0.8x speed
            mSlowSpeedView.bindData(listenInfos.getTapeFileUrl(), 0.8f);
        } else {
            mNormalSpeedView.setVisibility(View.GONE);
            mSlowSpeedView.setVisibility(View.GONE);
        }

        // The number is the adapter position plus one, so the first row reads TEST 1; it shifts
        // when rows are inserted or removed.
        setText(R.id.itemHomeWorkListen_title, String.format("TEST  %d", getAdapterPosition() + 1));
        setText(R.id.itemHomeWorkListen_avgTime, String.format("平均用时： %s", DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toIntForServer(listenInfos.getAnswerAvgTime()))));
    }
}
