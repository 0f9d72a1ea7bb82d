/*
 * Drives the full XLApplication on a 360×640 dp xhdpi screen, reaching 卡片消消乐 from the student's 学习
 * tab and moving between its screens by tapping visible text. Each test starts from cardTab, which
 * waits for 复习错题 before returning so that the tab's content has loaded. StudentStart.signOut runs
 * after every test.
 */
package net.fenrezo.xuelets.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.card.activity.CardCurrentTaskActivity;
import net.fenrezo.xuelets.card.activity.CardHistoryDoneActivity;
import net.fenrezo.xuelets.card.activity.CardLearnedActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.ui.XLApplication;

/** 卡片消消乐 on the student's study tab: the subjects' cards, the cards done, a subject's task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CardTabStudentTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
    }

    private static Activity cardTab() throws Exception {
        Activity main = StudentStart.main("学习");
        StudentStart.tap(main, "卡片消消乐");
        StudentStart.waitOnScreen(main, StudentStart.text("复习错题"));
        return main;
    }

    /** 已消灭卡片 lists each subject beside its count of cards done. */
    @Test
    public void cardsDoneListTheSubjects() throws Exception {
        Activity main = cardTab();
        StudentStart.tap(StudentStart.waitOnScreen(main, StudentStart.text("已消灭卡片")));
        Activity done = StudentStart.next(main);
        assertEquals(CardLearnedActivity.class, done.getClass());
        // The count label's parent is taken as the row, so the subject name is looked up within
        // that row rather than anywhere on the screen.
        View row = (View) StudentStart.waitShows(done, "已消灭卡片5").getParent();
        assertNotNull(StudentStart.find(row, StudentStart.text("英语")));
    }

    /** At the end of a subject's cards done, a finger's pull up asks for the cards done before the last one shown. */
    @Test
    public void cardsDoneLoadMoreAtTheEnd() throws Exception {
        Activity main = cardTab();
        StudentStart.tap(StudentStart.waitOnScreen(main, StudentStart.text("已消灭卡片")));
        Activity done = StudentStart.next(main);
        StudentStart.tap(StudentStart.waitShows(done, StudentStart.text("英语")));
        Activity history = StudentStart.next(done);
        assertEquals(CardHistoryDoneActivity.class, history.getClass());
        StudentStart.waitShows(history, StudentStart.containing("您已消灭2张卡片"));
        // The mark is taken once the first page shows and before the swipe, and the later
        // StudentStart.sent call is given it.
        int mark = StudentStart.mark();
        View list = history.findViewById(R.id.rv_cardHistory_list);
        long down = SystemClock.uptimeMillis();
        // A synthetic drag with all events at x 100, 50 ms apart: DOWN at y 900 (i is 0), then
        // MOVE, MOVE and UP at y 100, an 800 px upward pull.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, actions[i], 100, i == 0 ? 900 : 100, 0));
        }
        // The load-more request is checked only by its finishTime field, compared as a string.
        assertEquals("1765584000000", StudentStart.sent(mark, "flashcard/task/historyCard").getString("finishTime"));
    }

    /** A subject's card opens its task: the day's counts, 去练习 and the units' cards to clear. */
    @Test
    public void subjectOpensItsTask() throws Exception {
        Activity main = cardTab();
        StudentStart.tap(StudentStart.waitOnScreen(main, StudentStart.text("英语")));
        Activity task = StudentStart.next(main);
        assertEquals(CardCurrentTaskActivity.class, task.getClass());
        StudentStart.waitShows(task, "去练习");
        // Two getParent calls climb from the Unit 1 label to its unit block, so 2张 is matched
        // inside that unit only.
        View unit = (View) StudentStart.waitShows(task, "Unit 1").getParent().getParent();
        assertNotNull(StudentStart.find(unit, StudentStart.text("2张")));
    }
}
