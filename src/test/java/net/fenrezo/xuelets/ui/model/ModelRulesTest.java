/*
 * Calls the homework models' rules directly, with no network or screens: question ordering, the
 * best score and its letter grade, parsing of score and work types, and the capacity of feedback
 * rows.
 */
package net.fenrezo.xuelets.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.model.M_Resource;

/** The rules the homework models compute: question order, best score and its grade, score types, feedback rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelRulesTest {

    /**
     * Only the id, type and update time are set, which are the fields the ordering uses.
     */
    private static M_AssignHomeWorkQuestion question(String id, String type, String updateTime) {
        M_AssignHomeWorkQuestion q = new M_AssignHomeWorkQuestion();
        q.setQueId(id);
        q.setQueType(type);
        q.setUpdateTime(updateTime);
        return q;
    }

    @Test
    public void questionsSortByTypeDescendingThenNewestFirst() {
        M_QType type = new M_QType("all", true, true, true);
        type.addQuestion(question("a", "2", "100"));
        type.addQuestion(question("b", "31", "100")); // two digits: 3.1
        type.addQuestion(question("c", "3", "100"));
        type.addQuestion(question("d", "2", "200"));
        type.addQuestion(question("e", "x", "300")); // not a number: type 0
        // The expected order follows from the types: b (31 read as 3.1) comes before c (3), then
        // the two type 2 questions d (time 200) and a (time 100), then e, whose type counts as 0.
        type.sort();
        List<String> order = new ArrayList<>();
        for (M_AssignHomeWorkQuestion q : type.getQuestions()) {
            order.add(q.getQueId());
        }
        assertEquals(List.of("b", "c", "d", "a", "e"), order);
    }

    @Test
    public void bestScoreOnlyRisesAndIsGradedByBand() {
        M_Question_work work = new M_Question_work();
        assertEquals("", work.getMaxScore());
        // setMaxScore returns the grade of the score it is given: 90 gives A, and 60 gives C.
        assertEquals("A", work.setMaxScore("90"));
        assertEquals("C", work.setMaxScore("60"));
        // The best score is still 90, so the grade stays A even though 60 was set last.
        assertEquals("A", work.getMaxScore());
        // getMaxScoreDesc grades a number on its own without changing the stored best: 85 is B and
        // 0 is D.
        assertEquals("B", work.getMaxScoreDesc(85));
        assertEquals("D", work.getMaxScoreDesc(0));
        // a level sets the score outright, lower or not: D is 54
        assertEquals(54, work.dealMaxScore("4"));
        assertEquals("D", work.getMaxScore());
    }

    @Test
    public void scoreTypesParseTruncatedIndexesAndFallBackToUnknown() {
        // The string "2.9" is cut down to 2 rather than rounded up to 3, which gives SCORE_B.
        assertEquals(ScoreType.SCORE_B, ScoreType.parseFromString("2.9"));
        assertEquals(ScoreType.SCORE_UNDO, ScoreType.parseFromTypeIndex(8));
        // Index 9 is outside the known types, and a non-number or null string also gives
        // SCORE_UNKNOWN rather than an exception.
        assertEquals(ScoreType.SCORE_UNKNOWN, ScoreType.parseFromTypeIndex(9));
        assertEquals(ScoreType.SCORE_UNKNOWN, ScoreType.parseFromString("abc"));
        assertEquals(ScoreType.SCORE_UNKNOWN, ScoreType.parseFromString(null));
        assertEquals("口语作业", HomeWorkType.getWorkNameByWorkType(4));
        // Work type 4 has a name, but type 8 has no matching HomeWorkType, so the result is null.
        assertNull(HomeWorkType.parseFromWorkType(8));
    }

    @Test
    public void feedbackRowHoldsThreeAndTitleRowsNone() {
        M_ClassFeedBackRow row = new M_ClassFeedBackRow();
        for (int i = 0; i < 3; i++) {
            assertTrue(row.addFeedBack(new M_Resource()));
        }
        // A row accepts three feedback items; the fourth add returns false.
        assertFalse(row.addFeedBack(new M_Resource()));
        M_ClassFeedBackRow title = new M_ClassFeedBackRow();
        // Setting studentName makes the row a title row, which refuses even its first item.
        title.studentName = "Li";
        assertFalse(title.addFeedBack(new M_Resource()));
    }
}
