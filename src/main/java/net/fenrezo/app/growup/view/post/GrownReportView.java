/*
 * Shows a daily or weekly study report card chosen by contentDTO.reportType: 1 gives the daily
 * form, any other value the weekly one. initChildView inflates view_grown_report straight into the
 * base's mBaseLinearLayout, and initView then finds the row container, title, date and image and
 * prepares one shared LayoutParams. Each bindData clears the container and adds fresh
 * HorizontalTwoTextView rows, three for a daily report and five for a weekly one, where the
 * study-time and mastered-points rows carry a coloured comparison with the previous week.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.HorizontalTwoTextView;

public class GrownReportView extends BaseGrownView {

    private LinearLayout mLinearLayout;
    private ImageView mImageReport;
    private TextView mTextViewTime;
    private TextView mTextViewTittle;

    /**
     * One LayoutParams instance, full width and wrap height with 16dp side and 8dp vertical
     * margins, passed to every row added in bindData.
     */
    LinearLayout.LayoutParams mLayoutParams;

    /**
     * Comparison colours for a rise, a drop and no change, chosen by the sign of each difference.
     */
    private final int PLUS_COLOR = 0xFF00BC04;
    private final int MINUS_COLOR = 0xFFFF4D4D;
    private final int NORMAL_COLOR = 0xFF212121;

    public GrownReportView(Context context) {
        super(context);
    }

    public GrownReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);

        // Rows are rebuilt on every bind, so the old ones must go first; because this runs before
        // the null check, a record without content ends with an empty list.
        mLinearLayout.removeAllViews();

        GrownContentDTO contentDTO = dto.contentDTO;

        if (contentDTO == null) {
            return;
        }
        //日报
        if (contentDTO.reportType == 1) {
            mImageReport.setImageResource(R.mipmap.bg_daily);
            mTextViewTittle.setText("学习日报");

            Date date = DateTimeUtil.stringToDate(contentDTO.reportDate, "yyyy-MM-dd");

            mTextViewTime.setText(DateTimeUtil.dateToString(date, "MM.dd"));

            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "学习时间", DurationUtil.formatSecondForClockFriendly(contentDTO.studyTime)), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "掌握知识点", contentDTO.getPoints + "个"), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "错题数", contentDTO.errorNum + "题"), mLayoutParams);

        } else {
            //周报
            mImageReport.setImageResource(R.mipmap.bg_weekly);
            mTextViewTittle.setText("学习周报");

            // The shown range ends 7 days after reportDate; Calendar.add rolls over month and year
            // ends, so a start near the end of a month gives an end date in the next month.
            Date date = DateTimeUtil.stringToDate(contentDTO.reportDate, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, 7);

            mTextViewTime.setText(String.format("%s-%s",
                    DateTimeUtil.dateToString(date, "MM.dd"),
                    DateTimeUtil.dateToString(calendar.getTime(), "MM.dd")));

            int color;
            String valuePrefix;
            String value;
            // Study time change: 3600 now and 5400 before give dif -1800, prefix "-", the absolute
            // 1800 formatted, and MINUS_COLOR; a tie shows 持平 in NORMAL_COLOR.
            int dif = contentDTO.studyTime - contentDTO.lastStudyTime;
            if (dif > 0) {
                valuePrefix = "+";
                color = PLUS_COLOR;
                value = DurationUtil.formatSecondForClockFriendly(dif);
            } else if (dif < 0) {
                valuePrefix = "-";
                color = MINUS_COLOR;
                value = DurationUtil.formatSecondForClockFriendly(-dif);
            } else {
                valuePrefix = "";
                value = "持平";
                color = NORMAL_COLOR;
            }
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(),
                    "学习时间",
                    DurationUtil.formatSecondForClockFriendly(contentDTO.studyTime),
                    valuePrefix + value,
                    DisplayUtil.sp2px(10),
                    "对比上周：",
                    color,
                    2),
                    mLayoutParams);

            // The prefix stays empty for a drop because dif + "" already starts with a minus: 8
            // against 10 gives "-2" in MINUS_COLOR.
            dif = contentDTO.getPoints - contentDTO.lastGetPoints;
            if (dif > 0) {
                valuePrefix = "+";
                color = PLUS_COLOR;
                value = dif + "";
            } else if (dif < 0) {
                valuePrefix = "";
                color = MINUS_COLOR;
                value = dif + "";
            } else {
                valuePrefix = "";
                value = "持平";
                color = NORMAL_COLOR;
            }

            // The point comparison computed above is used only by the last row, which is added
            // after these three plain rows.
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "练习题数", contentDTO.trainNum + "题"), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "错题数", contentDTO.errorNum + "题"), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "学习知识点", contentDTO.studyPoints + "个"), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(),
                    "掌握知识点",
                    contentDTO.getPoints + "个",
                    valuePrefix + value,
                    DisplayUtil.sp2px(10),
                    "对比上周：",
                    color,
                    2),
                    mLayoutParams);
        }
    }

    @Override
    public View initChildView() {
        // Inflates with the base container as parent so the views attach there directly; null is
        // returned instead of a detached child view.
        inflate(getContext(), R.layout.view_grown_report, mBaseLinearLayout);
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_grownItems);

        // dip2px converts to pixels for the screen density, so the 16dp margin is 48px at density
        // 3.
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mLayoutParams.setMargins(DisplayUtil.dip2px(16), DisplayUtil.dip2px(8),
                DisplayUtil.dip2px(16), DisplayUtil.dip2px(8));

        mTextViewTime = (TextView) findViewById(R.id.tv_grownReport_time);
        mTextViewTittle = (TextView) findViewById(R.id.tv_grownReport_tittle);
        mImageReport = (ImageView) findViewById(R.id.iv_grow_report_bg);
    }
}
