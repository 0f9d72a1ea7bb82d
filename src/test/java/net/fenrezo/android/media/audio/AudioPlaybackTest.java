/*
 * Covers audio preview and background playback on ShadowMediaPlayer. setUp registers the lesson
 * address with a 60 second length and no preparation delay. The preview's title button hands the
 * audio over by starting AudioBackgroundService; the test builds that service from the recorded
 * intent and runs create and startCommand on it. Play and pause from outside arrive as an
 * AUDIO_ACTION_PLAY_PAUSE broadcast. Further tests check that a pause during a slow prepare holds,
 * and that a missing address or a removed task stops the service. XLAudioController is a shared
 * singleton, so the slow test releases it before and after use.
 */
package net.fenrezo.android.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.media.audio.background.AudioBackgroundService;
import net.fenrezo.android.media.audio.background.AudioBackgroundUtils;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class AudioPlaybackTest {

    /**
     * ShadowMediaPlayer plays only data sources registered with it; this address is registered in
     * setUp for every test.
     */
    private static final String URL = "http://127.0.0.1:18080/files/lesson.mp3";
    private Application app;

    @Before
    public void setUp() {
        app = TestApp.init();
        // MediaInfo(60_000, 0) means a 60 000 ms duration and a 0 ms preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /**
     * The service offers no getter, so the player is read from the private field mMediaPlayer by
     * reflection. Renaming that field breaks this helper.
     */
    private static MediaPlayer player(AudioBackgroundService service) throws Exception {
        Field field = AudioBackgroundService.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }

    /** The preview hands the audio to the background service, which plays it and pauses from its notification. */
    @Test
    public void previewMovesToBackgroundPlayback() throws Exception {
        Intent open = new Intent(app, AudioPreviewActivity.class)
                .putExtra("PARAM_FILE_NAME", "lesson.mp3").putExtra("PARAM_FILE_URL", URL);
        AudioPreviewActivity activity = Robolectric.buildActivity(AudioPreviewActivity.class, open).setup().get();
        activity.findViewById(R.id.title_right_image).performClick();
        // The handover shows this toast and finishes the preview screen.
        assertEquals("已切换到后台试听", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioBackgroundService.class.getName(), started.getComponent().getClassName());
        // The name extra is the file name without its ".mp3" ending.
        assertEquals("lesson", started.getStringExtra("PARAM_AUDIO_NAME"));

        ServiceController<AudioBackgroundService> controller = Robolectric.buildService(AudioBackgroundService.class, started);
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        AudioBackgroundService service = controller.create().startCommand(0, 1).get();
        // Runs the tasks queued on the main looper before playback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player(service).isPlaying());

        // Sent through the application context. The service must pick it up there and pause.
        app.sendBroadcast(new Intent(AudioBackgroundUtils.AUDIO_ACTION_PLAY_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player(service).isPlaying());
        controller.destroy();
    }

    /** Pausing the preview while it still buffers keeps it paused once the audio is ready. */
    @Test
    public void pauseWhileBufferingStaysPaused() {
        String slowUrl = "http://127.0.0.1:18080/files/slow-lesson.mp3";
        // A 1000 ms preparation delay keeps the player preparing right after the screen opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(slowUrl), new ShadowMediaPlayer.MediaInfo(60_000, 1000));
        // Clears any player an earlier test left in the singleton, so isPreparing below refers to
        // this source.
        XLAudioController.getInstance().stopAndRelease();
        Intent open = new Intent(app, AudioPreviewActivity.class)
                .putExtra("PARAM_FILE_NAME", "slow-lesson.mp3").putExtra("PARAM_FILE_URL", slowUrl);
        AudioPreviewActivity activity = Robolectric.buildActivity(AudioPreviewActivity.class, open).setup().get();
        assertTrue(XLAudioController.getInstance().isPreparing());

        // A click while preparing requests a pause.
        activity.findViewById(R.id.ib_audioPreview_btn).performClick();
        // Two seconds covers the 1000 ms preparation, and the player must still not be playing
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(XLAudioController.getInstance().isPlaying());
        // Releases the shared controller so no later test starts with this player.
        XLAudioController.getInstance().stopAndRelease();
    }

    /** Without an address the service refuses to play and stops. */
    @Test
    public void emptyAddressStopsService() {
        // The intent has no PARAM_AUDIO_URL extra, so the service has no address.
        Intent intent = new Intent(app, AudioBackgroundService.class).putExtra("PARAM_AUDIO_NAME", "lesson");
        AudioBackgroundService service = Robolectric.buildService(AudioBackgroundService.class, intent).create().startCommand(0, 1).get();
        // The service shows this toast and then stops itself.
        assertEquals("无效音频地址", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Swiping the task away while the preview plays stops the background service. */
    @Test
    public void taskRemovalStopsService() {
        Intent intent = new Intent(app, AudioBackgroundService.class)
                .putExtra("PARAM_AUDIO_NAME", "lesson").putExtra("PARAM_AUDIO_URL", URL);
        AudioBackgroundService service = Robolectric.buildService(AudioBackgroundService.class, intent).create().startCommand(0, 1).get();
        // Runs the queued tasks so the service is past starting before the task is removed.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty intent is enough; the service stops whatever it was playing.
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
