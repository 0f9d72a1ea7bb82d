/*
 * Header holding two course cards, current and next, plus a link to the full timetable. bindData
 * stores the classChange flag and passes each course to its card along with its position constant.
 * The shared click listener reads that flag at click time, so it opens the screen that matches the
 * most recent bind.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.activity.CourseScheduleActivity;
import net.fenrezo.xuelets.app.user.course.activity.CourseScheduleSingleActivity;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseSchedule;

public class CourseHeaderView extends RelativeLayout {

    /**
     * Position codes passed to CourseHeaderContentView.bindData, which uses them only to pick the
     * card title.
     */
    public static final int COURSE_CURRENT = 1;
    public static final int COURSE_NEXT = 2;

    private CourseHeaderContentView mCurCourse;
    private CourseHeaderContentView mNextCourse;

    /**
     * Stays false until the first bindData, so a tap before data arrives opens the single
     * timetable screen.
     */
    private boolean mIsHeadMaster;

    public CourseHeaderView(Context context) {
        this(context, null);
    }

    public CourseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseHeaderView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_course_header, this);
        mCurCourse = (CourseHeaderContentView) findViewById(R.id.view_courseHeader_curCourse);
        mNextCourse = (CourseHeaderContentView) findViewById(R.id.view_courseHeader_nextCourse);
        TextView allTv = (TextView) findViewById(R.id.tv_courseHeader_all);
        UIUtils.trySetRippleBg(allTv);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //课表跳转
                if (mIsHeadMaster) {
                    CourseScheduleActivity.start(context);
                } else {
                    CourseScheduleSingleActivity.start(context);
                }
            }
        };
        // The same listener is set on the link and on the whole header, so a tap anywhere on it
        // navigates.
        allTv.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    public void bindData(RE_GetCourseSchedule.WrapperBean wrapper) {
        // wrapper, currentCourse and nextCourse must all be non-null, because each card
        // dereferences its course.
        mIsHeadMaster = wrapper.classChange;
        mCurCourse.bindData(wrapper.currentCourse, COURSE_CURRENT);
        mNextCourse.bindData(wrapper.nextCourse, COURSE_NEXT);
    }

}
