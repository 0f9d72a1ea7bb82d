/*
 * Follows a photo through TakePictureEnterActivity and XLTakePictureActivity. The test carries
 * each launch across by hand: it reads the started intent with StudentStart.started, builds the
 * next screen from it, and feeds results back with receiveResult. The cases are a saved shot
 * returned with the caller's extra, a camera error that switches to the system capture intent,
 * recreation while that system camera is open, and an album image returned in place of a shot.
 * setUp grants camera and storage permissions so no request interrupts the flow.
 */
package net.fenrezo.android.media.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.media.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class TakePictureTest {

    @Before
    public void setUp() {
        Application app = TestApp.init();
        RxPermissions.init(app); // as XLApplication.onCreate does
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The entry opens the in-app camera; the shot (the device's camera stand-in delivers the picture) is saved
     * and its path comes back to the caller with the caller's extra.
     */
    @Test
    public void shotIsSavedAndReturned() throws Exception {
        // An opaque tag that must come back unchanged in the entry's result.
        Intent intent = new Intent().putExtra(TakePictureEnterActivity.PARAM_EXTRA, "question-3");
        TakePictureEnterActivity enter = Robolectric.buildActivity(TakePictureEnterActivity.class, intent).setup().get();
        Intent toCamera = StudentStart.started(enter);
        assertEquals(XLTakePictureActivity.class.getName(), toCamera.getComponent().getClassName());

        XLTakePictureActivity camera = Robolectric.buildActivity(XLTakePictureActivity.class, toCamera).setup().get();
        // A click on capture must save a non-empty file and finish the camera screen with that
        // file's path.
        camera.findViewById(R.id.v_jCamera_capture).performClick();
        assertTrue(camera.isFinishing());
        Intent cameraResult = shadowOf(camera).getResultIntent();
        String path = cameraResult.getStringExtra(XLTakePictureActivity.PARAM_SAVE_PATH);
        // A length above 0 shows the picture was written.
        assertTrue(new File(path).length() > 0);

        // The camera's result is handed to the entry as the answer to its launch, and the entry
        // then finishes with its own result.
        shadowOf(enter).receiveResult(toCamera, Activity.RESULT_OK, cameraResult);
        Intent result = shadowOf(enter).getResultIntent();
        // The entry copies the camera's save path into PARAM_FILE_PATH.
        assertEquals(path, result.getStringExtra(TakePictureEnterActivity.PARAM_FILE_PATH));
        assertEquals("question-3", result.getStringExtra(TakePictureEnterActivity.PARAM_EXTRA));
    }

    /** When the in-app camera fails, the entry takes the photo with the system camera instead. */
    @Test
    public void cameraFailureFallsBackToSystemCamera() throws Exception {
        TakePictureEnterActivity enter = Robolectric.buildActivity(TakePictureEnterActivity.class).setup().get();
        Intent toCamera = StudentStart.started(enter);
        // The failure is marked by PARAM_IS_ERROR being true, even though the result code is
        // RESULT_OK.
        shadowOf(enter).receiveResult(toCamera, Activity.RESULT_OK,
                new Intent().putExtra(XLTakePictureActivity.PARAM_IS_ERROR, true));
        Intent toSystem = StudentStart.started(enter);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toSystem.getAction());

        // The system camera returns no data intent here, so the returned path must come from the
        // entry itself.
        shadowOf(enter).receiveResult(toSystem, Activity.RESULT_OK, null);
        assertNotNull(shadowOf(enter).getResultIntent().getStringExtra(TakePictureEnterActivity.PARAM_FILE_PATH));
    }

    /**
     * The entry recreated while the system camera is open (the phone turned, or took back its memory) returns that
     * camera's photo path and opens no second camera screen.
     */
    @Test
    public void recreatedWhileSystemCameraIsOpenStillReturnsThePhoto() throws Exception {
        ActivityController<TakePictureEnterActivity> controller = Robolectric.buildActivity(TakePictureEnterActivity.class).setup();
        TakePictureEnterActivity enter = controller.get();
        Intent toCamera = StudentStart.started(enter);
        shadowOf(enter).receiveResult(toCamera, Activity.RESULT_OK,
                new Intent().putExtra(XLTakePictureActivity.PARAM_IS_ERROR, true));
        Intent toSystem = StudentStart.started(enter);

        // recreate destroys the activity and rebuilds it from saved state, as a rotation does.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No new launch after recreation, so the rebuilt entry does not open a camera again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // get now returns the rebuilt instance, and the result must go to that one.
        enter = controller.get();
        shadowOf(enter).receiveResult(toSystem, Activity.RESULT_OK, null);
        // A path still comes back, so the pending photo path survives recreation.
        assertNotNull(shadowOf(enter).getResultIntent().getStringExtra(TakePictureEnterActivity.PARAM_FILE_PATH));
    }

    /** An image picked from the album instead of a shot is the result. */
    @Test
    public void pickedImageIsTheResult() throws Exception {
        // The camera screen is given a save path for a shot, which the picked image then replaces.
        Intent intent = new Intent()
                .putExtra(XLTakePictureActivity.PARAM_SAVE_PATH, "/sdcard/shot.jpg");
        XLTakePictureActivity camera = Robolectric.buildActivity(XLTakePictureActivity.class, intent).setup().get();
        camera.findViewById(R.id.iv_jCamera_pick).performClick();
        // The pick button starts a picker, and the test only checks that a launch happened.
        Intent toPicker = StudentStart.started(camera);
        assertNotNull(toPicker);

        // The picker answers under "PARAM_IMAGE_PATH", and the camera returns that path under
        // PARAM_SAVE_PATH in place of the path it was given.
        shadowOf(camera).receiveResult(toPicker, Activity.RESULT_OK,
                new Intent().putExtra("PARAM_IMAGE_PATH", "/sdcard/album/a.jpg"));
        assertEquals("/sdcard/album/a.jpg", shadowOf(camera).getResultIntent()
                .getStringExtra(XLTakePictureActivity.PARAM_SAVE_PATH));
    }
}
