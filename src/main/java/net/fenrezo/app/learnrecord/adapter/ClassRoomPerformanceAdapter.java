/*
 * Binds one lesson's classroom performance to a timeline row. It shows the year and date only
 * where they change from the previous row, a header line with the time, subject and teacher, and a
 * grid of performance cells. The year and day checks read the previous item from getData() at
 * layoutPosition - 1. The grid reuses the PerformanceView children already inside the recycled
 * row, and the side line is sized from the same performance count.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.PerformanceDTO;
import net.fenrezo.app.learnrecord.model.dto.ClassPerformanceDTO;
import net.fenrezo.app.learnrecord.view.PerformanceView;

/**
 * @description 课堂表现Adapter
 */

public class ClassRoomPerformanceAdapter extends XLBaseAdapter<ClassPerformanceDTO, XLBaseViewHolder> {

    /**
     * Every row uses the single layout view_class_performance_detail.
     */
    public ClassRoomPerformanceAdapter() {
        super(R.layout.view_class_performance_detail);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ClassPerformanceDTO item) {
        TextView tvClassRoomYear = holder.getView(R.id.tv_classRoom_year);
        TextView tvClassRoomTime = holder.getView(R.id.tv_classRoom_time);
        TextView tvClassRoomTeacherDesc = holder.getView(R.id.tv_classRoom_teacherDesc);
        GridLayout glPerformanceContainer = holder.getView(R.id.gl_performance_container);
        View lineView = holder.getView(R.id.view_line);

        tvClassRoomYear.setText(DateTimeUtil.longToDateStr(item.getLessonDateTime(), "yyyy"));
        tvClassRoomTime.setText(friendlyDate(new Date(item.getLessonDateTime()), "MM.dd"));

        // The first row compares its year with the current time and always shows its date, and
        // later rows compare with the row above.
        if (holder.getLayoutPosition() == 0) {//判断是不是第一个Item
            if (DateTimeUtil.isSameYear(item.getLessonDateTime(), System.currentTimeMillis())) {//跟当前年份比较
                tvClassRoomYear.setVisibility(View.GONE);
            } else {
                tvClassRoomYear.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvClassRoomYear.getLayoutParams();
            // The top margin on the year label is 30dp on the first row and 8dp on later rows.
            // Both branches set it, because recycled rows can move between positions.
            layoutParams.setMargins(DisplayUtil.dip2px(12), DisplayUtil.dip2px(30), 0, 0);

            tvClassRoomTime.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.tv_classRoom_year).getLayoutParams();
            layoutParams.setMargins(DisplayUtil.dip2px(12), DisplayUtil.dip2px(8), 0, 0);

            //不是第一个,跟上一个比
            if (DateTimeUtil.isSameYear(item.getLessonDateTime(), getData().get(holder.getLayoutPosition() - 1).getLessonDateTime())) {
                tvClassRoomYear.setVisibility(View.GONE);
            } else {
                tvClassRoomYear.setVisibility(View.VISIBLE);
            }

            // A date already shown by the row above is hidden, so several lessons on one day share
            // one date label.
            if (DateTimeUtil.isSameDay(item.getLessonDateTime(), getData().get(holder.getLayoutPosition() - 1).getLessonDateTime())) {
                tvClassRoomTime.setVisibility(View.GONE);
            } else {
                tvClassRoomTime.setVisibility(View.VISIBLE);
            }
        }

        // The header is the lesson time in HH:mm, then the subject name, then the teacher name.
        tvClassRoomTeacherDesc.setText(String.format(Locale.CHINESE, "%s %s课|%s老师",
                DateTimeUtil.longToDateStr(item.getLessonDateTime(), "HH:mm"),
                item.getSubjectName(),
                item.getTeacherName()));

        //画表现方格
        initPerformance(glPerformanceContainer, item.getPerformances());
        //画线
        initLineHeight(lineView, item.getPerformances());
    }

    /**
     * Stretches the side line to 75dp per grid row, and hides it when there are no performances.
     */
    private void initLineHeight(View view, List<PerformanceDTO> itemPerformances) {
        int dp75 = DisplayUtil.dip2px(75);

        if (CommonUtil.isEmpty(itemPerformances)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            //每行3个,计算行数
            int rowCount = MathUtils.getGreedyDivision(itemPerformances.size(), 3L);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = dp75 * rowCount;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reuses the grid's existing cells and adds new ones only for any shortfall.
     */
    private void initPerformance(GridLayout glPerformanceContainer, List<PerformanceDTO> itemPerformances) {
        if (CommonUtil.isEmpty(itemPerformances)) {
            glPerformanceContainer.setVisibility(View.GONE);
        } else {
            glPerformanceContainer.setVisibility(View.VISIBLE);

            int childCount = glPerformanceContainer.getChildCount();
            // A negative needCount adds nothing. For example, 5 existing cells and 3 performances
            // bind cells 0 to 2 and hide cells 3 and 4, while 7 performances add 2 cells so that
            // all 7 are bound.
            int needCount = itemPerformances.size() - childCount;

            //需要再添加的个数
            for (int i = 0; i < needCount; i++) {
                glPerformanceContainer.addView(new PerformanceView(glPerformanceContainer.getContext()));
                childCount++;
            }

            // Cells past the item's count are hidden rather than removed, so a later item with
            // more performances can reuse them.
            for (int i = 0; i < childCount; i++) {
                PerformanceView performanceView = (PerformanceView) glPerformanceContainer.getChildAt(i);

                if (itemPerformances.size() > i) {
                    performanceView.setVisibility(View.VISIBLE);
                    performanceView.bindData(itemPerformances.get(i));
                } else {
                    performanceView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Uses a relative day word for dates from two days before to two days after today, and formats
     * any other date with defaultFormat.
     */
    public static String friendlyDate(Date date, String defaultFormat) {
        String dayString = "";
        // daysDiff is taken from now to the date, so -1 maps to yesterday and 1 to tomorrow.
        switch (DateTimeUtil.daysDiff(new Date(), date)) {
            case -1:
                dayString = "昨天";
                break;
            case 0:
                dayString = "今天";
                break;
            case 1:
                dayString = "明天";
                break;
            case 2:
                dayString = "后天";
                break;
            case -2:
                dayString = "前天";
                break;
            default:
                return DateTimeUtil.dateToString(date, defaultFormat);
        }

        // For the near days, the chosen day word is passed to dateToString as the format pattern
        // in place of defaultFormat.
        return DateTimeUtil.dateToString(date, dayString);
    }
}
