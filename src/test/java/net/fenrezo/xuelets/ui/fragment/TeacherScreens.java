package net.fenrezo.xuelets.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/**
 * The teacher's way in, as the start takes it under XLApplication: signed in as 1001, the main screen, a tab and a
 * page by their words (the screens that a tap starts: StudentStart.next).
 */
public final class TeacherScreens {

    private TeacherScreens() {
    }

    /** Finishes the screens that this test opened, as leaving the app does (the app keeps a list of open screens). */
    public static void closeAll() {
        StudentStart.closeAll();
    }

    /** The main screen of the signed-in teacher, on the tab with that word (首页 or 教学) and, if given, its page. */
    public static Activity main(String tab, String... pages) throws Exception {
        StudentStart.freshTempData();
        SignInTest.signIn();
        Activity main = StudentStart.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the intro slides that a first run shows over the main screen are left alone
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        StudentStart.tap(main, tab);
        for (String page : pages) StudentStart.tap(main, page);
        return main;
    }
}
