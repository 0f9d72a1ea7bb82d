/*
 * Shows one course card in the header, for either the current or the next course. bindData sets
 * the title from the position index, then picks class, subject and icon from the course type, then
 * formats the start relative to today, and finally hides the class name for students. The date
 * step can override what the type chose. Each step may undo the visibility an earlier one set, so
 * their order decides what appears.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseSchedule;

public class CourseHeaderContentView extends LinearLayout {

    /**
     * Values of CourseBean.type. A type outside these four leaves the class, subject and icon
     * views as the last bindData call left them.
     */
    private static final int TYPE_CLASS_DATA = 1;
    private static final int TYPE_REST_TIME = 2;
    private static final int TYPE_NOT_CLASS_DATA = 3;
    private static final int TYPE_NOT_CLASS_MONTH = 4;

    private TextView mTvTitle;
    private TextView mTvClass;
    private TextView mTvSubject;
    private TextView mTvTime;
    private ImageView mIvIcon;

    /**
     * Inflates the layout with this view as its parent, so the children attach directly here. The
     * finds below depend on that, and bindData needs their results to be non-null.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_course_content_header, this);
        mTvTitle = (TextView) findViewById(R.id.tv_courseContent_title);
        mTvClass = (TextView) findViewById(R.id.tv_courseContent_class);
        mTvSubject = (TextView) findViewById(R.id.tv_courseContent_subject);
        mTvTime = (TextView) findViewById(R.id.tv_courseContent_time);
        mIvIcon = (ImageView) findViewById(R.id.iv_courseContent_icon);

    }

    public CourseHeaderContentView(Context context) {
        this(context, null);
    }

    public CourseHeaderContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseHeaderContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * item must be non-null. index is compared only with CourseHeaderView.COURSE_CURRENT, so any
     * other value gets the next-course title.
     */
    public void bindData(RE_GetCourseSchedule.WrapperBean.CourseBean item, int index) {
        if (index == CourseHeaderView.COURSE_CURRENT) {
            mTvTitle.setText("当前课程：");
        } else {
            mTvTitle.setText("下一堂课：");
        }

        switch (item.type) {
            case TYPE_CLASS_DATA:
                mTvClass.setVisibility(VISIBLE);
                mTvClass.setText(item.className);
                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color_616aa6));
                mTvSubject.setText(item.subjectName);
                mIvIcon.setVisibility(GONE);
                break;
            case TYPE_REST_TIME:
                // 休息时间
                mTvClass.setVisibility(GONE);
                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color757575));
                mTvSubject.setText("课间时间");
                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageResource(R.mipmap.ic_clock_gray);
                break;
            case TYPE_NOT_CLASS_DATA:
                // 无课程安排
                mTvClass.setVisibility(GONE);
                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color757575));
                mTvSubject.setText("没有课程安排");
                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageResource(R.mipmap.ic_book_gray);
                break;
            case TYPE_NOT_CLASS_MONTH:
                // 近一个月没有课程安排
                mTvClass.setVisibility(GONE);
                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color757575));
                mTvSubject.setText("近30天无课程");
                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageResource(R.mipmap.ic_book_gray);
                break;
        }

        // beginTime is a boxed Long, so a missing start can be detected. endTime is a primitive
        // and is read only when beginTime is present.
        if (item.beginTime == null) {
            mTvTime.setVisibility(GONE);
        } else {
            mTvTime.setVisibility(VISIBLE);
            Date courseDate = new Date(item.beginTime);
            // Day count from DateTimeUtil.daysFromToday. For example, 45 hides the time and shows
            // the no-courses-in-30-days state, whatever the type switch chose above. 5 shows the
            // date as MM/dd with start and end times, 1 shows tomorrow, and 0 or less shows today.
            int day = DateTimeUtil.daysFromToday(new Date(item.beginTime));
            // The thresholds are strict, so exactly 30 still gets a dated time line.
            if (day > 30) {
                // 一个月以后
                mTvTime.setVisibility(GONE);
                mTvClass.setVisibility(GONE);
                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color757575));
                mTvSubject.setText("近30天无课程");
                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageResource(R.mipmap.ic_book_gray);
            } else if (day > 1) {
                // 一个月之内，2天之后
                mTvTime.setText(String.format("%s %s-%s",
                        DateTimeUtil.dateToString(courseDate, "MM/dd"),
                        DateTimeUtil.toHourMinsTime(item.beginTime),
                        DateTimeUtil.toHourMinsTime(item.endTime)
                ));
            } else if (day == 1) {
                // 明天
                mTvTime.setText(String.format("明天 %s-%s",
                        DateTimeUtil.toHourMinsTime(item.beginTime),
                        DateTimeUtil.toHourMinsTime(item.endTime)
                ));
            } else {
                // now || 过去
                mTvTime.setText(String.format("今天 %s-%s",
                        DateTimeUtil.toHourMinsTime(item.beginTime),
                        DateTimeUtil.toHourMinsTime(item.endTime)
                ));
            }
        }

        // Runs last so a student never sees the class name, even when the type switch made it
        // visible.
        if (LoginManager.getInstance().isStudent()) {
            // 学生处理
            mTvClass.setVisibility(GONE);
        }
    }
}
