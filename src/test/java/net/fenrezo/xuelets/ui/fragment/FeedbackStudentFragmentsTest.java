package net.fenrezo.xuelets.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.activity.classFeedback.ChooseStudentActivity;

/** The two pages of the in-class feedback: all students, and the random pick (stand-in class of s1 and s2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackStudentFragmentsTest {

    private ChooseStudentActivity page;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        page = Robolectric.buildActivity(ChooseStudentActivity.class).setup().get();
        TestApp.waitFor(() -> random() != null && random().getView() != null);
    }

    @After
    public void tearDown() {
        page.finish();
    }

    private FeedBackRandomStudentFragment random() {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedBackRandomStudentFragment) return (FeedBackRandomStudentFragment) f;
        }
        return null;
    }

    /** The first page lists every student of the class. */
    @Test
    public void totalPageListsStudents() throws Exception {
        RecyclerView list = page.findViewById(R.id.recyclerView_feedback_totalStudent);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    /** The pick button draws one student (the first option, 1) and posts its id. */
    @Test
    public void pickSendsDrawnStudent() throws Exception {
        int mark = StudentStart.mark();
        random().getView().findViewById(R.id.textView_random_student_btn).performClick();
        TestApp.waitFor(() -> StudentStart.count(mark, "/cloudteachFeedback/randomCall") > 0);
        String ids = TestApp.lastRequest("/cloudteachFeedback/randomCall").getJSONObject("fields").getString("studentIds");
        assertTrue(ids, Arrays.asList("5001", "1027").contains(ids));
    }

    /** The custom tile asks for a count: one above the class size is cut to it, with the code's own message; 0 becomes 1. */
    @Test
    public void customCountIsClamped() {
        ViewGroup tiles = random().getView().findViewById(R.id.frameLayout_random_student_option);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        EditText count = ShadowDialog.getLatestDialog().findViewById(R.id.editText_randomOption_content);
        count.setText("9");
        assertEquals("2", count.getText().toString());
        assertEquals("最多点名人数为 2 人", ShadowToast.getTextOfLatestToast());
        count.setText("0");
        assertEquals("1", count.getText().toString());
        assertEquals("最少需点名 1 人", ShadowToast.getTextOfLatestToast());
    }
}
