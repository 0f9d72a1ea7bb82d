/*
 * Feeds a timeline of growth records into one adapter with many layouts chosen by record type.
 * getItemType maps a record to a registered view type, getItemView inflates that layout or falls
 * back to an EmptyView, and convert sets whether the record shows a date header before handing it
 * to the row's BaseView. empty() swaps all data for a single placeholder record.
 */
package net.fenrezo.app.growup.adapter;

import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.EmptyView;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.post.BaseView;
import net.fenrezo.app.growup.view.post.EducationBehaviorPushFeedback;

public class HomePageGrowUpAdapter extends XLBaseAdapter<GrowRecordDTO, XLBaseViewHolder> {
    /**
     * Synthetic view type for monthly reports; no record carries it, it is produced only by
     * getItemType.
     */
    private final int MONTH_TYPE = 1105;

    /**
     * Several types share one layout, e.g. 105, 106 and 100 all use the join layout, and five
     * types use the classroom performance layout.
     */
    public HomePageGrowUpAdapter() {
        registerMultiItem(101, R.layout.gu_item_grow_dynamic);
        registerMultiItem(102, R.layout.gu_item_grow_health);
        registerMultiItem(104, R.layout.gu_item_grow_homework);
        registerMultiItem(116, R.layout.gu_item_grow_coach_work);
        registerMultiItem(108, R.layout.gu_item_grow_sync);
        registerMultiItem(109, R.layout.gu_item_grow_sync);
        registerMultiItem(105, R.layout.gu_item_grow_join);
        registerMultiItem(106, R.layout.gu_item_grow_join);
        registerMultiItem(100, R.layout.gu_item_grow_join);
        registerMultiItem(103, R.layout.gu_item_grow_report);
        registerMultiItem(MONTH_TYPE, R.layout.gu_item_grow_report_month);
        registerMultiItem(107, R.layout.gu_item_grow_magic);
        registerMultiItem(110, R.layout.gu_item_grow_exam);
        registerMultiItem(112, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(113, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(114, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(118, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(119, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(115, R.layout.gu_item_grow_feedback);
        registerMultiItem(111, R.layout.gu_item_grow_feedback);
        registerMultiItem(117, R.layout.gu_item_grow_wrong_coach);
        registerMultiItem(121, R.layout.gu_item_grow_check_on_log);
        registerMultiItem(120, R.layout.gu_item_grow_check_on_log);
        registerMultiItem(125, R.layout.gu_item_grow_improve_basic);
    }

    /**
     * Clears the list and shows one record of type 100, dated now, with a prompt text, so the list
     * shows that prompt instead of nothing.
     */
    public void empty() {
        GrowRecordDTO growRecordDTO = new GrowRecordDTO();
        growRecordDTO.createTime = System.currentTimeMillis();
        growRecordDTO.type = 100;
        GrownContentDTO dto = new GrownContentDTO();
        dto.content = "开始记录孩子的成长吧!";
        growRecordDTO.contentDTO = dto;
        clear();
        add(growRecordDTO);
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // Any exception during inflation yields an EmptyView, which convert then skips without
        // binding.
        try {
            return super.getItemView(layoutResId, parent);
        } catch (Exception e) {
            return new EmptyView(mContext);
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, GrowRecordDTO item) {
        if (helper.itemView instanceof EmptyView) {
            return;
        }
        int pos = helper.getAdapterPosition();
        // The first row always shows its date; later rows show it only when the previous record
        // falls on a different day, e.g. two records on the same day give daysDiff 0 and hide the
        // second date.
        if (pos == 0) {
            item.isShowDate = true;
        } else {
            GrowRecordDTO lastItem = getItem(pos - 1);
            // The flag is written into the record itself, so it reflects the list order at the
            // time of the last bind.
            item.isShowDate = (DateTimeUtil.daysDiff(item.createTime, lastItem.createTime) != 0);
        }
        BaseView itemView = (BaseView) helper.itemView;
        // Both feedback types share EducationBehaviorPushFeedback, whose width is set to the
        // screen width minus 96 dp before binding.
        if (getItemType(item) == 115 || getItemType(item) == 111) {
            //宝贝成长页面要做特殊处理
            ((EducationBehaviorPushFeedback) itemView)
                    .setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(96));
        }
        itemView.bindData(item);
    }

    @Override
    protected int getItemType(GrowRecordDTO growRecordDTO) {
        // Type 103 with reportType 3 maps to MONTH_TYPE and the monthly layout, while any other
        // 103 record uses the plain report layout; contentDTO must be non-null for type 103
        // records.
        if (growRecordDTO.type == 103 && growRecordDTO.contentDTO.reportType == 3) {
            return MONTH_TYPE;
        }
        return growRecordDTO.type;
    }
}
