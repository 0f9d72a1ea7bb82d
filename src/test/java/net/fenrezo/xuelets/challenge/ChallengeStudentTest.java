package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRecordActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** 金榜题名 as the student reaches it from the practice center: the month's rank award, a classmate challenge, the records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ChallengeStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    /** The practice center's 金榜题名, its first subject opened. */
    private static Activity rank() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "金榜题名");
        Activity list = StudentStart.next(main);
        TestApp.waitFor(() -> StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go) != null);
        StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go).performClick();
        return StudentStart.next(list);
    }

    /** Last month's rank award shows in its chest; opening it claims the awards by their ids and shows them. */
    @Test
    public void monthAwardIsClaimed() throws Exception {
        Activity rank = rank();
        int mark = StudentStart.mark();
        StudentStart.tap(rank, "点击宝箱领取奖励");
        assertEquals("ra1,ra2", StudentStart.sent(mark, "/competition/receiveRankAward").getString("awardIds"));
        StudentStart.tap(rank, "收下奖励");
        StudentStart.waitShows(rank, "挑战同学");
    }

    /** A rank row opens that student's card, which asks for the achievement the student shows and shows it. */
    @Test
    public void rankRowShowsTheAchievementCard() throws Exception {
        Activity rank = rank();
        int mark = StudentStart.mark();
        StudentStart.tap(rank, "张婷");
        assertEquals("1102", StudentStart.sent(mark, "/achievement/getShowAchieve").getString("id"));
        TestApp.waitFor(() -> {
            Dialog card = ShadowDialog.getLatestDialog();
            return card != null && card.isShowing() && StudentStart.find(card.getWindow().getDecorView(), "累计完成100次作业") != null;
        });
        TestApp.settle();
    }

    /** Challenging a classmate costs clouds after a confirmation, then shows the classmate's questions. */
    @Test
    public void classmateChallengeShowsItsQuestions() throws Exception {
        Activity rank = rank();
        int mark = StudentStart.mark();
        StudentStart.tap(rank, "挑战同学");
        View confirm = StudentStart.popup("挑战同学");
        StudentStart.find(confirm, "确定").performClick();
        Activity challenge = StudentStart.next(rank);
        assertEquals(ChallengeStudentQuestionActivity.class, challenge.getClass());
        assertEquals("2", StudentStart.sent(mark, "/competition/challengeClassmate").getString("subjectId"));
        StudentStart.waitShows(challenge, "王小红");
    }

    /** A won defence's award is claimed from the defence records. */
    @Test
    public void defenceAwardIsClaimed() throws Exception {
        Activity rank = rank();
        StudentStart.tap(rank, "防守记录");
        Activity records = StudentStart.next(rank);
        assertEquals(ChallengeStudentRecordActivity.class, records.getClass());
        int mark = StudentStart.mark();
        StudentStart.tap(records, "领取奖励");
        assertEquals("ch1", StudentStart.sent(mark, "/competition/getCloudAward").getString("challengeId"));
        StudentStart.waitShows(records, "已领取奖励");
    }

    /** A challenge record opens its result, whose detail shows the challenge's questions. */
    @Test
    public void challengeRecordShowsTheDetail() throws Exception {
        Activity rank = rank();
        StudentStart.tap(rank, "挑战记录");
        Activity records = StudentStart.next(rank);
        StudentStart.tap(records, "王小红");
        Activity result = StudentStart.next(records);
        assertEquals(ChallengeResultV2Activity.class, result.getClass());
        int mark = StudentStart.mark();
        StudentStart.tap(result, "查看详情");
        assertEquals("ch3", StudentStart.sent(mark, "/competition/queryCompetitionDetail").getString("challengeId"));
        Activity detail = StudentStart.next(result);
        assertEquals(ChallengeQuestionActivity.class, detail.getClass());
        StudentStart.waitShows(detail, "1.单选题");
    }

    /** An activity challenge (its route as a notice opens it) asks for the activity's questions and shows them. */
    @Test
    public void activityChallengeShowsItsQuestions() throws Exception {
        Activity main = StudentStart.main(null);
        int mark = StudentStart.mark();
        assertEquals(true, XLRouteHelper.want("challenge/startChallenge?subjectId=2&PARAM_CHALLENGE_IS_ACTIVITY=1&PARAM_CHALLENGE_AQ_TYPE=1").go(main));
        Activity challenge = StudentStart.next(main);
        assertEquals(ChallengeQuestionActivity.class, challenge.getClass());
        StudentStart.waitShows(challenge, "1/3");
        assertEquals("1", StudentStart.sent(mark, "/competition/activitiesChallenge").getString("aqType"));
    }
}
