/*
 * Binds each M_ActivityBean in the user's activity list to an item_circle_act card showing cover,
 * topic, start time, address, participants and a status label. The status label is picked first by
 * stale, then by isJoin. The moderation state in illegalStatus decides whether the text rows or a
 * CircleContentCheckTipsView are shown. Every visual property is set on each bind, so recycled
 * rows do not keep another item's state.
 */
package net.fenrezo.space.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.view.circle.CircleContentCheckTipsView;

/**
 * 我的圈子
 */

public class ActMyAdapter extends XLBaseAdapter<M_ActivityBean, XLBaseViewHolder> {

    public ActMyAdapter() {
        super(R.layout.item_circle_act);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_ActivityBean item) {
        // Margins are reset on every bind, 10dp left and right and 20dp below, converted to pixels
        // by dip2px. The cast assumes the item view sits in a RecyclerView.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), DisplayUtil.dip2px(20));
        holder.itemView.setLayoutParams(layoutParams);
        holder.itemView.setBackgroundColor(0xFFFFFFFF);

        // Clearing the drawable when there is no picture keeps a recycled view from showing the
        // previous item's cover.
        if (!TextUtils.isEmpty(item.getPicture())) {
            holder.bindImage(R.id.iv_act, item.getPicture());
        } else {
            holder.setImageDrawable(R.id.iv_act, null);
        }
        holder.setText(R.id.tv_act_topic, item.getTopic());
        holder.setText(R.id.tv_act_time, DateTimeUtil.longToDateStr(item.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        // A blank address shows 无 instead of an empty row.
        holder.setText(R.id.tv_act_address, TextUtils.isEmpty(item.getAddress()) ? "无" : item.getAddress());
        holder.setText(R.id.tv_act_join, item.getUserDescription());
        TextView textView = (TextView) holder.getView(R.id.tv_check_detail);
        textView.setGravity(Gravity.LEFT);
        // A stale value of one marks the activity as ended, and this overrides any join state.
        // Otherwise, an isJoin of zero shows 未参加 in blue with no icon, "1" shows 已参加 with a check
        // icon, and "2" shows 待审核 with a clock; the last two are grey.
        if (CommonUtil.isOne(item.getStale())) {
            textView.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_end, 0, 0, 0);
            textView.setText("已结束");
            textView.setTextColor(mContext.getResources().getColor(R.color.color757575));
        } else {
            if (CommonUtil.isZero(item.getIsJoin())) {
                // The icon is cleared explicitly because the reused view may carry one set by
                // another branch.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textView.setText("未参加");
                textView.setTextColor(mContext.getResources().getColor(R.color.color1567f0));
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.color757575));
                textView.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
                if (CommonUtil.isOne(item.getIsJoin())) {
                    textView.setText("已参加");
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_work_status_right, 0, 0, 0);
                } else if (TextUtils.equals("2", item.getIsJoin())) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_grey_clock, 0, 0, 0);
                    textView.setText("待审核");
                }
            }
        }
        //动态提示
        CircleContentCheckTipsView checkTipsView = (CircleContentCheckTipsView) holder.getView(R.id.view_act_tips);
        // When the content passes the check, the three text rows show and the tips view is hidden.
        // When it fails, those rows are hidden and the tips view is shown and bound with the
        // item's user id, post id and illegalStatus.
        if (CircleContentCheckTipsView.isCheckOk(item.illegalStatus)) {
            holder.setVisibility(R.id.tv_act_topic, View.VISIBLE);
            holder.setVisibility(R.id.tv_act_address, View.VISIBLE);
            holder.setVisibility(R.id.tv_act_join, View.VISIBLE);
            checkTipsView.setVisibility(View.GONE);
        } else {
            holder.setVisibility(R.id.tv_act_topic, View.GONE);
            holder.setVisibility(R.id.tv_act_address, View.GONE);
            holder.setVisibility(R.id.tv_act_join, View.GONE);
            checkTipsView.setVisibility(View.VISIBLE);
            checkTipsView.bindData(item.getUserId(), item.getPostId(), 1, item.illegalStatus);
        }
    }
}
