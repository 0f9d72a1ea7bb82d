/*
 * Drives the student's practice center tab: each test opens the main screen on 练习中心, taps an
 * entry, waits for the next activity and checks what it shows and which requests it sends.
 * firstRowOf holds the shared path of an entry, its go button and the screen that opens. The
 * challenge and lesson tests step through the pager's pages, using optionOnShownPage to find an
 * option only on the visible page. The subject challenge also uses clockRuns to wait for the
 * question's countdown. After each test the screens are closed and then the student is signed out.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.app.learnrecord.activity.RankResultActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.magicwork.activity.ChangeBookActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicLessonActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkIntroductionActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkResultActivity;
import net.fenrezo.xuelets.magicwork.activity.UnitCatalogActivity;
import net.fenrezo.xuelets.ui.XLApplication;

/** The student's practice center tab: a subject challenge, sync training's books and lessons, the smart coach's islands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PracticeCenterStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.closeAll();
        StudentStart.signOut();
    }

    /** Opens an entry of the practice center and taps its first row. */
    private static Activity firstRowOf(String entry) throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, entry);
        Activity list = StudentStart.next(main);
        // The go button appears only once the entry's list has loaded, so the click waits for a
        // shown one.
        TestApp.waitFor(() -> StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go) != null);
        StudentStart.shown(list.getWindow().getDecorView(), R.id.fr_appCenter_go).performClick();
        // Returns whatever activity the go click opened. Callers check its class or its contents
        // themselves.
        return StudentStart.next(list);
    }

    /** A subject challenge takes a ticket and shows its first question with the options. */
    @Test
    public void subjectChallengeShowsItsQuestions() throws Exception {
        Activity rank = firstRowOf("金榜题名");
        // The mark is taken before 普通挑战, so the deductionChallengeTimes check finds the request
        // that this tap sends, which must name subject 2.
        int mark = StudentStart.mark();
        StudentStart.tap(rank, "普通挑战");
        Activity challenge = StudentStart.next(rank);
        assertEquals(ChallengeQuestionActivity.class, challenge.getClass());
        StudentStart.waitShows(challenge, "1.单选题");
        assertNotNull(StudentStart.find(challenge.getWindow().getDecorView(), "C"));
        assertEquals("2", StudentStart.sent(mark, "/competition/deductionChallengeTimes").getString("subject"));
    }

    /** A challenge answered to its end sends its answers and opens the result screen with the reply's rate. */
    @Test
    public void challengeAnsweredToItsEndShowsTheResult() throws Exception {
        Activity rank = firstRowOf("金榜题名");
        StudentStart.tap(rank, "普通挑战");
        Activity challenge = StudentStart.next(rank);
        ViewPager pager = challenge.findViewById(R.id.vp_challenge_question);
        TextView progress = challenge.findViewById(R.id.tv_challenge_progress);
        // The mark is taken after the challenge screen opens, so the submitChallenge check looks
        // only at requests sent while answering.
        int mark = StudentStart.mark();
        // Three rounds: each waits for n/3, an A option on the shown page and a running countdown.
        // It then taps A and submits, which moves to the next page. After the third submit the
        // challenge is handed in, hence qTotal 3.
        for (int n = 1; n <= 3; n++) {
            String shown = n + "/3";
            View[] option = new View[1];
            TestApp.waitFor(() -> {
                StudentStart.draw(challenge);
                return shown.contentEquals(progress.getText()) && (option[0] = optionOnShownPage(pager, "A")) != null && clockRuns(challenge);
            });
            StudentStart.tap(option[0]);
            challenge.findViewById(R.id.tv_challenge_submit).performClick();
        }
        assertEquals("3", StudentStart.sent(mark, "/competition/submitChallenge").getString("qTotal"));
        Activity result = StudentStart.next(challenge);
        assertEquals(ChallengeResultV2Activity.class, result.getClass());
        StudentStart.waitShows(result, "67%");
    }

    /** Whether the question's countdown has started (the question shows once the page's entry animation ends). */
    private static boolean clockRuns(Activity challenge) {
        try {
            // getDeclaredField looks only at ChallengeQuestionBaseActivity itself, so the field
            // must be declared in that class and not in a subclass. A missing field is wrapped in
            // IllegalStateException, which ends the wait with an error instead of polling on.
            java.lang.reflect.Field timer = net.fenrezo.xuelets.challenge.activity.ChallengeQuestionBaseActivity.class.getDeclaredField("mXLCountDownTimer");
            timer.setAccessible(true);
            // A non-null timer field is taken as the countdown having started.
            return timer.get(challenge) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The option with that letter on the pager's shown page. */
    static View optionOnShownPage(ViewPager pager, String letter) {
        // A ViewPager keeps neighbouring pages as children too, so the children are scanned for
        // the one actually in view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as shown when it is laid out, its left edge equals the pager's scroll
            // x, and it equals the current item times the page width. For example, item 1 with
            // 720-pixel pages needs left 720 and scrollX 720. Requiring width > 0 keeps an unlaid
            // page at left 0 from passing as item 0.
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX() && page.getLeft() == pager.getCurrentItem() * page.getWidth()) {
                return StudentStart.find(page, letter);
            }
        }
        // Null while no page is in view, which keeps the caller's waitFor polling.
        return null;
    }

    /** Sync training shows the books to choose from; starting one lists its lessons by unit. */
    @Test
    public void syncTrainingListsTheBooksLessons() throws Exception {
        Activity books = firstRowOf("同步训练");
        assertEquals(ChangeBookActivity.class, books.getClass());
        StudentStart.waitShows(books, "人教版");
        // The book's name can show before its change button, so the button is waited for
        // separately before it is clicked.
        TestApp.waitFor(() -> StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change) != null);
        StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change).performClick();
        Activity lessons = StudentStart.next(books);
        assertEquals(MagicLessonActivity.class, lessons.getClass());
        StudentStart.waitShows(lessons, "第一单元 两位数加法");
        StudentStart.waitShows(lessons, "第1课 不进位加法");
    }

    /** The lessons' 目录, recreated (as after a settings change), still lists the units. */
    @Test
    public void catalogKeepsItsUnitsWhenRecreated() throws Exception {
        Activity books = firstRowOf("同步训练");
        TestApp.waitFor(() -> StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change) != null);
        StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change).performClick();
        Activity lessons = StudentStart.next(books);
        StudentStart.waitShows(lessons, "第一单元 两位数加法");
        StudentStart.tap(lessons, "目录");
        // The 目录 tap only records the start intent, so the catalog is built from that intent.
        // setup() takes it through create and resume until visible, and recreate() then destroys
        // and rebuilds it as a configuration change would.
        ActivityController<UnitCatalogActivity> catalog = Robolectric.buildActivity(UnitCatalogActivity.class,
                StudentStart.started(UnitCatalogActivity.class)).setup();
        catalog.recreate();
        // After recreate, catalog.get() returns the rebuilt activity, so the units are checked on
        // the new instance.
        StudentStart.waitShows(catalog.get(), "第1课 不进位加法");
    }

    /** English listening and speaking: a lesson chosen in the book's list, speaking asks for its words and shows them. */
    @Test
    public void speakingAsksForTheChosenLessonsWords() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "英语听说");
        Activity english = StudentStart.next(main);
        StudentStart.waitShows(english, "Lesson 2");
        StudentStart.tap(english, "口语练习");
        // With no lesson chosen, 口语练习 must only raise this toast. The toast is polled until it is
        // the latest one shown.
        TestApp.waitFor(() -> "请先选择课时".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        ExpandableListView lessons = english.findViewById(R.id.xl_en_sent_choose_lesson_list);
        StudentStart.tap(StudentStart.find(lessons, "Lesson 2"));
        // The mark is taken after the lesson is chosen, so the getLocateTagWords check sees only
        // what the second 口语练习 tap sends.
        int mark = StudentStart.mark();
        StudentStart.tap(english, "口语练习");
        com.alibaba.fastjson.JSONObject sent = StudentStart.sent(mark, "/listenEnglish/getLocateTagWords");
        // The request must carry unit u1 and the chosen lesson's name Lesson 2. The words from the
        // reply, such as hello, then show.
        assertEquals("u1", sent.getString("unitId"));
        assertEquals("Lesson 2", sent.getString("tagName"));
        StudentStart.waitShows(english, "hello");
    }

    /** The smart coach's challenge page shows an island for each subject of the stand-in's list. */
    @Test
    public void smartCoachShowsTheSubjectIslands() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "智能辅导");
        Activity coach = StudentStart.next(main);
        assertEquals(SmartCoachPropActivity.class, coach.getClass());
        // The lambda fills both slots. The && stops the lookup of the second island until the
        // first one is shown.
        View[] islands = new View[2];
        TestApp.waitFor(() -> (islands[0] = StudentStart.shown(coach.getWindow().getDecorView(), R.id.ll_subject_1)) != null
                && (islands[1] = StudentStart.shown(coach.getWindow().getDecorView(), R.id.ll_subject_2)) != null);
        assertNotNull(StudentStart.find(islands[1], "家长奖励5云朵"));
    }

    /**
     * 课后堂堂清: a lesson's challenge (its introduction first, as on a first visit) answered right and handed in sends
     * the answers, shows the level reached, and after 继续 the result counts both questions right.
     */
    @Test
    public void lessonChallengeAnsweredRightCountsItsRightAnswers() throws Exception {
        Activity books = firstRowOf("课后堂堂清");
        TestApp.waitFor(() -> StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change) != null);
        StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change).performClick();
        Activity lessons = StudentStart.next(books);
        StudentStart.tap(lessons, "开始挑战");
        Activity intro = StudentStart.next(lessons);
        StudentStart.tap(intro, "开始挑战");
        Activity questions = StudentStart.open(StudentStart.started(MagicWorkQuestionActivity.class));
        ViewPager pager = questions.findViewById(R.id.viewpager_magicWork_question);
        TextView page = questions.findViewById(R.id.tv_page_indicator);
        for (int n = 1; n <= 2; n++) {
            String shown = n + "/2";
            View[] option = new View[1];
            TestApp.waitFor(() -> {
                StudentStart.draw(questions);
                return shown.contentEquals(page.getText()) && (option[0] = optionOnShownPage(pager, "A")) != null;
            });
            StudentStart.tap(option[0]);
        }
        // The mark is taken after both answers and before the hand-in, so the submitMagicWork
        // check reads the hand-in request.
        int mark = StudentStart.mark();
        StudentStart.tap(questions, "确认交卷");
        StudentStart.tap(questions, "提交");

        String answers = StudentStart.sent(mark, "/appCenter/submitMagicWork").getString("ansQueJSON");
        // Both option ids mqa1 and mqa4 must appear in the sent JSON. The JSON itself is the
        // failure message.
        assertTrue(answers, answers.contains("mqa1") && answers.contains("mqa4"));
        Activity result = StudentStart.open(StudentStart.started(MagicWorkResultActivity.class));
        // The result activity is opened first and the rank screen after it. The result's counts
        // are read only after 继续 is tapped on the rank screen.
        Activity rank = StudentStart.open(StudentStart.started(RankResultActivity.class));
        StudentStart.waitShows(rank, "达到了清华北大");
        StudentStart.tap(rank, "继续");
        assertNotNull(StudentStart.find(result.findViewById(R.id.magicWork_result_correct), "2题"));
        assertNotNull(StudentStart.find(result.findViewById(R.id.magicWork_result_wrong), "0题"));
        StudentStart.waitShows(result, "全部答对，真棒！");
    }

    /** A lesson challenge whose reply has no corrections shows the result with every question counted wrong. */
    @Test
    public void lessonResultWithoutCorrectionsCountsEveryQuestionWrong() throws Exception {
        Activity books = firstRowOf("课后堂堂清");
        TestApp.waitFor(() -> StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change) != null);
        StudentStart.shown(books.getWindow().getDecorView(), R.id.tv_book_change).performClick();
        Activity lessons = StudentStart.next(books);
        // The search climbs from the lesson's title through its parents until one holds a 开始挑战, so
        // the tap hits this lesson's button and not the first lesson's.
        View row = StudentStart.waitShows(lessons, "第2课 进位加法");
        while (StudentStart.find(row, "开始挑战") == null) row = (View) row.getParent();
        StudentStart.tap(row, "开始挑战");
        Activity intro = StudentStart.next(lessons);
        StudentStart.tap(intro, "开始挑战");
        Activity questions = StudentStart.open(StudentStart.started(MagicWorkQuestionActivity.class));
        // the introduction stays a first visit's, for the other lesson challenges
        SettingUtil.setBoolean(MagicWorkIntroductionActivity.SP_IS_SHOWN, false);
        ViewPager pager = questions.findViewById(R.id.viewpager_magicWork_question);
        TextView page = questions.findViewById(R.id.tv_page_indicator);
        for (int n = 1; n <= 2; n++) {
            String shown = n + "/2";
            View[] option = new View[1];
            TestApp.waitFor(() -> {
                StudentStart.draw(questions);
                return shown.contentEquals(page.getText()) && (option[0] = optionOnShownPage(pager, "A")) != null;
            });
            StudentStart.tap(option[0]);
        }
        StudentStart.tap(questions, "确认交卷");
        StudentStart.tap(questions, "提交");
        Activity result = StudentStart.open(StudentStart.started(MagicWorkResultActivity.class));
        // This lesson's reply has no corrections, so both A answers count as wrong: 0 right and 2
        // wrong.
        assertNotNull(StudentStart.find(result.findViewById(R.id.magicWork_result_correct), "0题"));
        assertNotNull(StudentStart.find(result.findViewById(R.id.magicWork_result_wrong), "2题"));
    }

    /** A practice center tile shows its icon beside its name and description. */
    @Test
    public void tileShowsItsIconBesideItsName() throws Exception {
        Activity main = StudentStart.main("练习中心");
        View name = StudentStart.waitShows(main, "强基行动");
        // The search climbs from the name through its parents until one contains the icon view;
        // that ancestor is taken as the tile.
        View tile = name;
        while (tile.findViewById(R.id.iv_subCenter_appIconRes) == null) tile = (View) tile.getParent();
        int[] icon = new int[2];
        int[] text = new int[2];
        tile.findViewById(R.id.iv_subCenter_appIconRes).getLocationOnScreen(icon);
        name.getLocationOnScreen(text);
        // The icon's right edge must not pass the name's left edge. For example, an icon at x 16
        // with width 48 needs the name at x 64 or more.
        assertTrue(icon[0] + tile.findViewById(R.id.iv_subCenter_appIconRes).getWidth() <= text[0]);
    }

    /** A 课后堂堂清 row shows its book and progress beside 进入, which opens its books. */
    @Test
    public void rowsEnterOpensItsBooks() throws Exception {
        Activity main = StudentStart.main("练习中心");
        StudentStart.tap(main, "课后堂堂清");
        Activity list = StudentStart.next(main);
        // Waiting for 魔法作业 makes sure the row has loaded before 进入 is tapped, and the row must
        // open ChangeBookActivity.
        StudentStart.waitShows(list, "魔法作业");
        StudentStart.tap(list, "进入");
        assertEquals(ChangeBookActivity.class, StudentStart.next(list).getClass());
    }
}
