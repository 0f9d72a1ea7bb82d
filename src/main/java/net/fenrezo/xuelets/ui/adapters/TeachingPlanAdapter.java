/*
 * Shows teaching plans in item_teaching_plan rows with a date heading only where the creation day
 * changes from the plan above, and passes taps on a row's more icon to an OnMoreClickListener. The
 * listener field is read when the tap happens, so it can be set or replaced after rows are bound.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_TeachingPlan;
import net.fenrezo.xuelets.utils.helper.HandwritingFileUtils;
import net.fenrezo.xuelets.utils.helper.SubjectUtils;

public class TeachingPlanAdapter extends XLBaseAdapter<M_TeachingPlan, XLBaseViewHolder> {

    private OnMoreClickListener mOnItemClickListener;

    public TeachingPlanAdapter() {
        super(R.layout.item_teaching_plan);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Plans at positions 0 and 1 created on the same day leave only position 0 with a heading.
     * Here the heading is GONE rather than invisible, so rows without it are shorter.
     */
    void setShowDate(XLBaseViewHolder helper, int position) {

        M_TeachingPlan item = getItem(position);
        if (position != 0) {
            M_TeachingPlan lastItem = getData().get(position - 1);
            if (DateUtil.isSameDay(lastItem.createTime, item.createTime)) {
                helper.setVisibility(R.id.ll_date_teaching_plan, View.GONE);
                return;
            }
        }
        helper.setVisibility(R.id.ll_date_teaching_plan, View.VISIBLE);
        // createTime is a string that is converted to a long before friendlyDate2 formats it.
        helper.setText(R.id.tv_date_teaching_plan, DateTimeUtil.friendlyDate2(ConvertUtil.toLong(item.createTime)));
    }

    @Override
    protected void convert(XLBaseViewHolder helper, final M_TeachingPlan item) {
        // Builds the subject, the unit name in book title marks, and the class-hour title with the
        // "课时" suffix in parentheses.
        helper.setText(R.id.tv_unit_teaching_plan, String.format("%s 《%s》（%s）", item.subjectName, item.unitName, HandwritingFileUtils.getClassHourTitle(item.classHours, "课时")));
        helper.setText(R.id.tv_book_teaching_plan, item.bookName);
        helper.setText(R.id.tv_subject_teaching_plan, SubjectUtils.getCourseAbbr(item.subjectName));
        // The position is captured at bind time and is the value later passed to onMoreClick.
        final int position = helper.getAdapterPosition();
        setShowDate(helper, position);
        final View ivMore = helper.getView(R.id.iv_more_teaching_plan);
        // Each bind sets a new listener on the icon, replacing the one from the row's previous
        // item, so a tap always reports the item last bound to that view.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMoreClick(ivMore, item, position);
                }
            }
        });
    }

    public interface OnMoreClickListener {
        void onMoreClick(View view, M_TeachingPlan item, int position);
    }


}
