/*
 * Builds a day-by-day list of a student's attendance records, each row showing the date with its
 * weekday and a vertical stack of entry and exit blocks built in code. For every punch detail,
 * renderTimeList adds a CheckTimeInOutItemLayout followed by one CheckTimeLeaveItemLayout per
 * leave on that detail. The three margin sets are created once in the constructor and reused for
 * every row. One shared click listener opens the leave detail screen using the id stored in the
 * clicked leave view.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ListUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.StuCheckOnLeaveApplyDetailActivity;
import net.fenrezo.app.oa.model.RE_CheckStudentAttRecord;
import net.fenrezo.app.oa.view.CheckTimeInOutItemLayout;
import net.fenrezo.app.oa.view.CheckTimeLeaveItemLayout;

public class StuCheckOnDetailAdapter extends XLBaseAdapter<RE_CheckStudentAttRecord.CheckStudentAttRecordItem, XLBaseViewHolder> {

    /**
     * Used for the first in/out block of a row. Later blocks use mOutLayoutParams, whose larger
     * top margin (28dp versus 10dp) separates them from the block above.
     */
    private ViewGroup.MarginLayoutParams mOutTopLayoutParams;
    private ViewGroup.MarginLayoutParams mOutLayoutParams;

    /**
     * Only the first leave block under an in/out block gets this 10dp top margin; later leave
     * blocks are added with the container's default params.
     */
    private ViewGroup.MarginLayoutParams mLeaveTopLayoutParams;


    public StuCheckOnDetailAdapter() {
        super(R.layout.stucheck_list_item);
        mOutTopLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mOutTopLayoutParams.topMargin = DisplayUtil.dip2px(10);
        mOutTopLayoutParams.bottomMargin = DisplayUtil.dip2px(10);

        mOutLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mOutLayoutParams.topMargin = DisplayUtil.dip2px(28);
        mOutLayoutParams.bottomMargin = DisplayUtil.dip2px(10);

        mLeaveTopLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLeaveTopLayoutParams.topMargin = DisplayUtil.dip2px(10);

    }

    void renderTimeList(ViewGroup container,
                        List<RE_CheckStudentAttRecord.CheckStudentAttRecordItemDetail> timeList,
                        View.OnClickListener leaveItemClickListener) {
        // The container belongs to a recycled row, so clearing it first matters; an empty or null
        // list leaves it blank.
        container.removeAllViews();

        if (CommonUtil.isEmpty(timeList)) {
            return;
        }

        for (int i = 0; i < timeList.size(); i++) {
            RE_CheckStudentAttRecord.CheckStudentAttRecordItemDetail detail = timeList.get(i);
            CheckTimeInOutItemLayout inOutItem = new CheckTimeInOutItemLayout(container.getContext());
            // Each status list contributes only its first entry, through ListUtil.ensureGetFirst.
            inOutItem.bindData(detail.schoolTime,
                    detail.entryTime, ListUtil.ensureGetFirst(detail.entryStatus),
                    detail.departureTime, ListUtil.ensureGetFirst(detail.departureStatus));


            // Example: with three details, the first block gets a 10dp top margin and the second
            // and third get 28dp.
            container.addView(inOutItem, i > 0 ? mOutLayoutParams : mOutTopLayoutParams);

            if (CommonUtil.isEmpty(detail.leaveDTOList)) {
                continue;
            }

            for (int j = 0; j < detail.leaveDTOList.size(); j++) {
                RE_CheckStudentAttRecord.CheckLeaveDTO leaveDTO = detail.leaveDTOList.get(j);

                CheckTimeLeaveItemLayout leaveItemLayout = new CheckTimeLeaveItemLayout(container.getContext());
                leaveItemLayout.bindData(leaveDTO.leaveId, leaveDTO.startTime, leaveDTO.endTime);
                // All leave views share one listener, and the leave id travels on the view itself.
                leaveItemLayout.setOnClickListener(leaveItemClickListener);

                if (j > 0) {
                    container.addView(leaveItemLayout);
                } else {
                    container.addView(leaveItemLayout, mLeaveTopLayoutParams);
                }


            }

        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_CheckStudentAttRecord.CheckStudentAttRecordItem item) {
        TextView dayTextView = helper.getView(R.id.tv_checkOn_ListTime);
        String checkDayText = String.format("%s （%s）", DateTimeUtil.toYYYYMMddDot(item.ytdDate), item.weekDay);
        dayTextView.setText(checkDayText);

        // renderTimeList takes the container, list and listener as arguments and reads no adapter
        // state except the shared margin params.
        renderTimeList(
                (ViewGroup) helper.getView(R.id.ll_checkOn_inOutContainer),
                item.punchTimeIterationDTOList,
                mLeaveClickListener);
    }

    /**
     * This is a field initializer, so it is set during construction, before any convert call.
     * Views that are not CheckTimeLeaveItemLayout are ignored.
     */
    private View.OnClickListener mLeaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof CheckTimeLeaveItemLayout) {
                CheckTimeLeaveItemLayout itemLayout = (CheckTimeLeaveItemLayout) v;
                String leaveId = itemLayout.getLeaveId();
                StuCheckOnLeaveApplyDetailActivity.start(v.getContext(), leaveId);
            }
        }
    };
}
