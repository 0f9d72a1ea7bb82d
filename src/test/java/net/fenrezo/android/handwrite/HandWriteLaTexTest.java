/*
 * Runs HandWriteLaTexActivity with its drawing surface laid out at 800 by 400, and tells the
 * surface callbacks that size. It then draws one stroke, waits for the reply, and reads back the
 * request sent to the recognition endpoint, checking the button states along the way. The second
 * test builds a tag with LaTeXHelper.generateTag and reads it back with XLLatexUIHelper, so both
 * sides must agree on the tag format.
 */
package net.fenrezo.android.handwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.handwrite.activity.HandWriteLaTexActivity;
import net.fenrezo.android.handwrite.util.LaTeXHelper;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.TestApp;

/** The handwritten formula screen: strokes go to the recognition service, whose answer decides whether one can add. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandWriteLaTexTest {

    private HandWriteLaTexActivity screen;
    private View board;

    @Before
    public void setUp() {
        TestApp.init();
        screen = Robolectric.buildActivity(HandWriteLaTexActivity.class).setup().get();
        // The surface from the screen's own layout, so touches go through the screen's own
        // handlers.
        board = screen.findViewById(R.id.surface_hand_write);
        board.measure(800, 400);
        board.layout(0, 0, 800, 400);
        // the system reports the laid out surface
        SurfaceHolder holder = ((SurfaceView) board).getHolder();
        // Robolectric's holder keeps the callbacks the screen registered. Calling surfaceChanged
        // with 800 by 400 gives them the size a device would report after layout; the format is
        // passed as 0.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) board).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(holder, 0, 800, 400);
        }
    }

    /**
     * The same three events as a board stroke. For example, stroke(100, 300) gives points at x
     * 100, 200 and 300.
     */
    private void stroke(float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 150, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 200, 0));
    }

    /** A finished stroke is sent with its points; an unrecognised formula leaves Add off; undo takes the stroke back. */
    @Test
    public void strokesAreSentForRecognition() throws Exception {
        View progress = screen.findViewById(R.id.pb_hand_write_progress);
        stroke(100, 300);
        // The progress bar is hidden once the recognition reply is handled. Waiting for GONE means
        // the request was sent and answered before anything is read.
        TestApp.waitFor(() -> progress.getVisibility() == View.GONE);
        // The last request to this path is returned as JSON. Its "fields" entry "strokes" holds
        // JSON array text, which is parsed a second time here.
        JSONArray strokes = JSONArray.parseArray(TestApp.lastRequest("/handwrite/recognizeLatex").getJSONObject("fields").getString("strokes"));
        assertEquals(1, strokes.size());
        // One stroke with three points, matching the three touch events.
        assertEquals(3, strokes.getJSONArray(0).size());
        assertFalse(screen.findViewById(R.id.btn_hand_write_add).isEnabled());
        // Undo becomes enabled as soon as a stroke exists.
        assertTrue(screen.findViewById(R.id.iv_hand_write_undo).isEnabled());

        screen.findViewById(R.id.iv_hand_write_undo).performClick();
        // Undoing the only stroke leaves nothing to undo and one stroke to recover.
        assertFalse(screen.findViewById(R.id.iv_hand_write_undo).isEnabled());
        assertTrue(screen.findViewById(R.id.iv_hand_write_recovery).isEnabled());
    }

    /** The tag handed back carries the formula beside its image, as the formula edit texts read it. */
    @Test
    public void tagCarriesTheFormulaBesideItsImage() {
        String tag = LaTeXHelper.generateTag("x^{2}", "<img src=\"http://h.example/f.png\"/>");
        // generateTag puts an XLLatex attribute holding the formula just before the closing "/>"
        // and leaves src as given.
        assertEquals("<img src=\"http://h.example/f.png\" XLLatex=\"x^{2}\"/>", tag);
        // Both readers parse the same tag: the formula comes from XLLatex and the address from
        // src.
        assertEquals("x^{2}", XLLatexUIHelper.latexImageGetValue(tag, true));
        assertEquals("http://h.example/f.png", XLLatexUIHelper.latexImageGetSrc(tag));
    }
}
