/*
 * Runs the image editor on a real local picture. setUp writes a white 200x100 PNG to the cache
 * directory and starts IMGEditActivity with a position, homework data and a resource that points
 * at that file. It then waits until the image view can produce a bitmap. The tests use synthetic
 * touch gestures to draw, undo or move a sticker, and they judge the result by scanning the centre
 * of the saved bitmap for non-white pixels. The doodle test also plays the upload screen's reply
 * and checks the server request and the result Intent that follow.
 */
package net.fenrezo.android.media.image.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.image.edit.core.IMGText;
import net.fenrezo.android.media.image.edit.model.M_HomeWorkImageResource;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class) // XLApplication is not in the build yet
public class ImageEditTest {

    /**
     * A new editor is built for each test by setUp; no state is carried between tests.
     */
    private IMGEditActivity editor;

    @Before
    public void setUp() throws Exception {
        Application app = TestApp.init();
        // Against pure white, whose green channel is at its maximum, any drawn stroke or sticker
        // text shows up as a lower green value.
        Bitmap white = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        File answer = new File(app.getCacheDir(), "answer.png");
        // try-with-resources closes the stream, so the PNG is fully written before the editor
        // reads the file.
        try (FileOutputStream out = new FileOutputStream(answer)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        M_HomeWorkImageResource student = new M_HomeWorkImageResource();
        student.workId = "w1";
        student.answerId = "a1";
        M_Resource image = new M_Resource();
        image.setUrl(answer.getPath());
        image.setFileKey("old-key");
        // Position 2 is expected back unchanged in the editor's result Intent, as checked near the
        // end of the doodle test.
        Intent intent = new Intent().putExtra(IMGEditActivity.PARAM_POSITION, 2)
                .putExtra(IMGEditActivity.PARAM_DATA, student).putExtra(IMGEditActivity.PARAM_IMAGE_RESOURCE, image);
        editor = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();
        // saveBitmap() returns null until the picture has loaded. Touches sent before then would
        // have no image to draw on.
        TestApp.waitFor(() -> editor.mImgView.saveBitmap() != null);
    }

    /**
     * Sends a complete gesture: DOWN at the start, ten MOVE events at even steps 10 ms apart, then
     * UP at 120 ms. For example, a view 500 wide dragged from 0.2 to 0.8 of its width moves 30 px
     * per step, from x=100 to x=400.
     */
    private void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The reddest pixel across the middle row band at the image's centre column. */
    private int reddestAtCenter(Bitmap saved) {
        // Starts from white, so an image with nothing drawn near its centre returns Color.WHITE.
        // Only the green channel is compared, because the test red 0xFFFF3333 and black text both
        // have far less green than white. The band covers 11 rows; for a 100-pixel-high image that
        // is rows 45 to 55.
        int best = Color.WHITE;
        for (int y = saved.getHeight() / 2 - 5; y <= saved.getHeight() / 2 + 5; y++) {
            int pixel = saved.getPixel(saved.getWidth() / 2, y);
            // Strictly less than, so the first of several equally green pixels is the one kept.
            if (Color.green(pixel) < Color.green(best)) {
                best = pixel;
            }
        }
        return best;
    }

    /**
     * A red stroke through the image is saved into it and uploaded; the upload's key goes to the server with
     * the old one, and the editor returns the new image at its position.
     */
    @Test
    public void doodleIsSavedUploadedAndReported() throws Exception {
        View image = editor.mImgView;
        editor.mColorGroup.setCheckColor(0xFFFF3333);
        // through the middle of the image's centre pixel row, so the saved stroke covers whole pixels there
        float y = image.getHeight() / 2f + 0.8f;
        drag(image, image.getWidth() * 0.2f, y, image.getWidth() * 0.8f, y);
        // Pressing done saves the edited image and hands it to the upload screen, whose Intent is
        // read next.
        editor.findViewById(R.id.tv_imgEdit_done).performClick();

        Intent toUpload = shadowOf(editor).getNextStartedActivity();
        List<M_Resource> files = SimpleUploadActivity.getFirstList(toUpload);
        // The path of the first file sent for upload is decoded, so the check covers what was
        // actually written to disk, not only what is on screen.
        int pixel = reddestAtCenter(BitmapFactory.decodeFile(files.get(0).getPath()));
        // The bounds allow for stroke edges blended with white. The hex of the found pixel is the
        // failure message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 150 && Color.green(pixel) < 120);

        M_Resource uploaded = new M_Resource();
        uploaded.setFileKey("new-key");
        ArrayList<M_Resource> list = new ArrayList<>();
        list.add(uploaded);
        // Plays back the upload screen finishing with one uploaded resource whose key is new-key,
        // as if the upload had succeeded.
        shadowOf(editor).receiveResult(toUpload, Activity.RESULT_OK,
                new Intent().putExtra(SimpleUploadActivity.PARAM_FIRST_ATTACH_LIST, list));
        // The request and the finish happen after the upload result arrives and are not
        // synchronous with it, so the test waits for the finish first.
        TestApp.waitFor(() -> editor.isFinishing());
        assertEquals("new-key", TestApp.lastRequest("/teacherWork/v3/correctAnswerPic").getJSONObject("fields").getString("newFileKey"));
        Intent result = shadowOf(editor).getResultIntent();
        // -1 is the fallback, so an Intent without the position fails here instead of matching by
        // chance.
        assertEquals(2, result.getIntExtra(IMGEditActivity.PARAM_POSITION, -1));
        assertNotNull(result.getSerializableExtra(IMGEditActivity.PARAM_IMAGE_RESOURCE));
    }

    /** Undo takes the last stroke away: the saved image is as it came. */
    @Test
    public void undoRemovesStroke() {
        View image = editor.mImgView;
        editor.mColorGroup.setCheckColor(0xFFFF3333);
        // The stroke runs through the centre row, where reddestAtCenter looks, so if the stroke
        // were left behind it would be found there.
        drag(image, image.getWidth() * 0.2f, image.getHeight() / 2f, image.getWidth() * 0.8f, image.getHeight() / 2f);
        editor.findViewById(R.id.tv_imgEdit_undo).performClick();
        assertEquals(Color.WHITE, reddestAtCenter(editor.mImgView.saveBitmap()));
    }

    /** A text sticker dragged onto the trash shows the delete state, and let go there it is gone. */
    @Test
    public void stickerDroppedOnTrashIsDeleted() {
        View image = editor.mImgView;
        // onText places a black "OK" sticker; the touch below starts at the view's centre to pick
        // it up.
        editor.onText(new IMGText("OK", Color.BLACK));
        float cx = image.getWidth() / 2f;
        float cy = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        // Moves to 5 px above the view's bottom edge, where the trash target is expected to be.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cx, image.getHeight() - 5f, 0));
        // Runs pending main-looper work so the trash and toolbar visibility changes are applied
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, editor.mFlTextTrashDelete.getVisibility());
        assertEquals(View.GONE, editor.mOpSwitcher.getVisibility());

        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cx, image.getHeight() - 5f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, editor.mOpSwitcher.getVisibility());
        // Black text has zero green, so any sticker pixel left in the band would be returned
        // instead of white.
        assertEquals(Color.WHITE, reddestAtCenter(editor.mImgView.saveBitmap()));
    }
}
