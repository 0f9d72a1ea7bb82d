/*
 * Binds one listening test entry: audio players for its tape, its position number, the average
 * answer time and how many students fall into each tracked score type. The two audio views are
 * looked up once per holder. updateView clears the count labels on every bind and then fills in
 * only the types that are present with a nonzero amount.
 */
package net.fenrezo.xuelets.viewHolders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_TeacherWorkListenInfos;
import net.fenrezo.xuelets.view.AudioTextView;

public class StudentSyncListenListViewHolder extends EfficientViewHolder<M_TeacherWorkListenInfos> {

    /**
     * Field initializers run right after super(itemView) returns, so the item view is already set
     * when these lookups run.
     */
    private AudioTextView mNormalSpeedView = findViewByIdEfficient(R.id.listen_normal_speed);
    private AudioTextView mSlowSpeedView = findViewByIdEfficient(R.id.listen_slow_speed);

    public StudentSyncListenListViewHolder(View itemView) {

        super(itemView);
    }

    @Override
    protected void updateView(Context context, M_TeacherWorkListenInfos object) {

        // Without a tape URL both players are hidden. With one, the normal and slow views get the
        // same file, and the slow view also receives a 0.8f factor.
        if (!TextUtils.isEmpty(object.getTapeFileUrl())) {
            mNormalSpeedView.setVisibility(View.VISIBLE);
            mSlowSpeedView.setVisibility(View.VISIBLE);
            mNormalSpeedView.bindData(object.getTapeFileUrl());
            mSlowSpeedView.bindData(object.getTapeFileUrl(), 0.8f);
        } else {
            mNormalSpeedView.setVisibility(View.GONE);
            mSlowSpeedView.setVisibility(View.GONE);
        }
        // The position is zero-based, so the first row reads "TEST  1".
        setText(R.id.test_index, String.format("TEST  %d", getAdapterPosition() + 1));//顺序展示 第i次答题信息

        setText(R.id.correct_count, String.format("平均用时： %s", DatetimeUtils.formatMillionSecondsForClock(ConvertUtil.toInt(object.getAnswerAvgTime()))));

        // Holders are recycled, so the counts are blanked first. Otherwise a type missing from
        // this item would keep the number from the last item bound.
        setText(R.id.score_100_count, "");
        setText(R.id.score_0_count, "");
        setText(R.id.un_done_count, "");
        for (M_TeacherWorkListenInfos.ScoreInfosEntity each : object.getScoreInfos()) {
            int count = ConvertUtil.toInt(each.getAmount());
            if (count == 0) {
                //当人数为0 则不显示
                continue;
            }
            int scoreType = ConvertUtil.toInt(each.getScoreType());

            // A view id of 0 marks a score type with no label. For example, amount "3" with type 6
            // fills score_0_count with "3", while type 7 is skipped.
            int viewId = 0;
            switch (scoreType) {
                case 5:
                    viewId = R.id.score_100_count;
                    break;
                case 6:
                    viewId = R.id.score_0_count;
                    break;
                case 8:
                    viewId = R.id.un_done_count;
                    break;
                default:
                    break;
            }

            if (viewId != 0) {
                setText(viewId, String.valueOf(count));
            }
        }
    }
}
