/*
 * Tests the answer-card circles. AnswerCardView is shown in a plain activity, its inner
 * CircleNumberGridLayout is found by a tree search, and the test checks the circle labels and the
 * value a tap reports. A CircleNumberGridLayout is also bound directly with a width, to compare
 * text colours between states. The grids helper builds one grid model per state, numbered from 1.
 */
package net.fenrezo.android.ui.answercard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class AnswerCardTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestApp.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each model gets the 1-based label i + 1 and the state given at the same position, so three
     * states give circles labelled "1", "2" and "3".
     */
    private static List<M_CircleNumberGrid> grids(QuestionState.OptionStateEnum... states) {
        List<M_CircleNumberGrid> list = new ArrayList<>();
        for (int i = 0; i < states.length; i++) {
            M_CircleNumberGrid grid = new M_CircleNumberGrid();
            grid.setText(String.valueOf(i + 1));
            grid.setOptionStateEnum(states[i]);
            list.add(grid);
        }
        return list;
    }

    /** The card lists one numbered circle a question, and a tap on a circle reports that question. */
    @Test
    public void cardShowsQuestionsAndReportsTaps() {
        AnswerCardView card = new AnswerCardView(activity);
        activity.setContentView(card);
        List<Integer> tapped = new ArrayList<>();
        // Each reported number is collected in tap order; the assertion reads only the first.
        card.setNumberSelectListener(tapped::add);
        card.show(grids(QuestionState.OptionStateEnum.Correct, QuestionState.OptionStateEnum.Wrong,
                QuestionState.OptionStateEnum.Empty));
        // The card does not hand out its grid, so the grid is found by searching the card's view
        // tree.
        CircleNumberGridLayout grid = findGrid(card);
        assertEquals(3, grid.getChildCount());
        assertEquals("2", ((CircleTextView) grid.getChildAt(1)).getText().toString());
        grid.getChildAt(2).performClick();
        // The third circle, labelled "3", reports 2. The listener gets the zero-based position,
        // not the label.
        assertEquals(Integer.valueOf(2), tapped.get(0));
    }

    /** Each state has its own look: answered questions are filled, open ones only framed. */
    @Test
    public void statesRenderDifferently() {
        CircleNumberGridLayout grid = new CircleNumberGridLayout(activity);
        // Binds two circles with a 400-pixel width, without an enclosing card.
        grid.bindDataWidthWidth(grids(QuestionState.OptionStateEnum.Selected, QuestionState.OptionStateEnum.Empty), 400);
        CircleTextView selected = (CircleTextView) grid.getChildAt(0);
        CircleTextView empty = (CircleTextView) grid.getChildAt(1);
        assertEquals(Color.WHITE, selected.getCurrentTextColor());
        // Only requires the empty state not to use the selected state's white text; its exact
        // colour is not checked.
        assertEquals(false, empty.getCurrentTextColor() == Color.WHITE);
    }

    /**
     * Depth-first, children in order. It returns the first grid found, or null if the tree has
     * none.
     */
    private static CircleNumberGridLayout findGrid(android.view.View view) {
        if (view instanceof CircleNumberGridLayout) {
            return (CircleNumberGridLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CircleNumberGridLayout found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
