/*
 * Tests XLVideoActivity's launch and close. configPlayer(...).play(path) builds the Intent, and
 * the player activity is then built from the recorded Intent. The checks cover the requested
 * orientation and whether the shared ListPlayer is attached to the activity's container. Because
 * ListPlayer is reached through getInstance(), tearDown destroys it after each test so that one
 * test's attachment is not seen by the next.
 */
package net.fenrezo.android.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.R;
import net.fenrezo.android.media.play2.base.ListPlayer;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class VideoPlayTest {

    @Before
    public void setUp() {
        TestApp.init();
    }

    @After
    public void tearDown() {
        ListPlayer.destroyWhenNeed();
    }

    /** A full-screen-only play opens the player in landscape with the video in its container. */
    @Test
    public void fullScreenPlayOpensPlayerInLandscape() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The true flag gives the full-screen-only mode, which should ask for landscape. The plain
        // call in the next test asks for portrait.
        XLVideoActivity.configPlayer(caller, true).setTitle("Lesson").play("/sdcard/lesson.mp4");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(XLVideoActivity.class.getName(), started.getComponent().getClassName());

        XLVideoActivity player = Robolectric.buildActivity(XLVideoActivity.class, started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        ViewGroup container = player.findViewById(R.id.fl_litePlayer_container);
        // The player counts as showing the video when ListPlayer's monitor is attached to this
        // container.
        assertTrue(ListPlayer.getInstance().isMonitorAttached(container));
    }

    /** The cover's back request closes the player and releases the video. */
    @Test
    public void backRequestClosesAndReleases() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        XLVideoActivity.configPlayer(caller).play("/sdcard/lesson.mp4");
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<XLVideoActivity> controller = Robolectric.buildActivity(XLVideoActivity.class, started).setup();
        XLVideoActivity player = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        ViewGroup container = player.findViewById(R.id.fl_litePlayer_container);

        // Called directly, standing in for the back request that comes from the player cover.
        player.onRequestBack();
        assertTrue(player.isFinishing());
        // An empty container shows that the video view was removed when the player closed, not
        // only that the activity finished.
        assertEquals(0, container.getChildCount());
    }
}
