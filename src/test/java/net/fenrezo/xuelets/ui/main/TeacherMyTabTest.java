package net.fenrezo.xuelets.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.fenrezo.xuelets.homework.StudentStart.text;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.shortcut.XLShortMenuActivity;
import net.fenrezo.app.schoolmanage.activity.StudentManageActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.activity.setting.ChangeRoleActivity;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** The teacher's 我的 tab as the start reaches it: its entries, its clouds, switching to the teacher's other role and, as 管理员, 学生管理. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class TeacherMyTabTest {

    @After
    public void tearDown() throws Exception {
        TeacherScreens.closeAll();
        StudentStart.signOut();
    }

    /** Each entry's name sits centred under its icon. */
    @Test
    public void entryNamesSitUnderTheirIcons() throws Exception {
        Activity main = TeacherScreens.main("我的");
        TextView name = (TextView) StudentStart.waitOnScreen(main, text("我的钱包"));
        View icon = ((ViewGroup) name.getParent()).getChildAt(0);
        float textCentre = name.getLeft() + name.getLayout().getLineLeft(0) + name.getLayout().getLineWidth(0) / 2;
        assertEquals(icon.getLeft() + icon.getWidth() / 2f, textCentre, name.getTextSize());
    }

    /** The header's clouds are those that 我的云朵 counts. */
    @Test
    public void theHeaderCountsTheCloudsOfMyClouds() throws Exception {
        Activity main = TeacherScreens.main("我的");
        StudentStart.waitOnScreen(main, text("云朵：120"));
        StudentStart.tap(StudentStart.waitOnScreen(main, text("我的云朵")));
        StudentStart.waitShows(StudentStart.next(MyCloudActivity.class), "我的云朵：120");
    }

    /**
     * A teacher who is also 管理员 switches role from 切换身份: both roles are listed, and the other one is signed in; its
     * main screen's + menu offers the manager's 学生管理, which lists the school's students with 新增学生.
     */
    @Test
    public void theTeacherSwitchesToItsManagerRoleAndOpensStudentManagement() throws Exception {
        Activity main = TeacherScreens.main("我的");
        StudentStart.tap(StudentStart.waitOnScreen(main, text("切换身份")));
        Activity roles = StudentStart.next(ChangeRoleActivity.class);
        StudentStart.waitOnScreen(roles, text("老师"));
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.waitOnScreen(roles, text("管理员")));
        assertEquals("1009", StudentStart.sent(mark, "/system/changeRole").getString("changeUserId"));
        Activity manager = StudentStart.next(MainActivity.class);
        assertEquals("1009", LoginManager.getInstance().getUserId());
        assertTrue(LoginManager.getInstance().isSchoolManager());
        StudentStart.tap(manager.findViewById(R.id.nav_main_add));
        StudentStart.tap(StudentStart.next(XLShortMenuActivity.class), "学生管理");
        Activity students = StudentStart.next(StudentManageActivity.class);
        StudentStart.waitOnScreen(students, text("李小明"));
        StudentStart.waitOnScreen(students, text("新增学生"));
    }
}
