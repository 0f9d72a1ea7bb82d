/*
 * Tests magic work's competition list and two helper rules with a plain Application, so setUp
 * calls TestApp.init and signs in before every test. One test builds CompetitionListActivity
 * directly and reads the intent its go button starts, checking the route's target class and its
 * subject_id. The other two call DateTimeUtil and MagicImageHelper with fixed inputs, with no
 * screen involved.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.challenge.activity.ChallengeTeacherRankActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.magicwork.v3.activity.CompetitionListActivity;

/** Magic work's app lists (teacher 1001 signed in) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicWorkChallengeTest {

    /**
     * The test config names a plain Application rather than XLApplication, so the app setup and
     * sign-in are done here before each test.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    /** The competition list shows the teacher's subjects; its go button opens the subject's challenge ranks by route. */
    @Test
    public void competitionListOpensTheSubjectsRanks() throws Exception {
        int mark = StudentStart.mark();
        Activity list = Robolectric.buildActivity(CompetitionListActivity.class).setup().get();
        XLRecyclerView recycler = list.findViewById(R.id.rv_sub_center_list);
        // The adapter must exist and hold at least one row before the list request is checked and
        // the go button is looked for.
        TestApp.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= 1);
        StudentStart.sent(mark, "/competition/tchTraceIndex");
        TestApp.waitFor(() -> recycler.findViewById(R.id.fr_appCenter_go) != null);
        recycler.findViewById(R.id.fr_appCenter_go).performClick();
        // getNextStartedActivity hands back the intent the click started without launching it, so
        // the route's target class and params can be read off that intent.
        Intent ranks = shadowOf(list).getNextStartedActivity();
        assertEquals(ChallengeTeacherRankActivity.class.getName(), ranks.getComponent().getClassName());
        assertEquals("2", XLRouteHelper.getParam(ranks).get("subject_id"));
    }



    /** A practice's duration as the server writes it, in seconds. */
    @Test
    public void durationsInSeconds() {
        // Worked values: 2分57秒 is 2×60+57 = 177, and 1小时2分57秒 is 3600+120+57 = 3777. The clock
        // form 02:57 is read as minutes and seconds, giving 177, and null gives 0.
        assertEquals(57, DateTimeUtil.smartFormatClockForSeconds("57秒"));
        assertEquals(177, DateTimeUtil.smartFormatClockForSeconds("2分57秒"));
        assertEquals(3777, DateTimeUtil.smartFormatClockForSeconds("1小时2分57秒"));
        assertEquals(177, DateTimeUtil.smartFormatClockForSeconds("02:57"));
        assertEquals(0, DateTimeUtil.smartFormatClockForSeconds(null));
    }

    /** A blank keeps the server's answer until the user types; then it takes the typed text. */
    @Test
    public void blanksTakeTheUsersInput() {
        M_Question.AnswersEntity a = new M_Question.AnswersEntity();
        a.setAnswerId("a1");
        a.setAnswerContent("12");
        M_Question.AnswersEntity b = new M_Question.AnswersEntity();
        b.setAnswerId("a2");
        b.setAnswerContent("3");
        // Only a2 has typed text; a1 has no entry in the map, so it keeps its server content 12.
        HashMap<String, String> typed = new HashMap<>();
        typed.put("a2", "345");
        java.util.List<M_Question.AnswersEntity> result = MagicImageHelper.refreshByUserAnswer(java.util.Arrays.asList(a, b), typed);
        assertEquals("12", result.get(0).getAnswerContent());
        assertEquals("345", result.get(1).getAnswerContent());
        // b still holds 3 while result.get(1) holds 345, so the result's entries are different
        // objects from the list that was passed in.
        assertEquals("3", b.getAnswerContent());
    }
}
