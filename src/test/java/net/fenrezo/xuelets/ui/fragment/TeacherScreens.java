package net.fenrezo.xuelets.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/**
 * The teacher's way in, as the start takes it under XLApplication: signed in as 1001, the main screen, a tab and a
 * page by their words (the screens that a tap starts: StudentStart.next).
 */
public final class TeacherScreens {

    /** The screens opened here, closed again by {@link #closeAll()} so that the next test starts with none. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private TeacherScreens() {
    }

    /** Finishes the screens that this test opened, as leaving the app does (the app keeps a list of open screens). */
    public static void closeAll() {
        StudentStart.closeAll();
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = OPENED.get(i);
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The main screen of the signed-in teacher, on the tab with that word (首页 or 教学) and, if given, its page. */
    public static Activity main(String tab, String... pages) throws Exception {
        StudentStart.freshTempData();
        SignInTest.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(controller);
        Activity main = controller.get();
        // the intro slides that a first run shows over the main screen are left alone
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestApp.waitFor(() -> StudentStart.find(main.getWindow().getDecorView(), tab) != null);
        StudentStart.tap(main, tab);
        for (String page : pages) StudentStart.tap(main, page);
        return main;
    }
}
