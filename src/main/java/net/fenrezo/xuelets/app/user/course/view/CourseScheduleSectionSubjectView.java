/*
 * Lesson row of a timetable section with two vertical labels. One shows the slot's name and time
 * range, and the other shows the subject and, when no single class is chosen, its class name.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;
import net.fenrezo.xuelets.app.user.course.util.CourseConstants;

public class CourseScheduleSectionSubjectView extends LinearLayout {
    private VerticalTitleTextView mVttTime;
    private VerticalTitleTextView mVttContent;

    public CourseScheduleSectionSubjectView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_course_schedule_section_subject, this);
        mVttTime = (VerticalTitleTextView) findViewById(R.id.vtt_courseSubject_time);
        mVttContent = (VerticalTitleTextView) findViewById(R.id.vtt_courseSubject_content);
    }

    public CourseScheduleSectionSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseScheduleSectionSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The time label is always filled from timeSlot. A null result leaves the content label as it
     * was, which for the fresh rows CourseScheduleSectionView builds is its inflated state.
     */
    public void bindData(String currentClazkId,
                         RE_GetCourseResult.WrapperBean.ResultListBean result,
                         RE_GetCourseResult.WrapperBean.TimeSlotListBean timeSlot) {
        mVttTime.setTitleText(timeSlot.lessonName);
        mVttTime.setBottomText(String.format("%s-%s", timeSlot.beginTime, timeSlot.endTime));

        if (result == null) {
            return;
        }

        //科目名称
        mVttContent.setTitleText(result.subjectName);

        // The class name appears only when currentClazkId equals TAB_COURSE_MY_CLASS_ID. For any
        // other id the lower text view is hidden and setBottomText is never called.
        if (!CommonUtil.equals(currentClazkId, CourseConstants.TAB_COURSE_MY_CLASS_ID)) {
            //选中具体班级时不显示班级名
            mVttContent.getTextViewText().setVisibility(GONE);
        } else {
            mVttContent.setBottomText(result.className);
        }
    }
}
