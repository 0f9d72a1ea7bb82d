/*
 * Binds scheduled live sessions into a list showing the time range, a status label, a relative day
 * label, the title, the initiator and the attendee count. An enter button is visible only for
 * ongoing or upcoming sessions. A date header appears only when the item's showDate flag is set;
 * this adapter reads that flag but never computes it.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Date;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LivePlan;

public class LivePlanAdapter extends XLBaseAdapter<M_LivePlan, XLBaseViewHolder> {

    /**
     * Status codes are compared against M_LivePlan.status. Any other value gets an empty state
     * label and no enter button.
     */
    public final static int STATUS_COMING = 2;
    public final static int STATUS_DOING = 3;

    /**
     * One rounded blue background is built once and shared by every row's enter button, instead of
     * being created on each bind.
     */
    private XLRoundDrawable mXLRoundDrawable = XLRoundDrawable.backGroundColor(0xff228AFF)
            .setAllRoundDp(13).build();

    public LivePlanAdapter() {
        super(R.layout.item_live_plan);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_LivePlan item) {
        helper.setText(R.id.tv_livePlan_time, DateTimeUtil.toHourMinsTime(item.startTime) + "-" + DateTimeUtil.toHourMinsTime(item.endTime));
        helper.setText(R.id.tv_livePlan_state, item.status == STATUS_DOING ? "进行中" : item.status == STATUS_COMING ? "即将开始" : "");
        // The day difference between now and the start time picks the label: 0 gives 今天, 1 gives
        // 明天, and any other value falls back to the weekday name of startTime.
        int span = DateTimeUtil.daysDiff(System.currentTimeMillis(), item.startTime);
        helper.setText(R.id.tv_livePlan_week, CommonUtil.isZero(span) ? "今天" : CommonUtil.isOne(span) ? "明天" : DateTimeUtil.getWeekByMillis(item.startTime));

        // Blue marks an ongoing session. Every other status gets orange, including statuses whose
        // label text is empty.
        helper.setTextColor(R.id.tv_livePlan_state, item.status == STATUS_DOING ? 0xff228AFF : 0xffFFA20F);
        helper.setText(R.id.tv_livePlan_title, item.title);
        helper.setText(R.id.tv_livePlan_teacher, "发起教师：" + item.initiatorName);
        helper.setText(R.id.tv_livePlan_num, "参与人数：" + item.attendCount);

        helper.getView(R.id.tv_livePlan_in).setBackground(mXLRoundDrawable);
        helper.setVisibility(R.id.tv_livePlan_in, item.status == STATUS_DOING || item.status == STATUS_COMING ? View.VISIBLE : View.GONE);

        helper.setVisibility(R.id.ll_livePlan_date, item.showDate ? View.VISIBLE : View.GONE);
        // The month-day text is set even when the header is hidden, so a recycled row never keeps
        // stale text.
        helper.setText(R.id.tv_livePlan_MD, DateTimeUtil.dateToString(new Date(item.startTime), "MM月dd日"));

        helper.addOnClickListener(R.id.tv_livePlan_in);
    }
}
