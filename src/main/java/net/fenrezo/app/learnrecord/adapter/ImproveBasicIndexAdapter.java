/*
 * Binds one subject summary per row: the name, the total used time as a clock string, the last
 * practice time, and a tip line whose wording depends on the subscription flag.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubjectList;

public class ImproveBasicIndexAdapter extends XLBaseAdapter<RE_ImproveBasicSubjectList.WrapperBean, XLBaseViewHolder> {
    public ImproveBasicIndexAdapter() {
        super(R.layout.item_improve_basic_index);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_ImproveBasicSubjectList.WrapperBean item) {
        holder.setText(R.id.tv_improve_basic_index_item_subject, item.subjectName);
        holder.setText(R.id.tv_improve_basic_index_item_all_time, DurationUtil.formatMillionForClock(item.usedTime));
        // A null or empty last practice time is shown as an empty string.
        holder.setText(R.id.tv_improve_basic_index_item_last_time, TextUtils.isEmpty(item.lastPraTime) ? "" : item.lastPraTime);
        // Only efVip equal to 1 counts as ordered, and those rows show the expiry date formatted
        // by DateTimeUtil.toYYYYMMdd. Every other value shows the prompt to order the subject.
        int isVip = item.efVip == 1 ? 1 : 0;
        holder.setText(R.id.tv_improve_basic_index_item_tip, isVip != 0 ? "已订购，服务到期时间：" + DateTimeUtil.toYYYYMMdd(item.expireTime) : "订购该科目即可解锁科目下所有教材专题");
    }
}
