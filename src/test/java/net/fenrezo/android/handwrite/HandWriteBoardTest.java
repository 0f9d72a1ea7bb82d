/*
 * Exercises DrawManager bound to a bare 800 by 400 SurfaceView. Touch strokes built by hand become
 * pens in the pen group. A listener appends each pen start, pen finish, undo, recovery and edge
 * report to one shared list in call order. setUp gives the board its bounds before binding, so
 * DrawManager works against a real width; the edge test depends on that width. The tests then
 * check the event list, the pen count and the undo and recovery flags.
 */
package net.fenrezo.android.handwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.handwrite.draw.DrawManager;
import net.fenrezo.android.handwrite.draw.OnPenFinishListener;
import net.fenrezo.android.handwrite.draw.penfactory.DrawPenFactory;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class HandWriteBoardTest {

    /**
     * One list for every kind of callback, so the order between kinds is checked as well, for
     * example "undo" falling between two "finish" entries.
     */
    private final List<String> events = new ArrayList<>();
    private SurfaceView board;
    private DrawManager manager;

    @Before
    public void setUp() {
        TestApp.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        board = new SurfaceView(activity);
        activity.setContentView(board, new ViewGroup.LayoutParams(800, 400));
        board.measure(800, 400);
        // Sets the board's bounds to 0, 0, 800, 400 without a draw pass. The edge rule tested
        // below is measured against this width.
        board.layout(0, 0, 800, 400);
        manager = new DrawManager(DrawPenFactory.createInstance(), activity);
        manager.setPenFinishListener(new OnPenFinishListener() {
            @Override
            public void onPenStart() {
                events.add("start");
            }

            @Override
            public void onPenFinish() {
                events.add("finish");
            }

            @Override
            public void onUndo() {
                events.add("undo");
            }

            @Override
            public void onRecovery() {
                events.add("recovery");
            }
        });
        manager.setOnDrawEdgeListener(edge -> events.add("edge"));
        // Bound only after both listeners are set, so the first stroke is already reported.
        manager.bindSurface(board);
    }

    /**
     * A stroke is three events sharing one down time: down at (x1, 100), a move at the midpoint at
     * y 150, and up at (x2, 200). For example, stroke(100, 300) touches x 100, 200 and 300. The 10
     * ms steps keep event times increasing.
     */
    private void stroke(float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 150, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 200, 0));
    }

    /** Each stroke is one pen from touch down to up, and is reported as begun and finished. */
    @Test
    public void strokeBecomesOnePen() {
        stroke(100, 300);
        stroke(320, 400);
        assertEquals(List.of("start", "finish", "start", "finish"), events);
        // Two strokes give two pens.
        assertEquals(2, manager.getPenGroup().getPens().size());
        // Three points per pen, one for each touch event of the stroke.
        assertEquals(3, manager.getPenGroup().getPens().get(0).getPointCount());
    }

    /** Undo and recovery move whole strokes; a new stroke ends recovery; clear takes all. */
    @Test
    public void undoRecoveryAndClear() {
        stroke(100, 300);
        stroke(320, 400);
        // After undo the removed pen can come back, and recovery restores it, so the count is 2
        // again.
        manager.undo();
        assertTrue(manager.canRecovery());
        manager.recovery();
        assertEquals(2, manager.getPenGroup().getPens().size());
        manager.undo();
        // A stroke drawn after an undo discards what could have been recovered.
        stroke(100, 200);
        assertFalse(manager.canRecovery());
        // clear removes every pen, leaving nothing to undo. It adds no event, as the expected list
        // shows.
        manager.clear();
        assertFalse(manager.canUndo());
        assertEquals(List.of("start", "finish", "start", "finish", "undo", "recovery", "undo", "start", "finish"), events);
    }

    /** Writing past seven eighths of the board's width tells the screen the formula runs out of room. */
    @Test
    public void writingNearTheEdgeIsReported() {
        // Seven eighths of 800 is 700. This stroke ends at x 650, below that mark, so no edge is
        // reported.
        stroke(100, 650);
        assertFalse(events.contains("edge"));
        // This stroke ends at x 780, past 700, so the edge is reported.
        stroke(600, 780);
        assertTrue(events.contains("edge"));
    }
}
