package net.fenrezo.app.learnrecord.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** The smart coach's endless continent, as the student reaches it from the practice center (no purchase check on the way). */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EndlessContinentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    /** 练习中心 → 智能辅导 → the big land (through its entry page on a first visit) → the continent, once its info is in. */
    private static Activity continent() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "智能辅导");
        Activity coach = StudentStart.next(main);
        // the islands' list (which names the land's season) is in
        TestApp.waitFor(() -> StudentStart.shown(coach.getWindow().getDecorView(), R.id.ll_subject_2) != null);
        // the land takes taps once the coach's entry animation has ended
        TestApp.waitFor(() -> {
            View land = StudentStart.shown(coach.getWindow().getDecorView(), R.id.iv_big_land);
            if (land != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) land.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Activity next = StudentStart.next(coach);
        if (next instanceof BigLandEntryActivity) {
            StudentStart.tap(next, "进入无尽大陆");
            next = StudentStart.next(next);
        }
        assertEquals(EndlessContinentActivity.class, next.getClass());
        StudentStart.waitShows(next, "今天已挑战：12/86");
        return next;
    }

    /** Taps the option with that letter on the question now shown (once the pager has laid it out as its current page). */
    static void choose(LearnQuestionV2Activity challenge, String letter) throws Exception {
        View[] option = new View[1];
        TestApp.waitFor(() -> {
            StudentStart.draw(challenge);
            return challenge.mViewPager.getWidth() > 0
                    && challenge.mViewPager.getScrollX() == challenge.mViewPager.getCurrentItem() * challenge.mViewPager.getWidth()
                    && challenge.mQuestionList.size() > challenge.mCurrentPosition
                    && challenge.mPagerAdapter.getCurrentPrimaryData() == challenge.mQuestionList.get(challenge.mCurrentPosition);
        });
        TestApp.waitFor(() -> challenge.getCurrentFragment() != null && challenge.getCurrentFragment().getView() != null
                && (option[0] = StudentStart.find(challenge.getCurrentFragment().getView(), letter)) != null);
        StudentStart.tap(option[0]);
    }

    /** A challenge takes a ticket, a passed level loads the next, a wrong answer ends the run on its result, whose answers can be reviewed. */
    @Test
    public void challengePlaysToItsResult() throws Exception {
        Activity continent = continent();
        int mark = StudentStart.mark();
        continent.findViewById(R.id.tv_rankList_startChallenge).performClick();
        LearnQuestionEndLessActivity challenge = (LearnQuestionEndLessActivity) StudentStart.next(continent);
        StudentStart.tap(StudentStart.popup("是否消耗一张挑战券开始挑战无尽大陆?"), "确定");
        StudentStart.sent(mark, "/coachEndless/userBagUseTicket");
        StudentStart.waitShows(challenge, "第1关");

        choose(challenge, "B");
        challenge.findViewById(R.id.tv_answer_question).performClick();
        assertEquals("e1", StudentStart.sent(mark, "/coachEndless/submit").getString("exerciseId"));
        StudentStart.waitShows(challenge, "第2关");

        int second = StudentStart.mark();
        choose(challenge, "A");
        // 破解 takes taps again once the passed level's answer has been handled
        TestApp.waitFor(() -> {
            StudentStart.draw(challenge);
            challenge.findViewById(R.id.tv_answer_question).performClick();
            try {
                return TestApp.requestLines().size() > second;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("e2", StudentStart.sent(second, "/coachEndless/submit").getString("exerciseId"));
        Activity result = StudentStart.next(challenge);
        assertEquals(CoachResultEndlessActivity.class, result.getClass());
        StudentStart.waitShows(result, "战胜45%全国同学");
        StudentStart.waitShows(result, "获得2云朵奖励");

        StudentStart.tap(result, "答题情况");
        Activity answers = StudentStart.next(result);
        assertEquals("ec1", StudentStart.sent(mark, "/coachEndless/thisHistory").getString("challengeId"));
        StudentStart.waitShows(answers, "2.单选题");
    }

    /** The season's awards show; 领取 on an unclaimed one sends its number and subject and shows the reply. */
    @Test
    public void claimsAnAward() throws Exception {
        Activity continent = continent();
        StudentStart.waitShows(continent, "第3赛季奖励");
        StudentStart.waitShows(continent, "赛季结束奖品自动发放");
        int mark = StudentStart.mark();
        StudentStart.tap(continent, "领取");
        JSONObject sent = StudentStart.sent(mark, "/coachEndless/userBagAdd");
        assertEquals("2", sent.getString("number"));
        assertEquals("2", sent.getString("subjectId"));
        TestApp.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.settle();
    }

    /** The continent's rank button lists the grade's best runs with the student's own row. */
    @Test
    public void rankListsTheGrade() throws Exception {
        Activity continent = continent();
        int mark = StudentStart.mark();
        continent.findViewById(R.id.iv_rankList_intro).performClick();
        Activity rank = StudentStart.next(continent);
        assertEquals(SmartCoachRankListActivity.class, rank.getClass());
        StudentStart.waitShows(rank, "周小军");
        StudentStart.waitShows(rank, "用时：1260秒");
        assertEquals("1", StudentStart.sent(mark, "/coachEndless/gameRank").getString("page"));
    }
}
