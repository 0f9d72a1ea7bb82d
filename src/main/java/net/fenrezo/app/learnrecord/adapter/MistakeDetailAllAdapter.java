/*
 * Binds one row per subject with its name, total mistake count and the count still waiting for
 * correction.
 */
package net.fenrezo.app.learnrecord.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;

public class MistakeDetailAllAdapter extends XLBaseAdapter<SubjectWrongWorkDetailDTO, BaseViewHolder> {
    public MistakeDetailAllAdapter() {
        super(R.layout.lr_item_mistake_detail_all);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SubjectWrongWorkDetailDTO item) {
        holder.setText(R.id.tv_subject, item.subjectName);
        holder.setText(R.id.tv_test_count, "累计错题数：" + item.totalCount);
        // A positive uncorrected count is rendered as HTML with the number colored; otherwise the
        // plain text with 0 is shown.
        holder.setText(R.id.tv_weak_count, item.uncorrectedCount > 0 ? HtmlUtil.fromHtml("待订正错题：" + HtmlUtil.wrapColor(String.valueOf(item.uncorrectedCount), "#549dff")) : "待订正错题：0");
    }
}
