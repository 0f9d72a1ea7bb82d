/*
 * Displays a lesson plan as a multi-type list: the model's type field picks the layout, and
 * convert fills a heading, a resource grid, a reflection part or an empty-state image. The
 * writing, electronic and blackboard types share one resource layout and differ only in whether
 * CircleFixResourceViewLayout uses fixed-size cells.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.ReThinkListModel;
import net.fenrezo.app.schoolmanage.util.SchoolManageHelper;
import net.fenrezo.app.schoolmanage.view.CircleFixResourceViewLayout;

public class TeachPlanAdapter extends XLBaseAdapter<ReThinkListModel, XLBaseViewHolder> {

    public static final int TYPE_PLAN_HEAD = 0;
    public static final int TYPE_PLAN_WRITE = 1;
    public static final int TYPE_PLAN_ELE = 2;
    public static final int TYPE_PLAN_PART = 3;
    public static final int TYPE_PLAN_EMPTY = 4;
    public static final int TYPE_PLAN_BLACKBOARD = 5;

    /**
     * The passed context is kept in the inherited mContext field.
     */
    public TeachPlanAdapter(Context mContext) {
        super();
        registerMultiItem(TYPE_PLAN_HEAD, R.layout.item_teach_plan_head);
        registerMultiItem(TYPE_PLAN_ELE, R.layout.item_teach_plan_resource);
        registerMultiItem(TYPE_PLAN_WRITE, R.layout.item_teach_plan_resource);
        registerMultiItem(TYPE_PLAN_BLACKBOARD, R.layout.item_teach_plan_resource);
        registerMultiItem(TYPE_PLAN_PART, R.layout.item_teach_plan_think);
        registerMultiItem(TYPE_PLAN_EMPTY, R.layout.item_teach_plam_empty);
        this.mContext = mContext;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ReThinkListModel item) {
        switch (item.type) {
            case TYPE_PLAN_HEAD:
                holder.setText(R.id.tv_teachPlan_head, item.title);
                break;
            case TYPE_PLAN_BLACKBOARD:
            case TYPE_PLAN_WRITE:
            case TYPE_PLAN_ELE:
                CircleFixResourceViewLayout vl = (CircleFixResourceViewLayout) holder.getView(R.id.fl_teachPlan_resource);
                // The container width is the screen width minus 16dp. For example, a 1080px screen
                // at 3x density gives 1080 - 48 = 1032px. Only the electronic type turns on fixed
                // sizing.
                vl.setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(16.0F));
                vl.setFixedSize(item.type == TYPE_PLAN_ELE);
                vl.setITEM_SPACE(14);
                vl.bindData(SchoolManageHelper.transLateResource(item));
                break;
            // A part row reads only the first entry of item.item, so that list must be non-empty.
            // The title gets a bullet prefix and is hidden when partName is empty.
            case TYPE_PLAN_PART:
                ((MagicImageTextView) holder.getView(R.id.tv_comment_content)).bindData(item.item.get(0).partContext);
                if (TextUtils.isEmpty(item.item.get(0).partName)) {
                    holder.setVisibility(R.id.tv_comment_title, View.GONE);
                } else {
                    holder.setText(R.id.tv_comment_title, String.format("%s %s", "•", item.item.get(0).partName));
                    holder.setVisibility(R.id.tv_comment_title, View.VISIBLE);
                }
                // showDivide is set per model, so each part row decides for itself whether a
                // divider follows it.
                holder.setVisibility(R.id.divider, item.showDivide ? View.VISIBLE : View.GONE);
                break;
            case TYPE_PLAN_EMPTY:
                holder.setImageResource(R.id.iv_teachPlan_empty, item.imageRes);
                break;
        }
    }

    @Override
    protected int getItemType(ReThinkListModel plan) {
        return plan.type;
    }
}
