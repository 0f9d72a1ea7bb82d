package net.fenrezo.app.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.eval.adapter.EvalListItemAdapter;
import net.fenrezo.app.eval.util.EvalScoreInputFilter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.xuelets.TestApp;

/** Teacher evaluation: the evaluation list opens by its route with the stand-in's evaluations; the score field's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvalTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    @Test
    public void evalMainListsTheEvaluations() throws Exception {
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        assertTrue(XLRouteHelper.want("xueleapp://schoolmanage/teacherEvalMain?PARAM_TYPE_EVAL=1").go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        XLRecyclerView list = screen.findViewById(R.id.rv_teacher_eval_list);
        TestApp.waitFor(() -> list.getAdapter() instanceof EvalListItemAdapter && ((EvalListItemAdapter) list.getAdapter()).getData().size() == 2);
        assertEquals("2026学年第一学期教师考评", ((EvalListItemAdapter) list.getAdapter()).getData().get(0).title);
    }

    /** A score field takes at most one dot, no leading zeros, and is set back to the maximum when typed above it. */
    @Test
    public void scoreInputKeepsToTheMaximum() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new EvalScoreInputFilter(field, 10, "")});
        field.setText("9");
        field.append(".");
        field.append(".");
        assertEquals("9.", field.getText().toString());
        field.setText("0");
        field.append("5");
        assertEquals("0", field.getText().toString());
        field.setText("9");
        field.append("5");
        assertEquals("10.0", field.getText().toString());
    }
}
