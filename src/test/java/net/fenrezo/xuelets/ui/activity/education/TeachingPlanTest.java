/*
 * Opens the lesson plan list directly after sign-in and checks that it loads at least two rows,
 * requesting page size 20.
 */
package net.fenrezo.xuelets.ui.activity.education;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;

/** Handwritten teaching plans (teacher 1001 signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeachingPlanTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    /** The list shows the server's plans, first page of 20. */
    @Test
    public void plansAreListed() throws Exception {
        // Built without an intent, straight from the class, not through a route.
        TeachingPlanActivity screen = Robolectric.buildActivity(TeachingPlanActivity.class).setup().get();
        XLRecyclerView list = screen.findViewById(R.id.rv_teaching_plan);
        // The adapter may be null until the list loads, hence the null check before counting rows.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // The page size is read from the request sent, as the string "20".
        assertEquals("20", TestApp.lastRequest("/cloudteach/lessonplan/list").getJSONObject("fields").getString("pageSize"));
    }
}
