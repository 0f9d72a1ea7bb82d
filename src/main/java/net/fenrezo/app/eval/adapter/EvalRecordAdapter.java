/*
 * Binds evaluation log rows with the time, the rater's avatar and name, and the score and opinion.
 * A date bar appears above each row that starts a new day.
 */
package net.fenrezo.app.eval.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.RE_EvalRecordList;
import net.fenrezo.app.schoolmanage.R;

public class EvalRecordAdapter extends XLBaseAdapter<RE_EvalRecordList.WrapperBean.ResultLogListBean, XLBaseViewHolder> {

    public EvalRecordAdapter() {
        super(R.layout.sm_item_eval_record);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_EvalRecordList.WrapperBean.ResultLogListBean item) {
        int position = holder.getAdapterPosition();

        // Position 1 is treated as the first entry, so getItem(position - 2) is the entry one row
        // above. The date bar shows for that first row, or when the two creation times fall on
        // different days.
        if (position == 1 || !DateTimeUtil.isSameDay(getItem(position - 2).createTime, item.createTime)) {
            holder.setVisibility(R.id.rl_eval_record_date, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rl_eval_record_date, View.GONE);
        }
        holder.setText(R.id.tv_eval_record_date, DateTimeUtil.longToDateStr(item.createTime, "MM-dd"));
        holder.setText(R.id.tv_eval_record_time, DateTimeUtil.toHourMinsTime(item.createTime));
        holder.bindImage(R.id.iv_eval_record_head, item.raterIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_eval_record_name, item.raterName);
        // Score and opinion share one text view, on two lines.
        holder.setText(R.id.tv_eval_record_detail, String.format("考评分数：%s分\n考评意见：%s", item.score, item.summary));
    }
}
