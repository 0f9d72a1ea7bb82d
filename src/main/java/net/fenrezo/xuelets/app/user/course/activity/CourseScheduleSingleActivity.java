/*
 * Single-page timetable screen that places one CourseScheduleWrapFragment into
 * fl_courseSchedule_root. Students get their own class id from LoginManager; everyone else gets an
 * empty id, which the wrapped fragments treat as the user's own schedule. The title bar's back
 * image finishes the screen.
 */
package net.fenrezo.xuelets.app.user.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.fragment.CourseScheduleWrapFragment;

public class CourseScheduleSingleActivity extends XLBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_schedule_single);
        StatusBarUtil.setTranslucent(this);
    }


    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        // changeFragment(0) makes the switcher call generateFragment; the Integer key is ignored
        // there, so any key yields the same kind of fragment.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_courseSchedule_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer data) {
                return CourseScheduleWrapFragment.newInstance(LoginManager.getInstance().isStudent() ? LoginManager.getInstance().getClassId() : "");
            }
        }.changeFragment(0);
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, CourseScheduleSingleActivity.class);
        context.startActivity(intent);
    }
}
