/*
 * Binds lesson plan entities to linear list rows. Each row shows the plan name, a time prefixed by
 * how the plan was built, a co-editing icon, a capped remark badge and a clickable more button.
 * The page type given at construction can hide the icon and the badge.
 */
package net.fenrezo.xuelets.jiaoan.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.entity.TeachingPlanEntity;
import net.fenrezo.xuelets.jiaoan.model.RE_LessonPlanList;

public class TeachingPlanLinearAdapter extends XLBaseAdapter<TeachingPlanEntity, XLBaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime and read on every bind.
     */
    private int mPageType;

    public TeachingPlanLinearAdapter(int pageType) {
        super(R.layout.jiaoan_item_teaching_plan_linear);
        mPageType = pageType;
    }

    @Override
    protected void convert(final XLBaseViewHolder holder, TeachingPlanEntity item) {
        RE_LessonPlanList.WrapperBean.RowsBean rowsBean = item.bean;
        holder.setText(R.id.tv_teachingPlan_name, rowsBean.lessonPlanName);
        // The prefix follows buildStatus. Status 1 becomes edited only when contentUpdateTime
        // differs from createTime, 2 means collected and 3 means saved as a copy. Any other value
        // keeps created. The time shown is always contentUpdateTime.
        String time = "创建于: ";
        switch (item.bean.buildStatus) {
            case 1:
                if (rowsBean.createTime != rowsBean.contentUpdateTime) {
                    time = "编辑于: ";
                }
                break;
            case 2:
                time = "收录于: ";
                break;
            case 3:
                time = "转存于: ";
                break;
        }
        holder.setText(R.id.tv_teachingPlan_time, time + DateTimeUtil.toYYYYMMddHHmmss(rowsBean.contentUpdateTime));

        // The icon shows only when more than one editor exists.
        if (rowsBean.editorCount > 1) {
            holder.setVisibility(R.id.iv_teachingPlan_together, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_teachingPlan_together, View.GONE);
        }

        // Clamped for display, so 150 remarks show "99". A count of zero or below hides the badge.
        int remarkCount = rowsBean.remarkCount;
        if (remarkCount >= 99) {
            remarkCount = 99;
        }
        if (remarkCount > 0) {
            holder.setText(R.id.tv_teachingPlan_num, String.valueOf(remarkCount));
            holder.setVisibility(R.id.tv_teachingPlan_num, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_teachingPlan_num, View.GONE);
        }

        // Clicks on the more button go to the adapter's child click listener. The ripple
        // background is applied again on each bind.
        holder.addOnClickListener(R.id.iv_teachingPlan_more);
        UIUtils.trySetRippleBg(holder.getView(R.id.iv_teachingPlan_more));

        // page types 2 and 4 hide the co-editing icon and the remark count
        if (mPageType == 2
                || mPageType == 4) {
            // These calls come after the earlier visibility settings so they override them. Placed
            // earlier, the icon and badge would reappear.
            holder.setVisibility(R.id.iv_teachingPlan_together, View.GONE);
            holder.setVisibility(R.id.tv_teachingPlan_num, View.GONE);
        }
    }
}
