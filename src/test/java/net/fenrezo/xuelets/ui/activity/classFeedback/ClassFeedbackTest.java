package net.fenrezo.xuelets.ui.activity.classFeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.fragment.XLTeachSelectLessonFragment;

/** A lesson's class feedback (teacher 1001 signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassFeedbackTest {

    @Before
    public void setUp() throws Exception {
        RxPermissions.init(TestApp.init()); // as XLApplication does
        SignInTest.signIn();
    }

    /** RxPermissions keeps the first Application it is given; later test classes start their own. */
    @After
    public void forgetPermissionsApp() throws Exception {
        ReflectionHelpers.setStaticField(RxPermissions.class, "sSingleton", null);
    }

    /** The task's feedback images are grouped by student, a title row before each student's images. */
    @Test
    public void feedbackGroupedByStudent() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ClassFeedBackActivity.start(host, "t1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ClassFeedBackActivity.class, intent).setup().get();
        XLRecyclerView list = screen.findViewById(R.id.rv_al_feedback);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("t1", TestApp.lastRequest("/cloudteachFeedback/getAllFBListByTaskId").getJSONObject("fields").getString("taskId"));
    }

    /** The upload screen, recreated (as after a settings change), still shows its lesson page. */
    @Test
    public void uploadScreenKeepsItsLessonPageWhenRecreated() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        TeachUploadActivity upload = Robolectric.buildActivity(TeachUploadActivity.class,
                new Intent(host, TeachUploadActivity.class)).setup().recreate().get();
        assertTrue(upload.getSupportFragmentManager().findFragmentByTag(XLTeachSelectLessonFragment.TAG).isAdded());
    }
}
