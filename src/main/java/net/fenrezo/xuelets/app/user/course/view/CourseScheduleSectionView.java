/*
 * One day-part block of the timetable: a name label plus a container of rows. bindData labels the
 * block from its slot code, then rebuilds the container with one row per time slot. TYPE_SUBJECT
 * slots get a lesson row and all others a rest row, each paired with the lesson entry at the same
 * index.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;
import net.fenrezo.xuelets.app.user.course.util.CourseConstants;

public class CourseScheduleSectionView extends LinearLayout {
    private TextView mTvName;
    private LinearLayout mSectionRootView;

    public CourseScheduleSectionView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.view_course_schedule_section, this);
        mSectionRootView = (LinearLayout) findViewById(R.id.ll_courseSection_rootView);
        mTvName = (TextView) findViewById(R.id.tv_courseSection_sectionName);
    }

    public CourseScheduleSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseScheduleSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * @param slot one of the CourseConstants TIME_* values
     */
    public void bindData(String currentClassId,
                         int slot,
                         List<RE_GetCourseResult.WrapperBean.TimeSlotListBean> timeSlotList,
                         List<RE_GetCourseResult.WrapperBean.ResultListBean> resultList) {
        // An unknown slot code gives an empty label, not an error.
        mTvName.setText(getSlotNameBySlot(slot));

        // Clears earlier rows so that rebinding the same block does not stack a second set.
        mSectionRootView.removeAllViews();
        for (int index = 0; index < timeSlotList.size(); index++) {
            RE_GetCourseResult.WrapperBean.TimeSlotListBean timeSlot = timeSlotList.get(index);
            // resultList is read at every index, even for rest slots, so it must be at least as
            // long as timeSlotList or get throws. A null entry is passed on, and the lesson row
            // then skips its content label.
            RE_GetCourseResult.WrapperBean.ResultListBean result = resultList.get(index);
            if (timeSlot.type == CourseConstants.TYPE_SUBJECT) {
                // Each bind creates new row views rather than reusing old ones.
                CourseScheduleSectionSubjectView view = new CourseScheduleSectionSubjectView(getContext());
                view.bindData(currentClassId, result, timeSlot);
                mSectionRootView.addView(view);
            } else {
                CourseScheduleSectionRestView view = new CourseScheduleSectionRestView(getContext());
                view.bindData(timeSlot);
                mSectionRootView.addView(view);
            }
        }
    }

    /**
     * Maps TIME_MORNING, TIME_AFTERNOON and TIME_EVENING to their display names. For example, slot
     * 2 gives the afternoon label.
     */
    private String getSlotNameBySlot(int slot) {
        switch (slot) {
            case CourseConstants.TIME_MORNING:
                return "上午";
            case CourseConstants.TIME_AFTERNOON:
                return "下午";
            case CourseConstants.TIME_EVENING:
                return "晚上";
            default:
                return "";
        }
    }

}
