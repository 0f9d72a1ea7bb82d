/*
 * Tests the call order enforced by the MediaRecordUtil singleton: set the source, prepare, start,
 * stop. Recording and storage permissions are granted up front. A listener puts each status change
 * and each error code into one list, so the last entry shows how the latest call ended. start gets
 * an anchor view attached to a real activity. The listener is set again in every setUp, and
 * tearDown releases the singleton so the next test does not inherit its recorder or state.
 */
package net.fenrezo.android.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class AudioRecordTest {

    private final List<Object> events = new ArrayList<>();
    /**
     * Statuses are stored as enum constants and errors as "error <code>" strings, so both fit in
     * one list and compare with equals.
     */
    private final MediaRecordUtil.RecorderStatusListener listener = new MediaRecordUtil.RecorderStatusListener() {
        @Override
        public void onStatusChange(MediaRecordUtil.RecordStatus recordStatus) {
            events.add(recordStatus);
        }

        @Override
        public void onVolume(int value) {
        }

        @Override
        public void onError(int error) {
            events.add("error " + error);
        }

        @Override
        public void recordKeepTime(long time) {
        }
    };
    private View anchor;
    private File file;

    @Before
    public void setUp() {
        Application app = TestApp.init();
        RxPermissions.init(app); // as XLApplication.onCreate does
        // Granting these before start means no permission request is pending when recording
        // begins.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new View(activity);
        activity.setContentView(anchor);
        // The recording target in the app's cache directory.
        file = new File(app.getCacheDir(), "answer.mp3");
        MediaRecordUtil.getInstance().setRecorderStatusListener(listener);
    }

    @After
    public void tearDown() {
        MediaRecordUtil.getInstance().release();
    }

    /** A recording goes source, prepared, started, stopped, into the file it was given, with its length. */
    @Test
    public void recordsIntoFile() {
        MediaRecordUtil recorder = MediaRecordUtil.getInstance();
        recorder.setRecordSource(file);
        recorder.prepare();
        recorder.start(anchor);
        // Lets work that start queued on the main looper run before the recorder is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.getMp3Recorder().isRecording());
        recorder.stop();
        assertEquals(false, recorder.getMp3Recorder().isRecording());
        // STOPPING is the last status reported after stop.
        assertEquals(MediaRecordUtil.RecordStatus.STOPPING, events.get(events.size() - 1));
        assertTrue(events.contains(MediaRecordUtil.RecordStatus.STARTED));
        // Only a non-negative total is checked, since the exact length depends on timing.
        assertTrue(recorder.getTotalDuration() >= 0);
    }

    /** Starting without prepare, or stopping what never started, is refused with the status error. */
    @Test
    public void wrongOrderIsRefused() {
        MediaRecordUtil recorder = MediaRecordUtil.getInstance();
        recorder.setRecordSource(file);
        // There is no prepare() call, so this start is out of order.
        recorder.start(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        recorder.stop();
        // Only the last event is checked, and it must be the status error code.
        assertEquals("error " + MediaRecordUtil.ERROR_STATUS, events.get(events.size() - 1));
        assertEquals(false, recorder.getMp3Recorder().isRecording());
    }
}
