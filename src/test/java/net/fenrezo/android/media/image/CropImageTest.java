/*
 * Checks that ClipImageLayout cuts a picture to its frame. setUp builds the layout inside a
 * Robolectric activity, sets a side margin and sizes it by hand to 420x700. Each test then gives
 * it a ratio and a picture, or nothing, and reads the result of clip().
 */
package net.fenrezo.android.media.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.fenrezo.android.media.image.cropimage.ClipImageLayout;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class) // XLApplication is not in the build yet
public class CropImageTest {

    private ClipImageLayout layout;

    @Before
    public void setUp() {
        TestApp.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new ClipImageLayout(activity);
        layout.setClipHorizontalMargin(20);
        // The layout is never attached to the activity's window, so it only gets a size through
        // this explicit measure and layout. Without it the view would stay 0x0 and the frame would
        // have nothing to be placed in.
        layout.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 420, 700);
    }

    /** The crop is the part of the picture inside the frame, in the frame's shape: a 2:1 frame gives a 2:1 picture. */
    @Test
    public void cropHasFrameShape() {
        Bitmap picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        layout.setRatio(2f);
        layout.setImageBitmap(picture);
        Bitmap cropped = layout.clip();
        // The ratio must be within 0.05 of 2. With the 600-pixel width asserted next, this allows
        // heights from about 293 to 307.
        assertEquals(2f, cropped.getWidth() / (float) cropped.getHeight(), 0.05f);
        assertEquals(600, cropped.getWidth());
        // The whole source picture was filled blue, so any pixel taken from inside the crop must
        // be blue as well.
        assertEquals(Color.BLUE, cropped.getPixel(1, 1));
    }

    /** Without a picture there is nothing to crop. */
    @Test
    public void noPictureNoCrop() {
        // setImageBitmap was never called here, so clip() is expected to return null rather than
        // an empty bitmap.
        assertNull(layout.clip());
    }
}
