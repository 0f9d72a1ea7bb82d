/*
 * Tests QuestionDraftActivity launched through its static start method. The recorded Intent is
 * used to build the activity, then the option rows and the quit button are checked. One case
 * passes two options and expects two option views. The other passes a null option list and expects
 * the draft to open with none.
 */
package net.fenrezo.android.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.R;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class QuestionDraftTest {

    /** The draft screen shows the question with its options over the doodle canvas; quit closes it. */
    @Test
    public void draftShowsQuestionAndQuits() {
        TestApp.init();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The list of two option strings should become exactly two children of the option layout.
        QuestionDraftActivity.start(caller, 2, "1+1=?", 11, new ArrayList<>(Arrays.asList("1", "2")));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        ActivityController<QuestionDraftActivity> controller = Robolectric.buildActivity(QuestionDraftActivity.class, intent).setup();
        QuestionDraftActivity activity = controller.get();

        LinearLayout options = activity.findViewById(R.id.ll_questionPreview_option);
        assertEquals(2, options.getChildCount());
        // Quitting is confirmed by isFinishing, since Robolectric does not destroy the activity on
        // its own.
        activity.findViewById(R.id.iv_questionDraft_quit).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A question without answers (an essay) comes with no option list: the draft still shows it, without options. */
    @Test
    public void draftOfQuestionWithoutOptions() {
        TestApp.init();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null option list is passed, not an empty one. The screen must still build and show no
        // option rows.
        QuestionDraftActivity.start(caller, 0, "写一篇作文", 3, null);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        QuestionDraftActivity activity = Robolectric.buildActivity(QuestionDraftActivity.class, intent).setup().get();

        LinearLayout options = activity.findViewById(R.id.ll_questionPreview_option);
        assertEquals(0, options.getChildCount());
    }
}
