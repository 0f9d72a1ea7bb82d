/*
 * Rest row of a timetable section: a vertical label showing the slot name above its time range.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;

public class CourseScheduleSectionRestView extends LinearLayout {
    private VerticalTitleTextView mVttTime;

    public CourseScheduleSectionRestView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor calls this, so mVttTime is set before bindData runs.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_course_schedule_section_rest, this);
        mVttTime = (VerticalTitleTextView) findViewById(R.id.vtt_courseRest_time);
    }


    public CourseScheduleSectionRestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseScheduleSectionRestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Joins the two time strings with a hyphen and leaves them otherwise unchanged. For example,
     * beginTime 08:00 and endTime 08:45 give 08:00-08:45, and a null field prints as null.
     */
    public void bindData(RE_GetCourseResult.WrapperBean.TimeSlotListBean timeSlot) {
        mVttTime.setTitleText(timeSlot.lessonName);
        mVttTime.setBottomText(String.format("%s-%s", timeSlot.beginTime, timeSlot.endTime));
    }
}
