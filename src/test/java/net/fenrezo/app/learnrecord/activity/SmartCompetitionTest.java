package net.fenrezo.app.learnrecord.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.TeacherScreens;

/** 智能竞赛 (the smart coach's score contest), opened by its route as a web page's bridge opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SmartCompetitionTest {

    @After
    public void signOut() throws InterruptedException {
        TeacherScreens.closeAll();
        StudentStart.signOut();
    }

    /** The contest screen over the given main screen, by the route the bridge starts. */
    private static Activity contest(Activity main) throws Exception {
        assertTrue(XLRouteHelper.want("learnRecord/smartCompet").go(main));
        Activity contest = StudentStart.open(StudentStart.started(SmartCompetitionActivity.class));
        StudentStart.waitShows(contest, StudentStart.containing("第3赛季"));
        return contest;
    }

    /** The student's live status shows the qualification progress and scores; 领奖 lists the awards and claims one. */
    @Test
    public void studentStatusShowsAndAnAwardIsClaimed() throws Exception {
        Activity main = StudentStart.main(null);
        int mark = StudentStart.mark();
        Activity contest = contest(main);
        StudentStart.waitShows(contest, "06 / 10");
        StudentStart.waitShows(contest, "86");
        assertEquals("1002", StudentStart.sent(mark, "/activity/enhance/realtimeTransmit").getString("studentId"));

        StudentStart.tap(contest, "领奖");
        Activity awards = StudentStart.open(StudentStart.started(ReceiveRewardsActivity.class));
        StudentStart.waitShows(awards, "- 第2周排名奖励 -");
        int claim = StudentStart.mark();
        StudentStart.tap(awards, "领取");
        assertEquals("aw2", StudentStart.sent(claim, "/activity/enhance/awardDraw").getString("id"));
        TestApp.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 赛季排行 lists the season's best with the student's own row; 本周学分 lists this week's credits. */
    @Test
    public void seasonRankAndWeeklyCredits() throws Exception {
        Activity main = StudentStart.main(null);
        Activity contest = contest(main);
        int mark = StudentStart.mark();
        StudentStart.tap(contest, "赛季排行");
        // 周小军 is in the season's list only (the week's page is made beside it)
        StudentStart.waitOnScreen(contest, StudentStart.text("周小军"));
        StudentStart.waitOnScreen(contest, StudentStart.text("李小明"));
        assertEquals("1002", StudentStart.sent(mark, "/activity/enhance/rankList").getString("studentId"));

        StudentStart.tap(contest, "实时赛况");
        StudentStart.tap(contest, "本周学分");
        Activity credits = StudentStart.open(StudentStart.started(CompetitionCreditActivity.class));
        StudentStart.waitShows(credits, "智能辅导 数学 全部答对");
        assertEquals("0", StudentStart.sent(mark, "/activity/enhance/scoreDetail").getString("type"));
    }

    /** The weekly credits opened for the first time show the tip on the day's limits over the list (as the parent, whom no other case opens them for). */
    @Test
    public void firstWeeklyCreditsShowTheTip() throws Exception {
        Activity contest = contest(StudentStart.launch("1003").get());
        StudentStart.tap(contest, "本周学分");
        Activity credits = StudentStart.open(StudentStart.started(CompetitionCreditActivity.class));
        StudentStart.waitShows(credits, "每天前10题计算学分 / 前3次计算全对奖励");
    }

    /** The parent sees the child's ring: name, progress and status on the ring's white face. */
    @Test
    public void parentSeesTheChildsRing() throws Exception {
        Activity contest = contest(StudentStart.launch("1003").get());
        View ring = StudentStart.waitShows(contest, StudentStart.id(R.id.circle_progress));
        StudentStart.waitShows(contest, "06 / 10");
        View name = StudentStart.find(ring, StudentStart.text("李小明"));
        assertNotNull(StudentStart.find(ring, StudentStart.text("未获得资格")));
        // the child's face fills the ring inside its padding, white under the code's dark greys
        View face = (View) name.getParent();
        assertEquals(ring.getWidth() - ring.getPaddingLeft() - ring.getPaddingRight(), face.getWidth());
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.GradientDrawable) face.getBackground()).getColor().getDefaultColor());
    }

    /** The teacher's live status lists the classes; 领取积分 claims a class's unclaimed score and says so. */
    @Test
    public void teacherClaimsAClassScore() throws Exception {
        Activity main = TeacherScreens.main("首页");
        Activity contest = contest(main);
        StudentStart.waitShows(contest, "三年级(1)班 数学");
        int mark = StudentStart.mark();
        StudentStart.tap(contest, "领取积分");
        JSONObject sent = StudentStart.sent(mark, "/activity/enhance/receiveScore");
        assertEquals("3001", sent.getString("classId"));
        assertEquals("30", sent.getString("score"));
        TestApp.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A class's name opens its students' scores; 领取记录 lists who took the class's score. */
    @Test
    public void teacherSeesAClassesScoresAndRecords() throws Exception {
        Activity main = TeacherScreens.main("首页");
        Activity contest = contest(main);
        int mark = StudentStart.mark();
        StudentStart.tap(contest, "三年级(1)班 数学");
        Activity scores = StudentStart.open(StudentStart.started(SmartCompetClassScoreActivity.class));
        StudentStart.waitShows(scores, "王小红");
        assertEquals("3001", StudentStart.sent(mark, "/activity/enhance/classScoreList").getString("classId"));

        StudentStart.tap(contest, "领取记录");
        Activity records = StudentStart.open(StudentStart.started(ReceiveRecordsActivity.class));
        StudentStart.waitShows(records, "王建国老师 领取了 50 积分");
    }
}
