/*
 * Binds the rows of tasks that reward clouds. Each row shows the reward amount, the task name, a
 * reward description and a period label taken from taskPeriod. finishStatus chooses what the
 * right-hand area shows: progress text, a claim button, or a claimed icon. The count badge uses an
 * undone style for status 0 and a finished style otherwise. Only the last row shows the bottom
 * shadow in place of the split line.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.cloudflower.UserIntegralInfo;

public class MyCloudAdapter extends XLBaseAdapter<UserIntegralInfo, XLBaseViewHolder> {

    public MyCloudAdapter() {
        super(R.layout.us_item_my_cloud);
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, UserIntegralInfo item) {
        // Clicks on the whole row and on the claim button are forwarded through the adapter's
        // child-click listener.
        viewHolder.addOnClickListener(R.id.ll_myCloud_item)
                .addOnClickListener(R.id.tv_getCloud);
        // Concatenating with an empty string turns the integral count into text for the badge.
        viewHolder.setText(R.id.tv_item_cloudCount, "" + item.getTaskIntegral())
                .setText(R.id.tv_item_cloudName, item.getTaskName())
                .setText(R.id.tv_item_cloudDesc, String.format("奖励：%d云朵", item.getTaskIntegral()));

        // indexOf returns the first equal item, which decides whether this row counts as the last.
        int position = getData().indexOf(item);
        if (position == getData().size() - 1) {
            viewHolder.setVisibility(R.id.shadow_cloudBottom, View.VISIBLE);
            viewHolder.setVisibility(R.id.split_myCloud, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.shadow_cloudBottom, View.GONE);
            viewHolder.setVisibility(R.id.split_myCloud, View.VISIBLE);
        }
        TextView tvCloudName = viewHolder.getView(R.id.tv_item_cloudName);
        // Only status 0 gets the grey undone style; statuses 1 and 2 both get the finished
        // background and blue count.
        if (item.getFinishStatus() == 0) {
            viewHolder.setBackgroundRes(R.id.fr_cloudCount_container, R.mipmap.us_bg_my_cloud_undo);
            viewHolder.setTextColor(R.id.tv_item_cloudCount, Color.parseColor("#a1a1a1"));
        } else {
            viewHolder.setBackgroundRes(R.id.fr_cloudCount_container, R.mipmap.us_bg_my_cloud_finish);
            viewHolder.setTextColor(R.id.tv_item_cloudCount, tvCloudName.getContext().getResources().getColor(R.color.color0084ff));
        }
        // The VIP icon appears after the name only for fixed task type 1 when the user is a
        // student; every other case clears the drawables, which also removes one left from a
        // recycled view.
        if (item.getFixedTaskType() == 1) {
            if (LoginManager.getInstance().isStudent()) {
                tvCloudName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.us_ic_vip, 0);
            } else {
                tvCloudName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            tvCloudName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Period 1 shows the current day and 2 the current week, and any other value falls back to
        // the current month.
        if (item.getTaskPeriod() == 1) {
            viewHolder.setText(R.id.tv_item_cloudTime, String.format("任务时间：本日"));
        } else if (item.getTaskPeriod() == 2) {
            viewHolder.setText(R.id.tv_item_cloudTime, String.format("任务时间：本周"));
        } else {
            viewHolder.setText(R.id.tv_item_cloudTime, String.format("任务时间：本月"));
        }
        // 0 未完成进度；1 待领取云朵；2 已领取
        switch (item.getFinishStatus()) {
            case 0:
                viewHolder.setVisibility(R.id.tv_getCloud, View.GONE);
                viewHolder.setVisibility(R.id.iv_got_cloud, View.GONE);
                viewHolder.setVisibility(R.id.tv_courseWareCount, View.VISIBLE);
                viewHolder.setText(R.id.tv_courseWareCount, item.getProgress());
                break;
            case 1:
                viewHolder.setVisibility(R.id.tv_getCloud, View.VISIBLE);
                viewHolder.setVisibility(R.id.iv_got_cloud, View.GONE);
                viewHolder.setVisibility(R.id.tv_courseWareCount, View.GONE);
                break;
            case 2:
                viewHolder.setVisibility(R.id.tv_getCloud, View.GONE);
                viewHolder.setVisibility(R.id.iv_got_cloud, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_courseWareCount, View.GONE);
                break;
        }
    }


}
