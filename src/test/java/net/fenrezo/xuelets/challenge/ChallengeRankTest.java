package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;

/** The challenge ranks (teacher 1001 signed in) and the awards shown after a challenge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChallengeRankTest {

    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /** The teacher's rank screen, opened by its route, asks for this month's information and shows the first grade. */
    @Test
    public void teacherRankShowsTheFirstGrade() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject_id", "2");
        params.put("subject_name", "数学");
        // This route is written with its scheme, and the params go in as a whole map rather than
        // one by one.
        assertTrue(XLRouteHelper.want("xueleapp://challenge/teacherRank").param(params).go(host));
        Activity ranks = StudentStart.next(host);
        TextView grade = ranks.findViewById(R.id.tv_challenge_grade);
        // Waiting on the grade label means the information reply has been applied before the
        // request log is read.
        TestApp.waitFor(() -> "三年级".contentEquals(grade.getText()));
        // The expected month is Calendar.MONTH plus one, zero-padded. MONTH is 0 for January, so
        // January gives "01" and December gives "12".
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1),
                TestApp.lastRequest("/competition/getChallengeInformation").getJSONObject("fields").getString("month"));
    }

    /** A challenge's award keeps the name, picture and count of the server's accumulated award. */
    @Test
    public void awardTakesTheAccumulatedAward() {
        AccAwardDTO dto = new AccAwardDTO();
        dto.awardName = "金牌";
        dto.instructions = "连胜5场";
        dto.awardImage = "a.png";
        dto.awardCount = 2;
        // The getters do not all share the DTO's field names: instructions comes back as the
        // description and awardImage as the icon.
        ChallengeAward award = new ChallengeAward(dto);
        assertEquals("金牌", award.getAwardName());
        assertEquals("连胜5场", award.getAwardDesc());
        assertEquals("a.png", award.getAwardIcon());
        assertEquals(2, award.getAwardCount());
    }
}
